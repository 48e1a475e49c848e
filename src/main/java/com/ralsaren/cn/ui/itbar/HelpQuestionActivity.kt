/*
 * Shows a help screen: a header lists suggested questions, fetched page by page through
 * HelpQuestionPresenter, and the list below collects asked questions and their answers like a
 * chat. initView builds the RecyclerView with that header and requests page 1, and initData wires
 * the change, call and back buttons. Each page response updates shared state (the question rows,
 * phone and totalPage), which loadPage reads when choosing the next page. Tapping a question
 * appends it, then getAnswerSuccess appends the answers and scrolls to the end.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.HeaderAndFooterWrapper
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.HelpQuestionInfo
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.ui.itbar.adapter.HelpQuestionAdapter
import com.ralsaren.cn.ui.itbar.presenter.HelpQuestionPresenter
import com.ralsaren.cn.ui.itbar.view.IHelpQuestionView
import com.ralsaren.cn.utils.ClickThrottle
import kotlinx.android.synthetic.main.activity_help.*

class HelpQuestionActivity : AppBasePermissionActivity<BaseView, HelpQuestionPresenter>(), IHelpQuestionView {

    // Holds adapter plus the suggested-question header, so the header scrolls with the chat rows;
    // list changes are announced through the wrapper.
    private lateinit var wrapper: HeaderAndFooterWrapper

    private lateinit var adapter: HelpQuestionAdapter

    private lateinit var questionLayout: LinearLayout

    private lateinit var tvChange: TextView

    // Read once when the activity is constructed; chooses questions or questionsEN for each header
    // row.
    private val isChinese: Boolean = isChinese()

    override fun createViewInterface(): IBaseView = this

    override fun createPresenter(): HelpQuestionPresenter = HelpQuestionPresenter()

    override fun initView() {
        setContentView(R.layout.activity_help)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HelpQuestionAdapter()
        wrapper = HeaderAndFooterWrapper(adapter)
        recyclerView.adapter = wrapper

        val headView = View.inflate(this,R.layout.itbar_help_head, null)

        questionLayout = headView.findViewById(R.id.questionLayout)
        tvChange = headView.findViewById<CustomTextView>(R.id.tvChange)

        wrapper.addHeaderView(headView)

        loadPage(1)
    }

    /**
     * 初始化事件
     */
    override fun initData() {
        tvChange.setOnClickListener {
            // ClickThrottle drops rapid repeat taps; 0 marks a follow-up load rather than the
            // first one.
            if (!ClickThrottle.isFrequentClick()) {
                loadPage(0)
            }
        }
        titleView.rightIconView.setOnClickListener {
            requestPermission(Manifest.permission.CALL_PHONE)
        }
        titleView.leftIconView.setOnClickListener {
            this.finish()
        }

    }

    private fun loadPage(num:Int) {
        // page 1 on first load, otherwise the next page after the loaded items while pages remain
        val pageNum by lazy { if (num != 1 && adapter.itemCount / mPresenter.getPageSize() < totalPage) 1 + adapter.itemCount / mPresenter.getPageSize() else 1 }
        // Integer division: with 12 items, a page size of 5 and totalPage 4, 12 / 5 = 2 is below
        // 4, so page 3 is requested; with 20 items, 20 / 5 = 4 is not below 4, so it goes back to
        // page 1.
        mPresenter.loadHelpQuestions(pageNum)
    }

    // Runs once CALL_PHONE is granted from the title bar's right icon; it does nothing until a
    // page response has set a non-blank phone.
    override fun onCallPermissionGranted() {
        if (!phone.isNullOrBlank()) {
            val intent = Intent()
            intent.action = Intent.ACTION_CALL
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        }
    }

    private var phone: String? = null

    // Stays 0 until the first page response, so loadPage asks for page 1 until then.
    private var totalPage = 0

    override fun getHelpQuestionsSuccess(info: HelpQuestionInfo) {
        fillQuestions(info.questionList)
        this.phone = info.phone
        wrapper.notifyDataSetChanged()
        totalPage = info.totalPages
        // With one page or none there is nothing to switch to, so the change button is hidden.
        if (info.totalPages < 2) {
            tvChange.visibility = android.view.View.GONE
        } else {
            tvChange.visibility = android.view.View.VISIBLE
        }
    }

    private fun fillQuestions(list:List<HelpQuestionInfo.HelpQuestionModel>?) {
        if (list != null && list.isNotEmpty()) {
            // Existing rows are reused: extra ones are removed from the end and missing ones are
            // inflated, so the row count equals list.size before binding.
            while (questionLayout.childCount > list.size) {
                questionLayout.removeViewAt(questionLayout.childCount-1)
            }
            if (questionLayout.childCount < list.size) {
                for (num in 0 until list.size-questionLayout.childCount) {
                    val view = View.inflate(this,R.layout.itbar_help_head_item,null)
                    questionLayout.addView(view)
                }
            }
            for (num in 0 until list.size) {
                val childView = questionLayout.getChildAt(num)
                val item = list[num]
                val tvQuestion = childView.findViewById<CustomTextView>(R.id.tvContent)
                tvQuestion.text = if (isChinese) item.questions else item.questionsEN
                // The echoed question stores only the Chinese text, even in English mode, and is
                // added before the answer request so it appears above the answers.
                childView.setOnClickListener({
                    val question = HelpQuestionInfo.HelpQuestionModel()
                    question.isAnswer = false
                    question.questions = item.questions
                    adapter.dataArrayList.add(question)
                    wrapper.notifyDataSetChanged()
                    val linearLayout = recyclerView.layoutManager as LinearLayoutManager
                    linearLayout.scrollToPositionWithOffset(adapter.dataArrayList.lastIndex,0)
                    mPresenter.loadAnswer(item.id ?: "")
                })
            }
        } else {
            // A null or empty page clears every suggested row.
            questionLayout.removeAllViews()
        }
    }

    override fun getAnswerSuccess(answer: Map<String, String?>) {
        val list = mutableListOf<HelpQuestionInfo.HelpQuestionModel>()
        // Each map entry becomes one answer row, with the key in questions and its value in
        // questionsEN.
        for (key in answer.keys) {
            val item = HelpQuestionInfo.HelpQuestionModel()
            item.isAnswer = true
            item.questions = key
            item.questionsEN = answer[item.questions ?: ""]
            list.add(item)
        }
        adapter.addData(list)
        wrapper.notifyDataSetChanged()
        val linearLayout = recyclerView.layoutManager as LinearLayoutManager
        linearLayout.scrollToPositionWithOffset(adapter.dataArrayList.lastIndex,0)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

}
