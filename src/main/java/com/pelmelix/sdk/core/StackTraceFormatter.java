package com.pelmelix.sdk.core;

/**
 * Formats a throwable and the throwable that caused it, with their stack traces.
 */
public class StackTraceFormatter {
	/**
	 * Appends only the direct cause. A cause of the cause and suppressed exceptions are left out,
	 * and e must be non-null.
	 */
	public static String format(Throwable e) {
		StackTraceElement[] ste = e.getStackTrace();		
		StringBuilder sb = new StringBuilder();
		
		sb.append(e.toString() + "\n");
		for(int i = 0; i < ste.length; i++) {
			sb.append(" at " + ste[i].toString() + "\n");
		}
		
		Throwable inner = e.getCause();
		if(inner != null) {
			sb.append(inner.toString() + "\n");
			ste = inner.getStackTrace();
			for(int i = 0; i < ste.length; i++) {
				sb.append(" at " + ste[i].toString() + "\n");
			}
		}	
		
		return sb.toString();
	}
}
