/*
 * Converts text to pinyin through one shared pinyin4j output format, which the private constructor
 * sets once. getInstance builds the single instance lazily under the class lock, and getSpelling
 * maps each char on its own.
 */
package com.example.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (pinyin4j): each Chinese character becomes its first reading in lower case without
 * tones; any other character is kept as it is.
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		// The method is synchronized, so two threads calling getInstance at once cannot build two
		// instances.
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 把一个词转成拼音, 例如 "服装" → "fuzhuang", "3C数码" → "3Cshuma" */
	public String getSpelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// chs must not be null; an empty string gives an empty result.
		for (char c : chs.toCharArray()) {
			String[] readings = null;
			try {
				// pinyin4j gives null for a char that is not a Chinese character, and several
				// readings for a character that has more than one; only the first reading is kept.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// This exception comes only from a bad format combination, and the char is then
				// kept as it is.
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				buffer.append(readings[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
