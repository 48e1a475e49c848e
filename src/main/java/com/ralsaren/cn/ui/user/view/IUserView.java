/*
 * Marker view contract for user screens, adding nothing beyond IBaseView.
 */
package com.ralsaren.cn.ui.user.view;

import com.base.library.main.mvp.view.IBaseView;

public interface IUserView extends IBaseView {

}
