/*
 * Picker scroll listener that keeps the shared Ref holder set to the language in the highlighted
 * first-column row as the user scrolls. The second and third column indexes are ignored, so only
 * one-column pickers map correctly.
 */
package com.ralsaren.cn.ui.space

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.ralsaren.cn.bean.TranslateLanguage
import kotlin.jvm.internal.Ref

internal class LanguageChangeListener(private val language: Ref.ObjectRef<TranslateLanguage>, private val languages: List<TranslateLanguage>) : OnOptionsSelectChangeListener {
    override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
        language.element = languages[options1]
    }

}
