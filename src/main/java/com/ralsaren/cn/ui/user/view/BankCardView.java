/*
 * Declares the views of the bank card list screen for ButterKnife: a title bar whose id comes from
 * the base library's R, and an IEmptyRecyclerView whose id comes from the app's R, both in the
 * layout returned by getLayoutID.
 */
package com.ralsaren.cn.ui.user.view;

import butterknife.BindView;

import com.base.library.R;
import com.base.library.main.mvp.view.BaseView;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.widget.IEmptyRecyclerView;

public class BankCardView extends BaseView {
    @BindView(R.id.custom_title_bar)
    public TitleBarLayout titleBarLayout;


    @BindView(com.ralsaren.cn.R.id.recycle_bank_card)
    public IEmptyRecyclerView recycleBankCard;

    public TitleBarLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public IEmptyRecyclerView getRecycleBankCard() {
        return recycleBankCard;
    }

    @Override
    public int getLayoutID() {
        return com.ralsaren.cn.R.layout.activity_bank_card_list;
    }
}
