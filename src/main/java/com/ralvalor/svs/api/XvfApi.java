/*
 * Declares the Java side of a native client library for a signing and verification service and
 * loads that library once, when the class is first used. Each operation is a native method that
 * returns an int status, which XvfApiCode lists, with GM_SUCCESS as 0. Since Java passes
 * primitives by value, one-element arrays such as handle[], session[] and the int[] length slots
 * are where the native side can write values back. A caller runs initialize, passes handle[0] to
 * openSession, passes the session value to the other operations, and ends with closeSession and
 * then finalize. Large data goes through Init, then any number of Update calls, then Final.
 */
package com.ralvalor.svs.api;

public class XvfApi {
	static{
		// The os.name property decides which library name to load, and exactly one load must
		// happen before any native method here is called.
		String os=System.getProperty("os.name");
		// This test needs an exact match, so only the plain value "Linux" qualifies. On any other
		// system that is not Windows, nothing is loaded, and the first native call throws
		// UnsatisfiedLinkError.
		if(os.equals("Linux"))
			System.loadLibrary("xdsvsclient");
		// A prefix test is used because Windows reports names such as "Windows 10".
		// System.loadLibrary adds the platform's own prefix and suffix, so "xdsvsclient" on Linux
		// and "libxdsvsclient" on Windows both resolve to a file named libxdsvsclient (.so or
		// .dll).
		if(os.startsWith("Windows"))
			System.loadLibrary("libxdsvsclient");
	}
	///***********基础服务接口 获取句柄与会话**********///
	public native int initialize(String config, long handle[]);
	/**
	 * This method takes a long, so it overloads Object.finalize() rather than overriding it. The
	 * garbage collector never calls it, and the caller must call it explicitly with handle[0]
	 * after all sessions are closed.
	 */
	public native void finalize(long handle);
	/**
	 * The first argument is the value initialize stored in handle[0], and the new session is
	 * written to session[0].
	 */
	public native int openSession(long handle,long []session);
	public native void  closeSession(long session);

	///***********应用关联与应用证书导出**********///
	public native int relateApp(long hSessionHandle, byte []appName, int appNameLen, int []appId, byte []out1, int []out1Len, byte []out2, int []out2Len, byte []out3, int []out3Len, byte []out4, int []out4Len, byte []out5, int []out5Len, byte []out6, int []out6Len);
	/**
	 * Unlike exportAppCertByUsageWithConfig, this variant names the application explicitly through
	 * appName and appNameLen.
	 */
	public native int exportAppCertByUsage(long hSessionHandle, byte []appName, int appNameLen, int usage, byte []cert, int []certLen);
	/**
	 * This is the same as relateApp but without the appName arguments, so the application is
	 * selected through the configuration given to initialize.
	 */
	public native int relateAppWithConfig(long hSessionHandle, int []appId, byte []out1, int []out1Len, byte []out2, int []out2Len, byte []out3, int []out3Len, byte []out4, int []out4Len, byte []out5, int []out5Len, byte []out6, int []out6Len);
	public native int exportAppCertByUsageWithConfig(long hSessionHandle, int usage, byte []cert, int []certLen);

	///**************证书****************///
	//导出证书
	public native int exportCert(long hSessionHandle, byte []ID, int IDLen, byte []param, int paramLen, byte []cert, int []certLen);
	//获取证书信息
	public native int parseCert(long hSessionHandle, int infoType, byte []cert, int certLen, byte []info, int []infoLen);
	//校验证书
	public native int validateCert(long hSessionHandle, byte []cert, int certLen, int verifyType, int []result);

	///*******************签名验签*************************///
	public native int signData(long hSessionHandle,int KeyIndex,int AlgoType, byte []plain, int len1,byte []anotation, int len2,  byte []signature,int []slen);
	/**
	 * This call has no result array, so the returned status alone reports whether the signature
	 * checked out.
	 */
	public native int verifySignedData(long hSessionHandle,int KeyIndex, byte []plain, int len1,byte []signature, int len2,byte []cert, int len3, byte []anotation, int len4,int encodeType);
	/**
	 * The streaming variant splits signData across signDataInit, repeated signDataUpdate and
	 * signDataFinal, all on the same session.
	 */
	public native int signDataInit(long hSessionHandle,int KeyIndex,byte []cert,int len3,byte []ID, int len5,byte []Update,int UpdateLen);
	public native int signDataUpdate(long hSessionHandle,int Update,byte []plain, int len1);
	public native int signDataFinal(long hSessionHandle,int KeyIndex,int AlgoType,byte []signature,int slen, byte []anotation,int []len4);
	public native int verifySignedDataInit(long hSessionHandle,int KeyIndex, byte []cert,int len3,byte []ID, int len5,byte []Update,int UpdateLen);
	public native int verifySignedDataUpdate(long hSessionHandle,int Update,byte []plain, int len1);
	public native int verifySignedDataFinal(long hSessionHandle,int Update,int KeyIndex, byte []signature,int len2, byte []cert, int len3,byte []anotation,int len4,int encodeType);
	///*************文件或消息过程**************///
	///*****文件或消息签名接口****///
	//签名数据
	public native int signMessage(long hSessionHandle,int keyIndex, int digstAlgoType, byte []plain,int len1,byte []sign,int len2,int padding, int dataType, int HashFlag, int digFlag, int sigFlag,byte []dataOut, int []outLen);
	///*****文件或消息验签接口****///
	//签名验证
	public native int verifySignedMessage(long hSessionHandle,byte []msg, int msgLen, int padding, int dataType, int hashFlag, int digAlgoType, int sigAlgoType, byte []plain, int len1);
	///*****第一步文件或消息签名初始化****///
	public native int signMessageInit(long hSessionHandle, int keyIndex, byte []certDer, int certLen, byte[]digAlgoType, int id,byte []ID,int UpdatePos);
	///*****第二步文件或消息签名多次更新*****///
	public native int signMessageUpdate(long hSessionHandle, int UpdatePos, byte[]plain, int len3);
	///*****第三步文件或消息签名结束*****///
	public native int signMessageFinal(long hSessionHandle, int keyIndex, int sigAlgoType, byte[]dataOut, int plen, byte[]sign,int []id);
	///*****第一步文件或消息验证签名初始化****///
	public native int verifySignedMessageInit(long hSessionHandle, int keyIndex, byte[]certDer, int certLen,byte []digAlgoType, int id,byte []ID,int UpdatePos);
	///*****第二步文件或消息验证签名多次更新*****///
	public native int verifySignedMessageUpdate(long hSessionHandle, int UpdatePos, byte[]plain, int len3);
	///*****第三步文件或消息验证签名结束*****///
	public native int verifySignedMessageFinal(long hSessionHandle, int UpdatePos,int keyIndex, byte[]sign, int signLen,byte []cert,int certLen,byte []plain,int plainLen);
	//加密数据
	public native int encryptSingleData(long hSessionHandle,int keyIndex, byte []cPlainText, int plainLen,int keyEncryptAlgoType, int dataEncryptAlgoType, byte []pcCerDer, byte []cIV, int padding,byte []cCipherText, int []cipherLen, byte []cKeyValue, int []keyValueLen);
	//解密数据
	public native int decryptSingleData(long hSessionHandle,int keyIndex,  byte []cCipherText, int cipherLen,int keyEncryptAlgoType, int dataEncryptAlgoType, byte []pbEnvelopedKeyBlob,int len4,   byte []cIV, byte []id, int padding,byte []cPlainText,int []plainLen);
	// 加密初始化
	public native int encryptMultiDataInit(long hSessionHandle, byte []cerDer, int certLen,int keyEncryptAlgoType , int dataEncryptAlgoType, byte[] cIV,byte[] kekKeyValue, int []keyValueLen,long [] gPos);
	//加密更新
	public native int encryptMultiDataUpdate(long hSessionHandle,long gPos,  byte []cPlainText, int plainLen, byte[]cCipherText,int []cipherLen);
	//加密结束
	public native int encryptMultiDataFinal(long hSessionHandle,long gPos,  byte []cCipherText,int []cipherLen);
	//解密初始化
	public native int decryptMultiDataInit(long hSessionHandle, int keyIndex, byte []cert, int certLen, int keyEncryptAlgoType,int dataEncryptAlgoType, byte[] bIV, byte[] kekKeyValue, int len7,long []cPos);
	//解密更新
	public native int decryptMultiDataUpdate(long hSessionHandle, long gPos, byte []cCipherText, int cipherLen, byte []cPlainText, int []plainLen);
	//解密结束
	public native int decryptMultiDataFinal(long hSessionHandle, long gPos, byte []cPlainText, int []plainLen);
	//创建时间戳请求
	public native int createTimeStampRequest(long hSessionHandle,  byte []plain, int plainLen, int digAlgoType, byte[] cerVersion, int len7, int padding, byte[]timeStampReq, int []timeStampLen);
	//创建时间戳响应
	public native int createTimeStampResp( long hSessionHandle, byte[] timeStampReq, int len7, int keyIndex, int prilen, int cerLen, byte[]cert, int cerLen1, byte []timeStampRsp, int[]timeStampLen);
	//验证时间戳
	public native int verifyTimeStamp( long hSessionHandle, byte[] timeStampReq, int len7, int digAlgoType, byte[] dataOut, int plainLen, int flag);
	//解析时间戳
	public native int getTimeStampInfo(long hSessionHandle, byte[] timeStampReq, int TimeStampLen, byte[] byOID, int[]len, byte[]content,int []len1);
	//解析时间戳 获取信息
	public native int getTimeStampDetail(long hSessionHandle, byte[]timeStampRsp, int len, int flag, byte []content, int []len1);
	//////////////// 多包对称加解密
	public native int encryptDataInit(long hSessionHandle, byte[] KekKeyValue, int len1,int KekLen, int EnveAlgoType, int Padding, byte[] Iv,byte []pcUpdate,int []Updatelen,int [] ruleLen);
	/**
	 * The single-element CipherLen array receives the length of the output written into Cipher for
	 * this chunk.
	 */
	public native int encryptDataUpdate(long hSessionHandle,int Update,byte []Plain,byte[] Iv,int PlainLen, byte[] Cipher,int []CipherLen);
	public native int encryptDataFinal(long hSessionHandle, int Update,byte []Plain,byte[] Iv,int PlainLen, byte[] Cipher,int []CipherLen);
	public native int decryptDataInit(long hSessionHandle,int keyIndex,byte [] KekKeyValue, int len1, int enveAlgoType,int Padding,byte[]Iv,byte[]pcUpdate,int kekLen,int []ContextIDLen );
	public native int decryptDataUpdate(long hSessionHandle,int  Update,byte[] Cipher,byte[]Iv,int CipherLen,byte[]Plain,int []PlainLen);
	/**
	 * Unlike encryptDataFinal, this step takes no buffers, so all plaintext has to be collected
	 * from the decryptDataUpdate calls.
	 */
	public native int decryptDataFinal(long hSessionHandle,int Update);
}
