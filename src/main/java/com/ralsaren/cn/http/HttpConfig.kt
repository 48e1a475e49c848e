package com.ralsaren.cn.http

/**
 * 服务器地址配置
 *
 * 所有服务（url_name: user、space、msg、order、internetbar）、socket、上传和网页地址都从这里取，
 * 默认指向本机 127.0.0.1。系统属性可改：ralsaren.host（主机）、ralsaren.port（网关端口），
 * ralsaren.url.<url_name>（单个服务的完整地址，以 / 结尾）。每次请求都重新读取，测试可在运行时改。
 */
object HttpConfig {

    /** 服务器主机 */
    @JvmStatic
    val host: String
        get() = System.getProperty("ralsaren.host", "127.0.0.1")

    /** 网关端口，五个服务共用 */
    @JvmStatic
    val port: Int
        get() = System.getProperty("ralsaren.port", "8080").toInt()

    /** 网关地址 http://host:port/ */
    @JvmStatic
    val gatewayUrl: String
        get() = "http://$host:$port/"

    /**
     * url_name 对应的服务地址；没有单独配置时都是网关地址（路径已带 user/、space/ 等前缀）
     */
    @JvmStatic
    fun baseUrlOf(urlName: String?): String {
        return urlName?.let { System.getProperty("ralsaren.url.$it") } ?: gatewayUrl
    }

    /** 通话信令(WebSocket)地址 wss://host:8079，可用系统属性 ralsaren.signal 改；调用方后接 /call、/groupcall */
    @JvmStatic
    val signalUrl: String
        get() = System.getProperty("ralsaren.signal", "wss://$host:8079")

    /**
     * Nested object, separate from com.ralsaren.cn.http.config.ServerConfig. Its addresses are
     * rebuilt from gatewayUrl on every read, so property changes show up at once.
     */
    object ServerConfig {
        /** 在线文档预览地址，调用方后接 "edit?url=" */
        val baseUrl: String
            get() = gatewayUrl + "office/"

        /** 网页直播地址，调用方后接 "?isPresenter=" */
        val httpsUrl: String
            get() = gatewayUrl + "live/index.html"

        /** 断点续传（tus）上传地址 */
        val uploadUrl: String
            get() = gatewayUrl + "files/"

        /** 默认上传地址，同 uploadUrl */
        val UPLOAD_URL: String
            get() = uploadUrl

        /** 游戏菜单按钮位置 y（沿用旧名） */
        var userType: Int = 0

        /** 游戏菜单按钮位置 x（沿用旧名） */
        var loginState: Int = 0
    }
}
