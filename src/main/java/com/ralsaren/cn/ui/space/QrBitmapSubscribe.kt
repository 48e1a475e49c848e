/*
 * Emits a single 175 dp square QR bitmap encoding qrText through zxing's CodeUtils and then
 * completes. The work runs on whichever thread subscribes.
 */
package com.ralsaren.cn.ui.space

import android.graphics.Bitmap
import com.ralsaren.cn.extend.dpToPx
import com.uuzuche.lib_zxing.activity.CodeUtils
import rx.Observable
import rx.Subscriber

class QrBitmapSubscribe(private val qrText:String): Observable.OnSubscribe<Bitmap>{
    override fun call(t: Subscriber<in Bitmap>) {
        t.apply {
            onNext(CodeUtils.createImage(qrText, 175.dpToPx, 175.dpToPx, null))
            onCompleted()
        }
    }
}
