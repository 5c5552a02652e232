/*
 * Gate in front of NDKTBSEngine: each engine call except Uninit is forwarded only after
 * java_side_init succeeded, and otherwise returns -1 or null. Init also builds the storage path
 * under the package's files folder and refuses names that resolve outside it.
 */
package com.taobao.statistic;

import android.content.Context;

import java.io.File;
import java.io.IOException;

class NDKIIPLayer
{
	private static boolean initialized = false;
	
	static byte[] GetTracePackage() 
	{
		byte[] result = null;
		if (initialized)
		{
			result = NDKTBSEngine.GetTracePackage();
		}
		return result;
	}
	
	static long GetTracePackageSize()
	{
		long value = -1;
		if (initialized)
		{
			value = NDKTBSEngine.GetTracePackageSize();
		}
		return value;
	}
	
	static long Init(long traceBuffer, long storageBuffer, String packageName, String fileName)
	{
		long value = -1;
		if (initialized)
		{
			File filesFolder = new File("/data/data/" + packageName + "/files");
			// The canonical-path check lets "trace.dat" through but turns "../shared_prefs/a" into
			// a -1 result, since that resolves beside the files folder.
			if (isInsideFolder(filesFolder, new File(filesFolder, fileName)))
			{
				value = NDKTBSEngine.Init(traceBuffer, storageBuffer, "/data/data/" + packageName + "/files/" + fileName);
			}
		}
		return value;
	}
	
	private static boolean isInsideFolder(File folder, File file)
	{
		try
		{
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as files2 from matching the files
			// prefix; the folder itself does not count as inside.
			return filePath.startsWith(folderPath + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	static long ReleaseTracePackage()
	{
		long value = -1;
		if (initialized)
		{
			value = NDKTBSEngine.ReleaseTracePackage();
		}
		return value;
	}
	
	/**
	 * Always reaches the engine and clears the flag, so later calls return -1 until java_side_init
	 * runs again.
	 */
	static void Uninit()
	{
		NDKTBSEngine.Uninit();
		initialized = false;
	}
	
	static long WriteData(byte session[], byte trace[])
	{
		long value = -1;
		if (initialized)
		{
			value = NDKTBSEngine.WriteData(session, trace);
		}
		return value;
	}
	
	static boolean java_side_init(Context context)
	{
		if (NDKTBSEngine.java_side_init(context))
		{
			initialized = true;
		}
		else
		{
			return false;
		}
		return true;
	}
}
