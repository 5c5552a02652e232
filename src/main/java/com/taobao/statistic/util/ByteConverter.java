/*
 * Packs an int into four big-endian bytes; 258 becomes 00 00 01 02, and the arithmetic shift keeps
 * negatives correct, so -1 gives FF FF FF FF.
 */
package com.taobao.statistic.util;

public class ByteConverter {
	public static byte[] intToBytes(int value)
	  {
	    byte[] out = new byte[4];
	    
	    out[3] = ((byte)(value % 256));
	    value >>= 8;
	    out[2] = ((byte)(value % 256));
	    value >>= 8;
	    out[1] = ((byte)(value % 256));
	    value >>= 8;
	    out[0] = ((byte)(value % 256));
	    return out;
	  }
}
