/*
 * Picker confirm listener that writes the language at the confirmed first-column index into the
 * shared Ref holder. A holder shared with LanguageChangeListener ends up with the same choice, set
 * again at confirm time.
 */
package com.ralsaren.cn.ui.space

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.ralsaren.cn.bean.TranslateLanguage
import kotlin.jvm.internal.Ref

internal class LanguageConfirmListener(private val language: Ref.ObjectRef<TranslateLanguage>, private val languages: List<TranslateLanguage>) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        language.element = languages[options1]
    }
}
