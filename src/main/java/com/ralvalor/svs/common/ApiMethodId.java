package com.ralvalor.svs.common;

/***
 * 密码接口的标识
 * 
 * 标识每一个密码接口，用作密码请求中的接口标识
 * 
 *
 */
public enum ApiMethodId {

    /**************基本组**************/
    /**
     * @Field SIG_COM_Name: 获取证书
     */
    EXPORT_CERT(0),
    /**
     * @Field SIG_COM_Name: 解析证书
     */
    PARSE_CERT(1),
    /**
     * @Field SIG_COM_Name: 验证证书
     */
    VALIDATE_CERT(2),
    /**
     *@Field SIG_COM_Name: 生成签名数据(3)
     */
    SIGN_DATA(3),
    /**
     *@Field SIG_COM_Name: 验证签名数据(4)
     */
    VERIFY_SIGNED_DATA(4),
    /**
     *@Field SIG_COM_Name: 签名数据初始化(5)
     */
    SIGN_DATA_INIT(5),
    /**
     *@Field SIG_COM_Name: 签名数据更新(6)
     */
    SIGN_DATA_UPDATE(6),
    /**
     *@Field SIG_COM_Name: 签名数据结束(7)
     */
    SIGN_DATA_FINAL(7),
    /**
     *@Field SIG_COM_Name: 验证签名数据初始化(8)
     */
    VERIFY_SIGNED_DATA_INIT(8),
    /**
     *@Field SIG_COM_Name: 验证签名数据更新(9)
     */
    VERIFY_SIGNED_DATA_UPDATE(9),
    /**
     *@Field SIG_COM_Name: 验证签名数据结束(10)
     */
    VERIFY_SIGNED_DATA_FINAL(10),
    /**
     *@Field SIG_COM_Name: 签名数字信封(11)
     */
    SIGN_MESSAGE(11),
    /**
     *@Field SIG_COM_Name: 验证数字信封(12)
     */
    VERIFY_SIGNED_MESSAGE(12),
    /**
     *@Field SIG_COM_Name: 签名数字信封初始化(13)
     */
    SIGN_MESSAGE_INIT(13),
    /**
     *@Field SIG_COM_Name: 签名数字信封更新(14)
     */
    SIGN_MESSAGE_UPDATE(14),
    /**
     *@Field SIG_COM_Name: 签名数字信封结束(15)
     */
    SIGN_MESSAGE_FINAL(15),
    /**
     *@Field SIG_COM_Name: 验证数字信封初始化(16)
     */
    VERIFY_SIGNED_MESSAGE_INIT(16),
    /**
     *@Field SIG_COM_Name: 验证数字信封更新(17)
     */
    VERIFY_SIGNED_MESSAGE_UPDATE(17),
    /**
     *@Field SIG_COM_Name: 验证数字信封结束(18)
     */
    VERIFY_SIGNED_MESSAGE_FINAL(18),

    /**************关联组**************/
    /**
     *@Field SIG_COM_Name: 应用关联(19)
     */
    RELATE_APP_REQ(19),
    /**
     *@Field SIG_COM_Name: 应用内获取证书(20)
     */
    EXPORT_APPCERT_BY_USAGE(20),

    /**************扩展组**************/
    /**
     *@Field SIG_COM_Name: 生成随机数(21)
     */
    GEN_RANDOM_REQ(21),
    /**
     *@Field SIG_COM_Name: 生成加密数据(22)
     */
    ENCRYPT_DATA_REQ(22),
    /**
     *@Field SIG_COM_Name: 解析加密数据(23)
     */
    DECRYPT_DATA_REQ(23),
    /**
     *@Field SIG_COM_Name: 创建时间戳 (24)
     */
    CREATE_TIMESTAMP_RESP_REQ(24),
    /**
     *@Field SIG_COM_Name: 验证时间戳(25)
     */
    VERIFY_TIMESTAMP_REQ(25),
    /**
     *@Field SIG_COM_Name: 加密数据初始化(26)
     */
    ENCRYPT_DATA_REQ_INIT(26),
    /**
     *@Field SIG_COM_Name: 加密数据更新(27)
     */
    ENCRYPT_DATA_REQ_UPDATE(27),
    /**
     *@Field SIG_COM_Name: 加密数据结束(28)
     */
    ENCRYPT_DATA_REQ_FINAL(28),
    /**
     *@Field SIG_COM_Name: 解密数据初始化(29)
     */
    DECRYPT_DATA_REQ_INIT(29),
    /**
     *@Field SIG_COM_Name: 解密数据更新(30)
     */
    DECRYPT_DATA_REQ_UPDATE(30),
    /**
     *@Field SIG_COM_Name: 解密数据结束(31)
     */
    DECRYPT_DATA_REQ_FINAL(31),
    /**
     *@Field SIG_COM_Name: 数据单组加密(32)
     */
    SINGLE_ENCRYPT_DATA_REQ(32),
    /**
     *@Field SIG_COM_Name: 数据单组解密(33)
     */
    SINGLE_DECRYPT_DATA_REQ(33),

    /**
     *@Field SIG_COM_Name: HASH初始化
     */
    HASH_INIT_REQ(34),
    /**
     *@Field SIG_COM_Name: HASH更新
     */
    HASH_UPDATE_REQ(35),
    /**
     *@Field SIG_COM_Name: HASH结束
     */
    HASH_FINAL_REQ(36);




    /**
     * Identifier written into requests. Requests carry this value, not ordinal(), so changing a
     * number changes what is sent.
     */
    private int value;

    /**
     * Values run from 0 to 36 without gaps and in declaration order, so they equal ordinal()
     * today. Nothing enforces uniqueness, so a new constant needs an unused number.
     */
    private ApiMethodId(int value){
        this.value = value;
    }

    /**
     * Returns the request identifier, e.g. VALIDATE_CERT.value() is 2.
     */
    public int value(){
        return value;
    }
}
