/*
 * Reads the cumulative bytes sent and received by one UID. Below API level 8 it parses the per-UID
 * counter files under /proc/uid_stat; otherwise it calls TrafficStats through reflection. Each
 * path returns 0 when no value can be read, so callers see 0 rather than an error.
 */
package com.taobao.statistic.library.traffic;

import android.os.Build;
import android.util.Log;

import com.taobao.statistic.util.ReflectUtils;
import com.taobao.statistic.util.VersionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TrafficStatsReader {

	public static long readRxBytes(int uid) {
		if (VersionUtils.getSdkInt() < Build.VERSION_CODES.FROYO) {
			long rxBytes = 0;
			FileInputStream fin = null;
			try {
				String fileName = "/proc/uid_stat/" + String.valueOf(uid) + "/tcp_rcv";
				File rcv = new File(fileName);
				// A missing counter file gives 0 instead of an exception.
				if (rcv.exists()) {
					fin = new FileInputStream(rcv);
					String rxString = readFileAsString(fin).trim();
					rxBytes = Long.parseLong(rxString);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return rxBytes;
		} else {
			return queryRxBytes(uid);
		}
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and decodes the bytes with the platform
	 * default charset; on IOException it logs and returns an empty string, and in every case it
	 * closes the stream it was given.
	 */
	private static String readFileAsString(FileInputStream fin) {
		String content = "";
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int i = 0;
			while ((i = fin.read(buff)) != -1) {
				baos.write(buff, 0, i);
			}
			content = baos.toString();
		} catch (IOException e) {
			Log.i("FileTest", e.getMessage());
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	public static long readTxBytes(int uid) {

		if (VersionUtils.getSdkInt() < Build.VERSION_CODES.FROYO) {
			long sendBytes = 0;
			FileInputStream fin = null;
			try {
				String fileName = "/proc/uid_stat/" + String.valueOf(uid) + "/tcp_snd";
				File snd = new File(fileName);
				if (snd.exists()) {
					fin = new FileInputStream(snd);
					String sendString = readFileAsString(fin).trim();
					sendBytes = Long.parseLong(sendString);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return sendBytes;
		} else {
			return queryTxBytes(uid);
		}
	}

	/**
	 * Sent bytes are read before received bytes, so the two counters come from slightly different
	 * moments.
	 */
	public static TrafficSample readTraffic(int uid) {
		TrafficSample traffic = new TrafficSample();

		traffic.setSent(readTxBytes(uid));
		traffic.setReceived(readRxBytes(uid));
		return traffic;
	}

	private static long queryRxBytes(int uid) {
		long bytes = 0;
		// A null or non-Long result from the reflective call leaves the count at 0.
		Object object = ReflectUtils.invokeStaticMethodByName("android.net.TrafficStats", "getUidRxBytes",
				new Object[] { uid }, int.class);

		if (object != null && object instanceof Long) {
			bytes = (Long) object;
			// TrafficStats returns -1 when per-UID stats are unsupported; that value is mapped to
			// 0 so it reads as no traffic.
			bytes = bytes == -1 ? 0 : bytes;
		}

		return bytes;
	}

	private static long queryTxBytes(int uid) {
		long bytes = 0;
		// Same handling as queryRxBytes, applied to bytes sent.
		Object object = ReflectUtils.invokeStaticMethodByName("android.net.TrafficStats", "getUidTxBytes",
				new Object[] { uid }, int.class);

		if (object != null && object instanceof Long) {
			bytes = (Long) object;
			bytes = bytes == -1 ? 0 : bytes;
		}

		return bytes;
	}

}
