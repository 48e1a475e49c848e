/*
 * Keeps per-space secrets and one RSA key pair per user in an MMKV store opened in multi-process
 * mode, with every stored value first AES-encrypted using the fixed aesKey and aesIv. Space
 * secrets are keyed by the md5 of the space ID. Key-pair entries are keyed by "privateKey" or
 * "publicKey" plus the md5 of AppSettings.userId, so the key-pair methods depend on userId being
 * set first. getPublicKey and getPrivateKey create and save a new pair when their entry is
 * missing, while the getStored methods and hasKeyPair only read raw ciphertext. Short alias
 * functions at the end forward to these methods.
 */
package com.ralsaren.cn.utils.store

import com.ralsaren.cn.socket.secret.AESOperator
import com.ralsaren.cn.socket.secret.RSASecretUtils
import com.ralsaren.cn.utils.AppUtils
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * Only the companion object carries state and behaviour; no instance members are declared.
 */
class SecretStore {

    companion object {
        /**
         * Fixed AES parameters shared by every encrypt and decrypt call here, so a value written
         * by any method can be read back by any other.
         */
        private val aesIv = "AES_IV_16_CHARS_"
        private val aesKey = "AES_KEY_16_CHARS"

        /**
         * Opened lazily on first use and synchronized, so concurrent first calls share one MMKV
         * handle; every read and write in this class goes through it.
         */
        val instance: MMKV by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MMKV.mmkvWithID("imcore",  MMKV.MULTI_PROCESS_MODE) }

        /**
         * Looks up the ciphertext under md5(spaceId) and decrypts it; a missing entry passes null
         * to AESOperator.decrypt, whose behaviour then decides the return value.
         */
        fun getSecret(spaceId: String): String? {
            val secretKey = AppUtils.instance.md5(spaceId)
            val encryptedSecret = instance.decodeString(secretKey)

            return AESOperator.decrypt(encryptedSecret, aesKey, aesIv)
        }

        /**
         * Returns the stored ciphertext unchanged, for callers that pass it on without decrypting;
         * it pairs with saveEncryptedSecret.
         */
        fun getEncryptedSecret(spaceId: String): String? {
            val secretKey = AppUtils.instance.md5(spaceId)
            return instance.decodeString(secretKey)
        }

        // Creates and stores a new random secret for the space, returning it in plain text
        fun decryptSecret(spaceId: String): String? {
            // Overwrites any secret already stored for this space, so an earlier value is lost.
            val aes_iv = generateIv()
            val encryptedSecret = saveSecret(spaceId, aes_iv)

            // Decrypts the ciphertext just written, which gives back the generated 16-character
            // value.
            return AESOperator.decrypt(encryptedSecret, aesKey, aesIv)
        }

        /**
         * Encrypts the secret and stores it under md5(spaceId), replacing any earlier entry, then
         * returns the ciphertext so callers can reuse it without a second lookup.
         */
        fun saveSecret(spaceId: String, secret: String): String {
            val secretKey = AppUtils.instance.md5(spaceId)
            val secretAfterAes = AESOperator.encrypt(secret, aesKey, aesIv)
            instance.encode(secretKey, secretAfterAes)

            return secretAfterAes
        }

        /**
         * Stores the ciphertext without re-encrypting it; it must already be encrypted with aesKey
         * and aesIv, or getSecret cannot recover it.
         */
        fun saveEncryptedSecret(spaceId: String, secretAfterAes: String) {
            val secretKey = AppUtils.instance.md5(spaceId)
            instance.encode(secretKey, secretAfterAes)
        }

        /**
         * Deletes only the entry under md5(spaceId) and leaves the user's key pair untouched.
         */
        fun removeSecret(spaceId: String) {
            val secretKey = AppUtils.instance.md5(spaceId)
            instance.removeValueForKey(secretKey)
        }

        /**
         * Returns null when userId or its md5 is blank; otherwise it decrypts the stored private
         * key.
         */
        fun getPrivateKey(): String? {
            val uid = AppSettings.userId
            if (uid.isNullOrBlank()) {
                return null
            }

            val userIdMd5 = AppUtils.instance.md5(uid)
            if (userIdMd5.isNullOrBlank()) {
                return null
            }

            val encryptedPriKey = instance.decodeString("privateKey$userIdMd5")
            // A missing private key triggers generateKeyPair, which also replaces the stored
            // public key, so any public key handed out earlier for this user no longer matches.
            return if (encryptedPriKey.isNullOrBlank()) {
                AESOperator.decrypt(
                    generateKeyPair(true, userIdMd5), aesKey, aesIv
                )
            } else {
                AESOperator.decrypt(encryptedPriKey, aesKey, aesIv)
            }
        }

        fun savePrivateKey(priKeyAfterAes: String, userIdMd5: String) {
            instance.encode("privateKey$userIdMd5", priKeyAfterAes)
        }

        fun getPublicKey(): String? {
            val uid = AppSettings.userId
            if (uid.isNullOrBlank()) {
                return null
            }

            val userIdMd5 = AppUtils.instance.md5(uid)
            if (userIdMd5.isNullOrBlank()) {
                return null
            }

            val encryptedPubKey = instance.decodeString("publicKey$userIdMd5")
            // Same fallback as getPrivateKey: a missing public key regenerates both entries and
            // overwrites any existing private key.
            return if (encryptedPubKey.isNullOrBlank()) {
                AESOperator.decrypt(
                    generateKeyPair(false, userIdMd5), aesKey, aesIv
                )
            } else {
                AESOperator.decrypt(encryptedPubKey, aesKey, aesIv)
            }
        }

        /**
         * Checks only the raw stored public-key entry, so unlike getPublicKey it never creates a
         * key pair.
         */
        fun hasKeyPair(): Boolean {
            return !getStoredPublicKey().isNullOrBlank()
        }

        fun getPublicKeyHash(): String? {
            // An empty result or "0" is treated as no key and gives null, so md5 is only taken of
            // an actual key string.
            val publicKey = getPublicKey()?.let { if (it == "" || it == "0") null else it }
            return publicKey?.let { AppUtils.instance.md5(it) }
        }

        /**
         * Null or empty input returns an empty string without calling AESOperator; any other text
         * is encrypted with the fixed key and IV.
         */
        fun encryptText(text: String?): String {
            return if (text.isNullOrEmpty()) {
                ""
            } else {
                AESOperator.encrypt(text, aesKey, aesIv)
            }
        }

        fun decryptText(text: String?): String {
            return if (text.isNullOrEmpty()) {
                ""
            } else {
                // orEmpty also turns a null decryption result into an empty string, so callers
                // never get null.
                AESOperator.decrypt(text, aesKey, aesIv).orEmpty()
            }
        }

        /**
         * Raw write of public key text that is already encrypted; generateKeyPair calls it right
         * after savePrivateKey.
         */
        fun savePublicKey(pbKeyAfterAes: String, userIdMd5: String) {
            instance.encode("publicKey$userIdMd5", pbKeyAfterAes)
        }

        // Random 16-character value taken from a UUID
        private fun generateIv(): String {
            // Example: 123e4567-e89b-12d3-a456-426614174000 loses its hyphens, leaving 32 hex
            // characters, and the first 16, 123e4567e89b12d3, are returned.
            val uuidString = UUID.randomUUID().toString()
            return if (uuidString.isBlank()) {
                "DEFAULT_SECRET16"
            } else {
                val tempStr = uuidString.replace("-", "")
                if (tempStr.length >= 16) {
                    tempStr.substring(0, 16)
                } else {
                    "DEFAULT_SECRET16"
                }
            }
        }

        /**
         * Creates one RSA pair and saves both halves encrypted, so the private and public entries
         * always come from the same pair; it returns ciphertext, which the callers decrypt.
         */
        private fun generateKeyPair(isPrivateKey: Boolean, userIdMd5: String): String {
            val keyPair = RSASecretUtils.initKey()
            val privKeyAfterAes = AESOperator.encrypt(
                RSASecretUtils.getPrivateKeyStr(keyPair), aesKey, aesIv
            )
            savePrivateKey(privKeyAfterAes, userIdMd5)
            val pubKeyAfterAes = AESOperator.encrypt(
                RSASecretUtils.getPublicKeyStr(keyPair), aesKey, aesIv
            )
            savePublicKey(pubKeyAfterAes, userIdMd5)

            return if (isPrivateKey) {
                privKeyAfterAes
            } else {
                pubKeyAfterAes
            }
        }

        /**
         * Returns the encrypted public key without decrypting or generating one; the result is
         * null when userId is null or its md5 is null or blank.
         */
        fun getStoredPublicKey(): String? {
            return AppSettings.userId?.let { uid ->
                AppUtils.instance.md5(uid)?.let { userIdMd5 ->
                    if (userIdMd5.isBlank()) {
                        null
                    } else {
                        instance.decodeString("publicKey$userIdMd5")
                    }
                }
            }
        }

        /**
         * Private-key counterpart of getStoredPublicKey, with the same null rules and no
         * generation.
         */
        fun getStoredPrivateKey(): String? {
            return AppSettings.userId?.let { uid ->
                AppUtils.instance.md5(uid)?.let { userIdMd5 ->
                    if (userIdMd5.isBlank()) {
                        null
                    } else {
                        instance.decodeString("privateKey$userIdMd5")
                    }
                }
            }
        }
    
        /**
         * These aliases forward to the methods above. Several can create a key pair through
         * getPublicKey, and removeSpaceKey, clearSpace and deleteSecret all call removeSecret.
         */
        val publicKey: String? @JvmName("publicKeyValue") get() = getPublicKey()
        val publicKeyHash: String? @JvmName("publicKeyHashValue") get() = getPublicKeyHash()
        val userId2: String? get() = AppSettings.userId

        fun getRsaPublicKey(): String? = getPublicKey()
        fun getAesIv(): String? = getPublicKey()
        fun getSpaceKey(): String? = getPublicKeyHash()
        fun getCryptoKey(spaceId: String): String? = getSecret(spaceId)
        fun savePriKey(priKeyAfterAes: String, userIdMd5: String) = savePrivateKey(priKeyAfterAes, userIdMd5)
        fun savePbKey(pbKeyAfterAes: String, userIdMd5: String) = savePublicKey(pbKeyAfterAes, userIdMd5)
        fun isKeyReady(): Boolean = hasKeyPair()
        fun removeSpaceKey(spaceId: String) = removeSecret(spaceId)
        fun clearSpace(spaceId: String) = removeSecret(spaceId)
        fun deleteSecret(spaceId: String) = removeSecret(spaceId)
}
}
