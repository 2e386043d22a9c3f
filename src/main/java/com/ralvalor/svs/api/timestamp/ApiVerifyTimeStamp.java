/*
 * Verifies a time stamp against original content. The response is first parsed locally, and its
 * message imprint is compared with a fresh hash of the content. Only when they match is the full
 * response sent to the server for signature checking. The constructor requires an RSA or SM2
 * signature algorithm in the session, and execute also checks the verify level. parseTSP extracts
 * the SignedData, the hash comparison runs, and then verifyTimeStamp and parseResponse exchange
 * and interpret the server reply.
 */
package com.ralvalor.svs.api.timestamp;

import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA1DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA256DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM3DigestUtils;
import com.ralvalor.svs.ErrorBundle;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_MessageEncodeException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signmsg.response.VerifyTimeStampResponse;
import com.ralvalor.svs.protocol.timestamp.VerifyTimeStampRequest;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.Base64Utils;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.util.encoders.Hex;

/**
 * <p>Title: ApiVerifyTimeStamp</>
 */
public class ApiVerifyTimeStamp extends BaseExternalApi<String, Boolean> {
	
    Session session;
	
	public ApiVerifyTimeStamp(Session session) throws SOR_ParameterNotSupportedException{
		this.session = session;
        if (!SignAlg.matchRSAAlg(session.getSignAlg()) &&
				!SignAlg.matchSm2Alg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException("SOF_verifyTimeStamp:sign alg is not support," +
            		"please set signAlg for session");
        }
	}
	
	@Override
	public Boolean execute(String ... params) throws Exception {
        nullPointerIntercept(params);
        // The level is checked on each call, so a value set on the session after construction is
        // still validated.
        if (!ApiUtils.verifyLevel(session.getVerifyLevel()))
            throw new SOR_ParameterNotSupportedException("SOF_verifyTimeStamp:verifyLevel 's value is not support");
        // 参数为需要做验证的原始数据
        // params[0]：原始数据
        // params[1]：timeStamps的Base64
        String paramContent = params[0];
        String timeStampResponse = params[1];
        checkBase64(timeStampResponse);
        byte[] timeStampBytes = Base64Utils.decode(timeStampResponse);
		SignedData signedData =  parseTSP(timeStampBytes);

		// ----------开始哈希校验
		TSTInfo realTSTInfo ;
        byte[] originHash ;
        String originHashString ;
        boolean attachCert ;
        // Any exception while reading the encapsulated TSTInfo or the certificates is replaced by
        // one generic parameter error.
        try {
            ContentInfo contentInfo = signedData.getEncapContentInfo();
            ASN1OctetString octetString = DEROctetString.getInstance(contentInfo.getContent());
            ASN1Sequence sequence = ASN1Sequence.getInstance(octetString.getOctets());
            realTSTInfo = TSTInfo.getInstance(sequence);
            originHash = realTSTInfo.getMessageImprint().getHashedMessage();
            originHashString = Hex.toHexString(originHash);
            // 查看是否使用应用签名证书
            attachCert = useAppSignCert(signedData);
        } catch (Exception e) {
            throw new SOR_ParameterNotSupportedException("please check the value of params");
        }

        // The hash algorithm comes from the token itself, not from the session's signAlg. A
        // SHA-256 token is therefore checked with SHA-256 even in an SM2 session.
        AlgorithmIdentifier hashAlg = realTSTInfo.getMessageImprint().getHashAlgorithm();
        byte[] paramContentHash;
        // hash the original content with the time stamp's hash alg

        if(hashAlg.getAlgorithm().getId().equals(TSPAlgorithms.SM3.getId())) {
            // getBytes() uses the platform default charset, so the hash matches only if the
            // stamped data was encoded the same way.
            paramContentHash = GMSSLSM3DigestUtils.digest(paramContent.getBytes());
        } else if (hashAlg.getAlgorithm().getId().equals(TSPAlgorithms.SHA1.getId())) {
            paramContentHash = GMSSLSHA1DigestUtils.digest(paramContent.getBytes());
        } else if (hashAlg.getAlgorithm().getId().equals(TSPAlgorithms.SHA256.getId())) {
            paramContentHash = GMSSLSHA256DigestUtils.digest(paramContent.getBytes());
        } else {
            throw new SOR_ParameterNotSupportedException("unmatched hash alg");
        }

        // An empty or null digest is treated like an unknown algorithm.
        if(null == paramContentHash || paramContentHash.length <= 0){
            throw new SOR_ParameterNotSupportedException("unmatched hash alg");
        }

		String paramContentHashString = Hex.toHexString(paramContentHash);

        // The hashes are compared as hex strings; a SHA-256 imprint gives 64 hex characters. A
        // single changed byte of content makes this fail before any server call.
        if(!paramContentHashString.equals(originHashString)){
            throw new SOR_ParameterNotSupportedException("origin content 's hash value is not equals param's hash value");
        }

        // The Base64-decoded bytes are sent as supplied, not the parsed SignedData.
        return verifyTimeStamp(session, timeStampBytes, attachCert);
	}
	
    private SignedData parseTSP(byte[] timeStampResponse) throws Exception {
        TimeStampResp response = TimeStampResp.getInstance(timeStampResponse);
        // A response without a token, which is what a non-granted status normally carries, is
        // reported as a parse error.
        if(response == null || response.getTimeStampToken() == null){
            throw new SOR_MessageEncodeException("SOF_verifyTimeStamp:  parse timeStamp error");
        }
        ContentInfo contentInfo = response.getTimeStampToken();

        return SignedData.getInstance(contentInfo.getContent());
    }

    /**
     * Returns true only when the token embeds no certificate, so the application's own signing
     * certificate is to be used for verification.
     */
    private boolean useAppSignCert(SignedData signedData) {
        ASN1Set certs = signedData.getCertificates();

        if(certs != null && certs.size() > 0){
            return false;
        }
        return true;
    }

    /**
     * Sends the whole response and the attachCert flag over the session socket and reads the
     * reply; element 2 of the returned sequence is the response body.
     */
    public boolean verifyTimeStamp(Session session, byte[] timeStampResponse, boolean attachCert) throws Exception {
		// send with timestamps
		VerifyTimeStampRequest verifyTimeStampRequest = new VerifyTimeStampRequest(timeStampResponse, session,
				attachCert);
		ASN1Sequence sequence = SocketFactory.processing(
				session.getSocketFd(), verifyTimeStampRequest);
		if(sequence == null){
			throw new ServiceException("SOF_verifyTimeStamp : response is null");
		}
		VerifyTimeStampResponse verifyTimeStampResponse = new VerifyTimeStampResponse(sequence.getObjectAt(2));

		return parseResponse(verifyTimeStampResponse);
	}

    /**
     * parse resp with responseValue
     */
    private boolean parseResponse(VerifyTimeStampResponse response) throws ApiException {
        if(response == null){
            throw new ServiceException("SOF_verifyTimeStamp : service internal error");
        }

        // On failure, ErrorBundle maps the server's response value to a specific ApiException;
        // unmapped values fall back to a generic ServiceException.
        if(!response.isSuccess()) {
            ApiException exception = ErrorBundle.getException(response.getRespValue());
            if(exception == null){
                throw new ServiceException("SOF_verifyTimeStamp : service internal error");
            }
            throw exception;
        }

        // Every failure throws, so callers only ever see true or an exception, never false.
        return true;
    }

}
