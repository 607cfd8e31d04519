package com.pelmelix.sdk.core;

import java.util.HashMap;

/**
 * MnsiDebugEvent. This class holds a map of test parameters.
 */
public class MnsiDebugEvent {

	/**
	 * Holds the caller's map itself, so later changes to it show here.
	 */
	public HashMap<String, Object> params;

	public MnsiDebugEvent(HashMap<String, Object> testParams) {
		params = testParams;
	}
}
