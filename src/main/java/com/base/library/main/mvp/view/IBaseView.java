/*
 * Contract a presenter's view implements to show and hide loading and to report errors.
 */
package com.base.library.main.mvp.view;

public interface IBaseView {

    /** 显示加载进度等待动画 */
    void showLoadingDialog();

    /** 隐藏加载进度等待动画 */
    void hideLoadDialog();

    /** 进行错误提示 */
    void showErrorInfo(String msg, int errStats);


}
