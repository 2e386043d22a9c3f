/*
 * Pairs the raw bytes of one whole frame, header included, with its parsed TLV; both fields stay
 * null until their setters are called.
 */
package com.ralvalor.svs.socket;

/**
 * 从 socket 读取的一帧完整响应：整帧数据（含头部）及其 TLV
 */
public class TlvDataBody {

    private byte[] data;    //整帧数据，含标签与长度

    private Tlv tlv;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Tlv getTlv() {
        return tlv;
    }

    public void setTlv(Tlv tlv) {
        this.tlv = tlv;
    }
}
