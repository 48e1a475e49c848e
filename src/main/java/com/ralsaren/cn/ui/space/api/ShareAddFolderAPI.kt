package com.ralsaren.cn.ui.space.api

/**
 * 共享空间接口
 */
interface ShareAddFolderAPI {
}
