/*
 * Waits for a deferred list of file items, then updates the activity. On refresh it starts a new
 * presenter search and ignores the list. Otherwise it fills the adapter on the first load, reloads
 * search results on later loads, and then binds download listeners and resumes transfers.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.ui.empty.presenter.EmptySearchPresenter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.greendao.model.TransferModel
import kotlinx.coroutines.Deferred

internal class ListLoadCoroutine(val loader:RefreshLoader, val deferred:Deferred<List<HouseFileBean>>) {
    suspend fun load() {
        val list = deferred.await()
        val activity = loader.activity
        if (loader.refresh) {
            (activity.presenter as EmptySearchPresenter?)?.searchFiles("", activity.folderName)
        } else {
            // Incremented before the checks, so the first call sees 1 and every later call sees 2
            // or more.
            activity.loadCount++
            if (activity.loadCount == 1) {
                activity.adapter.setData(list)
            }
            if (activity.loadCount >= 2) {
                activity.loadSearchResults()
            }
            activity.bindDownloadListeners()
            activity.resumeTransfers()
        }
    }
}
