/*
 * A BaseView whose only role is to supply the search goods fragment layout.
 */
package com.ralsaren.cn.ui.search.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class SearchGoodsView : BaseView() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_search_goods
    }

}
