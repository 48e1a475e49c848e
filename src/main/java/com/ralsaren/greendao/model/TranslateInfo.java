/*
 * Keeps the translations of one message: the message id, the source text, a timestamp, the source
 * language code and one String field per target language. Each TYPE_ constant holds a code that is
 * the same text as the name of the field storing that language's translation. For example, TYPE_DE
 * is "de" and its text sits in field de. All 28 codes have such a field, and any of them stays
 * null until a translation for that code is set.
 */
package com.ralsaren.greendao.model;

/**
 * 翻译实体
 */
public class TranslateInfo {
	/**
	 * Local row key, separate from infoId, which holds the message id.
	 */
	private Long id;// 本地ID
	private String infoId;// 消息ID
	private String content;// 内容
	private long createdOn;// 时间戳
	/**
	 * Meant to hold one of the TYPE_ codes for the source text, but no check in this class limits
	 * it to that set.
	 */
	private String from;// 要翻译的语言类型

	// 翻译后的内容
	private String zh;
	private String en;
	private String yue;
	private String wyw;
	private String jp;
	private String kor;
	private String fra;
	private String spa;
	private String th;
	private String ara;
	private String ru;
	private String pt;
	private String de;
	private String it;
	private String el;
	private String nl;
	private String bul;
	private String est;
	private String dan;
	private String fin;
	private String cs;
	private String rom;
	private String slo;
	private String swe;
	private String hu;// 匈牙利
	private String cht;// 繁体中文
	private String vie;// 越南
	private String pl;// 波兰

	/**
	 * Each value equals the name of a field above. Adding a language means adding a constant, a
	 * field, its getter and setter, and a constructor parameter in the matching position.
	 */
	public final static String TYPE_ZH = "zh";
	public final static String TYPE_EN = "en";
	public final static String TYPE_YUE = "yue";
	public final static String TYPE_WYW = "wyw";// 文言文
	public final static String TYPE_JP = "jp";// 日语
	public final static String TYPE_KOR = "kor";// 韩国
	public final static String TYPE_FRA = "fra";// 法语
	public final static String TYPE_SPA = "spa";// 西班牙
	public final static String TYPE_TH = "th";// 泰国
	public final static String TYPE_ARA = "ara";// 阿拉伯
	public final static String TYPE_RU = "ru";// 俄罗斯
	public final static String TYPE_PT = "pt";// 葡萄牙
	public final static String TYPE_DE = "de";// 德语
	public final static String TYPE_IT = "it";// 意大利
	public final static String TYPE_EL = "el";// 希腊
	public final static String TYPE_NL = "nl";// 荷兰
	public final static String TYPE_BUL = "bul";// 保加利亚
	public final static String TYPE_EST = "est";// 爱沙尼亚
	public final static String TYPE_DAN = "dan";// 丹麦
	public final static String TYPE_FIN = "fin";// 芬兰
	public final static String TYPE_CS = "cs";// 捷克
	public final static String TYPE_ROM = "rom";// 罗马尼亚
	public final static String TYPE_SLO = "slo";// 斯洛文尼亚
	public final static String TYPE_SWE = "swe";// 瑞典
	public final static String TYPE_HU = "hu";// 匈牙利
	public final static String TYPE_CHT = "cht";// 繁体中文
	public final static String TYPE_VIE = "vie";// 越南
	public final static String TYPE_PL = "pl";// 波兰

	/**
	 * Every parameter after createdOn is a String in field order, so the compiler cannot catch two
	 * languages that have been swapped. Passing arguments out of order stores one language's text
	 * under another code. The list ends with hu, cht, vie and pl, matching the field declarations.
	 */
	public TranslateInfo(Long id, String infoId, String content, long createdOn,

			String from, String zh, String en, String yue, String wyw, String jp, String kor, String fra, String spa, String th, String ara, String ru, String pt,
			String de, String it, String el, String nl, String bul, String est, String dan, String fin, String cs, String rom, String slo, String swe, String hu,
			String cht, String vie, String pl) {
		this.id = id;
		this.infoId = infoId;
		this.content = content;
		this.createdOn = createdOn;
		this.from = from;
		this.zh = zh;
		this.en = en;
		this.yue = yue;
		this.wyw = wyw;
		this.jp = jp;
		this.kor = kor;
		this.fra = fra;
		this.spa = spa;
		this.th = th;
		this.ara = ara;
		this.ru = ru;
		this.pt = pt;
		this.de = de;
		this.it = it;
		this.el = el;
		this.nl = nl;
		this.bul = bul;
		this.est = est;
		this.dan = dan;
		this.fin = fin;
		this.cs = cs;
		this.rom = rom;
		this.slo = slo;
		this.swe = swe;
		this.hu = hu;
		this.cht = cht;
		this.vie = vie;
		this.pl = pl;
	}

	/**
	 * Leaves id and every string null and createdOn at 0, to be filled through the setters.
	 */
	public TranslateInfo() {
	}

	/**
	 * Null until the row receives a local id.
	 */
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getInfoId() {
		return this.infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedOn() {
		return this.createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public String getFrom() {
		return this.from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Returns null when no text for this code has been stored; none of the getters falls back to
	 * content.
	 */
	public String getZh() {
		return this.zh;
	}

	public void setZh(String zh) {
		this.zh = zh;
	}

	public String getEn() {
		return this.en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getYue() {
		return this.yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}

	public String getWyw() {
		return this.wyw;
	}

	public void setWyw(String wyw) {
		this.wyw = wyw;
	}

	public String getJp() {
		return this.jp;
	}

	public void setJp(String jp) {
		this.jp = jp;
	}

	public String getKor() {
		return this.kor;
	}

	public void setKor(String kor) {
		this.kor = kor;
	}

	public String getFra() {
		return this.fra;
	}

	public void setFra(String fra) {
		this.fra = fra;
	}

	public String getSpa() {
		return this.spa;
	}

	public void setSpa(String spa) {
		this.spa = spa;
	}

	public String getTh() {
		return this.th;
	}

	public void setTh(String th) {
		this.th = th;
	}

	public String getAra() {
		return this.ara;
	}

	public void setAra(String ara) {
		this.ara = ara;
	}

	public String getRu() {
		return this.ru;
	}

	public void setRu(String ru) {
		this.ru = ru;
	}

	public String getPt() {
		return this.pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public String getDe() {
		return this.de;
	}

	public void setDe(String de) {
		this.de = de;
	}

	public String getIt() {
		return this.it;
	}

	public void setIt(String it) {
		this.it = it;
	}

	public String getEl() {
		return this.el;
	}

	public void setEl(String el) {
		this.el = el;
	}

	public String getNl() {
		return this.nl;
	}

	public void setNl(String nl) {
		this.nl = nl;
	}

	public String getBul() {
		return this.bul;
	}

	public void setBul(String bul) {
		this.bul = bul;
	}

	public String getEst() {
		return this.est;
	}

	public void setEst(String est) {
		this.est = est;
	}

	public String getDan() {
		return this.dan;
	}

	public void setDan(String dan) {
		this.dan = dan;
	}

	public String getFin() {
		return this.fin;
	}

	public void setFin(String fin) {
		this.fin = fin;
	}

	public String getCs() {
		return this.cs;
	}

	public void setCs(String cs) {
		this.cs = cs;
	}

	public String getRom() {
		return this.rom;
	}

	public void setRom(String rom) {
		this.rom = rom;
	}

	public String getSlo() {
		return this.slo;
	}

	public void setSlo(String slo) {
		this.slo = slo;
	}

	public String getSwe() {
		return this.swe;
	}

	public void setSwe(String swe) {
		this.swe = swe;
	}

	public String getHu() {
		return this.hu;
	}

	public void setHu(String hu) {
		this.hu = hu;
	}

	public String getCht() {
		return this.cht;
	}

	public void setCht(String cht) {
		this.cht = cht;
	}

	public String getVie() {
		return this.vie;
	}

	public void setVie(String vie) {
		this.vie = vie;
	}

	/**
	 * Last language slot. Like the others, it returns exactly what was set, including an empty
	 * string.
	 */
	public String getPl() {
		return this.pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

}
