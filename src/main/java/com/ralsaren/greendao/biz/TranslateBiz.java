/*
 * Reads and writes cached translations of message text, one database row per message with one text
 * column per language. Rows are found by message id or by original content through a greenDAO
 * TranslateInfoDao taken from the session that BaseBiz supplies. Lookups by content that sort
 * return the row with the smallest CreatedOn, and every save stamps CreatedOn with the current
 * time. Because of that, saves and lookups interact: the row a content lookup picks can change
 * after an earlier save. Language codes such as "zh", "en" or "vie" choose the column in all three
 * language switches, which list the same 27 codes and must be kept in step.
 */
package com.ralsaren.greendao.biz;

import android.text.TextUtils;

import com.ralsaren.greendao.dao.TranslateInfoDao;
import com.ralsaren.greendao.model.TranslateInfo;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

/**
 * Each language is stored as a separate column, so adding a language means adding a case to
 * getTranslateContentByContent, getTranslateContent(TranslateInfo, String) and insertOrReplace
 * together.
 */
public class TranslateBiz extends BaseBiz {
    /**
     * Set once in the constructor and used by every query and write.
     */
    private TranslateInfoDao mDao;
    /**
     * Volatile so a thread that sees a non-null value from the unlocked first check also sees a
     * fully constructed instance.
     */
    private static volatile TranslateBiz sInstance = null;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from each creating an instance. The lock object is the
     * TranslateInfoDao class, not this class.
     */
    public static TranslateBiz getInstance() {
        if (sInstance == null) {
            synchronized (TranslateInfoDao.class) {
                if (sInstance == null) {
                    sInstance = new TranslateBiz();
                }
            }
        }
        return sInstance;
    }

    /**
     * Takes the DAO from the session that BaseBiz supplies; the constructor is public, so
     * instances made directly are separate from the shared one.
     */
    public TranslateBiz() {
        mDao = getDaoSession()
                .getTranslateInfoDao();
    }

    /**
     * Matches on InfoId with no ordering, so if several rows share an id, which one is returned is
     * not fixed by the query. Returns null when nothing matches.
     */
    public TranslateInfo getTranslateInfo(String messageId) {
        List<TranslateInfo> result = mDao.queryBuilder()
                .where(TranslateInfoDao.Properties.InfoId.eq((Object) messageId), new WhereCondition[0])
                .list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Returns null both when no row exists for the id and when the row has nothing in that
     * language's column.
     */
    public String getTranslateContent(String messageId, String language) {
        return getTranslateContent(getTranslateInfo(messageId), language);
    }

    /**
     * Finds a row whose Content equals the given text and whose column for the requested language
     * is not null, oldest CreatedOn first. A null language throws NullPointerException at the
     * switch, as switching on a null String does in Java.
     */
    public TranslateInfo getTranslateContentByContent(String conetnt, String language) {
        WhereCondition property = null;
        // An unrecognised code matches no case and leaves property null, which skips the query
        // below.
        switch (language) {
            case "zh":
                // 中文
                property = TranslateInfoDao.Properties.Zh.isNotNull();
                break;
            case "en":
                // 英文
                property = TranslateInfoDao.Properties.En.isNotNull();
                break;
            case "yue":
                // 廣東話
                property = TranslateInfoDao.Properties.Yue.isNotNull();
                break;
            case "wyw":
                // 文言文
                property = TranslateInfoDao.Properties.Wyw.isNotNull();
                break;
            case "jp":
                // 日語
                property = TranslateInfoDao.Properties.Jp.isNotNull();
                break;
            case "kor":
                // 韓語
                property = TranslateInfoDao.Properties.Kor.isNotNull();
                break;
            case "fra":
                // 法語
                property = TranslateInfoDao.Properties.Fra.isNotNull();
                break;
            case "spa":
                // 西班牙語
                property = TranslateInfoDao.Properties.Spa.isNotNull();
                break;
            case "th":
                // 泰語
                property = TranslateInfoDao.Properties.Th.isNotNull();
                break;
            case "ara":
                // 阿拉伯語
                property = TranslateInfoDao.Properties.Ara.isNotNull();
                break;
            case "ru":
                // 俄語
                property = TranslateInfoDao.Properties.Ru.isNotNull();
                break;
            case "pt":
                // 葡萄牙語
                property = TranslateInfoDao.Properties.Pt.isNotNull();
                break;
            case "de":
                // 德語
                property = TranslateInfoDao.Properties.De.isNotNull();
                break;
            case "it":
                // 意大利語
                property = TranslateInfoDao.Properties.It.isNotNull();
                break;
            case "el":
                // 希臘語
                property = TranslateInfoDao.Properties.El.isNotNull();
                break;
            case "nl":
                // 荷蘭語
                property = TranslateInfoDao.Properties.Nl.isNotNull();
                break;
            case "bul":
                // 保加利亞語
                property = TranslateInfoDao.Properties.Bul.isNotNull();
                break;
            case "est":
                // 愛沙尼亞語
                property = TranslateInfoDao.Properties.Est.isNotNull();
                break;

            case "dan":
                // 丹麥語
                property = TranslateInfoDao.Properties.Dan.isNotNull();
                break;
            case "fin":
                // 芬蘭語
                property = TranslateInfoDao.Properties.Fin.isNotNull();
                break;
            case "cs":
                // 捷克語
                property = TranslateInfoDao.Properties.Cs.isNotNull();
                break;
            case "rom":
                // 羅馬尼亞語
                property = TranslateInfoDao.Properties.Rom.isNotNull();
                break;
            case "slo":
                // 斯洛文尼亞語
                property = TranslateInfoDao.Properties.Slo.isNotNull();
                break;

            case "swe":
                // 瑞典語
                property = TranslateInfoDao.Properties.Swe.isNotNull();
                break;
            case "hu":
                // 匈牙利語
                property = TranslateInfoDao.Properties.Hu.isNotNull();
                break;
            case "cht":
                // 繁體中文
                property = TranslateInfoDao.Properties.Cht.isNotNull();
                break;
            case "vie":
                // 越南语
                property = TranslateInfoDao.Properties.Vie.isNotNull();
                break;
        }
        // Only a known language code reaches the database, so an unknown code returns null without
        // a query.
        if (property != null) {
            // Both conditions are joined with AND. Rows with the right content but no text in the
            // requested language are excluded, so a row that only holds other languages is not
            // returned.
            List<TranslateInfo> result = mDao.queryBuilder()
                    .where(mDao.queryBuilder()
                                    .and(TranslateInfoDao.Properties.Content.eq((Object) conetnt), property),
                            new WhereCondition[0])
                    .orderAsc(new Property[]{TranslateInfoDao.Properties.CreatedOn})
                    .list();
            // After sorting by CreatedOn ascending, element 0 is the earliest-stamped match.
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        }
        return null;
    }

    /**
     * Unlike getTranslate, this content lookup does not sort, so with duplicate content the
     * returned row is not fixed by the query.
     */
    public TranslateInfo getTranslateByContent(String content) {
        List<TranslateInfo> result = mDao.queryBuilder()
                .where(TranslateInfoDao.Properties.Content.eq((Object) content), new WhereCondition[0])
                .list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * A null translateInfo skips the switch, so a null language only throws when a row is present.
     */
    public String getTranslateContent(TranslateInfo translateInfo, String language) {
        if (translateInfo != null) {
            // An unknown code falls out of the switch to the final return null, the same result as
            // an empty column.
            switch (language) {
                case "zh":
                    return translateInfo.getZh();
                case "en":
                    return translateInfo.getEn();
                case "yue":
                    return translateInfo.getYue();
                case "wyw":
                    return translateInfo.getWyw();
                case "jp":
                    return translateInfo.getJp();
                case "kor":
                    return translateInfo.getKor();
                case "fra":
                    return translateInfo.getFra();
                case "spa":
                    return translateInfo.getSpa();
                case "th":
                    return translateInfo.getTh();
                case "ara":
                    return translateInfo.getAra();
                case "ru":
                    return translateInfo.getRu();
                case "pt":
                    return translateInfo.getPt();
                case "de":
                    return translateInfo.getDe();
                case "it":
                    return translateInfo.getIt();
                case "el":
                    return translateInfo.getEl();
                case "nl":
                    return translateInfo.getNl();
                case "bul":
                    return translateInfo.getBul();
                case "est":
                    return translateInfo.getEst();
                case "dan":
                    return translateInfo.getDan();
                case "fin":
                    return translateInfo.getFin();
                case "cs":
                    return translateInfo.getCs();
                case "rom":
                    return translateInfo.getRom();
                case "slo":
                    return translateInfo.getSlo();
                case "swe":
                    return translateInfo.getSwe();
                case "hu":
                    return translateInfo.getHu();
                case "cht":
                    return translateInfo.getCht();
                case "vie":
                    return translateInfo.getVie();
            }
        }
        return null;
    }

    /**
     * Used by insertOrReplace when no message id is given; picks the earliest CreatedOn among rows
     * with equal content.
     */
    private TranslateInfo getTranslate(String conetnt) {
        List<TranslateInfo> result = mDao.queryBuilder()
                .where(TranslateInfoDao.Properties.Content.eq((Object) conetnt), new WhereCondition[0])
                .orderAsc(new Property[]{TranslateInfoDao.Properties.CreatedOn})
                .list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Saves one language's translation and returns the row id from the DAO's insertOrReplace. A
     * non-empty messageId looks the row up by id, otherwise by content. Either way, an existing
     * row is updated in place rather than a new one added.
     */
    public long insertOrReplace(String messageId, String content, String language, String translation, String translatedFrom) {
        TranslateInfo translate;
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to lookup by
        // content.
        if (!TextUtils.isEmpty(messageId)) {
            translate = getTranslateInfo(messageId);
        } else {
            translate = getTranslate(content);
        }
        // A new row gets both messageId (possibly null or empty) and content. A row found by id
        // keeps its stored content even if the content argument differs.
        if (translate == null) {
            translate = new TranslateInfo();
            translate.setInfoId(messageId);
            translate.setContent(content);
        }
        // Restamping here changes the ordering used by the content lookups. Example: rows A
        // (CreatedOn 100) and B (200) share content; a save with no messageId picks A and sets it
        // to now, say 300, so the next such save picks B.
        translate.setCreatedOn(System.currentTimeMillis());
        translate.setFrom(translatedFrom);
        // An unknown language code sets no column, yet CreatedOn and From are still updated and
        // the row is still saved.
        switch (language) {
            case "zh":
                // 中文
                translate.setZh(translation);
                break;
            case "en":
                // 英文
                translate.setEn(translation);
                break;
            case "yue":
                // 廣東話
                translate.setYue(translation);
                break;
            case "wyw":
                // 文言文
                translate.setWyw(translation);
                break;
            case "jp":
                // 日語
                translate.setJp(translation);
                break;
            case "kor":
                // 韓語
                translate.setKor(translation);
                break;
            case "fra":
                // 法語
                translate.setFra(translation);
                break;
            case "spa":
                // 西班牙語
                translate.setSpa(translation);
                break;
            case "th":
                // 泰語
                translate.setTh(translation);
                break;
            case "ara":
                // 阿拉伯語
                translate.setAra(translation);
                break;
            case "ru":
                // 俄語
                translate.setRu(translation);
                break;
            case "pt":
                // 葡萄牙語
                translate.setPt(translation);
                break;
            case "de":
                // 德語
                translate.setDe(translation);
                break;
            case "it":
                // 意大利語
                translate.setIt(translation);
                break;
            case "el":
                // 希臘語
                translate.setEl(translation);
                break;
            case "nl":
                // 荷蘭語
                translate.setNl(translation);
                break;
            case "bul":
                // 保加利亞語
                translate.setBul(translation);
                break;
            case "est":
                // 愛沙尼亞語
                translate.setEst(translation);
                break;

            case "dan":
                // 丹麥語
                translate.setDan(translation);
                break;
            case "fin":
                // 芬蘭語
                translate.setFin(translation);
                break;
            case "cs":
                // 捷克語
                translate.setCs(translation);
                break;
            case "rom":
                // 羅馬尼亞語
                translate.setRom(translation);
                break;
            case "slo":
                // 斯洛文尼亞語
                translate.setSlo(translation);
                break;

            case "swe":
                // 瑞典語
                translate.setSwe(translation);
                break;
            case "hu":
                // 匈牙利語
                translate.setHu(translation);
                break;
            case "cht":
                // 繁體中文
                translate.setCht(translation);
                break;
            case "vie":
                // 越南语
                translate.setVie(translation);
                break;
        }
        // A new entity has no key yet, so this inserts; an entity loaded by a query carries its
        // key, so the same call replaces that row.
        return mDao.insertOrReplace(translate);

    }


}
