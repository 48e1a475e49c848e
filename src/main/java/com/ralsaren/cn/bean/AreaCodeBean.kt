package com.ralsaren.cn.bean

import com.ralsaren.cn.ui.login.sort.SortItem

/**
 * 区号实体类
 */
class AreaCodeBean(val cnName: String, val enName: String, val phoneCode: String, var name: String, var enAbbr: String) : SortItem()
