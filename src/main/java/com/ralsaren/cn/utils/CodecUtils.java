/*
 * Holds a nested encoder that turns bytes into lowercase hex text, two characters per byte.
 */
package com.ralsaren.cn.utils;

/**
 * 编码工具
 */
public class CodecUtils {

    /**
     * 字节转十六进制文本（小写，每字节两位）
     */
    public static class HexEncoder {
        private static final char[] DIGITS = "0123456789abcdef".toCharArray();

        public String encode(byte[] data) {
            if (data == null) {
                return "";
            }
            char[] out = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // The high nibble comes first, and & 0x0F drops sign-extended bits. Byte -1 gives
                // "ff", 0x0A gives "0a", and null input gives "".
                out[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
                out[i * 2 + 1] = DIGITS[data[i] & 0x0F];
            }
            return new String(out);
        }
    }
}
