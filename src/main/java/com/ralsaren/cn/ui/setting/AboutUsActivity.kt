package com.ralsaren.cn.ui.setting

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.BuildConfig
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.ui.webview.CommonWebActivity
import com.ralsaren.cn.utils.AppUtils
import java.util.Calendar

class AboutUsActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    companion object {
        /** 服务条款*/
        const val SERVER_CLAUSE = "zhucexieyi"

        /** 隐私政策 */
        const val SERCRCY_POLICY = "yinsi"
    }

    override fun initView() {
        setContentView(R.layout.activity_about_us)

        val date = Calendar.getInstance()

        val tvCurrentVersion = findViewById<CustomTextView>(R.id.tvCurrentVersion)

        // Locale-dependent prefix, used only by the debug and imcore_net_dev branches below.
        val testTag: String = if (!isChinese()) "TEST" else "测试版"

        val version = "0.3.25"
        // Picks the suffix by build type. debug and imcore_net_dev both get testTag plus DEV, for
        // example TESTDEV on a non-Chinese locale. Test and pre-release get fixed tags, and
        // release uses a separate string with the version only. Any other build type yields null.
        val versionMsg = when (BuildConfig.BUILD_TYPE) {

            "debug" -> {
                getString(R.string.text_current_version, version, testTag + "DEV")
            }
            "imcore_net_dev" -> {
                getString(R.string.text_current_version, version, testTag + "DEV")
            }
            "imcore_net_test" -> {
                getString(R.string.text_current_version, version, "TEST")
            }
            "imcore_pre_release" -> {
                getString(R.string.text_current_version, version, "PRE_RELEASE")
            }
            "release" -> {
                getString(R.string.text_current_version_release, version)
            }
            else -> {
                null
            }
        }

        // versionMsg is null for an unlisted build type and is assigned as is.
        tvCurrentVersion?.text = versionMsg

        // Formats the range from the fixed start year 2018 to the current calendar year.
        findViewById<CustomTextView>(R.id.tvCopyright)?.text = getString(
            R.string.text_company_copyright, 2018,
            date.get(Calendar.YEAR)
        )

    }

    override fun initData() {
        val titleBar = findViewById<TitleBarLayout>(R.id.titleView)
        // The title text and the icon both close the screen.
        titleBar.leftTitleView.setOnClickListener {
            finish()
        }
        titleBar.leftIconView.setOnClickListener {
            finish()
        }

        val tvUserProtocol = findViewById<CustomTextView>(R.id.tvUserProtocol)
        val tvPrivatePolicy = findViewById<CustomTextView>(R.id.tvPrivatePolicy)

        tvUserProtocol.setOnClickListener {

            // Reads the user agreement URL stored under SERVER_CLAUSE. A null or empty value
            // switches to the default page.
            var url = AppUtils.getLocalConfig(SERVER_CLAUSE)

            if (url.isNullOrEmpty()) {
                //如果接口未配置 使用默认的
                url = "${HttpConfig.gatewayUrl}6780/swift/v1/PROJECT_ID-common/xieyi/yonghuxieyi.html"
            }
            // Passes the URL, a localized title and isUseWebTitle=false as extras.
            startActivity<CommonWebActivity>(
                    "url" to url,
                    "title" to getString(R.string.text_user_protocol_word),
                    "isUseWebTitle" to false
            )
        }

        tvPrivatePolicy.setOnClickListener {
            // Same flow as the user agreement, keyed by SERCRCY_POLICY with its own default page
            // and title.
            var url = AppUtils.getLocalConfig(SERCRCY_POLICY)

            if (url.isNullOrEmpty()) {
                //如果接口未配置 使用默认的
                url = "${HttpConfig.gatewayUrl}6780/swift/v1/PROJECT_ID-common/xieyi/yinsi.html"
            }


            startActivity<CommonWebActivity>(
                    "url" to url,
                    "title" to getString(R.string.text_privacy_policy_word),
                    "isUseWebTitle" to false
            )
        }

    }

    /**
     * Both factories return null, leaving the screen without a presenter or view callbacks.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

}
