/*
 * Decrypts a Base64 envelope addressed to the session's encryption certificate by sending requests
 * over the session socket and reading each reply from element 2 of the returned ASN.1 sequence.
 * execute checks the caller's serial number against that certificate, decodes the data and chooses
 * one of two paths by size. Small envelopes go to the service in one request. Larger ones are
 * split by ContentInfoUtils into ciphertext, wrapped key and IV, then sent as an init call, a
 * chain of update calls and a final call; every update and final call uses the symKeyID that init
 * returns.
 */
package com.ralvalor.svs.api.encryptdata;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.gmt.ContentInfoUtils;
import com.ralvalor.svs.protocol.IRequest;
import com.ralvalor.svs.protocol.encryptdata.request.MultiDecryptDataFinalRequest;
import com.ralvalor.svs.protocol.encryptdata.request.MultiDecryptDataInitRequest;
import com.ralvalor.svs.protocol.encryptdata.request.MultiDecryptDataUpdateRequest;
import com.ralvalor.svs.protocol.encryptdata.request.SingleDecryptDataRequest;
import com.ralvalor.svs.protocol.encryptdata.response.MultiDecryptDataFinalResponse;
import com.ralvalor.svs.protocol.encryptdata.response.MultiDecryptDataInitResponse;
import com.ralvalor.svs.protocol.encryptdata.response.MultiDecryptDataUpdateResponse;
import com.ralvalor.svs.protocol.encryptdata.response.SingleDecryptDataResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.EmptyUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;

/**
 * String parameters go in (certificate serial, Base64 envelope) and the recovered plaintext bytes
 * come out.
 */
public class ApiDecryptData extends BaseExternalApi<String, byte[]> {

    /**
     * Supplies the app name, algorithm, encryption certificate, private key index and password,
     * and socket handle used by every request below.
     */
    Session session;

    /**
     * Fails at construction time, not during execute, when the session has no app name or carries
     * an algorithm code that EncAlg.matchEncAlg rejects.
     */
    public ApiDecryptData(Session session) throws SOR_ParameterNotSupportedException {
        this.session = session;
        if (EmptyUtils.isEmpty(session.getAppName())) {
            throw new SOR_ParameterNotSupportedException("SOF_decryptData:appName is null");
        }
        if (!EncAlg.matchEncAlg(session.getEncAlg())){
            throw new SOR_ParameterNotSupportedException("SOF_decryptData:enc alg is not support,please set encAlg for session");
        }
    }

    @Override
    public byte[] execute(String... params) throws Exception {
        nullPointerIntercept(params);

        // params[0] is the expected certificate serial number, and params[1] is the Base64
        // envelope.
        String certSN = params[0];

        //validate cert sn
        X509Certificate encCert = session.getEncCert();
        if (encCert == null){
            throw new SOR_ParameterNotSupportedException("SOF_decryptFile:session 's enc cert is null");
        }
        // BigInteger.toString renders the serial in base 10, so a certificate with serial 0x1F
        // only matches the argument "31".
        String sessionSN = encCert.getSerialNumber().toString();
        if (!sessionSN.equals(certSN)){
            throw new SOR_ParameterNotSupportedException("SOF_decryptFile:please check the param,certSn is error");
        }

        //validate enc data
        checkBase64(params[1]);
        byte[]inData = Base64Utils.decode(params[1]);
        byte[] outData = null;
        // The limit applies to the whole decoded envelope, including key and IV, not just its
        // ciphertext; a length exactly equal to MAX_DEC_BUFFER still takes the single-request
        // path.
        if (inData.length <= MAX_DEC_BUFFER){
            outData =  singleDecryptData(session,inData);
        }else{
            outData = multiDecryptData(session,inData);
        }
        return outData;
    }

    /**
     * Chunk plaintexts are kept in order and joined only after the final call has succeeded.
     */
    private byte[] multiDecryptData(Session session, byte[] inData) throws Exception {
        //inData 1、解包，获取密文 2、获取密钥 3、调用多包加解密接口解密
        byte[] cipherData = ContentInfoUtils.getDataCipher(inData);
        byte[] symmKeyData = ContentInfoUtils.getSymmKey(inData);
        byte[] ivData = ContentInfoUtils.getIv(inData);

        /**
         * 解密初始化
         */
        MultiDecryptDataInitResponse multiDecryptDataInitResponse = decryptDataInit(session,symmKeyData,ivData);
        // Identifies the service-side key for this operation; every update and the closing final
        // call must carry it.
        long symKeyID = multiDecryptDataInitResponse.getSymKeyID().getValue().longValue();
        //解密更新
        int plainTextLength = 0;
        int totalLength = cipherData.length;
        int position = 0;
        ArrayList<byte[]> plainTextList = new ArrayList<byte[]>();
        // Taking a limit of 1024 as an example, 2500 ciphertext bytes are sent as 1024, 1024 and
        // 452, and 2048 bytes as exactly two 1024-byte chunks with no empty third one. Empty
        // ciphertext sends a single zero-length chunk.
        while(true){
            byte[] inDataTmp;
            if (totalLength >= MAX_DEC_BUFFER) {
                 inDataTmp = new byte[MAX_DEC_BUFFER];
                System.arraycopy(cipherData, position * MAX_DEC_BUFFER, inDataTmp, 0, MAX_DEC_BUFFER);

            }else{
                inDataTmp = new byte[totalLength];
                System.arraycopy(cipherData, position * MAX_DEC_BUFFER, inDataTmp, 0, totalLength);
            }
            // decryptDataUpdate throws on an unsuccessful reply, so a failed chunk aborts the
            // whole decryption rather than being skipped.
            MultiDecryptDataUpdateResponse multiDecryptDataUpdateResponse = decryptDataUpdate(session,symKeyID,inDataTmp,ivData);
            //返回参数
            if (multiDecryptDataUpdateResponse != null && multiDecryptDataUpdateResponse.isSuccess()){
                //如果返回了IV，那么更新ivData使用返回的IV，否则置空
                ASN1OctetString responseIv = multiDecryptDataUpdateResponse.getIv();
                // Each chunk must be sent with the IV returned for the previous one; when the
                // service returns none, the next chunk is sent with a null IV.
                if (responseIv != null){
                    ivData = responseIv.getOctets();
                }else{
                    ivData = null;
                }
                ASN1OctetString realData = multiDecryptDataUpdateResponse.getPlaintext();
                byte[] data = realData.getOctets();
                plainTextLength += data.length;
                plainTextList.add(data);
            }
            // Stops once the chunk just sent held the last remaining bytes; otherwise it advances
            // position, which sets the next copy offset to position*MAX_DEC_BUFFER.
            if (totalLength <= MAX_DEC_BUFFER){
                break;
            }else{
                position++;
                totalLength = totalLength - MAX_DEC_BUFFER;
            }
        }

        //解密结束
        decryptDataFinal(session, symKeyID);

        // plainTextLength already totals every chunk, so this array is filled exactly with the
        // pieces in send order.
        byte[] origins = new byte[plainTextLength];
        int elementLength = 0 ;
        for (byte[] bytes : plainTextList) {
            System.arraycopy(bytes,0,origins,elementLength,bytes.length);
            elementLength += bytes.length;
        }
        return origins;
    }

    /**
     * Sends the wrapped symmetric key and the envelope IV; a reply whose isSuccess is false raises
     * ServiceException, so callers can read the key ID directly.
     */
    private MultiDecryptDataInitResponse decryptDataInit(Session session,byte[] encKey,byte[] iv) throws Exception {
        MultiDecryptDataInitRequest multiDecryptDataInitRequest = new MultiDecryptDataInitRequest(session,encKey,iv);
        ASN1Sequence sequence = getSequence(session,multiDecryptDataInitRequest);
        MultiDecryptDataInitResponse multiDecryptDataInitResponse = new MultiDecryptDataInitResponse(sequence.getObjectAt(2));
        if (multiDecryptDataInitResponse == null || !multiDecryptDataInitResponse.isSuccess()){
            throw new ServiceException("DecryptDataInit : response is null");
        }
        return multiDecryptDataInitResponse;
    }

    /**
     * Decrypts one chunk under symKeyID; it throws on failure instead of returning an unsuccessful
     * response.
     */
    public MultiDecryptDataUpdateResponse decryptDataUpdate(Session session, long symKeyID, byte[] cipherText, byte[] iv) throws Exception {
        MultiDecryptDataUpdateRequest multiDecryptDataUpdateRequest = new MultiDecryptDataUpdateRequest(session,symKeyID,cipherText,iv);
        ASN1Sequence sequence = getSequence(session,multiDecryptDataUpdateRequest);
        MultiDecryptDataUpdateResponse multiDecryptDataUpdateResponse = new MultiDecryptDataUpdateResponse(sequence.getObjectAt(2));
        if (multiDecryptDataUpdateResponse == null || !multiDecryptDataUpdateResponse.isSuccess()){
            throw new ServiceException("decryptDataUpdate: response is null");
        }
        return multiDecryptDataUpdateResponse;
    }


    /**
     * Closes the multi-part operation for symKeyID; multiDecryptData ignores the reply's content
     * and only relies on the exception raised on failure.
     */
    public MultiDecryptDataFinalResponse decryptDataFinal(Session session, long symKeyID) throws Exception {
        MultiDecryptDataFinalRequest multiDecryptDataFinalRequest = new MultiDecryptDataFinalRequest(symKeyID);
        ASN1Sequence sequence = getSequence(session,multiDecryptDataFinalRequest);
        MultiDecryptDataFinalResponse multiDecryptDataFinalResponse = new MultiDecryptDataFinalResponse(sequence.getObjectAt(2));
        if (multiDecryptDataFinalResponse == null || !multiDecryptDataFinalResponse.isSuccess()){
            throw new ServiceException("decryptDataFinal: response is null");
        }
        return multiDecryptDataFinalResponse;
    }

    /**
     * Shared by init, update and final: sends the request on the session socket and turns a null
     * reply into ServiceException.
     */
    private ASN1Sequence getSequence(Session session, IRequest request) throws Exception {
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),request);
        if (sequence == null){
            throw new ServiceException("singleSignedData : response is null");
        }
        return sequence;
    }


    /**
    *解密小数据
    **/
    private byte[] singleDecryptData(Session session,byte[]inData) throws Exception {
        // The envelope is split here too, but unwrapping the key is left to the service, which
        // receives the private key index and password along with the wrapped key.
        ASN1OctetString dataCipher =  new DEROctetString(ContentInfoUtils.getDataCipher(inData));
        ASN1OctetString symKey =new DEROctetString(ContentInfoUtils.getSymmKey(inData));
                ASN1OctetString iv =  new DEROctetString(ContentInfoUtils.getIv(inData));
        int keyIndex = session.getPrivateKeyIndex();
        String passWd = session.getPrivateKeyPwd();
        long encAlg = session.getEncAlg();
        SingleDecryptDataRequest singleDecryptDataRequest = new SingleDecryptDataRequest(keyIndex,passWd,encAlg,symKey,dataCipher,iv);

        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),singleDecryptDataRequest);
        if (sequence == null){
            throw new ServiceException("singleDecryptData : response is null");
        }

        //返回参数
        SingleDecryptDataResponse decryptDataResp = new SingleDecryptDataResponse(sequence.getObjectAt(2));
        if (decryptDataResp != null && decryptDataResp.isSuccess()){
            return decryptDataResp.getPlainData();
        }
        // Reached when the service reports failure, so callers never receive null plaintext.
        throw new ServiceException("singleDecryptData : service internal error ");
    }
}
