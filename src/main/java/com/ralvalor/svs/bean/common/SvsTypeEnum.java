/*
 * Enumerates the request types of the service, each paired with a fixed integer code.
 */
package com.ralvalor.svs.bean.common;

/**
 * Codes run from 0 to 23 in declaration order. value() returns the number passed to the
 * constructor, so the codes stay fixed even if the constants are reordered, unlike ordinal().
 */
public enum SvsTypeEnum {
    EXPORT_CERT(0),
    PARSE_CERT(1),
    VALIDATE_CERT(2),
    SIGN_DATA(3),
    VERIFY_SIGNED_DATA(4),
    SIGN_DATA_INIT(5),
    SIGN_DATA_UPDATE(6),
    SIGN_DATA_FINAL(7),
    VERIFY_SIGNED_DATA_INIT(8),
    VERIFY_SIGNED_DATA_UPDATE(9),
    VERIFY_SIGNED_DATA_FINAL(10),
    SIGN_MESSAGE(11),
    VERIFY_SIGNED_MESSAGE(12),
    SIGN_MESSAGE_INIT(13),
    SIGN_MESSAGE_UPDATE(14),
    SIGN_MESSAGE_FINAL(15),
    VERIFY_SIGNED_MESSAGE_INIT(16),
    VERIFY_SIGNED_MESSAGE_UPDATE(17),
    VERIFY_SIGNED_MESSAGE_FINAL(18),
    RELATE_APP_REQ(19),
    EXPORT_APPCERT_BY_USAGE(20),
    GEN_RANDOM_REQ(21),
    ENCRYPT_DATA_REQ(22),
    DECRYPT_DATA_REQ(23);

    private int value;

    SvsTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
