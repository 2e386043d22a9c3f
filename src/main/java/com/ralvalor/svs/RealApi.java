package com.ralvalor.svs;

import com.ralvalor.svs.api.certinfo.ApiGetCertInfo;
import com.ralvalor.svs.api.certinfo.ApiGetCertInfoByOid;
import com.ralvalor.svs.api.encryptdata.ApiDecryptData;
import com.ralvalor.svs.api.encryptdata.ApiEncryptData;
import com.ralvalor.svs.api.encryptfile.ApiDecryptFile;
import com.ralvalor.svs.api.encryptfile.ApiEncryptFile;
import com.ralvalor.svs.api.getservercert.ApiGetServerCertificate;
import com.ralvalor.svs.api.getservercert.ApiGetServerCertificateByUsage;
import com.ralvalor.svs.api.hash.ApiHash;
import com.ralvalor.svs.api.random.ApiGenRandom;
import com.ralvalor.svs.api.session.ApiSetEncryptMethod;
import com.ralvalor.svs.api.session.ApiSetSignMethod;
import com.ralvalor.svs.api.signdata.ApiSignData;
import com.ralvalor.svs.api.signdata.ApiVerifySignedData;
import com.ralvalor.svs.api.signfile.ApiSignFile;
import com.ralvalor.svs.api.signfile.ApiVerifySignedFile;
import com.ralvalor.svs.api.signmsg.ApiGetInfoFromSignedMessage;
import com.ralvalor.svs.api.signmsg.ApiSignMessage;
import com.ralvalor.svs.api.signmsg.ApiSignMessageDetach;
import com.ralvalor.svs.api.signmsg.ApiVerifySignedMessage;
import com.ralvalor.svs.api.signmsg.ApiVerifySignedMessageDetach;
import com.ralvalor.svs.api.signxml.ApiGetXmlSignatureInfo;
import com.ralvalor.svs.api.signxml.ApiSignDataXml;
import com.ralvalor.svs.api.signxml.ApiVerifySignedDataXml;
import com.ralvalor.svs.api.timestamp.ApiCreateTimeStampRequest;
import com.ralvalor.svs.api.timestamp.ApiCreateTimeStampResponse;
import com.ralvalor.svs.api.timestamp.ApiGetTimeStampInfo;
import com.ralvalor.svs.api.timestamp.ApiVerifyTimeStamp;
import com.ralvalor.svs.api.validatecert.ApiValidateCert;
import com.ralvalor.svs.socket.SocketFactory;

import java.io.IOException;

/**
 * 应用api
 * <p>
 */
public class RealApi {

    /**
     * Every call goes through this one Session. Only the methods marked synchronized are
     * serialized on this instance. The method setters, XML, timestamp and hash calls can run
     * alongside them.
     */
    private Session session;

    public Session getSession() {
        return session;
    }

    public RealApi(Session session) {
        this.session = session;
    }

    /**
     * 设置签名算法标识
     *
     * SGD_SHA1_RSA
     * SGD_RSA
     * SGD_SM3_SM2
     * SGD_SM3_RSA
     *
     * @param signMethod
     * @throws Exception
     */
    public void SOF_setSignMethod(long signMethod) throws Exception {
        // Stores the algorithm in the session, where SOF_getSignMethod reads it back.
        new ApiSetSignMethod(session).execute(signMethod);
    }

    /**
     *获取签名算法标识
     */
    public long SOF_getSignMethod() {
        // Reads the session directly; no request is built.
        return session.getSignAlg();
    }

    /**
     * 设置加解密算法标识
     *
     * SGD_RSA
     * SGD_SM2
     *
     * @param encryptMethod
     * @throws Exception
     */
    public void SOF_setEncryptMethod(long encryptMethod) throws Exception {
        new ApiSetEncryptMethod(session).execute(encryptMethod);
    }


    /**
     * 获取加解密算法标识
     */
    public long SOF_getEncryptMethod() {
        return session.getEncAlg();
    }


    public String SOF_getServerCertificate() throws Exception {
        return new ApiGetServerCertificate(session).execute();
    }

    /**
     * @param certType = 1       签名证书
     *                 = 2       加密证书
     *
     * @return cert
     *
     */
    public String SOF_getServerCertificateByUsage(short certType) throws Exception {
        // Per the doc above, certType 1 selects the signing certificate and 2 the encryption
        // certificate.
        return new ApiGetServerCertificateByUsage(session).execute(certType);
    }

    /**
     * 生成随机数
     * @param seed
     * @return 随机数
     */
    public String SOF_genRandom(short seed) throws Exception {
        return new ApiGenRandom(session).execute(seed);
    }

    /**
     * 获取证书信息
     *
     * @param base64EncodeCert
     * @param type
     *  SGD_CERT_VERSION	= 1	证书版本
     *  SGD_CERT_SERIAL	    = 2	证书序列号
     *  SGD_CERT_ISSUER	    = 3	证书颁发者信息(X.500标准格式)
     *  SGD_CERT_VALID_TIME	= 4	证书有效期
     *  SGD_CERT_SUBJECT	= 5	证书拥有者信息(X.500标准格式)
     *  SGD_CERT_DER_PUBLIC_KEY	= 6	证书公钥信息(DER编码格式)
     *  SGD_CERT_DER_EXTENSIONS	= 7	证书扩展项信息(DER编码格式)
     *  SGD_CERT_ISSUER_CN	= 21	证书颁发者CN
     *  SGD_CERT_ISSUER_O	= 22	证书颁发者O
     *  SGD_CERT_ISSUER_OU	= 23	证书颁发者OU
     *  SGD_CERT_SUBJECT_CN	= 24	证书拥有者CN
     *  SGD_CERT_SUBJECT_EMAIL	= 25	证书拥有者E
     *  SGD_CERT_SUBJECT_OU	= 26	证书拥有者OU
     *  SGD_CERT_SUBJECT_O	= 27	证书拥有者O
     *  SGD_CERT_SUBJECT_UID	= 28	证书拥有者UID，即INFO(17字节长度)
     *  SGD_CERT_NOT_BEFORE	= 31	证书有效期起始日期(render:2017-10-19)
     *  SGD_CERT_NOT_AFTER	= 32	证书有效期中止日期(render:2017-10-19)
     * @return 得到的信息
     *
     */
    public String SOF_getCertInfo(String base64EncodeCert, int type) throws Exception {
        return new ApiGetCertInfo(session,base64EncodeCert, type).execute();
    }

    /**
     * 根据oid获取证书信息
     *
     * @param base64EncodeCert
     * @param oid
     * @return
     */
    public String SOF_getCertInfoByOid(String base64EncodeCert, String oid) throws Exception {
        // Built without the session, unlike the calls that surround it.
        return new ApiGetCertInfoByOid().execute(base64EncodeCert, oid);
    }

    /**
     * 验证证书
     *
     * @param base64EncodeCert
     * @return
     */
    public int SOF_validateCert(String base64EncodeCert) throws Exception {
        return new ApiValidateCert(session).execute(base64EncodeCert);
    }

    /**
     * 签名数据
     *
     * @param inData
     * @return
     */
    public synchronized String SOF_signData(byte[] inData) throws Exception {
        return new ApiSignData(session).execute(inData);
    }

    /**
     * 验证签名数据
     *
     * @param base64EncodeCert
     * @param originData
     * @param signature
     * @return
     */
    public synchronized boolean SOF_verifySignedData(String base64EncodeCert, String originData, String signature) throws Exception {
        return new ApiVerifySignedData(session).execute(base64EncodeCert, originData, signature);
    }

    /**
     * 签名文件
     * @param inFile
     * @return
     */
    public synchronized String SOF_signFile(String inFile) throws Exception {
        return new ApiSignFile(session, inFile).execute();
    }

    /**
     * 验证签名文件
     * @param base64EncodeCert
     * @param inFile
     * @param signature
     * @return
     * @throws Exception
     */
    public synchronized boolean SOF_verifySignedFile(String base64EncodeCert, String inFile, String signature) throws Exception {
        return new ApiVerifySignedFile(session).execute(base64EncodeCert, inFile, signature);
    }


    /**
     * 加密数据
     *
     * @param base64EncodeCert
     * @param inData
     * @return
     */
    public synchronized String SOF_encryptData(String base64EncodeCert, byte[] inData) throws Exception {
        // The data goes to the constructor and the certificate to execute; keep that split when
        // editing.
        return new ApiEncryptData(session, inData).execute(base64EncodeCert);
    }

    /**
     * 解密数据
     *
     * @param certSN
     * @param inData
     * @return
     */
    public synchronized byte[] SOF_decryptData(String certSN, String inData) throws Exception {
        return new ApiDecryptData(session).execute(certSN, inData);
    }

    /**
     * 加密文件
     *
     * @param base64Cert
     * @param src
     * @param dist
     */
    public synchronized boolean SOF_encryptFile(String base64Cert,String src, String dist) throws Exception {
        return new ApiEncryptFile(session).execute(base64Cert, src,dist);
    }

    /**
     * 解密文件
     *
     * @param certSN
     * @param src
     * @param dist
     * @return
     * @throws Exception
     */
    public synchronized boolean SOF_decryptFile(String certSN, String src, String dist) throws Exception {
        return new ApiDecryptFile(session).execute(certSN, src, dist);
    }

    /**
     * 签名消息
     *
     * @param inData
     * @return
     */
    public synchronized String SOF_SignMessage(byte[] inData) throws Exception {
        return new ApiSignMessage(session).execute(inData);
    }

    /**
     * 验证签名消息
     *
     * @param signedMessage
     * @return
     */
    public synchronized boolean SOF_verifySignedMessage(String signedMessage) throws Exception {
        return new ApiVerifySignedMessage(session).execute(signedMessage);
    }


    /**
     * 解析P7中的信息，并返回
     *
     * @param signedMessage
     * @param type
     * @return
     */
    public byte[] SOF_getInfoFromSignedMessage(String signedMessage, short type) throws Exception {
        // Built without the session. type is sent as its decimal text, e.g. 3 becomes "3".
        return new ApiGetInfoFromSignedMessage().execute(signedMessage, String.valueOf(type));
    }

    /**
     * 签名消息(分离信封)
     *
     * @param inData
     * @return
     */
    public synchronized String SOF_signMessageDetach(byte[] inData) throws Exception {
        return new ApiSignMessageDetach(session).execute(inData);
    }

    /**
     * 验证签名分离信封数据
     *
     * @param inData
     * @param signedMessage
     * @return
     */
    public synchronized boolean SOF_verifySignedMessageDetach(byte[] inData, String signedMessage) throws Exception {
        // Here the signed message is the constructor argument and the plain data goes to execute,
        // the reverse of most calls.
        return new ApiVerifySignedMessageDetach(session,signedMessage).execute(inData);
    }

    /**
     * 签名数据-xml规范
     * @param inData
     * @return
     * @throws Exception
     */
    public String SOF_signDataXML(String inData) throws Exception{
        // Not synchronized, unlike the other signing calls.
        return new ApiSignDataXml(session,inData).execute();
    }

    /**
     * 验证xml规范签名数据
     * @param xmlSignedData
     * @return
     * @throws Exception
     */
    public boolean SOF_verifySignedDataXML(String xmlSignedData)throws Exception{
        return new ApiVerifySignedDataXml(session).execute(xmlSignedData);
    }

    /**
     * 获取xml规范签名中的签名信息
     * @param xmlSignedData
     * @param type  需要读到的信息类型
     * @return
     * @throws Exception
     */
    public String SOF_getXMLSignatureInfo(String xmlSignedData, short type)throws Exception{
        // Built without the session. type is passed as decimal text, e.g. 2 becomes "2".
        return new ApiGetXmlSignatureInfo().execute(xmlSignedData,String.valueOf(type));
    }

    /**
     * 创建时间戳请求数据
     * @param inData
     * @return
     * @throws Exception
     */
    public String SOF_createTimeStampRequest(byte[] inData)throws Exception{
        return new ApiCreateTimeStampRequest(session).execute(inData);
    }

    /**
     * 创建时间戳响应数据
     * @param timeStampRequest
     * @return
     * @throws Exception
     */
    public String SOF_createTimeStampResponse(String timeStampRequest)throws Exception{
        return new ApiCreateTimeStampResponse(session).execute(timeStampRequest);
    }

    /**
     * 验证时间戳响应数据
     * @param inData
     * @param tsResponseData
     * @return
     * @throws Exception
     */
    public boolean SOF_verifyTimeStamp(String inData, String tsResponseData) throws Exception{
        return new ApiVerifyTimeStamp(session).execute(inData,tsResponseData);
    }

    /**
     * 获取时间戳中的信息
     * @param tsResponseData
     * @param type 需要获取什么信息
     * @return
     * @throws Exception
     */
    public String SOF_getTimeStampInfo(String tsResponseData, short type) throws Exception{
        // Built without the session. type is passed as decimal text, like the two other info
        // getters.
        return new ApiGetTimeStampInfo().execute(tsResponseData,String.valueOf(type));
    }


   /**
    * Not synchronized, so it can overlap the synchronized calls on the same instance.
    */
   public String SOF_hash(String originData) throws Exception {
        return new ApiHash(session).execute(originData);
    }
   /**
    * 关闭socket连接,释放连接资源
    */
   public void close_socket() throws IOException {
       // A null session makes this a no-op. The session field is never cleared, so a later call
       // passes the same descriptor again.
       if (session != null){
           SocketFactory.releaseSocketResource(session.getSocketFd());
       }
   }


}
