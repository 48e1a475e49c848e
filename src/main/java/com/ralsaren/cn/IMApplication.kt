package com.ralsaren.cn

import com.base.library.application.BaseApplication
import com.ralsaren.greendao.GreenDaoHelper

class IMApplication : BaseApplication() {

    override fun onCreate() {
        context = this
        super.onCreate()
        // 本地数据库：每个 *Biz 都要用到
        GreenDaoHelper.getInstance().init(this)
    }

    companion object {
        @get:JvmName("context")
        lateinit var context: IMApplication
            private set

        // Kotlin callers use both IMApplication.context and IMApplication.getContext()
        @JvmStatic
        fun getContext(): IMApplication = context
    }
}
