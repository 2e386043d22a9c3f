/*
 * Holds only the value bytes of one TLV item; its tag and length are not kept.
 */
package com.ralvalor.svs.socket;

/**
 * 一个 TLV（标签、长度、值）数据项
 */
public class Tlv {

    private final byte[] value;     //值部分

    public Tlv(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
