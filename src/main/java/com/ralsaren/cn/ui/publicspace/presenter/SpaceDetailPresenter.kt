/*
 * Binds SpaceDetailAPI to ISpaceDetailView and adds no requests or state of its own.
 */
package com.ralsaren.cn.ui.publicspace.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.ui.publicspace.api.SpaceDetailAPI
import com.ralsaren.cn.ui.publicspace.view.ISpaceDetailView

class SpaceDetailPresenter : BasePresenter2<SpaceDetailAPI, ISpaceDetailView>() {
}
