/*
 * Generates RSA key pairs and encrypts or decrypts a room secret with RSA/ECB/PKCS1Padding, in
 * chunks so that inputs longer than one RSA block still work. Keys travel as Base64 of their
 * standard encodings, X.509 for public and PKCS#8 for private, which is what getPublicKeyStr and
 * getPrivateKeyStr produce and what the two secret methods parse back. Decryption takes its
 * private key from SecretStore, so a secret must have been encrypted with the matching public key.
 */
package com.ralsaren.cn.socket.secret;

import android.util.Base64;

import com.ralsaren.cn.utils.store.SecretStore;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 密钥对与空间密码加解密：用对方公钥加密，用自己的私钥（SecretStore）解密。
 * RSA/ECB/PKCS1Padding 分段处理，密钥与密文均为 Base64
 */
public class RSASecretUtils {

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** 1024 位：Base64 公钥放得进 260 字节的 PublicKey 字段 */
    private static final int KEY_SIZE = 1024;

    /**
     * Each call makes a new, unrelated 1024-bit pair.
     */
    public static KeyPair initKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(KEY_SIZE);
        return generator.generateKeyPair();
    }

    public static String getPublicKeyStr(KeyPair keyPair) {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public static String getPrivateKeyStr(KeyPair keyPair) {
        return Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * 用公钥加密空间密码，失败返回 null
     */
    public static String encryptLivingRoomSecret(String publicKey, String secret) {
        if (publicKey == null || secret == null) {
            return null;
        }
        try {
            Key key = KeyFactory.getInstance(ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            // PKCS#1 v1.5 padding costs 11 bytes per block, so a 1024-bit key takes at most 128 -
            // 11 = 117 plaintext bytes per chunk. A 200-byte secret splits into 117 + 83 bytes and
            // yields 2 × 128 = 256 bytes of ciphertext.
            int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
            byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, key, secret.getBytes(StandardCharsets.UTF_8), block);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用自己的私钥解密空间密码，失败返回 null
     */
    public static String decryptLivingRoomSecret(String secret) {
        String privateKey = SecretStore.Companion.getPrivateKey();
        if (secret == null || privateKey == null) {
            return null;
        }
        try {
            Key key = KeyFactory.getInstance(ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            // Each ciphertext block is exactly the modulus length, 128 bytes for 1024 bits, so the
            // 256-byte example is cut back into two blocks. A ciphertext whose length is not a
            // multiple of 128 leaves a short last block, which fails and returns null.
            int block = ((RSAKey) key).getModulus().bitLength() / 8;
            byte[] decrypted = doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(secret, Base64.NO_WRAP), block);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls doFinal once per chunk on the same initialized cipher and joins the outputs in order.
     * Empty data runs no chunk and gives an empty array.
     */
    private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
