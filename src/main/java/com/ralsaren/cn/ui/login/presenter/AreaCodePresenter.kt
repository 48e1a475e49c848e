/*
 * Loads all phone area codes and prepares them for an indexed list with a letter sidebar. The
 * response passes through two mappers in order: the first gives each entry a display name and an
 * index letter and then sorts the list; the second flags the first entry of each letter run, which
 * only works on the sorted list. The subscriber then derives the sidebar letters and hands the
 * full list to the view. The loading dialog is shown on subscribe and hidden on both success and
 * failure.
 */
package com.ralsaren.cn.ui.login.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.AreaCodeBean
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.checkResponse
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.login.sort.AreaCodeComparator
import com.ralsaren.cn.ui.login.api.AreaCodeApi
import com.ralsaren.cn.ui.login.view.ISelectAreaCodeView
import com.ralsaren.cn.widget.sidebar.PinyinConverter
import rx.functions.Func1
import java.util.Collections

class AreaCodePresenter : BasePresenter2<AreaCodeApi, ISelectAreaCodeView>() {

    /**
     * 加载所有的国家区号
     */
    fun loadAreaCodes() {
        val params = mapOf("isPage" to "0")
        serviceApi.getAreaCode(params)
                .map(AreaCodeLetterMapper())
                .map(AreaCodeGroupMarker())
                .bindLifecycle(lifeCycleAction)
                .doOnSubscribe { iBaseView.showLoadingDialog() }
                .subscribeWithCallbacks(this, {
                    iBaseView.hideLoadDialog()
                    //按首字母去重
                    val uniqueBeans = it.data.distinctBy { it.letter }
                    //设置 sidebar
                    val sideBarLetters = uniqueBeans.map { it.letter }.toMutableList()
                    // After distinctBy there is at most one "#", so this drops the placeholder
                    // group from the sidebar; for letters [#, A, B] the sidebar shows only A and
                    // B.
                    sideBarLetters.remove("#")
                    iBaseView.setSideBarText(sideBarLetters.toTypedArray())
                    iBaseView.getAreaCodeSuc(it.data)
                }, { msg, errorCode ->
                    iBaseView.showErrorInfo(msg, errorCode)
                    iBaseView.hideLoadDialog()
                })
    }

    /**
     * Sets name from cnName or enName depending on isChinese() and derives a letter from the
     * pinyin of that name. It then forces five listed codes into the placeholder group with
     * forceSortIndex values 1 to 5 and sorts the list in place with AreaCodeComparator.
     */
    private class AreaCodeLetterMapper(private val placeholderLetter: String = "#") : Func1<BaseResponse<List<AreaCodeBean>>, BaseResponse<List<AreaCodeBean>>> {
        /**
         * 给每个国家加上首字母
         */
        override fun call(t: BaseResponse<List<AreaCodeBean>>): BaseResponse<List<AreaCodeBean>> = prepareAreaCodes(t)

        private fun prepareAreaCodes(response: BaseResponse<List<AreaCodeBean>>): BaseResponse<List<AreaCodeBean>> {
            response.checkResponse()
            val isChineseLanguage = isChinese()
            //设置首字母
            response.data?.forEach {
                it.name = if (isChineseLanguage) it.cnName else it.enName

                // Null or empty pinyin yields null here, so the entry falls back to
                // placeholderLetter below.
                val firstLetter = PinyinConverter.toPinyin(it.name)?.takeIf { it.isNotEmpty() }?.substring(0, 1)?.toUpperCase()

                // Only a single A–Z letter is kept: pinyin starting with "b" gives "B", while
                // pinyin starting with a digit or symbol gives "#".
                it.letter = firstLetter?.toUpperCase()?.takeIf { it.matches(Regex("[A-Z]")) }
                        ?: placeholderLetter

                //对于部分区码，需要把它们的区号设置为placeholderLetter，放到“#”中
                when (it.phoneCode) {
                    //内地
                    "86" -> {
                        it.letter = placeholderLetter
                        it.forceSortIndex = 1
                    }

                    //香港
                    "852" -> {
                        it.letter = placeholderLetter
                        it.forceSortIndex = 2
                    }
                    //澳门
                    "853" -> {
                        it.letter = placeholderLetter
                        it.forceSortIndex = 3
                    }
                    //台湾
                    "886" -> {
                        it.letter = placeholderLetter
                        it.forceSortIndex = 4
                    }

                    //澳大利亚
                    "61" -> {
                        it.letter = placeholderLetter
                        it.forceSortIndex = 5
                    }
                }

            }
            // Sorting must happen here, before AreaCodeGroupMarker runs, because that marker
            // compares each entry only with the one before it.
            response.data?.let { Collections.sort(it, AreaCodeComparator()) }
            return response
        }
    }

    /**
     * 给每个同组的第一个国家标记为firstLetterInGroup=true
     */
    private class AreaCodeGroupMarker(private val placeholderLetter: String = "#") : Func1<BaseResponse<List<AreaCodeBean>>, BaseResponse<List<AreaCodeBean>>> {

        override fun call(t: BaseResponse<List<AreaCodeBean>>): BaseResponse<List<AreaCodeBean>> = markFirstLetterInGroup(t)

        /**
         * Flags an entry when its letter differs from the previous one and is not the placeholder.
         * For sorted letters [#, A, A, B], only the first A and the B are flagged. This marker
         * only ever sets the flag to true.
         */
        private fun markFirstLetterInGroup(response: BaseResponse<List<AreaCodeBean>>): BaseResponse<List<AreaCodeBean>> {
            var previousLetter: String? = null
            //拿到首字母
            response.data?.forEach { currentAreaCodeBean ->
                if (currentAreaCodeBean.letter != previousLetter && currentAreaCodeBean.letter != placeholderLetter) {
                    currentAreaCodeBean.isFirstLetterInGroup = true
                }
                previousLetter = currentAreaCodeBean.letter
            }
            return response
        }
    }
}
