/*
 * Input filter that caps the UTF-8 style byte size of a text field, counting 1 byte for chars
 * below 128, 2 for chars below 2048 and 3 otherwise. It accepts, trims or rejects each insertion
 * so that the kept text plus the insertion stays within maxBytes.
 */
package com.ralsaren.cn.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthFilter implements InputFilter {

	private boolean limitEnabled = true;
	private final int maxBytes;


	public ByteLengthFilter(int maxLength, boolean limitEnabled) {
		maxBytes = maxLength;
		this.limitEnabled = limitEnabled;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end,
			Spanned dest, int dstart, int dend) {

		int srcCount;
		int totalResultBytes;
		int srcLimit = maxBytes;
		int destCount = 0;
		int destLen = dest.length();
		char c;
		if (limitEnabled) {
			// Shortcut when limitEnabled: even at 4 bytes per char the result cannot exceed
			// maxBytes, so the edit is accepted unchanged by returning null.
			if (maxBytes > (destLen + end - start) * 4)
				return null;
		}

		for (int i = start; i < end; i++) {
			c = src.charAt(i);
			if (c < 128) {
				destCount++;
			} else if (c < 2048) {
				destCount += 2;
			} else {
				destCount += 3;
			}

		}


		// srcLimit becomes the bytes left after counting the characters of dest that the edit
		// keeps; the replaced range dstart..dend is skipped.
		for (int i = 0; i < destLen; i++) {
			if (i < dstart || i >= dend) {
				c = dest.charAt(i);
				if (c < 128) {
					srcLimit -= 1;
				} else if (c < 2048) {
					srcLimit -= 2;
				} else {
					srcLimit -= 3;
				}
			}
		}
		if (srcLimit <= 0)
			return "";

		if (srcLimit >= destCount)
			return null;

		totalResultBytes = srcLimit;
		for (int i = start; i < end; i++) {
			c = src.charAt(i);
			srcCount = 0;
			if (c < 128) {
				srcCount++;
			} else if (c < 2048) {
				srcCount = srcCount + 2;
			} else {
				srcCount = srcCount + 3;
			}
			totalResultBytes = totalResultBytes - srcCount;
			if (totalResultBytes < 0) {
				// Returns the prefix before the first char that does not fit: with 2 bytes left,
				// the insertion "a中" gives "a". If nothing fits, the result is an empty sequence.
				return src.subSequence(start, i);
			}
		}
		return null;
	}
}
