/*
 * Client-side wrapper for a remote signing and verification server, driven by a shared SofInstance
 * that supplies the certificate, algorithm OIDs, key index and value, signer ID and verify level,
 * and receives the last error code. The multi-step operations run init, then repeated update calls
 * with 4096-byte chunks of the input, then final. SignInterface, VerifyInterface,
 * SignedMessageDetch and VerifySignedMessageDetch drive those steps in that order and stop at the
 * first non-OK step. Each step encodes an SvsRequest, sends it through SocketFactory, reads the
 * third element of the reply sequence and maps the server status to a local code. signMessage does
 * one-shot signing, and decryptDataReq turns a digital envelope into a decrypt request.
 */
package com.ralvalor.svs.bean.encapsulation;

import com.ralvalor.svs.bean.common.Basicmethods;
import com.ralvalor.svs.bean.common.ConvertPublicKeyFrombyte;
import com.ralvalor.svs.bean.common.SofInstance;
import com.ralvalor.svs.bean.common.SvsOidEnum;
import com.ralvalor.svs.bean.common.SvsTypeEnum;
import com.ralvalor.svs.bean.request.DecryptDataReq;
import com.ralvalor.svs.bean.request.SignDataFinalReq;
import com.ralvalor.svs.bean.request.SignDataInitReq;
import com.ralvalor.svs.bean.request.SignDataUpdateReq;
import com.ralvalor.svs.bean.request.SignMessageInitReq;
import com.ralvalor.svs.bean.request.SignMessageReq;
import com.ralvalor.svs.bean.request.SignMessageUpdateReq;
import com.ralvalor.svs.bean.request.SvsRequest;
import com.ralvalor.svs.bean.request.VerifySignDataFinalReq;
import com.ralvalor.svs.bean.request.VerifySignDataInitReq;
import com.ralvalor.svs.bean.request.VerifySignDataUpdateReq;
import com.ralvalor.svs.bean.request.VerifySignedMessageFinalReq;
import com.ralvalor.svs.bean.request.VerifySignedMessageInitReq;
import com.ralvalor.svs.bean.request.VerifySignedMessageUpdateReq;
import com.ralvalor.svs.bean.response.SignDataFinalResp;
import com.ralvalor.svs.bean.response.SignDataInitResp;
import com.ralvalor.svs.bean.response.SignDataUpdateResp;
import com.ralvalor.svs.bean.response.SignMessageFinalResp;
import com.ralvalor.svs.bean.response.SignMessageInitResp;
import com.ralvalor.svs.bean.response.SignMessageResp;
import com.ralvalor.svs.bean.response.SignMessageUpdateResp;
import com.ralvalor.svs.bean.response.VerifySignDataFinalResp;
import com.ralvalor.svs.bean.response.VerifySignDataInitResp;
import com.ralvalor.svs.bean.response.VerifySignDataUpdateResp;
import com.ralvalor.svs.bean.response.VerifySignedMessageFinalResp;
import com.ralvalor.svs.execption.PointerException;
import com.ralvalor.svs.execption.errorCode;
import com.ralvalor.svs.execption.serverErrCode;
import com.ralvalor.svs.socket.SocketFactory;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.util.encoders.Base64;

public class SignVerifyInterface {
	
	/**
	 * Used for the Base64 check on incoming certificates and for the log_printf diagnostics in the
	 * verify paths.
	 */
	Basicmethods basicmethods = new Basicmethods();
	/**
	 * Holds the local SOR_* codes that every public method returns or stores into sof.
	 */
	errorCode err = new errorCode();
	/**
	 * Supplies the server status values that the converters compare against; each converter tests
	 * them in order and takes the first match.
	 */
	serverErrCode servererr = new serverErrCode();
	
	/**
	 * Maps a server status from the one-shot signMessage call to a local code. It returns 0 when
	 * no branch matches, and signMessageServerErr reads 0 as "no specific mapping".
	 */
	private long converServerErrToLocalSignMessage(int localErr){
		if (localErr == servererr.getGmInvalidArgument()) {
			return err.SOR_AlgoTypeErr;
		} else if (localErr == servererr.getGmInvalidKeyIndex()) {
			return err.SOR_ProviderTypeErr;
		} else if (localErr == servererr.getGmErrorHostIp()) {
			return err.SOR_NotSupportYetErr;
		} else if (localErr == servererr.getGmInvalidDataFormat()) {
			return err.SOR_PKCS7ENCODEErr;
		} else if (localErr == servererr.getGmSystemFailure()) {
			return err.SOR_SIGNDATAErr;
		}
		return 0;
	}
	
	
	/**
	 * Status 0 means success and returns SOR_OK without touching sof. Any other status is
	 * converted, stored in sof and returned; an unmapped status falls back to SOR_SIGNDATAErr. The
	 * long codes are cast to int for the return value.
	 */
	private int signMessageServerErr(SofInstance sof,int localerr){
		
		if (localerr == 0) {
			return err.SOR_OK;
		} else {
			long error = converServerErrToLocalSignMessage(localerr);
			if (error == 0) {
				sof.setErrCode(err.SOR_SIGNDATAErr);
				return (int)err.SOR_SIGNDATAErr;
			} else {
				sof.setErrCode(error);
				return (int)error;
			}
			
		}
	}
	
	/**
     * @return
     * 		    SOR_XXXXXXXXX      对应的本地错误码
     *          0                  无对应的本地错误码
     */
    private long converServerErrToLocal(int localerr){
    	// Shared by the signing and verifying handlers. Both GmErrorCertInvalidBf and GmErrorCert
    	// collapse to SOR_CERTINVALIDErr, so a caller cannot tell those two server states apart
    	// after conversion.
    	if (localerr == servererr.getGmInvalidArgument()) {
			return err.SOR_PARAMETERNOTSUPPORTErr;
		} else if (localerr == servererr.getGmErrorHostIp()) {
			return err.SOR_NotSupportYetErr;
		} else if (localerr == servererr.getGmErrorCompareHash()) {
			return err.SOR_HashNotEqualErr;
		} else if (localerr == servererr.getGmErrorCertInvalidBf()) {
			return err.SOR_CERTINVALIDErr;
		} else if (localerr == servererr.getGmErrorCertInvalidAf()) {
			return err.SOR_CERTHASEXPIREDErr;
		} else if (localerr == servererr.getGmErrorCert()) {
			return err.SOR_CERTINVALIDErr;
		} else if (localerr == servererr.getGmErrorCertRemoved()){
			return err.SOR_CERTREVOKEDErr;
		}
		return 0;
    }
	
	/**
	 * 处理签名相关请求返回的错误
	 * @param sof
	 * @param localerr
	 * @return
	 */
	private int signInterfaceServerError(SofInstance sof,int localerr){
        //返回成功
        if(localerr == 0){
            return err.SOR_OK;
        }else{
            // A return of 0 from the converter means the server status is non-zero but not in the
            // table, so the generic signing error is recorded instead. For example, an unknown
            // status 12345 yields SOR_SIGNDATAErr both in sof and as the return value.
            long error = converServerErrToLocal(localerr);
            if(error == 0) {
                sof.setErrCode(err.SOR_SIGNDATAErr);
                return (int)err.SOR_SIGNDATAErr;
            }else{
                sof.setErrCode(error);
                return (int)error;
            }

        }
    }
	
	
	/**
	 * 处理验签相关请求返回的错误
	 * @param sof
	 * @param localerr
	 * @return
	 */
	private int verifyInterfaceServerError(SofInstance sof,int localerr){
		
		if (localerr == 0) {
			return err.SOR_OK;
		} else {
			// Same mapping as the signing handler; only the fallback for unmapped statuses
			// differs, being SOR_VERIFYSIGNDATAErr here.
			long error = converServerErrToLocal(localerr);
			if (error == 0) {
				sof.setErrCode(err.SOR_VERIFYSIGNDATAErr);
				return (int)err.SOR_VERIFYSIGNDATAErr;
			} else {
				sof.setErrCode(error);
				return (int)error;
			}
			
		}
	}
	
	
	/**
	 * SignData 命令的初始化函数，只构造和发送请求
	 * @param sof
	 * @param inData
	 * @return
	 * @throws Exception 
	 */
	public int SignData_Init_Interface(SofInstance sof, byte[] inData) throws Exception{

        // Without a signing certificate there is no public key to send, so the method stops before
        // contacting the server and records SOR_CertNotFountErr.
        if(sof.getSignCert() == null){
            sof.setErrCode(err.SOR_CertNotFountErr);
            return err.SOR_CertNotFountErr;
        }
        
        
        // The certificate's key algorithm must agree with the configured sign method. An RSA key
        // allows only SM3_RSA, SHA1_RSA or SHA256_RSA, and an EC key allows only SM3_SM2. A key
        // with any other algorithm name skips this check and goes on to the request.
        if(sof.getSignCert().getPublicKey().getAlgorithm().equals("RSA")){
        	if (sof.getSignMethod() != SvsOidEnum.SM3_RSA
        			&& sof.getSignMethod() != SvsOidEnum.SHA1_RSA
            		&& sof.getSignMethod() != SvsOidEnum.SHA256_RSA) {
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
        } else if (sof.getSignCert().getPublicKey().getAlgorithm().equals("EC")) {
        	if (sof.getSignMethod() != SvsOidEnum.SM3_SM2) {
				sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
		}
        
        
        ///msg
        SignDataInitReq signDataInitReq = new SignDataInitReq(sof.getSignMethod(),
        		sof.getSignCert().getPublicKey().getEncoded(), sof.getSignID().length(),
        		sof.getSignID(), 0, "");
        //signDataInit
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.SIGN_DATA_INIT.value(), signDataInitReq);
        //发送并接收响应
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SignData_Init", svsRequest.getEncoded());
        // A null body means the exchange produced nothing to parse. The method returns the signing
        // error directly and does not set sof's error code here.
        if(sequence == null){
           return err.SOR_SIGNDATAErr;
        }
        // Element 2 of the reply sequence carries the operation-specific response, whose respValue
        // integer is the server status.
        SignDataInitResp signDataInitResp = new SignDataInitResp(sequence.getObjectAt(2));
        // 校验signInit是否成功
        return signInterfaceServerError(sof, signDataInitResp.getRespValue().getValue().intValue());
        
    }
	
	/**
	 * SignData_Init_Interface  命令的更新接口
	 * @param sof
	 * @param inData
	 * @param inDatalen
	 * @param hash
	 * @throws Exception 
	 */
	public int SignData_Update_Interface(SofInstance sof, byte[] inData,
										 int inDatalen, byte [] hash) throws Exception{

        // Each update sends the sign method, the hash buffer with its length, and one chunk with
        // its stated length. The chunk length comes from the caller, so it need not equal
        // inData.length.
        SignDataUpdateReq signDataUpdateReq = new SignDataUpdateReq(sof.getSignMethod(),
        		hash.length, hash, inDatalen, inData);
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.SIGN_DATA_UPDATE.value(), signDataUpdateReq);
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SignData_Update", svsRequest.getEncoded());
        if(sequence == null){
           return err.SOR_SIGNDATAErr;
        }
        SignDataUpdateResp signDataUpdateResp = new SignDataUpdateResp(sequence.getObjectAt(2));
        return signInterfaceServerError(sof, signDataUpdateResp.getRespValue().getValue().intValue());
        
	}
	
	/**
	 * SignData_Init_Interface 命令的最终接口
	 * @param sof
	 * @param tmphash
	 * @return
	 * @throws Exception 
	 */
	public byte[] SignData_Final_Interface(SofInstance sof, byte[] tmphash) throws Exception{

        // The hash bytes are sent as a String built with the platform default charset, along with
        // the original byte count. The key index and key value come from sof.
        String hash_str = new String(tmphash);
        SignDataFinalReq signDataFinalReq = new SignDataFinalReq(sof.getSignMethod(),
        		sof.getKeyIndex(), sof.getKeyValue(), tmphash.length, hash_str);
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.SIGN_DATA_FINAL.value(), signDataFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SignData_Final", svsRequest.getEncoded());
        if(sequence == null){
            return null;
        }
        SignDataFinalResp signDataFinalResp = new SignDataFinalResp(sequence.getObjectAt(2));
        // The signature octets are returned only when the mapped status is SOR_OK. In every other
        // case the result is null, and the reason is left in sof's error code.
        int resp =  signInterfaceServerError(sof, signDataFinalResp.getRespValue().getValue().intValue());
        if(resp == err.SOR_OK){
            return signDataFinalResp.getSignature().getOctets();
        }else {
            return null;
        }
	}
	
	
	/**
	 * 解析证书、构实体并发送
	 * @param sof
	 * @param base64EncodeCert
	 * @return
	 * @throws Exception 
	 */
	public int VerifysignData_Init_Interface(SofInstance sof,String base64EncodeCert) throws Exception{
		
		X509Certificate x509Certificate = null;

        // The certificate must pass the Base64 check before it is decoded. Input that fails the
        // check gets SOR_IndataErr, and Base64 that does not decode to an X.509 certificate gets
        // SOR_CERTENCODEErr.
        if(basicmethods.isBase64(base64EncodeCert)){
            x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64.decode(base64EncodeCert));
            if(x509Certificate == null){
                basicmethods.log_printf("VerifysignData_Init","Failed to get X509Public from Base64 certificate "
                		,err.SOR_CERTENCODEErr);
                sof.setErrCode(err.SOR_CERTENCODEErr);
                return err.SOR_CERTENCODEErr;
            }
        }else {
            basicmethods.log_printf("VerifysignData_Init","the base64EncodeCert is not Base64 encoded certificate"
            		,err.SOR_IndataErr);
            sof.setErrCode(err.SOR_IndataErr);
            return err.SOR_IndataErr;
        }
        
        
        // Same key-algorithm against sign-method rule as signing init, applied to the verifier's
        // certificate, with the mismatch logged before returning.
        if(x509Certificate.getPublicKey().getAlgorithm().equals("RSA")){
        	long signAlg = sof.getSignMethod();
        	if (signAlg != SvsOidEnum.SM3_RSA
    			&& signAlg != SvsOidEnum.SHA1_RSA
        		&& signAlg != SvsOidEnum.SHA256_RSA) {
        		basicmethods.log_printf("SOF_Verify_Init", "Signature algorithm and signature certificate do not match", 
						err.SOR_AlgoTypeErr);
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
        } else if (x509Certificate.getPublicKey().getAlgorithm().equals("EC")) {
        	if (sof.getSignMethod() != SvsOidEnum.SM3_SM2) {
        		basicmethods.log_printf("SOF_Verify_Init", "Signature algorithm and signature certificate do not match", 
						err.SOR_AlgoTypeErr);
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
		}
        
        // Only the certificate's encoded public key is sent at init. The certificate itself goes
        // to the server in the final step.
        VerifySignDataInitReq verifySignDataInitReq = new VerifySignDataInitReq(sof.getSignMethod(), 
        		x509Certificate.getPublicKey().getEncoded(), sof.getSignID().length(), 
        		sof.getSignID(), 0, "");
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VERIFY_SIGNED_DATA_INIT.value(), verifySignDataInitReq);
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SOF_Verify_Init", svsRequest.getEncoded());
        if(sequence == null){
        	return err.SOR_VERIFYSIGNDATAErr;
        }
        // The status is mapped through the verify handler, so an unmapped status becomes
        // SOR_VERIFYSIGNDATAErr.
        VerifySignDataInitResp verifySignDataInitResp = new VerifySignDataInitResp(sequence.getObjectAt(2));
        // 校验verifyInit是否成功
        return verifyInterfaceServerError(sof, verifySignDataInitResp.getRespValue().getValue().intValue());
        
		
	}
	
	/**
	 * VerifySignData 的update接口，从客户端获取hash值并进行上传
	 * @param sof
	 * @param inDataTmp
	 * @param inDataTmplen
	 * @param hash
	 * @throws Exception 
	 */
	public int VerifySignData_Update_Interface(SofInstance sof, byte[] inDataTmp,
											   int inDataTmplen, byte [] hash) throws Exception{
		
        // Mirrors the signing update. It sends one chunk plus the shared hash buffer with the
        // VERIFY_SIGNED_DATA_UPDATE type.
        VerifySignDataUpdateReq verifySignDataUpdateReq = new VerifySignDataUpdateReq(sof.getSignMethod(),
        		hash.length, hash, inDataTmplen, inDataTmp);
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VERIFY_SIGNED_DATA_UPDATE.value(), verifySignDataUpdateReq);
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SignData_Final", svsRequest.getEncoded());
        if(sequence == null){
           return err.SOR_VERIFYSIGNDATAErr;
        }
        VerifySignDataUpdateResp verifySignDataUpdateResp = new VerifySignDataUpdateResp(sequence.getObjectAt(2));
        return verifyInterfaceServerError(sof, verifySignDataUpdateResp.getRespValue().getValue().intValue());
        
	}
	
	
	/**
	 * 验证数据的final接口,输入参数为原始消息和签名结果(签名转换为base64编码)
	 * @param sof
	 * @param Base64EncodeCert
	 * @param inData
	 * @param signature
	 * @throws Exception 
	 */
	public boolean VerifysignData_Final_Interface(SofInstance sof,String Base64EncodeCert,String inData,
												  String signature) throws Exception{
		
		// The certificate is decoded again here from the same Base64 text given to init, so init
		// and final must receive the same string.
		String certSN = "";
		X509Certificate x509Certificate = null;
        //签名证书的base64编码与解码
        if(basicmethods.isBase64(Base64EncodeCert)){
            x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64.decode(Base64EncodeCert));
            if(x509Certificate == null){
                basicmethods.log_printf("VerifysignData_Final","Failed to get X509Public from Base64 certificate "
                		,err.SOR_CERTENCODEErr);
                sof.setErrCode(err.SOR_CERTENCODEErr);
                return false;
            }
        }else {
            basicmethods.log_printf("VerifysignData_Final","the base64EncodeCert is not Base64 encoded certificate"
            		,err.SOR_IndataErr);
            sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        // The final request carries the whole certificate, the full original text with its
        // character count, and the signature decoded from Base64, together with sof's verify
        // level.
        VerifySignDataFinalReq verifySignDataFinalReq = new VerifySignDataFinalReq(sof.getSignMethod(), 1, 
        		x509Certificate, certSN, inData.length() ,inData, Base64.decode(signature),sof.getVerifylevel());
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VERIFY_SIGNED_DATA_FINAL.value(), verifySignDataFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "VerifysignData_Final_Interface", 
        		svsRequest.getEncoded());
        if(sequence == null){
        	return false;
        }
        VerifySignDataFinalResp verifySignDataFinalResp = new VerifySignDataFinalResp(sequence.getObjectAt(2));
        
        int ret = verifyInterfaceServerError(sof, verifySignDataFinalResp.getRespValue().getValue().intValue());
        // A successful server status is the only path to true. Every failure returns false, and
        // the reason is left in sof where the handler set it.
        if(ret == err.SOR_OK){
            return true;
        }else {
            return false;
        }
	}
	
	
	/**
	 * SignMessage的initial接口，从客户端向签名服务器传输数据
	 * @param sof
	 * @param inData
	 * @return
	 * @throws Exception 
	 */
	public int SignedMessage_Init(SofInstance sof, byte[] inData) throws Exception{
		// Unlike SignData_Init_Interface, a missing certificate here sets the error code and then
		// throws instead of returning a code.
		if(sof.getSignCert() == null){
            sof.setErrCode(err.SOR_CertNotFountErr);
            throw new PointerException("SignedMessage_Init : signedMessage Init is error,"
            		+ " SignCert is null!");
        }
		
		if(sof.getSignCert().getPublicKey().getAlgorithm().equals("RSA")){
        	if (sof.getSignMethod() != SvsOidEnum.SM3_RSA
    			&& sof.getSignMethod() != SvsOidEnum.SHA1_RSA
        		&& sof.getSignMethod() != SvsOidEnum.SHA256_RSA) {
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
        } else if (sof.getSignCert().getPublicKey().getAlgorithm().equals("EC")) {
        	if (sof.getSignMethod() != SvsOidEnum.SM3_SM2) {
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
		}
		
		// The init payload has the same shape as signing-data init, but the type is
		// SIGN_MESSAGE_INIT.
		SignMessageInitReq signMessageInitReq = new SignMessageInitReq(sof.getSignMethod(), 
				sof.getSignCert().getPublicKey().getEncoded(), sof.getSignID().length(), 
				sof.getSignID(), 0, "");
		SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.SIGN_MESSAGE_INIT.value(), signMessageInitReq);
		ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SignedMessage_Init", 
				svsRequest.getEncoded());
		if(sequence == null){
           return err.SOR_SIGNDATAErr;
        }
		SignMessageInitResp signMessageInitResp = new SignMessageInitResp(sequence.getObjectAt(2));
		return signInterfaceServerError(sof, 
				signMessageInitResp.getRespValue().getValue().intValue());
		
	}
	
	
	/**
	 * SignMessage的update接口
	 * @param sof
	 * @param inData
	 * @param inDatalen
	 * @param hash
	 * @throws Exception 
	 */
	public int SignedMessage_Update(SofInstance sof, byte[] inData,
									int inDatalen, byte [] hash) throws Exception{
		// Sends one chunk of the message; the SignedMessageDetch loop calls it once per 4096-byte
		// slice.
		SignMessageUpdateReq signMessageUpdateReq = new SignMessageUpdateReq(sof.getSignMethod(), 
				hash.length, hash, inDatalen, inData);
		SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.SIGN_MESSAGE_UPDATE.value(), signMessageUpdateReq);
		ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SignedMessage_Update", svsRequest.getEncoded());
		if(sequence == null){
			return err.SOR_SIGNDATAErr;
		}
		SignMessageUpdateResp signMessageUpdateResp = new SignMessageUpdateResp(sequence.getObjectAt(2));
		return signInterfaceServerError(sof, signMessageUpdateResp.getRespValue().getValue().intValue());
		
	}
	
	
	/**
	 * SignMessage的final接口
	 * @param sof
	 * @param tmphash
	 * @return
	 * @throws Exception 
	 */
	public byte[] SignedMessage_Final(SofInstance sof,byte[] tmphash) throws Exception{
		// Builds a SignDataFinalReq, the same request class as signing-data final, but tags it
		// SIGN_MESSAGE_FINAL. As in that method, the hash bytes travel as a default-charset
		// String.
		String hash_str = new String(tmphash);
        SignDataFinalReq signDataFinalReq = new SignDataFinalReq(sof.getSignMethod(),
        		sof.getKeyIndex(), sof.getKeyValue(), tmphash.length, hash_str);
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.SIGN_MESSAGE_FINAL.value(), signDataFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SignedMessage_Final", svsRequest.getEncoded());
        if(sequence == null){
           return null;
        }
        SignMessageFinalResp signMessageFinalResp = new SignMessageFinalResp(sequence.getObjectAt(2));
        if(signInterfaceServerError(sof, 
        		signMessageFinalResp.getRespValue().getValue().intValue()) == err.SOR_OK){
            return signMessageFinalResp.getSignature().getOctets();
        }else {
            return null;
        }
		
	}
	
	
	/**
	 * VerifysignedMessage_init
	 * @param sof
	 * @param encodeCert
	 * @return
	 * @throws Exception 
	 */
	public int VerifysignedMessage_init(SofInstance sof,byte[] encodeCert) throws Exception{
		// The certificate arrives as raw encoded bytes, normally taken from the signature itself,
		// so there is no Base64 step here. A null parse result yields SOR_CERTENCODEErr.
		X509Certificate x509Certificate = null;
		
		x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(encodeCert);
        if(x509Certificate == null){
            sof.setErrCode(err.SOR_CERTENCODEErr);
            return err.SOR_CERTENCODEErr;
        }
        
        if(x509Certificate.getPublicKey().getAlgorithm().equals("RSA")){
        	long signAlg = sof.getSignMethod();
        	if (signAlg != SvsOidEnum.SM3_RSA
        			&& signAlg != SvsOidEnum.SHA1_RSA
            		&& signAlg != SvsOidEnum.SHA256_RSA) {
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
        } else if (x509Certificate.getPublicKey().getAlgorithm().equals("EC")) {
        	if (sof.getSignMethod() != SvsOidEnum.SM3_SM2) {
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return err.SOR_AlgoTypeErr;
			}
		}
        
        // Sends the public key and signer ID from sof, mirroring the data-verify init request.
        VerifySignedMessageInitReq verifySignedMessageInitReq = new VerifySignedMessageInitReq(sof.getSignMethod(),
				x509Certificate.getPublicKey().getEncoded(), sof.getSignID().length(), sof.getSignID(), 0, "");
		SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VERIFY_SIGNED_MESSAGE_INIT.value(),verifySignedMessageInitReq);
        
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "VerifysignedMessage_init", svsRequest.getEncoded());
        if(sequence == null){
        	return err.SOR_VERIFYSIGNDATAErr;
        }
        // The reply is read with the data-verify init response class, and its status goes through
        // the verify error handler.
        VerifySignDataInitResp verifySignDataInitResp = new VerifySignDataInitResp(sequence.getObjectAt(2));
        // 校验verifyInit是否成功
        return verifyInterfaceServerError(sof, verifySignDataInitResp.getRespValue().getValue().intValue());
        
		
	}
	
	/**
	 * VerifysignedMessage的Update接口
	 * @param sof
	 * @param inDataTmp
	 * @param inDataTmplen
	 * @param hash
	 * @throws Exception 
	 */
	public int VerifysignedMessage_Update(SofInstance sof, byte[] inDataTmp,
										  int inDataTmplen, byte [] hash) throws Exception{
		// Uploads one chunk under VERIFY_SIGNED_MESSAGE_UPDATE; any non-OK mapped status aborts
		// the caller's loop.
		VerifySignedMessageUpdateReq  verifySignedMessageUpdateReq = new VerifySignedMessageUpdateReq(sof.getSignMethod(), 
				hash.length, hash, inDataTmplen, inDataTmp);
		SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VERIFY_SIGNED_MESSAGE_UPDATE.value(), verifySignedMessageUpdateReq);
		ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "VerifysignedMessage_Update", svsRequest.getEncoded());
		if(sequence == null){
			return err.SOR_VERIFYSIGNDATAErr;
		}
		VerifySignDataUpdateResp verifySignDataUpdateResp = new VerifySignDataUpdateResp(sequence.getObjectAt(2));
		return verifyInterfaceServerError(sof, verifySignDataUpdateResp.getRespValue().getValue().intValue());
		
	}
	
	/**
	 * VerifysignedMessage的final接口
	 * @param sof
	 * @param encodeCert
	 * @param inData
	 * @param signature
	 * @throws Exception 
	 */
	public boolean VerifysignedMessage_Final(SofInstance sof,byte[] encodeCert,
			byte[] inData,byte[] signature) throws Exception{
		
		String certSN = "";
		X509Certificate x509Certificate = null;
		
		// The certificate bytes are parsed again here so the full certificate can go into the
		// final request.
		x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(encodeCert);
        if(x509Certificate == null){
            sof.setErrCode(err.SOR_CERTENCODEErr);
            return false;
        }
        
        // Data and signature are passed as raw bytes, with inData.length as the byte count,
        // together with sof's verify level.
        VerifySignedMessageFinalReq verifySignedMessageFinalReq = new VerifySignedMessageFinalReq(sof.getSignMethod(), 1, 
        		x509Certificate, certSN, inData.length ,inData, signature,sof.getVerifylevel());
   
        SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VERIFY_SIGNED_MESSAGE_FINAL.value(), verifySignedMessageFinalReq);
        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "VerifysignedMessage_Final", svsRequest.getEncoded());
        if(sequence == null){
        	return false;
        }
        VerifySignedMessageFinalResp verifySignedMessageFinalResp = new VerifySignedMessageFinalResp(sequence.getObjectAt(2));
        
        int ret = verifyInterfaceServerError(sof, verifySignedMessageFinalResp.getRespValue().getValue().intValue());
        if(ret == err.SOR_OK){
            return true;
        }else {
            return false;
        }
		
	}
	
	
	/**
	 * Sign的接口函数
	 * @param sof
	 * @param inData
	 * @return
	 * @throws Exception 
	 */
	public byte[] SignInterface(SofInstance sof, byte[] inData) throws Exception{
       
        // Init must succeed first, because it validates the certificate against the algorithm and
        // opens the server-side operation. Any non-OK code ends the call with null.
        if(SignData_Init_Interface(sof,inData) != err.SOR_OK){
            return null;
        }else{
            // A 32-byte buffer is created once and passed unchanged to every update call and to
            // the final call.
            byte[] hash = new byte[32];
            int inDataLen = inData.length;
            byte[] inDataTmp = new byte[0];
            Integer i = 0;

            // 按4096字节分块上传数据
            do {
                // Chunks are cut by offset i*4096. For a 10000-byte input the loop sends 4096,
                // 4096, then 1808 bytes, making three updates. Input of exactly 4096 bytes goes
                // out as a single chunk. An empty input sends one zero-length chunk.
                if(inDataLen >= 4096) {
                    inDataTmp = new byte[4096];
                    System.arraycopy(inData, i * 4096, inDataTmp, 0, 4096);
                }else{
                    inDataTmp = new byte[inDataLen];
                    System.arraycopy(inData, i * 4096, inDataTmp, 0, inDataLen);
                }

                // Stops at the first failed update, leaving the error code the handler stored in
                // sof.
                if(SignData_Update_Interface(sof,inDataTmp, inDataTmp.length,hash) != err.SOR_OK){
                	/***签名失败***/
                    return null;
                }
                // The check comes after the upload, so the last chunk, of 4096 bytes or fewer, is
                // always sent before the loop exits.
                if(inDataLen <= 4096){
                    break;
                }
                i++;
                inDataLen  -= 4096;
                // Zeroes the chunk just sent; the next pass allocates a new array anyway.
                Arrays.fill(inDataTmp, (byte) 0);
            }while (true);

            // A null from final is always recorded here as SOR_SIGNDATAErr, which replaces any
            // more specific code the final handler had stored.
            byte[] signValue = SignData_Final_Interface(sof,hash);
            if(signValue == null){
                sof.setErrCode(err.SOR_SIGNDATAErr);
                return null;
            }else {
                return signValue;
            }
		
	    }
	}
	
	
	/**
	 * 验证签名的接口实现
	 * @param sof
	 * @param Base64EncodeCert
	 * @param inData
	 * @param signature
	 * @return
	 * @throws Exception 
	 */
	public boolean VerifyInterface(SofInstance sof, String Base64EncodeCert,
										  String inData, String signature) throws Exception{
		// A 32-byte buffer shared by the update calls and kept for the whole verification.
		byte[] hash = new byte[32];
        
        // Init decodes and checks the certificate. Final decodes it again from the same string.
        if(VerifysignData_Init_Interface(sof,Base64EncodeCert) != err.SOR_OK){
        	return false;
        }else{

            // The string is encoded with the default charset, and getBytes is called again for
            // each chunk copy, so the chunks come from that same byte encoding.
            int inDataLen = inData.getBytes().length;
            byte[] inDataTmp = new byte[]{0};
            Integer i = 0;

            do {
                if(inDataLen >= 4096) {
                    inDataTmp = new byte[4096];
                    System.arraycopy(inData.getBytes(), i * 4096, inDataTmp, 0, 4096);
                }else{
                    inDataTmp = new byte[inDataLen];
                    System.arraycopy(inData.getBytes(), i * 4096, inDataTmp, 0, inDataLen);
                }

                if(VerifySignData_Update_Interface(sof,inDataTmp,inDataTmp.length,hash) != err.SOR_OK){
                    return false;
                }
                if(inDataLen <= 4096){
                    break;
                }
                i++;
                inDataLen  -= 4096;
                Arrays.fill(inDataTmp, (byte) 0);
            }while (true);

            // Final receives the original string and the Base64 signature, so the server gets the
            // full data as well as the chunks already uploaded.
            if(VerifysignData_Final_Interface(sof,Base64EncodeCert,inData,signature)){
                return true;
            }else {
                return false;
            }
		
	    }
	}
	
	
	/**
	 * 执行signMessage
	 * @param sof
	 * @param inData
	 * @return
	 */

	public String signMessage(SofInstance sof, byte[] inData) {
		// Errors never escape this method. An IOException maps to SOR_ObjErr and any other
		// exception to SOR_SIGNDATAErr, and both return null.
		try {
		// Packs the whole input into one request together with the key index, key value and five
		// fixed boolean flags.
		SignMessageReq signMessageReq = new SignMessageReq(sof.getSignMethod(),
				sof.getKeyIndex(), sof.getKeyValue(), inData.length, inData, 
				false, true, true, false, false);
		SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.SIGN_MESSAGE.value(), signMessageReq);
		ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SOF_SignMessage", 
				svsRequest.getEncoded());
		if(sequence == null){
			return null;
		} 
		SignMessageResp signMessageResp = new SignMessageResp(sequence.getObjectAt(2));
		// Uses the signMessage-specific error mapping, which differs from the shared table used by
		// the multi-step calls.
		if(signMessageServerErr(sof, signMessageResp.getRespValue().getValue().intValue()) != err.SOR_OK){
			//服务器处理错误
        	return null;
        }
        // A success status with no signed-message field is still treated as a signing failure.
        if(signMessageResp.getSignedMessage() == null){
        	sof.setErrCode(err.SOR_SIGNDATAErr);
        	return null;
        }else{
        	// The signed message is returned as a Base64 string, unlike the multi-step calls,
        	// which return raw bytes.
        	return Base64.toBase64String(signMessageResp.getSignedMessage().getOctets());
        }
		} catch (IOException e) {
			sof.setErrCode(err.SOR_ObjErr);
			return null;
		} catch (Exception e) {
			sof.setErrCode(err.SOR_SIGNDATAErr);
			return null;
		}
	}
	
	
	/**
	 * signMessage的三步实现
	 * @param sof
	 * @param inData
	 * @return
	 * @throws Exception 
	 */
	public byte[] SignedMessageDetch(SofInstance sof, byte[] inData) throws Exception{
		// The 32-byte buffer is passed unchanged to every update and to final, as in
		// SignInterface.
		byte[] hash = new byte[32];
		if(SignedMessage_Init(sof,inData) != err.SOR_OK){
		    return null;
		}else{
		    int inDataLen = inData.length;
		    byte[] inDataTmp = new byte[0];
		    Integer  i = 0;
		
		    // Same 4096-byte chunking as SignInterface. For example, 5000 bytes go out as chunks
		    // of 4096 and 904.
		    do {
		        if(inDataLen >= 4096) {
		            inDataTmp = new byte[4096];
		            System.arraycopy(inData, i*4096, inDataTmp, 0, 4096);
		        }else{
		            inDataTmp = new byte[inDataLen];
		            System.arraycopy(inData, i*4096, inDataTmp, 0, inDataLen);
		        }
		
		        if(SignedMessage_Update(sof,inDataTmp,inDataTmp.length,hash) != err.SOR_OK){
		            return null;
		        }
		        if(inDataLen <= 4096){
		            break;
		        }
		        i++;
		        inDataLen  -= 4096;
		        Arrays.fill(inDataTmp, (byte) 0);
		    }while (true);
		
		    // Unlike SignInterface, a null result here is passed back without overwriting sof's
		    // error code.
		    byte[] signValue = SignedMessage_Final(sof,hash);
		    if(signValue == null){
		        return null;
		    }else {
		        return signValue;
		    }
		}
	}
	
	
	/**
	 * VerifySignedMessageDetch的三步实现接口
	 * @param sof
	 * @param inData
	 * @param signature
	 * @return
	 * @throws Exception 
	 */
	public boolean VerifySignedMessageDetch(SofInstance sof, byte[] inData, 
			byte[] signature) throws Exception{

		// The verifying certificate is taken from the signature blob itself. When neither the
		// standard nor the GMT0010 parse yields one, the result is SOR_PKCS7ENCODEErr.
		byte[] encodeCert = getCertfromSignedMessageDetch(signature);
		if(encodeCert == null){
			sof.setErrCode(err.SOR_PKCS7ENCODEErr);
			return false;
		}

		// The 32-byte buffer is shared across the update calls, as in the signing loops.
		byte[] hash = new byte[32];
		if(VerifysignedMessage_init(sof,encodeCert) != err.SOR_OK){
		    return false;
		}else{
		    int inDataLen = inData.length;
		    byte[] inDataTmp = new byte[]{0};
		    Integer  i = 0;
		
		    do {
		        if(inDataLen >= 4096) {
		            inDataTmp = new byte[4096];
		            System.arraycopy(inData, i*4096, inDataTmp, 0, 4096);
		        }else{
		            inDataTmp = new byte[inDataLen];
		            System.arraycopy(inData, i*4096, inDataTmp, 0, inDataLen);
		        }
		
		        // Each chunk is uploaded in order, and the first non-OK status returns false.
		        if(VerifysignedMessage_Update(sof,inDataTmp,inDataTmp.length,hash) != err.SOR_OK){
		            return false;
		        }
		        if(inDataLen <= 4096){
		            break;
		        }
		        i++;
		        inDataLen  -= 4096;
		        Arrays.fill(inDataTmp, (byte) 0);
		    }while (true);
		
		    // Final receives the extracted certificate bytes, the full data and the unmodified
		    // signature blob.
		    if(VerifysignedMessage_Final(sof,encodeCert,inData,signature)){
		        return true;
		    }else {
		        return false;
		    }
		}
	}
	
	
	/**
	 * 从SignedMessage解析出编码证书
	 * @param signMessage
	 * @return
	 */
	private byte[] getCertfromSignedMessageDetch(byte[] signMessage){
		try {
			// The blob is first read as a CMS SignedData, and the first certificate in its set is
			// returned in encoded form.
			SignedData signedData = SignedData.getInstance(signMessage);
			return (signedData.getCertificates().getObjectAt(0)).toASN1Primitive().getEncoded();
		} catch (Exception e) {
			try {
				// When the CMS parse or the certificate lookup throws, the same blob is tried with
				// the GMT0010_SignedData parser. If that also fails, the method returns null.
				GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(signMessage);
				return (gmt0010SignedData.getCertificates().getObjectAt(0)).toASN1Primitive().getEncoded();
			} catch (Exception e2) {
				return null;
			}
			
		}
		

	}
	/**
	 * 从SignedMessage解析签名者信息，返回编码证书
	 * @param signMessage
	 * @return
	 */
	private byte[] getSignMethodfromSignedMessageDetch(byte[] signMessage){
		try {
			SignedData signedData = SignedData.getInstance(signMessage);
			// These calls parse the signer-info structure and discard their results. A parse
			// failure throws, which sends control to the GMT0010 branch.
			SignerInfo.getInstance(signedData.getSignerInfos()).getDigestAlgorithm();
			SignerInfo.getInstance(signedData.getSignerInfos()).getDigestEncryptionAlgorithm();
			return (signedData.getCertificates().getObjectAt(0)).toASN1Primitive().getEncoded();
		} catch (Exception e) {
			// The fallback parses the GMT0010 signed infos the same way and returns the first
			// certificate. The method returns null when both layouts fail.
			try {
				GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(signMessage);
				GMT0010_SignedInfo.getInstance(gmt0010SignedData.getSignedInfos());
				return (gmt0010SignedData.getCertificates().getObjectAt(0)).toASN1Primitive().getEncoded();
			} catch (Exception e2) {
				return null;
			}
			
		}
		

	}
	
	/**
	 * 从数字信封中解析出密文并构造解密请求
	 * @param sof
	 * @param appName
	 * @param tmpinData
	 * @return
	 */
	
	public DecryptDataReq decryptDataReq(SofInstance sof, String appName, 
			byte[] tmpinData) throws Exception{

		DecryptDataReq decryptDataReq = null;
		
		try {
			// The envelope is read first as a CMS EnvelopedData, whose first recipient must be a
			// key-transport recipient.
			EnvelopedData envelopedData = EnvelopedData.getInstance(tmpinData);

			// The wrapped symmetric key comes from recipient 0 only; any further recipients are
			// ignored.
			byte[] symmkeycipher = KeyTransRecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0))
					.getEncryptedKey().getOctets();
			byte[] datacipher = envelopedData.getEncryptedContentInfo().getEncryptedContent().getOctets();
			decryptDataReq = new DecryptDataReq(appName, sof.getEncMethod(), symmkeycipher, datacipher);
		} catch (Exception e) {
			// If the CMS parse fails at any step, the blob is reread with the
			// GMT0010_EnvelopedData parser, and its first recipient supplies the encrypted key.
			try {
				GMT0010_EnvelopedData gmt0010EnvelopedData = GMT0010_EnvelopedData.getInstance(tmpinData);
				byte[] datacipher = gmt0010EnvelopedData.getEncryptedContentInfo().getEncryptedcontent().getOctets();
				byte[] symmkeycipher = GMT0010_RecipientInfo.getInstance(gmt0010EnvelopedData.getRecipientInfos().getObjectAt(0)).
						getEncryptedKey().getOctets();

				decryptDataReq = new DecryptDataReq(appName, sof.getEncMethod(), symmkeycipher, datacipher);
			} catch (Exception e2) {
				// Both layouts failed, so null is returned instead of an exception, even though
				// the method declares throws Exception.
				return null;
			}
			
		}

		return decryptDataReq;
		
	}
}
