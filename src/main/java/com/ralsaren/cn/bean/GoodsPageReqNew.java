package com.ralsaren.cn.bean;

/**
 * 上架商品请求（新版页面），字段同 GoodsPageReq
 */
public class GoodsPageReqNew extends GoodsPageReq {
}
