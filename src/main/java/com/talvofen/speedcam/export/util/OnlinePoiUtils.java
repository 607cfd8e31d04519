/*
 * Converts between an integer bit mask and a list of lane positions. Each Lines constant owns one
 * bit: RIGHT 1, CENTER 2, LEFT 4.
 */
package com.talvofen.speedcam.export.util;

import java.util.ArrayList;
import java.util.List;

public class OnlinePoiUtils {
	public enum Lines {
		RIGHT(1),// 001
		CENTER(2),// 010
		LEFT(4);// 100

		private int bitPos;

		private Lines(int bitPos) {
			this.bitPos = bitPos;
		}

		static int getBitPos(Lines line) {
			return line.bitPos;
		}
	}

	/**
	 * Tests the bits in the order RIGHT, CENTER, LEFT and ignores higher bits. For example, a mask
	 * of 5 (101) yields [RIGHT, LEFT].
	 */
	public static List<Lines> convertBitMaskToLines(int bitMask) {
		List<Lines> lines = new ArrayList<Lines>() {};
		if ((bitMask & Lines.getBitPos(Lines.RIGHT)) != 0) {// check bit by __bitPos__
			lines.add(Lines.RIGHT);
		}
		if ((bitMask & Lines.getBitPos(Lines.CENTER)) != 0) {
			lines.add(Lines.CENTER);
		}
		if ((bitMask & Lines.getBitPos(Lines.LEFT)) != 0) {
			lines.add(Lines.LEFT);
		}
		return lines;
	}

	public static int convertLinesToBitMask(Lines[] lines) {
		int bitMask = 0;
		for (Lines line : lines) {
			bitMask |= Lines.getBitPos(line);// 1,2,4
		}
		return bitMask;
	}
}
