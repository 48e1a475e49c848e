/*
 * Backs up and restores the user's RSA key pair and per-space secrets as JSON held by PwdStore
 * under the member id. The JSON is AES-encrypted with the first 16 characters of the MD5 of that
 * id as the key and with aesIv. synchronizeRsa restores only the key pair into SecretStore.
 * backupAndSynchronizePwd fills in missing space secrets from that backup, but only when the
 * backup's key pair equals the current one, and then rewrites the backup from current state. Both
 * methods do nothing without write-external-storage permission or mounted external storage.
 */
package com.ralsaren.cn.socket

import android.Manifest
import android.content.Context
import android.os.Environment
import com.base.library.util.CommonUtil
import com.base.library.util.Logger
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.extend.hasPermissions
import com.ralsaren.cn.extend.checkResponse
import com.ralsaren.cn.http.retrofit.RetrofitManager
import com.ralsaren.cn.socket.bean.SpacePwdBean
import com.ralsaren.cn.socket.bean.StoragePwdBean
import com.ralsaren.cn.socket.secret.AESOperator
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.utils.PwdStore
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import rx.subscriptions.CompositeSubscription

object EncryptStorageUtils {

    /**
     * Used by every decrypt and encrypt here, so a backup written by backupAndSynchronizePwd can
     * be read by either method.
     */
    private const val aesIv = "3f23098e6719402a"

    /**
     * 同步 RSA 秘钥
     */
    fun synchronizeRsa() {
        val ctx: Context = IMApplication.getContext()
        if (!ctx.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        //同步公私钥
        AppSettings.getUserId2()?.let {
            val userIdMd5 = CommonUtil.md5(it)
            // The key is derived the same way as in backupAndSynchronizePwd, which is what lets
            // this method decrypt a file written there.
            var aesKey = userIdMd5.substring(0, 16)
            try {
                PwdStore.read(it)?.let { jsonString ->
                    if (jsonString.isBlank()) {
                        // This returns only from the let block, so a blank stored value leaves
                        // SecretStore unchanged.
                        return@let
                    }
                    Logger.log("同步公私钥")
                    val jsonStr = AESOperator.decrypt(jsonString, aesKey, aesIv)
                    val storageData = JsonUtils.fromJson2(jsonStr, StoragePwdBean::class.java)

                    // Both keys must be present; if either is null, neither is saved, so this
                    // method never stores half a pair.
                    storageData.pbKey?.let { pbKey ->
                        storageData.priKey?.let { priKey ->
                            SecretStore.savePbKey(pbKey, userIdMd5)
                            SecretStore.savePriKey(priKey, userIdMd5)
                        }
                    }
                }
            } catch (e: Exception) {
                // A decrypt or JSON parse failure is only printed, and the method returns normally
                // without touching SecretStore.
                e.printStackTrace()
            }
        }
    }

    /**
     * 密钥同步备份, 只同步 memberId 一致，Rsa 密钥一致的数据
     */
    fun backupAndSynchronizePwd(context: Context, disposable: CompositeSubscription, isOnlyBackupPwd: Boolean = false) {
        val memberId = AppSettings.getUserId2() ?: return
        if (!context.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        val userIdMd5 = CommonUtil.md5(memberId)
        val aesKey = userIdMd5.substring(0, 16)
        // The subscription is added to the caller's CompositeSubscription so the caller can cancel
        // the request.
        disposable.add(
                RetrofitManager.getInstance().retrofit.create(com.ralsaren.cn.ui.space.api.EncryptApi::class.java)
                        .getSpaceIdList(memberId)
                        .map {
                            // If this throws, the error handler below only prints it, and no
                            // backup is written.
                            it.checkResponse()
                            // Each space id from the server is paired with its current local
                            // secret; null data gives a null list.
                            it.data?.map { value ->
                                SpacePwdBean(
                                        spaceId = value,
                                        secret = SecretStore.getSecret(value))
                            }
                        }
                        .map { list ->
                            if (!isOnlyBackupPwd) {
                                //需要同步
                                val syncList: Map<Int, SpacePwdBean>? = list?.mapIndexed { index, spacePwdBean -> index to spacePwdBean }?.filter {
                                    it.second.secret == null
                                }?.associate {
                                    it
                                }
                                if (!syncList.isNullOrEmpty()) {
                                    // A missing or blank backup skips restoring but not the backup
                                    // step below.
                                    PwdStore.read(memberId)?.takeIf {
                                        it.isNotBlank()
                                    }?.let pwd@{ jsonString ->
                                        val jsonStr = AESOperator.decrypt(jsonString, aesKey, aesIv)
                                        val storageData = JsonUtils.fromJson2(jsonStr, StoragePwdBean::class.java)
                                        //公私钥必须都要同步,并与当前公私钥匹配
                                        (storageData?.takeIf {
                                            // Secrets stored with a different key pair are
                                            // ignored; a null key or any mismatch makes the block
                                            // return null.
                                            it.pbKey != null && it.priKey != null &&
                                                    it.pbKey == SecretStore.getPublicKey() &&
                                                    it.priKey == SecretStore.getPrivateKey()
                                        }?.data ?: return@pwd null).associate { pwdBean ->
                                            Pair(pwdBean.spaceId, pwdBean.secret)
                                        }
                                    }?.let { spaceSecretMap ->
                                        spaceSecretMap.takeIf {
                                            it.isNotEmpty()
                                        }?.let {
                                            syncList.entries.forEach { entry ->
                                                spaceSecretMap[entry.value.spaceId]?.let { secret ->
                                                    Logger.log("同步会客厅密码")
                                                    // Updating the element in list, not just
                                                    // SecretStore, makes the backup written in doOnNext
                                                    // include the restored secret.
                                                    list?.get(entry.key)?.secret = secret
                                                    SecretStore.saveSecret(entry.value.spaceId, secret)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The list is passed on even when isOnlyBackupPwd is true or nothing
                            // was restored.
                            list
                        }
                        .doOnNext {
                            // Only spaces that have a secret are backed up; a null list gives null
                            // data in the stored bean.
                            val uploadList = it?.filterNot { it.secret == null }
                            val jsonData = JsonUtils.toJson2(StoragePwdBean(
                                    SecretStore.getPublicKey(),
                                    SecretStore.getPrivateKey(),
                                    uploadList))
                            // This overwrites the previous backup with the current key pair, even
                            // if the server returned no spaces.
                            PwdStore.write(memberId, AESOperator.encrypt(jsonData, aesKey, aesIv))
                        }
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe({}, { it.printStackTrace() })
        )
    }
}
