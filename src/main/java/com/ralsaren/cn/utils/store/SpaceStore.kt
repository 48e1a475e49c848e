/*
 * Clears the secret that SecretStore holds for a space id.
 */
package com.ralsaren.cn.utils.store

/**
 * 会客厅的本地数据。会客厅被删除或被移出后，本地为它存的密码不再有用，随之清掉。
 */
object SpaceStore {

    @JvmStatic
    fun refreshSpace(spaceId: String) {
        SecretStore.removeSecret(spaceId)
    }
}
