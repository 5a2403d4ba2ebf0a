package com.example.rockstone.util;

import com.example.rockstone.domain.User;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders friends by their header letter, "#" after Z, then by name in pinyin order.
 */
public class PinyinComparatorUser implements Comparator<User> {

	/**
	 * Locale.CHINA orders Chinese names by their pinyin.
	 */
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(User a, User b) {
		// Headers must not be null.
		if (!a.getHeader().equals(b.getHeader())) {
			// "#" sorts after every letter; two "#" headers fall through to the name.
			if (a.getHeader().equals("#")) {
				return 1;
			}
			if (b.getHeader().equals("#")) {
				return -1;
			}
			// Letters compare in plain string order.
			return a.getHeader().compareTo(b.getHeader());
		}
		return collator.compare(a.getUsername(), b.getUsername());
	}
}
