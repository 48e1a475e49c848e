/*
 * Serializable pair of a nullable video name and a nullable URL.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class VideoInfoBean : Serializable {
    var videoName: String? = null
    var videoUrl: String? = null
}
