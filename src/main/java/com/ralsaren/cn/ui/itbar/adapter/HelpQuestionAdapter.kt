/*
 * Shows help entries as a two-sided list: items marked isAnswer use the left layout and holder,
 * and all others use the right one. getItemViewType picks the type for each position, createHolder
 * inflates the matching layout, and each holder writes the item's question text into its single
 * text view. Whether Chinese text is used is fixed when the adapter is built.
 */
package com.ralsaren.cn.ui.itbar.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HelpQuestionInfo
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.utils.AppUtils

class HelpQuestionAdapter : RecycleBaseAdapter<HelpQuestionInfo.HelpQuestionModel, RecyclerView.ViewHolder>() {
    private val leftViewType = 1

    private val rightViewType = 2

    private val languageCode: String = AppUtils.instance.languageCode

    /**
     * Captured once at construction; LeftHolder reads it through isChineseEnabled on each bind.
     */
    private val chineseEnabled = isChinese()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindHolder(holder as BaseViewHolder<HelpQuestionInfo.HelpQuestionModel>, position)


    fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HelpQuestionInfo.HelpQuestionModel> {
        // Any viewType other than leftViewType, including an unexpected value, gets the right-hand
        // layout.
        val holder: BaseViewHolder<HelpQuestionInfo.HelpQuestionModel> = if (viewType == leftViewType) {
            val view = layoutInflater.inflate(R.layout.adapter_itbar_help_left_item, parent, false)
            LeftHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.adapter_itbar_help_right_item, parent, false)
            RightHolder(view)
        }
        return holder
    }

    fun bindHolder(holder: BaseViewHolder<HelpQuestionInfo.HelpQuestionModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun getItemViewType(position: Int): Int {
        val answerModel = getItem(position)
        // A null item, or an isAnswer that is false or null, maps to rightViewType.
        return if (answerModel?.isAnswer == true) {
            leftViewType
        } else {
            rightViewType
        }
    }

    inner class LeftHolder(itemView: View) : BaseViewHolder<HelpQuestionInfo.HelpQuestionModel>(itemView) {
        private val questionLeftView: CustomTextView = itemView.findViewById(R.id.tvHelpQuestionLeft)

        override fun bind(model: HelpQuestionInfo.HelpQuestionModel?, position: Int) {
            model?.let {
                // With Chinese enabled the text comes from questions, otherwise from questionsEN.
                // A null field shows as an empty string rather than leaving the previous row's
                // text in a recycled view.
                val questions = if (isChineseEnabled()) {
                    it.questions ?: ""
                } else {
                    it.questionsEN ?: ""
                }

                questionLeftView.text = questions
            }
        }
    }

    inner class RightHolder(itemView: View) : BaseViewHolder<HelpQuestionInfo.HelpQuestionModel>(itemView) {
        private val questionRightView: CustomTextView = itemView.findViewById(R.id.tvHelpQuestionRight)

        override fun bind(model: HelpQuestionInfo.HelpQuestionModel?, position: Int) {
            model?.let {
                // Uses questions whatever the language setting, with null shown as an empty
                // string.
                questionRightView.text = it.questions ?: ""
            }
        }
    }

    fun isChineseEnabled() = chineseEnabled
}
