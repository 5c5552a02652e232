/*
 * Reads the asset jsList.dat and turns it into a list of String arrays, each pairing a class name
 * with the JavaScript interface name it is registered under. The text is split into entries on ';'
 * and each entry on ','. An unreadable or empty file gives an empty list. getInstance caches the
 * first Context it gets, while NativeWebView builds its own instance with the constructor.
 */
package com.taobao.tao.nativeWebView;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JSManager {
	
	private Context context;
	private String jsListFileName = "jsList.dat";
	private static JSManager instance;
	
	public JSManager(Context context) {
		this.context = context;
	}
	
	public static JSManager getInstance(Context context) {
		if (instance == null) {
			instance = new JSManager(context);
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public List getJS2NativeMap() {
		List list = new ArrayList();

		char[] buffer = new char[255];
		StringBuffer resbuffer = new StringBuffer();
		InputStream is = null;
		InputStreamReader reader = null;	
		try {
		    is = context.getAssets().open(jsListFileName);
		    reader = new InputStreamReader(is);
		    int num = 0;
		    // Reads 255-char chunks until end of stream, decoding with the platform default
		    // charset.
		    while (-1 != (num = reader.read(buffer))) {
		    	resbuffer.append(new String(buffer, 0, num));
		    }
		} catch (IOException ie) {
			// The finally block still closes both streams before this empty list is returned.
			return list;
		} finally{ 
			try {				   
			    if(reader != null){
			    	reader.close();
			    }
			    if(is != null){
			    	is.close();
			    }				   
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}

		String contents = resbuffer.toString();
		
		if(contents == null || "".equals(contents)){
			return list;
		}
		
		// Entries are separated by ';', each entry is "className,interfaceName"
		String[] jsItems = contents.trim().split(";");
		
		for(String theItem : jsItems) {
			// Only the whole text is trimmed, so spaces or line breaks around ';' or ',' become
			// part of the names.
			list.add(theItem.split(","));
		}
		
		return list;
		
	}
}
