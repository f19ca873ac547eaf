package com.dorrobex.engine.style;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into its words.
 */
public class StringSplitter {

	/** The words of the text split on white space, with no empty ones. */
	public static String[] split(String text) {
		List<String> words = new ArrayList<String>();
		// A leading space yields an empty first piece, which is dropped. Empty text gives an empty
		// array.
		for (String word : text.split("\\s+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words.toArray(new String[0]);
	}
}
