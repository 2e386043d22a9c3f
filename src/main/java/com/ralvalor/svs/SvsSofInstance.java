/*
 * Provides a client API for a signature and certificate verification service. Each public SOF_
 * method checks its arguments and the settings held in the shared SofInstance, then either
 * delegates to the local SignVerifyInterface or builds an SvsRequest, sends it through
 * SocketFactory and decodes the third element of the reply sequence. Most failures are not thrown:
 * the method stores an error code in sof and returns null, false or a negative number, and the
 * caller reads the code back through SOF_getLastError. The signing method, verify level,
 * application name, certificates and OCSP flag are all read from sof, so they must be set before
 * the operations that check them. The file operations run an init step, one update per chunk read
 * and a final step, in that order, all sharing one hash buffer.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.bean.common.Base64Utils;
import com.ralvalor.svs.bean.common.Basicmethods;
import com.ralvalor.svs.bean.common.ConvertPublicKeyFrombyte;
import com.ralvalor.svs.bean.common.DateObject;
import com.ralvalor.svs.bean.common.SofInstance;
import com.ralvalor.svs.bean.common.SvsOidEnum;
import com.ralvalor.svs.bean.common.SvsTypeEnum;
import com.ralvalor.svs.bean.encapsulation.GMT0010_SignedData;
import com.ralvalor.svs.bean.encapsulation.GMT0010_SignedInfo;
import com.ralvalor.svs.bean.encapsulation.SignVerifyInterface;
import com.ralvalor.svs.bean.request.GenRandomReq;
import com.ralvalor.svs.bean.request.ParseCertReq;
import com.ralvalor.svs.bean.request.SvsRequest;
import com.ralvalor.svs.bean.request.ValidateCertReq;
import com.ralvalor.svs.bean.request.VerifySignedMessageReq;
import com.ralvalor.svs.bean.response.GenRandomResp;
import com.ralvalor.svs.bean.response.ParseCertResp;
import com.ralvalor.svs.bean.response.ValidateCertResp;
import com.ralvalor.svs.bean.response.VerifySignedMessageResp;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportException;
import com.ralvalor.svs.execption.errorCode;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.socket.TLV;
import com.ralvalor.svs.socket.TLVTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

/**
 * One instance holds one SofInstance, so calls on the same object share its settings, session and
 * last error code.
 */
public class SvsSofInstance {

    /**
     * Shared state for every call: session, key value, application name, signing and encryption
     * certificates, algorithm choices, OCSP flag, verify level and the last error code.
     */
    public SofInstance sof = new SofInstance();
    /**
     * Supplies the error-code constants that the methods compare against and store into sof.
     */
    public errorCode err = new errorCode();
    public Basicmethods basicmethods = new Basicmethods();
    
    /**
     * Performs the actual signing and verifying for the data, file and detached-message
     * operations, always receiving sof so it can read the same settings.
     */
    private SignVerifyInterface signVerifyInterface = new SignVerifyInterface();

    static {
        // Registers the Bouncy Castle provider once, when the class is loaded; any exception is
        // swallowed so that loading the class cannot fail here.
        try {
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception ignored) {

        }
    }

    private boolean Checkforinitialize(String funcName) {
        if (sof.getxSession() == null || "".equals(sof.getxSession())) {
            basicmethods.log_printf(funcName, "The network is not connected, please call init first", err.SOR_NotInitializeErr);
            sof.setErrCode(err.SOR_NotInitializeErr);
            return false;
        }
        if (sof.getKeyValue() == null || "".equals(sof.getKeyValue())) {
            basicmethods.log_printf(funcName, "The KeyValue is not null, please call init first", err.SOR_NotInitializeErr);
            sof.setErrCode(err.SOR_NotInitializeErr);
            return false;
        }
        return true;
    }
    
    /**
     * Returns true only when the string is non-null and non-empty, so callers negate it to detect
     * missing input.
     */
    private boolean judgeInputisNull(String str){
    	if(str == null){
    		return false;
    	}
    	
    	if("".equals(str)){
    		return false;
    	}
    	
    	if(str.length() == 0){
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Returns true only when the array is non-null and holds at least one byte.
     */
    private boolean judgeInputisNull(byte[] str){
    	if(str == null){
    		return false;
    	}
    	
    	if("".equals(str)){
    		return false;
    	}
    	
    	if(str.length == 0){
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Returns true only when a certificate object is present.
     */
    private boolean judgeInputisNull(X509Certificate str){
    	if(str == null){
    		return false;
    	}
    	
    	if("".equals(str)){
    		return false;
    	}
    	    	
    	return true;
    }
    
    /**
     * Inclusive range check, true when mix <= len <= max; for example, (4096, 1, 4096) gives true
     * and (4097, 1, 4096) gives false.
     */
    private boolean judgeInputLength(int len, int mix, int max){
    	if(len < mix)
    		return false;
    	if(len > max)
    		return false;
    	
    	return true;
    }
    
    
    /**
     * Accepts exactly the four signing-algorithm constants that SOF_setSignMethod also accepts;
     * the sign and verify entry points use it to reject an unset or unsupported method.
     */
    private boolean judgeSignMethod(long signMethod){
    	if(signMethod == SvsOidEnum.SM3_RSA){
    		return true;
    	}
    	
    	if(signMethod == SvsOidEnum.SHA1_RSA){
    		return true;
    	}
    	
    	if(signMethod == SvsOidEnum.SHA256_RSA){
    		return true;
    	}
    	
    	if(signMethod == SvsOidEnum.SM3_SM2){
    		return true;
    	}
    	
    	return false;
    }
    
    private boolean judgeEncMethod(long encMethod){
    	if(encMethod == SvsOidEnum.SGD_SM1_ECB){
    		return true;
    	}
    	
    	if(encMethod == SvsOidEnum.SGD_SM4_ECB){
    		return true;
    	}
    	
    	if(encMethod == SvsOidEnum.SGD_AES_ECB){
    		return true;
    	}
    	
    	return false;
    }    
    
    /**
     * Verify levels 0, 1, 2 and -1 are accepted; the data and message verification calls reject
     * any other level stored in sof.
     */
    private boolean judgeVerifylevel(int level){
    	if(level == 0){
    		return true;
    	}
    	
    	if(level == 1){
    		return true;
    	}
    	
    	if(level == 2){
    		return true;
    	}
    	
    	if(level == -1){
    		return true;
    	}
    	
    	return false;
    	
    }
    
    /**
     * Accepts the three info types that SOF_getInfoFromSignedMessage can extract: 1, 2 and 3.
     */
    private boolean judgeTypelevel(int level){
    	if(level == 1){
    		return true;
    	}
   	
    	if(level == 2){
    		return true;
    	}
    	
    	if(level == 3){
    		return true;
    	}
    	
    	return false;
    	
    }
    
    /**
     * The whole string must be groups of four Base64 characters, and the last group may end in one
     * or two '=' pads; "QUJD" and "QUI=" match, while "QUI" and the empty string do not, because
     * the final group is required. Whitespace and line breaks also fail the match.
     */
    private boolean judgeisBase64(String base64str){
    	String base64Pattern
    	= "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
    	
    	return Pattern.matches(base64Pattern, base64str);
    }
    
    private byte[] readFileTobyteArray(String inFile){
    	byte[] inData = new byte[4096];

		int len = 0;
	    BufferedInputStream in = null;
	    
	    try {
			in = new BufferedInputStream(new FileInputStream(inFile));
	        if ((len = in.read(inData, 0, inData.length)) > 4096) {//读文件
	            sof.setErrCode(err.SOR_READFILEErr);
	            return null;
	        } 
		} catch (FileNotFoundException e) {
			sof.setErrCode(err.SOR_READFILEErr);
			return null;
		} catch (IOException e) {
			sof.setErrCode(err.SOR_READFILEErr);
			return null;
		}
	    
	    byte[] tmpinData = new byte[len];
	    System.arraycopy(inData, 0, tmpinData, 0, len);
	    return tmpinData;
    }

    /**
     * Anything other than the four supported constants records SOR_AlgoTypeErr and throws;
     * otherwise the value is stored in sof, where the sign and verify methods read it later.
     */
    public void SOF_setSignMethod(long signMethod) throws Exception{
    	if( (signMethod != SvsOidEnum.SM3_RSA)&&(signMethod != SvsOidEnum.SHA1_RSA) && (signMethod != SvsOidEnum.SHA256_RSA)
                && (signMethod != SvsOidEnum.SM3_SM2)){
    		sof.setErrCode(err.SOR_AlgoTypeErr);
    		throw new SOR_ParameterNotSupportException("signMethod is error, only support SM3_RSA(65537)、SM3_SHA1(65538)、SM3_SHA256(65540)、SM3_SM2(131585)");    		
        }    	

        sof.setSignMethod(signMethod);
    }

    /**
     * Re-checks the stored value, so a method that was never set to a supported constant gives 0
     * and records SOR_AlgoTypeErr.
     */
    public long SOF_getSignMethod(){
    	long signMethod =  sof.getSignMethod();
    	if( (signMethod != SvsOidEnum.SM3_RSA)&&(signMethod != SvsOidEnum.SHA1_RSA) && (signMethod != SvsOidEnum.SHA256_RSA)
                && (signMethod != SvsOidEnum.SM3_SM2)){
    		sof.setErrCode(err.SOR_AlgoTypeErr);
    		return 0;    		
        }
    	return signMethod;
    }
    
    /**
     * Same pattern as SOF_setSignMethod for the three supported encryption constants: reject with
     * SOR_AlgoTypeErr and throw, or store in sof.
     */
    public void SOF_setEncryptMethod(long encryptMethod) throws Exception{
    	if( (encryptMethod != SvsOidEnum.SGD_SM1_ECB)&&(encryptMethod != SvsOidEnum.SGD_SM4_ECB) && (encryptMethod != SvsOidEnum.SGD_AES_ECB)){
    		sof.setErrCode(err.SOR_AlgoTypeErr);
    		throw new SOR_ParameterNotSupportException("encMethod is error");    		
        }   	

        sof.setEncMethod(encryptMethod);
    }

    /**
     * Returns 0 with SOR_AlgoTypeErr when the stored encryption method is not one of the three
     * supported constants.
     */
    public long SOF_getEncryptMethod(){
    	long encryptMethod = sof.getEncMethod();
    	if( (encryptMethod != SvsOidEnum.SGD_SM1_ECB)&&(encryptMethod != SvsOidEnum.SGD_SM4_ECB) && (encryptMethod != SvsOidEnum.SGD_AES_ECB)){
    		sof.setErrCode(err.SOR_AlgoTypeErr);
    		return 0;    		
        }
    	
    	return sof.getEncMethod();
    }
    
    /**
     * Needs an application name in sof and returns the DER encoding of the signing certificate in
     * Base64. If no signing certificate is set, the call on a null certificate throws, and the
     * catch turns that into SOR_ObjErr.
     */
    public String SOF_getServerCertificate(){
    	if(!judgeInputisNull(sof.getAppName())){
    		sof.setErrCode(err.SOR_APPNOTFOUND);
    		return null;
    	}
    	
    	try{
    		byte[] cert = sof.getSignCert().getEncoded();
    		
	    	if(!judgeInputisNull(cert)){
	    		sof.setErrCode(err.SOR_CertNotFountErr);
	    		return null;
	    	}
	
	    	return Base64Utils.encode(cert);
    	} catch(Exception e){
    		sof.setErrCode(err.SOR_ObjErr);
    		return null;
    	}
    }
    
    /**
     * certUsage 1 selects the encryption certificate and 2 the signing certificate; any other
     * value records SOR_IndataErr. A missing certificate gives SOR_CertNotFountErr, and an
     * encoding failure gives SOR_ObjErr.
     */
    public String SOF_getServerCertificateByUsage(short certUsage){
    	if(!judgeInputisNull(sof.getAppName())){
    		sof.setErrCode(err.SOR_APPNOTFOUND);
    		return null;
    	}
    	
    	if(certUsage == 1){//加密证书
	    	if(!judgeInputisNull(sof.getEncCert())){
	    		sof.setErrCode(err.SOR_CertNotFountErr);
	    		return null;
	    	}
	    	
	    	try {
				return Base64Utils.encode(sof.getEncCert().getEncoded());
			} catch (Exception e) {
				sof.setErrCode(err.SOR_ObjErr);
				return null;
			}
    	}	else {
        	if(certUsage == 2){//签名证书
		    	if(!judgeInputisNull(sof.getSignCert())){
		    		sof.setErrCode(err.SOR_CertNotFountErr);
		    		return null;
		    	}
		    	
		    	try {
						return Base64Utils.encode(sof.getSignCert().getEncoded());
				} catch (Exception e) {
						sof.setErrCode(err.SOR_ObjErr);
						return null;
				}
	    	}else{
	    		sof.setErrCode(err.SOR_IndataErr);
	    		return null;
	    	}
    	}
    	
    }
    
    /**
     * The short length must be between 1 and 4096 inclusive, so zero and negative values are
     * rejected before any network traffic.
     */
    public String SOF_genRandom(short RandomLen) {
    	
    	if(!judgeInputLength(RandomLen, 1, 4096)){
    		sof.setErrCode(err.SOR_IndataErr);
			return null;
    	}
    	
    	
    	try{
    	
    	//创建请求
	    GenRandomReq genRandomReq = new GenRandomReq(RandomLen);
	    
	    // Wraps the typed request in the generic envelope; its encoding is what SocketFactory
	    // sends over the session held in sof.
	    SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.GEN_RANDOM_REQ.value(), genRandomReq);

	    // A null reply ends the call with null, and this method sets no error code of its own for
	    // it.
	    ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof,"SOF_genRandom", svsRequest.getEncoded());
	    if (sequence == null)
	        return null;
	
	    //应答报文进行解码
	    GenRandomResp genRandomResp = new GenRandomResp(sequence.getObjectAt(2));
	
	    //检测返回码
	    boolean ret = basicmethods.CheckRespValue("SOF_genRandom", genRandomResp.getRespValue());
	    // A reply whose response value fails CheckRespValue, or that carries no data, is reported
	    // as SOR_GenRandErr.
	    if (!ret) {
	        sof.setErrCode(err.SOR_GenRandErr);
	        return null;
	    }
	
	    if( genRandomResp.getData() == null ){
	        sof.setErrCode(err.SOR_GenRandErr);
	        return null;
	    }
	    
	    // The random bytes are the octets of the reply data, returned Base64-encoded.
	    return Base64Utils.encode(genRandomResp.getData().getOctets());
    	} catch (Exception e) {
    		sof.setErrCode(err.SOR_ObjErr);
    		return null;
    	}
    }
    
    //get certificate information by certificate type
    public String SOF_getCertInfo(String base64EncodeCert, int type){
    	// Input is rejected locally in three stages: missing text (SOR_IndataErr), non-Base64 text
    	// (SOR_CERTENCODEErr) and unsupported type (SOR_NotSupportYetErr).
    	if(!judgeInputisNull(base64EncodeCert)){
    		sof.setErrCode(err.SOR_IndataErr);
    		return null;
    	}
    	
    	if(!judgeisBase64(base64EncodeCert)){
    		sof.setErrCode(err.SOR_CERTENCODEErr);
    		return null;
    	}
    	
    	// Only these info types are accepted; a type above 8, or any other type outside the list,
    	// ends with SOR_NotSupportYetErr.
    	int []infotype = {1, 2, 5, 6, 7, 8};
    	boolean flag = false;
    	
    	for(int i = 0; i < infotype.length; i++){
    		if(type == infotype[i]){
    			flag = true;
    			break;
    		}
    	}
        
    	if(type > 8) {
            sof.setErrCode(err.SOR_NotSupportYetErr);
            return null;
        }else{
        	if(!flag){
        		sof.setErrCode(err.SOR_NotSupportYetErr);
        		return null;
        	}
        }

        try {
        	//创建请求
            ParseCertReq parseCertReq = new ParseCertReq(type, Base64Utils.decode(base64EncodeCert));
            SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.PARSE_CERT.value(), parseCertReq);

            ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SOF_getCertInfo", svsRequest.getEncoded());
            if (sequence == null)
                return null;

            //应答报文进行解码
            ParseCertResp parseCertResp = new ParseCertResp(sequence.getObjectAt(2));

            //检测返回码
            boolean ret = basicmethods.CheckRespValue("SOF_getCertInfo", parseCertResp.getRespValue());
            if (!ret) {
                sof.setErrCode(err.SOR_PARAMETERNOTSUPPORTErr);
                return null;
            }

            if (parseCertResp.getData() == null) {
                sof.setErrCode(err.SOR_CertNotFountErr);
                return null;
            }

            // Each type decodes the returned octets in its own way before turning them into text.
            switch (type) {
            case 1:
            	// The octets are parsed as a DER INTEGER.
            	ASN1Integer version = ASN1Integer.getInstance(parseCertResp.getData().getOctets());
            	int i_version = version.getValue().intValue();
            	
            	String str = null;
            	// The encoded version counts from 0 and the returned text counts from 1: 0 gives
            	// "1", 1 gives "2", and any other value gives "3", so a certificate encoding 2
            	// yields "3".
            	if(i_version == 0){
            		str = String.valueOf(1);
            	}else if(i_version == 1){
            		str = String.valueOf(2);
            	}else{
            		str = String.valueOf(3);
            	}
            	
                return str;

            case 2:
            	ASN1Integer serial = ASN1Integer.getInstance(parseCertResp.getData().getOctets());
                // The DER INTEGER is converted with String.valueOf, which gives the decimal value
                // of the serial number.
                return String.valueOf(serial);

            case 5:
            case 7:
            	// Types 5 and 7 both carry a distinguished name, which is decoded into an X500Name
            	// and returned in its string form.
            	X500Name  dnName = X500Name.getInstance(parseCertResp.getData().getOctets());

                return String.valueOf(dnName);

            case 6:
            	// Type 6 is decoded by DateObject and returned through its toString.
            	DateObject dateTamb = DateObject.getInstance(parseCertResp.getData().getOctets());
		        return dateTamb.toString();
		
            case 8:
            	// Type 8 returns the raw octets as a hex string.
            	return ByteUtils.toHexString(parseCertResp.getData().getOctets());
		
            default:
                sof.setErrCode(err.SOR_PARAMETERNOTSUPPORTErr);
                break;
            }
        } catch (Exception e1) {
            sof.setErrCode(err.SOR_ObjErr);
            return null;
        }
        return "";

    }
    
    public String SOF_getCertInfoByOid(String base64EncodeCert, String oid){
    	sof.setErrCode(err.SOR_NotSupportYetErr);
        return null;
    }
    
    /**
     * Returns 1 when the certificate is accepted and a negative code otherwise. -6 covers bad
     * input, parse and transport failures and unmapped answers, while -1, -2, -3 and -5 come from
     * specific server answers. Each failure also stores an error code in sof.
     */
    public int SOF_validateCert(String base64EncodeCert){
    	if(!judgeInputisNull(base64EncodeCert)){
    		sof.setErrCode(err.SOR_IndataErr);
			return -6;
    	}
    	
    	if(!judgeisBase64(base64EncodeCert)){
    		sof.setErrCode(err.SOR_IndataErr);
			return -6;
    	}

        ValidateCertResp validateCertResp = null;
        X509Certificate x509Certificate;
        try {
            // The certificate is parsed locally first, so malformed input is rejected with
            // SOR_CERTENCODEErr before any request is sent.
            x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64EncodeCert));
            if(x509Certificate == null){
            	sof.setErrCode(err.SOR_CERTENCODEErr);
    	    	return -6;
            }
            //创建请求
            ValidateCertReq validateCertReq = new ValidateCertReq(x509Certificate, sof.getOcsp());
            SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VALIDATE_CERT.value(), validateCertReq);

            ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof,"SOF_validateCert", svsRequest.getEncoded());
            if (sequence == null)
                return -6;
            //应答报文进行解码
            validateCertResp = new ValidateCertResp(sequence.getObjectAt(2));

        } catch (CertificateException e) {
        	sof.setErrCode(err.SOR_CERTENCODEErr);
	    	return -6;
		} catch (NoSuchProviderException e) {
			sof.setErrCode(err.SOR_CERTENCODEErr);
	    	return -6;
        } catch (Exception e) {
            sof.setErrCode(err.SOR_ObjErr);
	    	return -6;
        }
        
        // A zero response value means success without OCSP. With OCSP, the state field decides: 0
        // gives 1, 1 gives -3 with SOR_CERTREVOKEDErr, and anything else gives -6.
        if(validateCertResp.getRespValue().getValue().intValue() == 0){
        	if(!sof.getOcsp()){
		        return 1;//validate succ
		    }else{
		    	switch(validateCertResp.getState().getValue().intValue()){
		    	case 0:
		    		return 1;//validate succ
		    	case 1:
		    		sof.setErrCode(err.SOR_CERTREVOKEDErr);
            		return -3;//validate fail
		    	default:
	            	sof.setErrCode(err.SOR_VeryPolicyErr);
	            	return -6;
		    	}
		    }
        }else{
        	if(!sof.getOcsp()){
	        	// Without OCSP, each listed server code maps to a fixed return value and error
	        	// code; for example, 67108875 gives -3 with SOR_CERTREVOKEDErr, and any unlisted
	        	// code gives -6 with SOR_VeryPolicyErr.
	        	switch(validateCertResp.getRespValue().getValue().intValue()){
	        	case 0:
	        		return 1;//validate succ
	        	case 67108873:
	        		sof.setErrCode(err.SOR_CERTHASEXPIREDErr);
	        		return -2;//validate fail
	        	case 67108875:
	        		sof.setErrCode(err.SOR_CERTREVOKEDErr);
	        		return -3;//validate fail
	        	case 67108876:
	        		sof.setErrCode(err.SOR_CERTINVALIDErr);
            		return -1;//validate fail
	        	case 67108874:
	        		sof.setErrCode(err.SOR_CERTHASEXPIREDErr);
            		return -5;//validate fail
	        	default:
	        		sof.setErrCode(err.SOR_VeryPolicyErr);
	        		return -6;	        
	        	}
	        }else{
	        	 // With OCSP and a nonzero response value, only 67108871 is singled out (-3,
	        	 // revoked); every other value gives -6.
	        	 switch(validateCertResp.getRespValue().getValue().intValue()){
	        	 case 67108871: 
            		 sof.setErrCode(err.SOR_CERTREVOKEDErr);
            		 return -3;//validate fail
            	default:
            		sof.setErrCode(err.SOR_VeryPolicyErr);
                	return -6;
	        	 }
	        }
        }
    }
    
    /**
     * Checks the application name, then the stored signing method, then the data. It then signs
     * through SignVerifyInterface and returns the signature in Base64. A null signature returns
     * null without a new error code here.
     */
    public String SOF_SignData(byte[] inData) {
    	if(!judgeInputisNull(sof.getAppName())){
    		sof.setErrCode(err.SOR_APPNOTFOUND);
    		return null;
    	}
    	
        if(!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(err.SOR_AlgoTypeErr);
            return null;
        }
        
        if(!judgeInputisNull(inData)){
        	sof.setErrCode(err.SOR_IndataErr);
            return null;
        }
        
        try {
        	byte[] signature = signVerifyInterface.SignInterface(sof, inData);
        	
        	if(signature == null)
        		return null;
        	else
        		return Base64Utils.encode(signature);
        	
        } catch (Exception e) {
        	sof.setErrCode(err.SOR_ObjErr);
        	return null;
        }
    }
    
    /**
     * All arguments are checked before delegating: a supported signing method, a non-empty Base64
     * certificate, non-empty data, a non-empty Base64 signature and a valid verify level. The data
     * and signature are passed through as strings, and any exception during verification becomes
     * SOR_VERIFYSIGNDATAErr.
     */
    public boolean SOF_VerifySignedData(String base64EncodeCert, String inData, String signature) {
    	if(!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(err.SOR_AlgoTypeErr);
            return false;
        }
    	
        if(!judgeInputisNull(base64EncodeCert)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!Basicmethods.isBase64(base64EncodeCert)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!judgeInputisNull(inData)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!judgeInputisNull(signature)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!Basicmethods.isBase64(signature)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!judgeVerifylevel(sof.getVerifylevel())){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        try {
        	if(signVerifyInterface.VerifyInterface(sof, base64EncodeCert, inData, signature)){
        		return true;
        	}
        	
        	return false;
        } catch (Exception e) {
        	sof.setErrCode(err.SOR_VERIFYSIGNDATAErr);
        	return false;
        }
    }
    
    /**
     * Signs a file in streaming form: init, one update per chunk of up to 4096 bytes, then final,
     * which turns the hash buffer filled by the updates into a signature.
     */
    public String SOF_signFile(String inFile) {
    	if(!judgeInputisNull(sof.getAppName())){
    		sof.setErrCode(err.SOR_APPNOTFOUND);
    		return null;
    	}
    	
        if(!judgeInputisNull(inFile)){
        	sof.setErrCode(err.SOR_IndataErr);
            return null;
        }
        
        File file = new File(inFile);
    	if(!file.exists()){
    		sof.setErrCode(err.SOR_READFILEErr);
			return null;
    	}
    	
        if(!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(err.SOR_AlgoTypeErr);
            return null;
        }
        
        // The 32-byte hash buffer is shared by every update call and the final call, so one buffer
        // must be used for the whole file.
        byte []hash = new byte[32];
        byte []inData = new byte[4096];
	    
		int len = 0;
		
		//读文件
		try {
			// An init failure returns null without storing an error code here.
			if (signVerifyInterface.SignData_Init_Interface(sof, inData) != err.SOR_OK){
				return null;
			}
			
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile));
			// read returns -1 at end of file. Each chunk's actual length is passed to the update,
			// so a short last chunk contributes only the bytes that were read.
			while ((len = in.read(inData, 0, inData.length)) != -1) {
				if ( signVerifyInterface.SignData_Update_Interface(sof, inData, len, hash) != err.SOR_OK ) {
		            sof.setErrCode(err.SOR_SIGNDATAErr);
		            return null;
		        }
				
				if(len < 0)
					break;
			}
			in.close();
			
			
			// The final step runs only after all chunks have gone through the update step; an
			// empty or null result is reported as SOR_SIGNDATAErr.
			byte[] signature = signVerifyInterface.SignData_Final_Interface(sof, hash);
			if(!judgeInputisNull(signature)){
	        	sof.setErrCode(err.SOR_SIGNDATAErr);
	            return null;
	        }
			
			return Base64Utils.encode(signature);
		} catch (FileNotFoundException e) {
			sof.setErrCode(err.SOR_READFILEErr);
			return null;
		} catch (Exception e) {
			sof.setErrCode(err.SOR_SIGNDATAErr);
			return null;
		}    	
    }
    
    /**
     * Mirrors SOF_signFile for verification. The certificate is checked first and handed to the
     * init step, the file is streamed through the updates into the shared hash buffer, and the
     * final step compares the result with the Base64 signature.
     */
    public boolean SOF_VerifySignedFile(String base64EncodeCert, String inFile, String signature) {
        if(!judgeInputisNull(base64EncodeCert)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!Basicmethods.isBase64(base64EncodeCert)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!judgeInputisNull(inFile)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        File file = new File(inFile);
    	if(!file.exists()){
    		sof.setErrCode(err.SOR_READFILEErr);
			return false;
    	}
        
        if(!judgeInputisNull(signature)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!Basicmethods.isBase64(signature)){
        	sof.setErrCode(err.SOR_IndataErr);
            return false;
        }
        
        if(!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(err.SOR_AlgoTypeErr);
            return false;
        }
        
        byte []hash = new byte[32];
        byte []inData = new byte[4096];
	    
		int len = 0;
		
		//读文件
		try {
			// An init failure returns false without storing an error code here.
			if (signVerifyInterface.VerifysignData_Init_Interface(sof, base64EncodeCert) != err.SOR_OK){
				return false;
			}
			
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile));
			while ((len = in.read(inData, 0, inData.length)) != -1) {
				// An update failure returns false without storing an error code here.
				if ( signVerifyInterface.VerifySignData_Update_Interface(sof, inData, len, hash) != err.SOR_OK ) {
		            return false;
		        }
				
				if(len < 0)
					break;
			}
			in.close();
			
			// The final step receives the certificate, the hash buffer converted to a String, and
			// the signature; a false result is returned as-is.
			if( !signVerifyInterface.VerifysignData_Final_Interface(sof, base64EncodeCert, new String(hash), signature) ){
				return false;
			}
			
			return true;
		} catch (FileNotFoundException e) {
			sof.setErrCode(err.SOR_READFILEErr);
			return false;
		} catch (Exception e) {
			sof.setErrCode(err.SOR_VERIFYSIGNDATAErr);
			return false;
		}
    }
    
    /**
     * Produces an attached signed message through SignVerifyInterface.signMessage after checking
     * that the input and the stored signing settings fit together.
     */
    public String SOF_SignMessage(byte[] inData) {
    	if(!judgeInputisNull(sof.getAppName())){
    		sof.setErrCode(err.SOR_APPNOTFOUND);
    		return null;
    	}
    	
    	if(!judgeInputisNull(inData)){
    		sof.setErrCode(err.SOR_IndataErr);
			return null;
    	}
    	
    	// Data must be at most 4096 bytes; the empty case was already rejected above, so in effect
    	// the range is 1 to 4096.
    	if(!judgeInputLength(inData.length, 0, 4096)){
			sof.setErrCode(err.SOR_IndataLenErr);
			return null;
    	}
    	
        if(!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(err.SOR_AlgoTypeErr);
            return null;
        }
        
        if(!judgeInputisNull(sof.getSignCert())){
    		sof.setErrCode(err.SOR_CertNotFountErr);
			return null;
    	}
        
        // The signing method must match the key type of the signing certificate. An RSA key needs
        // one of the three RSA methods and an EC key needs SM3_SM2, so an EC certificate with
        // SHA256_RSA fails with SOR_AlgoTypeErr. Keys of other algorithms skip this pairing check.
        if(sof.getSignCert().getPublicKey().getAlgorithm().equals("RSA")){
        	long signMethod = sof.getSignMethod();
        	if( (signMethod != SvsOidEnum.SM3_RSA)&&(signMethod != SvsOidEnum.SHA1_RSA) 
        			&& (signMethod != SvsOidEnum.SHA256_RSA)){
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return null;
        	}
        }else if(sof.getSignCert().getPublicKey().getAlgorithm().equals("EC")){
        	if(sof.getSignMethod() != SvsOidEnum.SM3_SM2){
        		sof.setErrCode(err.SOR_AlgoTypeErr);
                return null;
        	}
        }
        
        // This call is not wrapped in a try block, so exceptions from signMessage reach the
        // caller.
        return signVerifyInterface.signMessage(sof, inData);
    }
    
    /**
     * Verifies an attached signed message. The message is read as standard CMS SignedData or,
     * failing that, as GM/T 0010 SignedData; its content and the whole message are then sent to
     * the server, and true is returned only for a zero response value.
     */
    public boolean SOF_verifySignedMessage(String signedMessage) {
    	if(!judgeInputisNull(signedMessage)){
    		sof.setErrCode(err.SOR_IndataErr);
			return false;
    	}
    	
    	if(!judgeVerifylevel(sof.getVerifylevel())){
    		sof.setErrCode(err.SOR_IndataErr);
            return false;
    	}
    	
    	if(!Basicmethods.isBase64(signedMessage)){
    		sof.setErrCode(err.SOR_IndataErr);
			return false;
    	}
    	
    	byte []contentByte = null;
    	byte []signValue = null;
    	byte []messageByte = null;
		
    	try {
			signValue = Base64Utils.decode(signedMessage);
			SignedData sign = SignedData.getInstance(signValue);
			// The encapsulated content is re-encoded as a full ASN.1 element, tag and length
			// included, which the TLV step below takes apart.
			messageByte = sign.getEncapContentInfo().getContent().toASN1Primitive().getEncoded();
			
	    	if(messageByte == null){
	    		sof.setErrCode(err.SOR_PKCS7ENCODEErr);
	    		return false;
	    	}
		} catch (IOException ex) {
		    	sof.setErrCode(err.SOR_ObjErr);
			return false;
		} catch (Exception e){
			// not a standard PKCS#7 structure, try the GM/T 0010 format
			try{
				GMT0010_SignedData sign = GMT0010_SignedData.getInstance(signValue);
				messageByte = sign.getGmt0010ContentInfo().getContent().toASN1Primitive().getEncoded();
			} catch (Exception e1){
				sof.setErrCode(err.SOR_PKCS7ENCODEErr);
	    		return false;
			}	
			if(messageByte == null){
				sof.setErrCode(err.SOR_PKCS7ENCODEErr);
	    		return false;
	    	}
		}
    	
    	try{
	    	// The encoded content is turned into hex and unpacked into TLVs; the value of the
	    	// second TLV is used as the content bytes.
	    	List<TLV> list = TLVTools.unpack(TLVTools.bytesToHex(messageByte));
	    	
	    	contentByte = list.get(1).getValue();
	    	
	    	// The request carries the content length, the content, and the full decoded signed
	    	// message.
	    	VerifySignedMessageReq verifySignedMessageReq = new VerifySignedMessageReq(contentByte.length,  contentByte, signValue, false, true, true, false, false);
	    	SvsRequest svsRequest = new SvsRequest(SvsTypeEnum.VERIFY_SIGNED_MESSAGE.value(), verifySignedMessageReq);
	
	        ASN1Sequence sequence = SocketFactory.sendAndreceiveBody(sof, "SOF_verifySignedMessage", svsRequest.getEncoded());
	        if (sequence == null)
	            return false;
	
	        //应答报文进行解码
	        VerifySignedMessageResp verifySignedMessageResp = new VerifySignedMessageResp(sequence.getObjectAt(2));
		
	        if( verifySignedMessageResp.getRespValue().getValue().intValue() == 0){
	        	return true;
	        }
	
	    } catch (Exception e) {
	    	sof.setErrCode(err.SOR_ObjErr);
	        return false;
	    }
    	
    	// Reached when the server answers with a nonzero response value.
    	sof.setErrCode(err.SOR_VERIFYSIGNDATAErr);
    	return false;
    }
    
    /**
     * Extracts one part of a signed message: type 1 is the content octets, 2 is the DER encoding
     * of the first certificate, and 3 is the signature value of the first signer. Standard CMS is
     * tried first, with GM/T 0010 as the fallback.
     */
    public byte[] SOF_getInfoFromSignedMessage(String signedMessage, short type) {
    	if(!judgeInputisNull(signedMessage)){
    		sof.setErrCode(err.SOR_IndataErr);
			return null;
    	}
    	
    	if(!judgeTypelevel(type)){
    		sof.setErrCode(err.SOR_IndataErr);
			return null;
    	}
    	
    	if(!judgeisBase64(signedMessage)){
    		sof.setErrCode(err.SOR_IndataErr);
			return null;
    	}
    	
    	if(!judgeInputLength(type, 1, 3)){
    		sof.setErrCode(err.SOR_PARAMETERNOTSUPPORTErr);
            return null;
    	}
    	
    	byte []signMessage = null;
    	
    	try {
    		// The decoded bytes are kept in a variable outside the try block so that the GM/T 0010
    		// fallback in the catch can parse the same bytes again.
    		signMessage = Base64Utils.decode(signedMessage);
    		SignedData signedData = SignedData.getInstance(signMessage);

	        switch (type) {
	        case 1://content
	            DEROctetString content = DEROctetString.getInstance(signedData.getEncapContentInfo().getContent());
	
	            return content.getOctets();
	        case 2://cert
	            
	            return signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
	        case 3://signvalue
	            SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
	
	            return signerInfo.getEncryptedDigest().getOctets();
	
	        default:
	            break;
	        }
    		
	    } catch (IOException ex) {
	        sof.setErrCode(err.SOR_ObjErr);
	        return null;
	    } catch (Exception e){
	    	try{
		    	// The same three types are read through the GM/T 0010 structures; a failure here
		    	// also gives SOR_ObjErr.
		    	GMT0010_SignedData signedData = GMT0010_SignedData.getInstance(signMessage);
		        switch (type) {
		        case 1://content
		            DEROctetString content = DEROctetString.getInstance(signedData.getGmt0010ContentInfo().getContent());
		
		            return content.getOctets();
		        case 2://cert
		            
		            return signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
		        case 3://signvalue
		        	GMT0010_SignedInfo signerInfo = GMT0010_SignedInfo.getInstance(signedData.getSignedInfos().getObjectAt(0));
		
		            return signerInfo.getEncryptedDigest().getOctets();
		
		        default:
		            break;
		        }
		        
	    	} catch(Exception ed){
	    		sof.setErrCode(err.SOR_ObjErr);
	            return null;
	    	}	        
	    }
    	
        return null;
    }
    
    /**
     * Produces a detached signature over the data and returns it in Base64. An empty or null
     * result is logged under SOR_SIGNDATAErr and yields null, and any exception is stored as
     * SOR_ObjErr.
     */
    public String SOF_signMessageDetach(byte[] inData){
    	if(!judgeInputisNull(inData)){
    		sof.setErrCode(err.SOR_IndataErr);
			return null;
    	}
    	
        if(!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(err.SOR_AlgoTypeErr);
            return null;
        }
        
        if(!judgeInputisNull(sof.getAppName())){
    		sof.setErrCode(err.SOR_APPNOTFOUND);
    		return null;
    	}
        
        try{
	        byte[] signValue = signVerifyInterface.SignedMessageDetch(sof, inData);
	        if (!judgeInputisNull(signValue)) {
	            basicmethods.log_printf("SOF_signMessageDetach", "the sign is error!", err.SOR_SIGNDATAErr);
	            return null;
	        }
	
	        return Base64Utils.encode(signValue);
		} catch(Exception e){
            sof.setErrCode(err.SOR_ObjErr);
            return null;
		}
    }
    
    
    /**
     * Decodes the Base64 signed message and hands it to SignVerifyInterface together with the
     * original data, which must be supplied separately because the signature is detached. Any
     * exception becomes SOR_VERIFYSIGNDATAErr.
     */
    public boolean SOF_verifySignedMessageDetach(byte[] inData, String signedMessage){
    	if(!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(err.SOR_AlgoTypeErr);
            return false;
        }
    	
    	if(!judgeInputisNull(inData)){
    		sof.setErrCode(err.SOR_IndataErr);
			return false;
    	}
    	
    	if(!judgeInputisNull(signedMessage)){
    		sof.setErrCode(err.SOR_IndataErr);
			return false;
    	}
    	
    	if(!judgeisBase64(signedMessage)){
    		sof.setErrCode(err.SOR_IndataErr);
			return false;
    	}
    	
    	try{
	    	byte []signMessage = Base64Utils.decode(signedMessage);
	    	
	    	if(signVerifyInterface.VerifySignedMessageDetch(sof, inData, signMessage)){
	    		return true;
	    	}
	    	
	    	return false;
    	}  catch(Exception e){
            sof.setErrCode(err.SOR_VERIFYSIGNDATAErr);
            return false;
		}
    	
    }
    
    /**
     * Releases the socket resource tied to the session in sof; nothing is done when no session was
     * ever set.
     */
    public void close_socket() {
        if (sof.getxSession() != null)
            SocketFactory.releaseSocketResource(sof.getxSession());
    }
    
    /**
     * Returns the code last stored in sof, reporting a stored 0 as SOR_OK.
     */
    public long SOF_getLastError(){
    	if(sof.getErrCode() == 0L)
    		return err.SOR_OK;
    	else
    		return sof.getErrCode();
    }
}
