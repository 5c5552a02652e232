/*
 * Prepares the list of resources to refresh. Names come from the asset resList.dat, separated by
 * ';', are ordered by their ResUsedCounter counts and are paired with a path under the app's files
 * directory. updateRes stores that list in pendingResList and then queues a ResUpdateTask on the
 * given ThreadPage, passing this object. getInstance keeps one shared instance until destory
 * clears it and sets alive to false. localResList starts empty, and getLocalRes returns that same
 * list object.
 */
package com.taobao.tao.nativeWebView;

import android.content.Context;
import android.taobao.threadpool2.ThreadPage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ResourceUpdater {

	List pendingResList;
	
	List localResList;
	
	private final String resListFileName = "resList.dat";
	
	private Context context;
	
	private File filesDir;
	
	private ResUsedCounter usedCounter;
	
	ResVersionMgr versionMgr;
	
	private static ResourceUpdater instance;
	
	boolean alive = true;
	
	boolean updateInProgress = false;
	
	int retryCount = 0;

	protected ResourceUpdater(Context context) {
		this.context = context;
		
		usedCounter = new ResUsedCounter(context);
		
		versionMgr = new ResVersionMgr(context);
		
		filesDir = context.getFilesDir();
		
		localResList = new ArrayList();
		   
	}
	

	private String resolveLocalPath(String resName) {
		String localPath = extractResPath(resName);
		if (localPath != null) {
			localPath = filesDir.getAbsolutePath() + localPath;
		}
		
		return localPath;
	}

	private List buildSortedResList() {

		String[] resItems = readResListFile();
		
		List sortedResList = new ArrayList();
		
		if (resItems == null || resItems.length == 0) {
			return sortedResList;
		}
		
		// Key orders by use count, keeping file order among equal counts
		TreeMap<Integer, String> preSortedResList = new TreeMap<Integer, String>();
		
		for (int i = 0, j = resItems.length; i < j; i++) {
			// Keys are count*1000 plus file position, e.g. count 2 at position 5 gives 2005, so
			// ordering by count holds for lists under 1000 entries.
			preSortedResList.put(usedCounter.readUsedCount(resItems[i]) * 1000 + i
					,resItems[i]);
		}
		
		Object[] sortedItems = preSortedResList.values().toArray();
		
		for (int i = 0, j = sortedItems.length; i < j; i++) {
			String name = resolveLocalPath((String) sortedItems[i]);
			if (name != null) {
				String[] item = new String[] {
						(String) sortedItems[i],
						name
				};
				// Inserting at index 0 reverses the ascending map order. The most used names come
				// first, and among equal counts later file entries come before earlier ones; names
				// with no "//" are dropped.
				sortedResList.add(0, item);
			}
		}
		
		return sortedResList;
	}

	private String extractResPath(String resName) {
		int startIndex = resName.indexOf("//");
		if (startIndex != -1 && startIndex < resName.length() - 1) {
			return resName.substring(startIndex + 1);
		}
		
		return null;
	}

	private String[] readResListFile() {
		char[] buffer = new char[255];
		StringBuffer resbuffer = new StringBuffer();
		InputStream is = null;
		InputStreamReader reader = null;	
		try {
		    is = context.getAssets().open(resListFileName);
		    reader = new InputStreamReader(is);
		    int num = 0;
		    while (-1 != (num = reader.read(buffer, 0, 255))) {
		    	resbuffer.append(new String(buffer, 0, num));
		    }
		} catch (IOException ie) {
			// The finally block still closes the streams before null is returned.
			return null;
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
		
		// A blank file yields null just like a missing one, and buildSortedResList treats both as
		// an empty list.
		if(contents == null || contents.trim().length() == 0){
			return null;
		}		
		return contents.trim().split(";");
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ResourceUpdater getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceUpdater(context);
		}
		return instance;
	}
	
	/**
	 * Clearing instance makes the next getInstance build a new object, while holders of the old
	 * one see alive as false.
	 */
	public void destory() {
		instance = null;
		alive = false;
	}

	public List getLocalRes() {
		return localResList;
	}

	public void updateRes(ThreadPage threadPage) {
		
		// pendingResList is replaced before the task is queued.
		pendingResList = buildSortedResList();
		

		threadPage.execute(new ResUpdateTask(this, context), 3);
	}
	
	public void updateUsedCount(String resName) {
		usedCounter.updateUsedCount(resName);
	}
}
