/*
 * Supplies the body and method number that SvsRequest encodes as its reqType and tagged body
 * fields.
 */
package com.ralvalor.svs.protocol;

import com.ralvalor.svs.common.ApiMethodId;

import org.bouncycastle.asn1.ASN1Object;

public interface IRequest {
    /**
     * 获取请求体,一般由本类继承ASN1Object实现
     * @return 请求体
     */
    ASN1Object getRequestBody();

    /**
     * 获取接口函数编号
     * @return 接口函数编号
     */
    ApiMethodId apiCode();
}
