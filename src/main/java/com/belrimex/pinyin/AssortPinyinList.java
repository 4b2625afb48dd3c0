/*
 * Sorts CityInfo values into a HashList keyed by one uppercase initial taken from the first
 * character of each value's pinyin field. If pinyin4j can romanize that character, the key is the
 * first letter of its romanization in upper case. An ASCII letter is upper-cased directly, and
 * anything else falls under "#".
 */
package com.belrimex.pinyin;

import com.belrimex.base.CityInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 根据拼音分类好
 *	布什    bushi       大写B
 * 
 *
 */
public class 	AssortPinyinList {

    private HashList<String, CityInfo> hashList = new HashList<String, CityInfo>(new KeySort<String, CityInfo>() {

        @Override
        public String getKey(CityInfo value) {
            return getFirstChar(value);
        }
    });

    public String getFirstChar(CityInfo value){
        char firest = value.getPinyin().charAt(0);        
        // 转为单个拼音数组
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(firest);
        // null说明格式不对
        if (pinyin == null) {
            // 转为大写
            if (firest >= 97 && firest <= 122) {
                // Lowercase ASCII 'a'..'z' (97–122) minus 32 gives 'A'..'Z', so 'b' (98) becomes
                // 'B' (66).
                firest -= 32;
            }
            // 非A~Z统一定义为#
            if (firest < 65 || firest > 90){
                return "#"; 
            }
            return String.valueOf(firest);
        }else{
            return String.valueOf((char) (pinyin[0].charAt(0) - 32));
        }
    }
    
    public HashList<String, CityInfo> getHashList() {
        return hashList;
    }
	
}
