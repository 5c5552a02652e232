/*
 * Renders bytes as lowercase hex, two characters per byte.
 */
package com.taobao.statistic.util;

public class HexUtils {
	  private static String HEX_CHARS = "0123456789ABCDEF";
	  
	  public static String toHex(byte[] in) {
	        StringBuilder sb = new StringBuilder("");
	        if (null != in && in.length > 0) {
	            for (int i = 0; i < in.length; i++) {
	                // Masking makes -1 give ff; 10 gives a, which is padded to 0a.
	                String str = Integer.toHexString(in[i] & 0xFF);
	                if (str.length() < 2) {
	                    sb.append(0);
	                }
	                sb.append(str);
	            }
	            return sb.toString();
	        }

	        // Null or empty input gives null, not an empty string.
	        return null;
	    }
}
