/*
 * Encrypts plaintext fixed at construction for the holder of a Base64 certificate passed to
 * execute, and returns an envelope built by ContentInfoUtils.packEncryptedData. Input up to
 * MAX_ENC_BUFFER bytes goes out as a single request with a fresh random 16-byte IV, and the
 * service returns ciphertext, wrapped key and IV. Larger input first calls init with the
 * certificate's public key, which yields a key ID, wrapped key and starting IV. Full chunks then
 * go through update calls, each fed the IV from the previous reply, and the remainder goes through
 * final. The joined ciphertext is packed with the starting IV.
 */
package com.ralvalor.svs.api.encryptdata;

import com.ralvalor.svs.Code;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.gmt.ContentInfoUtils;
import com.ralvalor.svs.protocol.IRequest;
import com.ralvalor.svs.protocol.encryptdata.request.MultiEncryptDataFinalRequest;
import com.ralvalor.svs.protocol.encryptdata.request.MultiEncryptDataInitRequest;
import com.ralvalor.svs.protocol.encryptdata.request.MultiEncryptDataUpdateRequest;
import com.ralvalor.svs.protocol.encryptdata.request.SingleEncryptDataRequest;
import com.ralvalor.svs.protocol.encryptdata.response.MultiEncryptDataFinalResponse;
import com.ralvalor.svs.protocol.encryptdata.response.MultiEncryptDataInitResponse;
import com.ralvalor.svs.protocol.encryptdata.response.MultiEncryptDataUpdateResponse;
import com.ralvalor.svs.protocol.encryptdata.response.SingleEncryptDataResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import sun.security.pkcs11.wrapper.Functions;

/**
 * Takes the certificate as a String parameter and returns the packed envelope as a String.
 */
public class ApiEncryptData extends BaseExternalApi<String,String> {

    Session session;
    /**
     * Set once in the constructor and reused by every execute call, so one instance always
     * encrypts the same bytes.
     */
    byte[] plainText;

    public ApiEncryptData(Session session, String  inData) throws SOR_ParameterNotSupportedException {
        // String.getBytes() uses the platform default charset, so the same text can yield
        // different bytes, and different ciphertext, on different JVMs.
        this(session,inData.getBytes());
    }

    public ApiEncryptData(Session session, byte[]  inData) throws SOR_ParameterNotSupportedException {
        this.session = session;
        // Null or zero-length input is rejected before anything is sent to the service.
        if (null == inData || inData.length <=0){
            throw new SOR_ParameterNotSupportedException("SOF_encryptData:inData is null");
        }
        this.plainText = inData;
        if (plainText == null || plainText.length <= 0) {
            throw new SOR_ParameterNotSupportedException("SOF_encryptData: data is null");
        }
        // The algorithm is checked at construction, because both paths below read it from the
        // session.
        if (!EncAlg.matchEncAlg(session.getEncAlg())){
            throw new SOR_ParameterNotSupportedException("SOF_encryptData:enc alg is not support,please set encAlg for session");
        }
    }

    @Override
    public String execute(String... params) throws Exception {
        nullPointerIntercept(params);

        // params[0] is the recipient certificate in Base64 DER; its public key drives both the
        // service's key wrapping and the envelope recipient.
        String encodeCert = params[0];
        checkBase64(encodeCert);
        byte[] cert = Base64Utils.decode(encodeCert);
        X509Certificate x509Certificate = CertUtils.convert2Certificate(cert);


        String encryptData = null;
        // A plaintext exactly MAX_ENC_BUFFER bytes long still uses the single request.
        if (plainText.length <= MAX_ENC_BUFFER){
            encryptData = singleEncryptData(session,x509Certificate,plainText);
        }else
        {
            encryptData = encryptDataMulti(session,x509Certificate,plainText);
        }
        return encryptData;
    }

    /**
     * Public, so it can be called directly for any size; execute only uses it above
     * MAX_ENC_BUFFER.
     */
    public String encryptDataMulti(Session session, X509Certificate certificate, byte[] inData) throws Exception {
        MultiEncryptDataInitResponse multiEncryptDataInitResponse = encryptDataInit(session,certificate.getPublicKey());
        long symKeyID = multiEncryptDataInitResponse.getSymKeyID().getValue().longValue();
        // defaultIv keeps the init IV for the envelope while iv advances with each update reply.
        ASN1OctetString defaultIv = multiEncryptDataInitResponse.getIv();
        ASN1OctetString iv = multiEncryptDataInitResponse.getIv();

        //更新
        MultiEncryptDataUpdateResponse multiEncryptDataUpdateResponse = null;
        int cipherTextLength = 0;
        int totalLength = inData.length;
        int position = 0;
        ArrayList<byte[]> cipherTextList = new ArrayList<>();
        // Only full chunks are sent through update while more than one chunk's worth remains; with
        // a limit of 1024, 2500 bytes give two updates and a 452-byte final, and 2048 bytes give
        // one update and a 1024-byte final.
        while(totalLength > MAX_ENC_BUFFER){
            byte[] inDataTmp = new byte[MAX_ENC_BUFFER];
            System.arraycopy(inData,position*MAX_ENC_BUFFER,inDataTmp,0,MAX_ENC_BUFFER);
            multiEncryptDataUpdateResponse = encryptDataUpdate(session,symKeyID,inDataTmp,iv);
            byte[] cipherArray = multiEncryptDataUpdateResponse.getCipherText().getOctets();
            //更新为动态增长的iv
            iv = multiEncryptDataUpdateResponse.getIv();
            cipherTextList.add(cipherArray);
            // Counts ciphertext bytes to size the output array.
            cipherTextLength += cipherArray.length;
            if (totalLength <= MAX_ENC_BUFFER){
                break;
            }
            position++;
            totalLength -= MAX_ENC_BUFFER;
        }
        //加密finish，剩余数据交给结束包加密
        if (totalLength == 0){
            // Reached only when no bytes remain, as with a direct call on empty input; this path
            // adds no ciphertext from the final reply.
            encryptDataFinal(session,symKeyID,null,iv);
        }else{
            // From execute the remainder is between 1 and MAX_ENC_BUFFER bytes, so the final call
            // always carries data and contributes the last ciphertext piece.
            byte[] remainData = new byte[totalLength];
            System.arraycopy(inData,position*MAX_ENC_BUFFER,remainData,0,totalLength);
            MultiEncryptDataFinalResponse multiEncryptDataFinalResponse = encryptDataFinal(session, symKeyID,remainData,iv);
            if (multiEncryptDataFinalResponse != null && multiEncryptDataFinalResponse.isSuccess()){
                byte[] bytes = multiEncryptDataFinalResponse.getCipherText().getOctets();
                cipherTextLength += bytes.length;
                cipherTextList.add(bytes);
            }
        }
        // Pieces are joined in send order to form the single ciphertext that is packed into the
        // envelope.
        byte[] cipherData = new byte[cipherTextLength];
        int elementLength = 0 ;
        //用一个新数组存储密文数据
        for (byte[] bytes : cipherTextList) {
            System.arraycopy(bytes,0,cipherData,elementLength,bytes.length);
            elementLength += bytes.length;
        }
        // The envelope's algorithm identifier comes from the session algorithm, which must match
        // what init was given.
        AlgorithmIdentifier algorithmIdentifier = EncAlg.find(session.getEncAlg()).createOid();
        // The wrapped key from init and the starting IV let the recipient decrypt the joined
        // ciphertext as one stream.
        return ContentInfoUtils.packEncryptedData(certificate, multiEncryptDataInitResponse.getSymKey().getOctets(), cipherData,defaultIv,algorithmIdentifier);
    }


    /**
     * Static helpers take the session explicitly and throw ServiceException whenever the reply
     * reports failure, so they never return an unsuccessful response.
     */
    public static MultiEncryptDataInitResponse encryptDataInit(Session session,PublicKey publicKey) throws Exception {
        MultiEncryptDataInitRequest multiEncryptDataInitRequest = new MultiEncryptDataInitRequest(publicKey,session.getEncAlg());
        ASN1Sequence sequence = getSequence(session,multiEncryptDataInitRequest);
        MultiEncryptDataInitResponse multiEncryptDataInitResponse = new MultiEncryptDataInitResponse(sequence.getObjectAt(2));
        if (multiEncryptDataInitResponse == null || !multiEncryptDataInitResponse.isSuccess()){
            throw new ServiceException("encryptDataInit : service internal error");
        }
        return multiEncryptDataInitResponse;
    }

    public static  MultiEncryptDataUpdateResponse encryptDataUpdate(Session session,long symKeyID,byte[] inData,ASN1OctetString iv) throws Exception {
        MultiEncryptDataUpdateRequest multiEncryptDataUpdateRequest = new MultiEncryptDataUpdateRequest(symKeyID,inData,iv);
        ASN1Sequence sequence = getSequence(session,multiEncryptDataUpdateRequest);
        // The update reply is parsed with the session algorithm code cast to int.
        MultiEncryptDataUpdateResponse multiEncryptDataUpdateResponse = new MultiEncryptDataUpdateResponse((int) session.getEncAlg(),sequence.getObjectAt(2));
        if ( multiEncryptDataUpdateResponse == null || !multiEncryptDataUpdateResponse.isSuccess()){
            throw new ServiceException("encryptDataUpdate : service internal error");
        }
        return multiEncryptDataUpdateResponse;
    }


    /**
     * inData may be null, which closes the operation without sending further plaintext.
     */
    public static  MultiEncryptDataFinalResponse encryptDataFinal(Session session,long symKeyID,byte[] inData,ASN1OctetString iv) throws Exception {
        MultiEncryptDataFinalRequest multiEncryptDataFinalRequest = new MultiEncryptDataFinalRequest(symKeyID,inData,iv);
        ASN1Sequence sequence = getSequence(session,multiEncryptDataFinalRequest);
        MultiEncryptDataFinalResponse multiEncryptDataFinalResponse = new MultiEncryptDataFinalResponse(sequence.getObjectAt(2));
        if ( multiEncryptDataFinalResponse == null || !multiEncryptDataFinalResponse.isSuccess()){
            throw new ServiceException("encryptDataFinal : service internal error");
        }
        return multiEncryptDataFinalResponse;
    }

    /**
     * Turns a null socket reply into ServiceException before element 2 of the reply is read.
     */
    private static ASN1Sequence getSequence(Session session, IRequest request) throws Exception {
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),request);
        if (sequence == null){
            throw new ServiceException("singleSignedData : response is null");
        }
        return sequence;
    }

    /**
    *加密小数据
    **/
    private String singleEncryptData(Session session,X509Certificate x509Certificate,byte[] inData) throws Exception {
        // Tells the service the key type: SM2 by default, or RSA when CertUtils recognizes an RSA
        // certificate.
        long pubkeyType = Code.PUBLIC_KEY_TYPE_SM2;
        if (CertUtils.isRsa(x509Certificate)){
            pubkeyType = Code.PUBLIC_KEY_TYPE_RSA;
        }
        PublicKey publicKey = x509Certificate.getPublicKey();

        int encAlg = (int) session.getEncAlg();
        // A new 16-byte IV from SecureRandom is sent with each single request.
        byte[] randomIv = new byte[16];
        new SecureRandom().nextBytes(randomIv);
        SingleEncryptDataRequest singleEncryptDataRequest = new SingleEncryptDataRequest(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()), pubkeyType,encAlg,inData,randomIv);
        // Sends on the field session's socket; execute passes that same session object as the
        // parameter.
        ASN1Sequence sequence = SocketFactory.processing(this.session.getSocketFd(), singleEncryptDataRequest);
        if (sequence == null ){
            throw new ServiceException("SOF_encryptData : service internal error");
        }
        //返回参数
        SingleEncryptDataResponse singleEncryptDataResponse = new SingleEncryptDataResponse(encAlg,sequence.getObjectAt(2));
        if (singleEncryptDataResponse.isSuccess()){
            byte[] cipherTextBytes = singleEncryptDataResponse.getCipherText().getOctets();

            byte[] symKeyBytes = singleEncryptDataResponse.getSymKey().getOctets();
            // The envelope uses the IV returned by the service, not randomIv; a null IV is passed
            // on to packing as is and only logged when present.
            ASN1OctetString iv = singleEncryptDataResponse.getIv();
            if (iv != null){
                Log.print("加密后IV返回:"+Functions.toHexString(iv.getOctets()));
            }
            AlgorithmIdentifier algorithmIdentifier = EncAlg.find(encAlg).createOid();
            return ContentInfoUtils.packEncryptedData(x509Certificate, symKeyBytes, cipherTextBytes,iv,algorithmIdentifier);
        }
        // An unsuccessful reply raises ServiceException instead of returning a partial envelope.
        throw new ServiceException("SOF_encryptData : service internal error ");
    }
}
