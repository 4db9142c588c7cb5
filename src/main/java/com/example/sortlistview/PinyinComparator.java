/*
 * Orders SortModel items for a letter-indexed list, using the shared CharacterParser to spell the
 * names when their letters are equal.
 */
package com.example.sortlistview;

import java.util.Comparator;

/**
 * 按拼音排序: by first letter A to Z with the "#" group last, then by the names' whole pinyin.
 */
public class PinyinComparator implements Comparator<SortModel> {

	private final CharacterParser parser = CharacterParser.getInstance();

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			// When exactly one letter is "#", that item sorts after the other: "#" against "B"
			// returns 1.
			return other1 ? 1 : -1;
		}
		// Plain String order puts "A" to "Z" alphabetically; both letters and both names must be
		// non-null.
		int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (byLetter != 0) {
			return byLetter;
		}
		// Names are spelled again on every comparison, not cached.
		return parser.getSpelling(o1.getName()).compareToIgnoreCase(parser.getSpelling(o2.getName()));
	}
}
