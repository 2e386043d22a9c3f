/*
 * Common base for API operations typed by parameter and result. Subclasses implement execute and
 * may validate inputs with nullPointerIntercept and checkBase64, both of which report failure as
 * SOR_ParameterNotSupportedException. Each instance carries its own working buffers and counters,
 * starting at zero.
 */
package com.ralvalor.svs.api;

import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.EmptyUtils;

public abstract class BaseExternalApi<Param,Result> {

    // 最大加密缓存区大小
    protected static int MAX_ENC_BUFFER = 4096;
    // 最大解密缓冲区大小
    protected static int MAX_DEC_BUFFER = 1024 * 4 + 16;


    protected static int MAX_PORT_NUM = 65535;


    protected int packNum = 0;
    // 哈希输出值长度
    protected int hashLength = 32;

    /**
     * Sized from hashLength when the instance is built (32 bytes); changing hashLength later does
     * not resize this array.
     */
    protected byte[] hash = new byte[hashLength];

    /**
     * Per-instance working buffer of MAX_ENC_BUFFER (4096) bytes. Its size is fixed when the
     * instance is built.
     */
    protected byte[] buffer = new byte[MAX_ENC_BUFFER];

    protected int readLength = 0;

    public abstract Result execute(Param... params) throws Exception;

    /**
     * Rejects a null or zero-length argument array, any null element, and any String or byte[]
     * element that EmptyUtils reports as empty. Other element types only need to be non-null.
     */
    protected void nullPointerIntercept(Param... params) throws SOR_ParameterNotSupportedException {
        if(params != null && params.length > 0){
            for (final  Param o : params) {
                if(null == o){
                    throw new SOR_ParameterNotSupportedException("param must not be null");
                }
                if(o instanceof String){
                    if(EmptyUtils.isEmpty((String)o)){
                        throw new SOR_ParameterNotSupportedException(String.format("param is null %s",o));
                    }
                }
                if(o instanceof byte[]){
                    if(EmptyUtils.isEmpty((byte[])o)){
                        throw new SOR_ParameterNotSupportedException("byte[] 's length is 0 or byte[] is null");
                    }
                }

            }
        }else {
            throw new SOR_ParameterNotSupportedException("params is null");
        }
    }

    protected void checkBase64(String content) throws SOR_ParameterNotSupportedException {
        if(!ApiUtils.isBase64(content)){
            throw new SOR_ParameterNotSupportedException("param : content is not base64");
        }
    }
}
