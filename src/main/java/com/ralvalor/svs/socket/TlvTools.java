/*
 * Reads DER-style tag-length-value items from bytes. header() parses the tag and length at an
 * offset and returns the header size and the value length, or null when the bytes run out first.
 * calcValueLength turns that into the total item size, with Integer.MAX_VALUE meaning more bytes
 * are needed. unpack decodes hex text and walks it item by item, copying each complete value into
 * a Tlv and stopping at the first item that does not fit.
 */
package com.ralvalor.svs.socket;

import java.util.List;

/**
 * DER TLV 拆包工具：计算一个 TLV 的总长度，并把数据拆为顶层 TLV
 */
public class TlvTools {

    /**
     * 头部（标签或长度）尚未读全时返回的长度
     */
    private static final int INCOMPLETE = Integer.MAX_VALUE;

    /**
     * 计算 offset 处 TLV 的总长度（标签 + 长度字节 + 值）
     * @param data   数据
     * @param offset 起始位置
     * @param length 可用数据的长度
     * @return 总长度；头部不完整时返回 Integer.MAX_VALUE
     */
    public int calcValueLength(byte[] data, int offset, int length) {
        long[] header = header(data, offset, offset + length);
        // The sum is taken in longs so a value length near the int limit plus its header cannot
        // wrap; any total past Integer.MAX_VALUE is reported as incomplete.
        if (header == null || header[0] + header[1] > INCOMPLETE) {
            return INCOMPLETE;
        }
        return (int) (header[0] + header[1]);
    }

    /**
     * 解析 offset 处 TLV 的头部
     * @return {标签与长度字节的长度, 值的长度}；头部不完整时返回 null
     */
    private static long[] header(byte[] data, int offset, int end) {
        int pos = offset;
        if (pos >= end) {
            return null;
        }
        // 高标签号形式：后续字节最高位为 1 表示标签未结束
        if ((data[pos++] & 0x1F) == 0x1F) {
            do {
                if (pos >= end) {
                    return null;
                }
            } while ((data[pos++] & 0x80) != 0);
        }
        if (pos >= end) {
            return null;
        }
        int first = data[pos++] & 0xFF;
        long valueLength = first;
        // 长格式：低 7 位为长度字节数
        if (first > 0x7F) {
            int count = first & 0x7F;
            // The length bytes must all be present before any is read, or the header counts as
            // incomplete.
            if (pos + count > end) {
                return null;
            }
            valueLength = 0;
            for (int i = 0; i < count; i++) {
                valueLength = (valueLength << 8) | (data[pos++] & 0xFF);
                // Capping after every byte keeps the left shift within a long however many length
                // bytes there are, and a capped length makes calcValueLength answer incomplete.
                if (valueLength > INCOMPLETE) {
                    valueLength = INCOMPLETE;
                }
            }
        }
        // pos - offset is the tag plus length bytes, so index 0 plus index 1 is the whole item.
        return new long[]{pos - offset, valueLength};
    }

    /**
     * 把十六进制数据拆成顶层 TLV 加入 list；末尾不完整的 TLV 不加入
     * @param list 结果列表
     * @param hex  十六进制数据
     * @return list
     */
    public static List<Tlv> unpack(List<Tlv> list, String hex) {
        byte[] data = hexToBytes(hex);
        int offset = 0;
        while (offset < data.length) {
            long[] header = header(data, offset, data.length);
            // An item whose value runs past the end stops the loop; it and any bytes after it are
            // left out of the list.
            if (header == null || header[0] + header[1] > data.length - offset) {
                break;
            }
            // The cast holds because header[0] + header[1] fits within data.length at this point.
            byte[] value = new byte[(int) header[1]];
            System.arraycopy(data, offset + (int) header[0], value, 0, value.length);
            list.add(new Tlv(value));
            // Moves to the first byte after this item's value, where the next tag starts.
            offset += (int) (header[0] + header[1]);
        }
        return list;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two lowercase hex digits per byte, high nibble first, so 0xA5 becomes "a5".
            builder.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return builder.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // Integer division drops an odd trailing character; a non-hex pair makes parseInt throw
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
