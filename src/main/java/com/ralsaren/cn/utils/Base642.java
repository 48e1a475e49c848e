/*
 * Encodes bytes as Base64 text, packing three input bytes at a time into a 24-bit value and
 * writing four characters from the alphabet. The alphabet's 65th entry, '=', is used as padding.
 * The static block also builds a 256-entry reverse table.
 */
package com.ralsaren.cn.utils;

public class Base642 {
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private static byte[] DECODE_TABLE;

    static {
        // Every byte value starts as 0xff, so only the 64 alphabet characters map to values 0–63.
        DECODE_TABLE = new byte[256];
        for (int i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = (byte) 0xff;
        for (int i = 'A'; i <= 'Z'; i++)
            DECODE_TABLE[i] = (byte) (0 + (i - 'A'));
        for (int i = 'a'; i <= 'z'; i++)
            DECODE_TABLE[i] = (byte) (26 + (i - 'a'));
        for (int i = '0'; i <= '9'; i++)
            DECODE_TABLE[i] = (byte) (52 + (i - '0'));
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static char[] encode(byte[] data) {
        // Each started group of three bytes yields four characters, so 1 byte gives 4 and 4 bytes
        // give 8.
        char[] out = new char[((data.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            int val = (0xFF & (int) data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & (int) data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & (int) data[i + 2]);
                quad = true;
            }
            // Missing bytes become padding: the bytes 0x4D 0x61 give val 0x4D6100, whose 6-bit
            // groups 19, 22 and 4 give "TWE", followed by '=' because quad is false.
            out[index + 3] = ALPHABET[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = ALPHABET[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = ALPHABET[val & 0x3F];
            val >>= 6;
            out[index + 0] = ALPHABET[val & 0x3F];
        }
        return out;
    }

}
