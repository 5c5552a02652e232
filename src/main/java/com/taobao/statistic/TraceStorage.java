package com.taobao.statistic;

import java.util.Vector;

/**
 * Keeps the committed traces until the engine takes them: the engine is open only while Yolanda runs.
 */
class TraceStorage
{
	private static final int TRACE_BUFFER_SIZE = 2048;
	private static TraceStorage instance = null;
	private byte[] session = new byte[0];
	private Vector traces = new Vector();
	private int bufferedBytes = 0;

	static synchronized TraceStorage getInstance()
	{
		if(instance == null)
			instance = new TraceStorage();
		return instance;
	}

	synchronized void writeSession(byte[] data, boolean force)
	{
		flush(force);
		session = data;
	}

	synchronized void writeTrace(byte[] data)
	{
		traces.add(data);
		bufferedBytes += data.length;
		flush(false);
	}

	// Hands the traces to the engine once they fill its trace buffer, or at once when forced; what it refuses stays.
	synchronized void flush(boolean force)
	{
		if(!force && bufferedBytes < TRACE_BUFFER_SIZE)
			return;
		while(traces.size() > 0 && NDKIIPLayer.WriteData(session, (byte[])traces.get(0)) >= 0)
		{
			bufferedBytes -= ((byte[])traces.remove(0)).length;
		}
	}
}
