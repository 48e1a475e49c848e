/*
 * Starts MineActivity as soon as it is created and finishes itself at once, so this activity never
 * shows a screen and pressing back from MineActivity skips it.
 */
package com.ralsaren.cn.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralsaren.cn.ui.setting.MineActivity

/**
 * 个人中心：自己的资料页（头像、昵称、账号与安全、设置、退出登录），即用户中心 MineActivity。
 * MineActivity 的基类按直接父类的泛型参数建布局，不能再被继承，所以这里打开 MineActivity 后关闭自己
 */
class PersonalCenterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MineActivity::class.java))
        finish()
    }
}
