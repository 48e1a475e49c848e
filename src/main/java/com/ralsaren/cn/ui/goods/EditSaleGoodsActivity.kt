package com.ralsaren.cn.ui.goods

/**
 * 非个人空间（space_type不为1）的出售编辑入口；表单与提交同EditSaleGoodsNewActivity，
 * 两者读取同样的"id"、"space_id"、"space_type"、"type"、"title"参数
 */
class EditSaleGoodsActivity : EditSaleGoodsNewActivity()
