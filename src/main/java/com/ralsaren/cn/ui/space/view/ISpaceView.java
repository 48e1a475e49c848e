/*
 * Callbacks a space screen implements to receive results: searched or shared space lists, a
 * failure of the shared list, and a space's member list. The space list callbacks and the failure
 * callback also carry an isShow flag.
 */
package com.ralsaren.cn.ui.space.view;

import com.base.library.main.mvp.view.IBaseView;
import com.ralsaren.cn.bean.MemberBean;
import com.ralsaren.cn.bean.SpaceSearchBean;

import java.util.List;

public interface ISpaceView extends IBaseView {

    void getSearchSpaceSucccess(List<SpaceSearchBean> spaceSearchBeans,boolean isShow);

    void getShareSpaceListSuccess(List<SpaceSearchBean> spaceSearchBeans,boolean isShow);

    /**
     * 获取共享空间列表失败
     */
    void getShareSpaceListError(boolean isShow);

    /**
     * 成员列表
     */
    void getSpaceMemberListSuccess(List<MemberBean> memberBeans);
}
