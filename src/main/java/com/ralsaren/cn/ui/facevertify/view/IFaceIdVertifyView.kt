/*
 * Callbacks a face verification screen implements to receive the token and result, either possibly
 * null.
 */
package com.ralsaren.cn.ui.facevertify.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FaceIdTokenBean
import com.ralsaren.cn.bean.VerificationFaceBean

interface IFaceIdVertifyView : IBaseView {

    fun getBizTokenSuc(info: FaceIdTokenBean?)

    fun vertifySuc(info: VerificationFaceBean?)
}
