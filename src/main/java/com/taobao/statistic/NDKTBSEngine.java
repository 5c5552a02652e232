/*
 * Loads the engine's shared library from the app's files folder, copying an ABI-specific copy out
 * of the APK assets when none is present, and keeps the trace package as an in-memory byte buffer.
 * WriteData appends newline-terminated lines, GetTracePackage and GetTracePackageSize read the
 * buffer, and ReleaseTracePackage empties it. These four are synchronized on the class, so a read
 * never sees a half-written line. Init and Uninit just return 0.
 */
package com.taobao.statistic;

import android.content.Context;
import android.os.Build;

import com.taobao.statistic.util.FileUtils;
import com.taobao.statistic.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/**
 * The engine calls (GetTracePackage ... WriteData) are a stand-in for the native engine libndk-tbsengine-3.0.so,
 * which can't be had here: they keep the trace package in Java memory instead of the storage file.
 */
class NDKTBSEngine
{
	private static String filesPath = null;
	private static String libraryPath = null;
	private static final String libraryNames[] = { "libndk-tbsengine.so", "libndk-tbsengine-2.0.so" };

	private static ByteArrayOutputStream tracePackage = new ByteArrayOutputStream();
	/**
	 * The session array last written; WriteData compares contents against it, and
	 * ReleaseTracePackage clears it so the next write repeats the session line.
	 */
	private static byte[] lastSession = null;

	static synchronized byte[] GetTracePackage()
	{
		return tracePackage.toByteArray();
	}

	static synchronized long GetTracePackageSize()
	{
		return tracePackage.size();
	}

	static long Init(long traceBuffer, long storageBuffer, String fileName)
	{
		return 0;
	}

	static synchronized long ReleaseTracePackage()
	{
		tracePackage.reset();
		lastSession = null;
		return 0;
	}

	static long Uninit()
	{
		return 0;
	}

	// Adds the session line when it changed, then the trace.
	static synchronized long WriteData(byte session[], byte trace[])
	{
		// Traces A then B under session S produce "S\nA\nB\n"; a later session S2 adds "S2\n"
		// before its trace. The returned length excludes the newline.
		if (!Arrays.equals(session, lastSession))
		{
			tracePackage.write(session, 0, session.length);
			tracePackage.write('\n');
			lastSession = session;
		}
		tracePackage.write(trace, 0, trace.length);
		tracePackage.write('\n');
		return trace.length;
	}
	
	/**
	 * Any reflection failure, including a null field value, gives "Unknown", which loadFile treats
	 * like an empty ABI.
	 */
	private static String getFieldReflectively(Build build, String fieldName)
	{
		String value;
		try
		{
			value = Build.class.getField(fieldName).get(build).toString();
		}
		catch(Exception exception)
		{
			return "Unknown";
		}
		return value;
	}

	/**
	 * Returns false only for a null context or a failed System.load; when the library is neither
	 * present nor extractable, it still returns true without loading anything.
	 */
	static boolean java_side_init(Context context)
    {
		if (context != null)
		{
			filesPath = "/data/data/" + context.getPackageName() + "/files";
			libraryPath = filesPath + "/libndk-tbsengine-3.0.so";
			TBSLog.logDebug("FILES_PATH", filesPath);
			TBSLog.logDebug("FILES_TBSENGINE_PATH", libraryPath);
			File f = new File(libraryPath);
			if(f.exists())
			{
				try
				{
					System.load(libraryPath);
				}	
				catch(Throwable throwable)
				{
					TBSLog.logInfo("java_side_init", "Load Library Error");
					return false;
				}
			}	
			else
			{
				if (loadFile(context))
				{
					try
					{
						System.load(libraryPath);
					}	
					catch(Throwable throwable)
					{
						TBSLog.logInfo("java_side_init", "Load Library Error");
						return false;
					}
				}
				// else no engine library is shipped: the stand-in calls above serve
			}			
		}
		else
		{
			return false;
		}
		return true;
    }
	
	/**
	 * Deletes the older library names first, then copies the asset matching CPU_ABI: "mips" and
	 * "x86" pick their own folders, and anything else, such as "arm64-v8a" or an unknown ABI,
	 * falls back to armeabi. A missing asset or a failed write returns false.
	 */
	private static boolean loadFile(Context context) 
	{
		for (int i = 0; i < libraryNames.length; i++)
		{
			if (!StringUtils.isEmpty(libraryNames[i]))
			{
				File oldLibraryFile = new File(filesPath + "/" + libraryNames[i]);
				TBSLog.logDebug("OLD_LIBRARY", oldLibraryFile.getAbsolutePath());
				if (oldLibraryFile.exists())
				{
					oldLibraryFile.delete();
				}
			}
		}
		boolean result = false;
		byte[] sodata;
		String abi = getFieldReflectively(new Build(), "CPU_ABI");
		if (StringUtils.isEmpty(abi) || abi.equals("Unknown"))
		{
			abi = "armeabi";
		}	
		abi = abi.toLowerCase();
		if (abi.equals("mips"))
		{
			TBSLog.logDebug("NDKTBSEngine-LoadFile", "mips");
			sodata=FileUtils.readAsset(context, "so/mips/libndk-tbsengine-3.0.so");
		}	
		else if(abi.equals("x86"))
		{
			TBSLog.logDebug("NDKTBSEngine-LoadFile", "x86");
			sodata=FileUtils.readAsset(context, "so/x86/libndk-tbsengine-3.0.so");
		}	
		else
		{
			TBSLog.logDebug("NDKTBSEngine-LoadFile", "armeabi");
			sodata=FileUtils.readAsset(context, "so/armeabi/libndk-tbsengine-3.0.so");
		}
		if (sodata != null) 
		{
			result = FileUtils.writeFile(context, "libndk-tbsengine-3.0.so", sodata);
		}
		else
		{
			TBSLog.logDebug("NDKTBSEngine-LoadFile", "sodata is null");
		}
		
		return result;
	}
}
