/*
 * Encrypts and decrypts strings and files with AES in CBC mode with PKCS5 padding. Every public
 * method builds a fresh Cipher through cipher(), which turns the caller's key and IV strings into
 * raw UTF-8 bytes. The string methods wrap the ciphertext in Base64 without line breaks, and the
 * file methods stream their data through cryptFile.
 */
package com.ralsaren.cn.socket.secret;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，密钥和向量由调用方给出（UTF-8 字节），密文为 Base64
 */
public class AESOperator {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16, or init throws. A
     * new Cipher is made for each call, so calls share no cipher state.
     */
    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * 加密，返回 Base64 密文
     */
    public static String encrypt(String content, String key, String iv) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a bad key or IV length, reaches the caller as an unchecked
            // exception, never as a null result.
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    /**
     * 解密 Base64 密文，内容为空或解密失败返回 null
     */
    public static String decrypt(String content, String key, String iv) {
        // Null and empty input return null before any Base64 or cipher work happens.
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            // Malformed Base64, ciphertext that is not whole 16-byte blocks, or a failed padding
            // check throws here, and the catch turns it into null.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密文件 srcPath 写到 destPath
     */
    public static void aesEncryptFile(String key, String srcPath, String destPath, String iv) throws Exception {
        cryptFile(cipher(Cipher.ENCRYPT_MODE, key, iv), srcPath, destPath);
    }

    /**
     * 解密文件 srcPath 写到 destPath
     */
    public static void aesDecryptFile(String key, String srcPath, String destPath, String iv) throws Exception {
        cryptFile(cipher(Cipher.DECRYPT_MODE, key, iv), srcPath, destPath);
    }

    private static void cryptFile(Cipher cipher, String srcPath, String destPath) throws Exception {
        // The CipherInputStream encrypts or decrypts each chunk as it is read, in 8192-byte
        // buffers. The output file is created or truncated. Try-with-resources closes both files
        // even when reading throws.
        try (InputStream in = new CipherInputStream(new FileInputStream(srcPath), cipher);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
