package com.ralsaren.cn.ui.user

import com.ralsaren.cn.ui.setting.MineActivity

/**
 * 个人中心：自己的资料页（头像、昵称、账号与安全、设置、退出登录），即用户中心 MineActivity
 */
class PersonalCenterActivity : MineActivity()
