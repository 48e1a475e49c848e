/*
 * Publishes the Application through a static context and sets up the local database and key-value
 * storage at startup. Its companion builds one video cache proxy on first request and hands out
 * that same one afterwards.
 */
package com.ralsaren.cn

import com.tencent.mmkv.MMKV
import android.content.Context
import com.base.library.application.BaseApplication
import com.danikula.videocache.HttpProxyCacheServer
import com.ralsaren.cn.widget.banner.LastSegmentFileNameGenerator
import com.ralsaren.greendao.GreenDaoHelper

class IMApplication : BaseApplication() {

    override fun onCreate() {
        // Assigned before super.onCreate(), so the static context is already set while the base
        // class starts up. Reading it before onCreate throws UninitializedPropertyAccessException.
        context = this
        super.onCreate()
        // 本地数据库：每个 *Biz 都要用到
        GreenDaoHelper.getInstance().init(this)
        // AppSettings/SecretStore 的本地存储
        MMKV.initialize(this)
    }

    companion object {
        /**
         * Renames the JVM getter of this property to context(), which keeps it from clashing with
         * the explicit getContext() below.
         */
        @get:JvmName("context")
        lateinit var context: IMApplication
            private set

        // Kotlin callers use both IMApplication.context and IMApplication.getContext()
        @JvmStatic
        fun getContext(): IMApplication = context

        private var proxy: HttpProxyCacheServer? = null

        // 视频缓存代理，整个进程共用一个
        @JvmStatic
        fun getProxy(context: Context): HttpProxyCacheServer {
            // The first call builds the proxy from the application context and stores it. Later
            // calls return the stored proxy and ignore their context argument.
            return proxy ?: HttpProxyCacheServer.Builder(context.applicationContext)
                    .fileNameGenerator(LastSegmentFileNameGenerator())
                    .build().also { proxy = it }
        }
    }
}
