/*
 * Moves raw bytes for the app, writing them into a private internal file and reading whole assets.
 */
package com.taobao.statistic.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static boolean writeFile(Context context, String fileName, byte[] buffer){
		boolean bResult = false;
		
		try {
			// MODE_PRIVATE replaces any existing file of that name; true is returned only after
			// both write and close succeed.
			FileOutputStream out = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			out.write(buffer);
			out.close();
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	public static byte[] readAsset(Context context, String fileName){
		InputStream in = null;

		byte[] readBytes = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			// The array is sized from available() and filled by a single read; any failure returns
			// null.
			int length = in.available();
			readBytes = new byte[length];
			in.read(readBytes);

		} catch (Exception ex) {
			readBytes = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return readBytes;
	}
}
