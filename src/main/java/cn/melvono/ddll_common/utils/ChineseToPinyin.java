package cn.melvono.ddll_common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Full pinyin of a text, for searching dishes by the letters of their names.
 */
public class ChineseToPinyin {

    private static ChineseToPinyin instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private ChineseToPinyin() {
        // Lower case with no tone marks, and ü written as v, so letters typed on a keyboard match.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized ChineseToPinyin getInstance() {
        // Created on first use. synchronized keeps it to a single instance across threads.
        if (instance == null) {
            instance = new ChineseToPinyin();
        }
        return instance;
    }

    /**
     * Each Chinese character becomes its (first) reading without tone, e.g. "宫保鸡丁" gives
     * "gongbaojiding"; other characters are kept as they are. Null gives "".
     */
    public String getPinYin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        // Iterates UTF-16 units, so a character outside the BMP is kept as its two chars.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for a character that is not Chinese; such characters are
                // kept as typed below.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format set above is a valid combination
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings gives only the first one listed.
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
