/*
 * Screen view whose only role is to supply its layout resource ID to the BaseView it extends.
 */
package com.ralsaren.cn.ui.user.view;

import com.base.library.main.mvp.view.BaseView;
import com.ralsaren.cn.R;

/**
 * 提现界面的VIEW
 */
public class WithDrawDepositView extends BaseView {

    @Override
    public int getLayoutID() {
        return R.layout.activity_with_draw_deposit;
    }
}
