/*
 * Builds, for each new instance, lookup tables from 15 bank codes to a logo, a list-item
 * background, a card background and a Chinese name. The three resource maps are filled in init,
 * and the name map is parsed from the bankStr JSON at the end of init, so every table is ready
 * once construction returns. The many read-only properties are alternate names that return those
 * same map objects, so writes through logoIds, itemBgIds or bgIds show up in them.
 */
package com.ralsaren.cn.utils

import com.ralsaren.cn.R

/**
 * 银行信息映射类。
 * 管理银行代码到银行名称、Logo 资源、背景资源的映射关系。
 *
 * 包含以下银行信息映射：
 * - [mapName]: 银行代码 -> 银行名称（中文）
 * - [logoIds]: 银行代码 -> Logo 图标资源 ID
 * - [itemBgIds]: 银行代码 -> 列表项背景资源 ID
 * - [bgIds]: 银行代码 -> 卡片背景资源 ID
 *
 * 支持的银行：工商、建设、中国银行、交通、农业、招商、邮储、光大、民生、
 * 平安、浦发、中信、兴业、华夏、广发。
 */
class BankInfoMap {
    /** 银行代码到 Logo 图标资源 ID 的映射 */
    val logoIds: MutableMap<String, Int> = mutableMapOf()
    /** 银行代码到列表项背景资源 ID 的映射 */
    val itemBgIds: MutableMap<String, Int> = mutableMapOf()
    /** 银行代码到卡片背景资源 ID 的映射 */
    val bgIds: MutableMap<String, Int> = mutableMapOf()
    /** 银行代码到中文名称的映射表 */
    lateinit var mapName: Map<String, String>
    /** 银行代码-中文名称的 JSON 映射字符串 */
    // 按调用处的名字取上面的各表
    val bankLogos: Map<String, Int> get() = logoIds
    /**
     * These aliases hand out the backing map itself, not a copy, so each group of aliases always
     * agrees with its source table.
     */
    val bankIconMap: Map<String, Int> get() = logoIds
    val itemBackgroundMap: Map<String, Int> get() = itemBgIds
    val getBankCardBackgrounds: Map<String, Int> get() = itemBgIds
    val cardBackgroundMap: Map<String, Int> get() = bgIds
    val bankTypeIcons: Map<String, Int> get() = bgIds
    val bankNames: Map<String, String> get() = mapName
    val bankNameMap: Map<String, String> get() = mapName
    val bankMap: Map<String, String> get() = mapName

    /**
     * This must stay declared above init: property initializers and init blocks run in source
     * order, so moving it below would leave it unset when init parses it.
     */
    private val bankStr: String = "{\"ICBC\":\"中国工商银行\",\"CCB\":\"中国建设银行\",\"BOC\":\"中国银行\",\"COMM\":\"交通银行\",\"ABC\":\"中国农业银行\",\"CMB\":\"招商银行\",\"PSBC\":\"中国邮政储蓄银行\",\"CEB\":\"中国光大银行\",\"CMBC\":\"中国民生银行\",\"SPABANK\":\"平安银行\",\"SPDB\":\"浦发银行\",\"CITIC\":\"中信银行\",\"CIB\":\"兴业银行\",\"HXBANK\":\"华夏银行\",\"CGB\":\"广发银行\"}"


    /**
     * Every code in bankStr also gets an entry in all three resource maps, so a code found in
     * mapName can be looked up in logoIds, itemBgIds and bgIds. A code outside the 15 gives null
     * from any of them.
     */
    init {
        // Logo 图标资源映射
        val logoMap = logoIds
        // 中国工商银行 Logo
        logoMap.put("ICBC", R.mipmap.icon_icbc)
        // 中国建设银行 Logo
        logoMap[ "CCB" ] = R.mipmap.icon_ccb
        // 中国银行 Logo
        logoMap[ "BOC" ] = R.mipmap.icon_boc
        // 交通银行 Logo
        logoMap[ "COMM" ] = R.mipmap.icon_comm
        // 中国农业银行 Logo
        logoMap[ "ABC" ] = R.mipmap.icon_abc
        // 招商银行 Logo
        logoMap[ "CMB" ] = R.mipmap.icon_cmb
        // 中国邮政储蓄银行 Logo
        logoMap[ "PSBC" ] = R.mipmap.icon_psbc
        // 中国光大银行 Logo
        logoMap[ "CEB" ] = R.mipmap.icon_ceb
        // 中国民生银行 Logo
        logoMap[ "CMBC" ] = R.mipmap.icon_cmbc
        // 平安银行 Logo
        logoMap[ "SPABANK" ] = R.mipmap.icon_spabank
        // 浦发银行 Logo
        logoMap[ "SPDB" ] = R.mipmap.icon_spdb
        // 中信银行 Logo
        logoMap[ "CITIC" ] = R.mipmap.icon_citic
        // 兴业银行 Logo
        logoMap[ "CIB" ] = R.mipmap.icon_cib
        // 华夏银行 Logo
        logoMap[ "HXBANK" ] = R.mipmap.icon_hxbank
        // 广发银行 Logo
        logoMap[ "CGB" ] = R.mipmap.icon_cgb
        // 列表项背景映射（红、蓝、绿三种背景）
        val itemBgMap = itemBgIds
        // List backgrounds use only three shared resources: ABC and PSBC get green, CCB, COMM,
        // CMBC, SPDB, CIB and CGB get blue, and the rest get red.
        itemBgMap.put("ICBC", R.mipmap.icon_bank_item_red_bg)
        itemBgMap.put("CCB", R.mipmap.icon_bank_item_blue_bg)
        itemBgMap.put("BOC", R.mipmap.icon_bank_item_red_bg)
        itemBgMap.put("COMM", R.mipmap.icon_bank_item_blue_bg)
        itemBgMap.put("ABC", R.mipmap.icon_bank_item_green_bg)
        itemBgMap.put("CMB", R.mipmap.icon_bank_item_red_bg)
        itemBgMap.put("PSBC", R.mipmap.icon_bank_item_green_bg)
        itemBgMap.put("CEB", R.mipmap.icon_bank_item_red_bg)
        itemBgMap.put("CMBC", R.mipmap.icon_bank_item_blue_bg)
        itemBgMap.put("SPABANK", R.mipmap.icon_bank_item_red_bg)
        itemBgMap.put("SPDB", R.mipmap.icon_bank_item_blue_bg)
        itemBgMap.put("CITIC", R.mipmap.icon_bank_item_red_bg)
        itemBgMap.put("CIB", R.mipmap.icon_bank_item_blue_bg)
        itemBgMap.put("CGB", R.mipmap.icon_bank_item_blue_bg)
        itemBgMap.put("HXBANK", R.mipmap.icon_bank_item_red_bg)
        // 卡片背景映射
        val bgMap = bgIds
        // Unlike the list backgrounds, each bank has its own card background resource.
        bgMap.put("ICBC", R.mipmap.icon_icbc_bg)
        bgMap.put("CCB", R.mipmap.icon_ccb_bg)
        bgMap.put("BOC", R.mipmap.icon_boc_bg)
        bgMap.put("COMM", R.mipmap.icon_comm_bg)
        bgMap.put("ABC", R.mipmap.icon_abc_bg)
        bgMap.put("CMB", R.mipmap.icon_cmb_bg)
        bgMap.put("PSBC", R.mipmap.icon_psbc_bg)
        bgMap.put("CEB", R.mipmap.icon_ceb_bg)
        bgMap.put("CMBC", R.mipmap.icon_cmbc_bg)
        bgMap.put("SPABANK", R.mipmap.icon_spabank_bg)
        bgMap.put("SPDB", R.mipmap.icon_spdb_bg)
        bgMap.put("CITIC", R.mipmap.icon_citic_bg)
        bgMap.put("CIB", R.mipmap.icon_cib_bg)
        bgMap.put("CGB", R.mipmap.icon_cgb_bg)
        bgMap.put("HXBANK", R.mipmap.icon_hx_bank_bg)
        // 解析银行名称映射 JSON
        mapName = JsonUtils.fromJsonToMap(bankStr)
    }
}
