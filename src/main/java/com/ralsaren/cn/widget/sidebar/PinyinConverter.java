/*
 * Turns text into lowercase, toneless pinyin. Each character in the range U+4E00 to U+9FA5 becomes
 * its pinyin syllable, and any other character is copied as is, all in one pass over the trimmed
 * input.
 */
package com.ralsaren.cn.widget.sidebar;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {
    /**
     * 汉字转为汉语拼音（小写）
     */
    public static String toPinyin(String chinese) {
        // Null or empty input returns "" without building a format.
        if (TextUtils.isEmpty(chinese)) {
            return "";
        }
        String pinyinStr = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 小写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 没有字调
        format.setVCharType(HanyuPinyinVCharType.WITH_V); // ü 显示为 v
        // Leading and trailing whitespace is dropped, but inner spaces are kept and copied
        // through.
        char[] charArray = chinese.trim().toCharArray();
        try {
            for (char c : charArray) {
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) { // 匹配中文
                    // Only the first reading of a character with several readings is used, and
                    // syllables are joined with no separator, so a Han character followed by "3"
                    // gives its syllable then "3".
                    pinyinStr += PinyinHelper.toHanyuPinyinStringArray(c, format)[0];// 返回数组
                } else {
                    pinyinStr += Character.toString(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a rejected format the text built so far is returned.
            e.printStackTrace();
        }
        return pinyinStr;
    }
}
