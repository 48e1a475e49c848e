package com.ralsaren.cn.ui.system

import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Drops every non-blank space id whose stored value is missing or blank,
 * then refreshes the screen on the main thread.
 */
suspend fun SystemActivity.clearSpaceIds(spaceIdList: List<String>) {
    // Blank ids are skipped before lookup, so only real ids are read or removed.
    spaceIdList.filter { it.isNotBlank() }.forEach { spaceId ->
        if (SecretStore.getSecret(spaceId).isNullOrBlank())
            SecretStore.removeSecret(spaceId)
    }
    // The settings flag, data refresh and socket start run on the main thread, after every removal
    // has finished.
    withContext(Dispatchers.Main) {
        AppSettings.setIsVideoConferenceRuning(true)
        presenter.refreshData()
        startSocketService()
    }
}
