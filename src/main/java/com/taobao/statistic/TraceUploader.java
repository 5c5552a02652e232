package com.taobao.statistic;

import com.taobao.statistic.library.ResponseParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

class TraceUploader
{
	private static TraceUploader instance = null;

	static synchronized TraceUploader getInstance()
	{
		if(instance == null)
			instance = new TraceUploader();
		return instance;
	}

	// Posts the engine's trace package; it is released once the server took it. Nothing to send counts as sent.
	boolean upload(boolean force)
	{
		// Storage is flushed into the native package first; force is passed on.
		TraceStorage.getInstance().flush(force);
		// A size of zero or less means nothing to send, which counts as success.
		if(NDKIIPLayer.GetTracePackageSize() <= 0)
			return true;
		byte[] tracePackage = NDKIIPLayer.GetTracePackage();
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection)new URL(UrlBuilder.getUploadUrl()).openConnection();
			// 5 s each for connecting and reading.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(tracePackage);
			out.close();
			// Any status but 200, or a reply the parser rejects, keeps the package for a later
			// upload.
			if(connection.getResponseCode() == 200)
			{
				// The "\A" delimiter reads the whole body as one token.
				Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
				if(reply.hasNext() && ResponseParser.isSuccessResponse(reply.next()))
				{
					NDKIIPLayer.ReleaseTracePackage();
					return true;
				}
			}
		}
		catch(IOException e)
		{
			TBSLog.logDebug("TraceUploader", e.toString());
		}
		finally
		{
			if(connection != null)
				connection.disconnect();
		}
		return false;
	}
}
