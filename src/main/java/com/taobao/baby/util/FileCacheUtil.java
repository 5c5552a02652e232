/*
 * Manages the app's file storage: a download cache spread over hashed buckets, a thumbnail folder,
 * and outgoing audio and image folders. Each location sits under a tbaby folder on external
 * storage when that is mounted, otherwise under the app cache directory, and is created on demand.
 * A download is named by the MD5 hex of its URL and placed in one of ten numbered subfolders
 * chosen from that name's hash, so openCachedStream and saveToDownload must apply the same rule to
 * find a file. downloadDir is computed when the class loads and is replaced by ClearCacheTask
 * after a clear.
 */
package com.taobao.baby.util;

import android.os.Environment;

import com.taobao.baby.BabyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCacheUtil {
	private static String	TAG				= "FileUtil";
	private static final String	CAMERA_CACHE_FILE			= "tmp_pic_camera.jpg";
	private static final String	SYSTEMNOTIFY_AUDIO_DIR		= "audio";
	private static final String	SYSTEMNOTIFY_IMG_DIR		= "img";
	private static final String	KB_DOWNLOAD_DIR				= "/download";
	/**
	 * Package-visible so ClearCacheTask can reset it; every bucketed read and write builds its
	 * path from this value.
	 */
	static String	downloadDir	= createDownloadDir();
	
	public static InputStream openCachedStream(String url){
		String fileName = EncryptUtil.md5Hex(url);
		// Java's % keeps the sign, so a hash whose remainder is -7 becomes 7 after abs, which
		// always lands in one of the subfolders 0 to 9 made by createDownloadDir.
		int mod = Math.abs(fileName.hashCode() % 10);
		return openFileStream(downloadDir+"/"+mod, fileName);
	}
	
	/**
	 * Returns null when the file is absent or cannot be opened; otherwise the caller owns the
	 * stream and must close it.
	 */
	public static InputStream openFileStream(String path, String fileName){
		File file = new File(path, fileName);
		if(file.exists()){
			LogUtil.info(TAG, "getInputStreamByLocalPath by Path = "+file.getAbsolutePath());
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}	
	
	public static String createDownloadDir(){
		String dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = externalSubDir(KB_DOWNLOAD_DIR);
		} else{
			dir = cacheSubDir(KB_DOWNLOAD_DIR);
		}
		// Makes the ten bucket folders that the hashed file names are spread over.
		for(int i=0; i<10; i++){
			File file = new File(dir, String.valueOf(i));
			if(!file.exists())
				file.mkdir();
		}
		return dir;
	}
	
	/**
	 * Copies the stream to its bucketed file in 1 KB chunks and closes the input in every case.
	 * After a read or write error the partial file is deleted, so a non-null return means a file
	 * exists at that path.
	 */
	public static String saveToDownload(String url, InputStream is){
		if (is != null) {
			String fileName = EncryptUtil.md5Hex(url);
			int mod = Math.abs(fileName.hashCode() % 10);
			File file = new File(downloadDir+"/"+mod, fileName);
			FileOutputStream fos = null;
			try {
				byte[] buffer = new byte[1024];
				int length = -1;
				fos = new FileOutputStream(file);
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				LogUtil.info(TAG, "saveToDownloadByUrl by Path = "+file.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}finally{
				try {
					is.close();
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return file.exists() ? file.getAbsolutePath() : null;
		}else{
			return null;
		}
	}
	
	/**
	 * Deletes children depth-first and then the entry itself, giving up at the first failure; a
	 * plain file or an empty directory is simply deleted.
	 */
	public static boolean deleteRecursively(File dir) {
		boolean success = false;
		if (dir.isDirectory()) {
			for (String child : dir.list()) {
				success = deleteRecursively(new File(dir, child));
				if (!success) {
					return false;
				}
			}
		}
		success = dir.delete();
		return success;
	}
	
	/**
	 * Returns false and logs the message on any exception, including a source that cannot be
	 * opened.
	 */
	public static boolean copyFile(File src, String destName){
		boolean success = true;
		try {
			InputStream is = new FileInputStream(src);
			OutputStream os = new FileOutputStream(destName);
 			byte[] buf = new byte[1024];
			int len;
			while((len = is.read(buf))>0){
				os.write(buf, 0, len);
			}
			is.close();
			os.close();
		} catch (Exception e) {
			success = false;
			LogUtil.error(TAG, "copyFile is fail by "+e.getMessage());
		}
		return success;
	}
	
	public static InputStream openLocalStream(String path){
		File file = new File(path);
		if(file.exists()){
			LogUtil.info(TAG, "getInputStreamByLocalPath by Path = "+file.getAbsolutePath());
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static String createAudioDir(){
		File audioDirFile = new File(getToSendDir()+"/"+SYSTEMNOTIFY_AUDIO_DIR);
		if (!audioDirFile.exists())
			audioDirFile.mkdir();
		return audioDirFile.getAbsolutePath();
	}

	public static String createImgDir(){
		File imgDirFile = new File(getToSendDir()+"/"+SYSTEMNOTIFY_IMG_DIR);
		if (!imgDirFile.exists())
			imgDirFile.mkdir();
		return imgDirFile.getAbsolutePath();
	}

	/**
	 * Thumbnails are stored flat under their MD5 name, not bucketed like downloads.
	 */
	public static String findCachedPath(String pictureUrl) {
		String fileName = EncryptUtil.md5Hex(pictureUrl);
		File thumbnail = new File(getThumbnailDir(), fileName);
		if(thumbnail.exists())
			return thumbnail.getAbsolutePath();
		return null;
	}

	/**
	 * Gives the same path on every call, inside the image folder.
	 */
	public static File getCameraTempFile() {
		return new File(createImgDir(), CAMERA_CACHE_FILE);
	}

	public static String getThumbnailDir() {
		String dir;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			dir = externalSubDir("/thumbnail");
		}else{
			dir = cacheSubDir("/thumbnail");
		}
		return dir;
	}
	
	/**
	 * Creates the tbaby root first because mkdir does not create missing parents.
	 */
	private static String externalSubDir(String subDirName){
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tbaby";
		File dirFile = new File(dir);
		if (!dirFile.exists()) 
			dirFile.mkdir();
		
		File subdirFile = new File(dir+subDirName);
		if (!subdirFile.exists()) 
			subdirFile.mkdir();
		return subdirFile.getAbsolutePath();
	}
	
	private static String cacheSubDir(String subDirName){
		String dir = BabyApplication.getInstance().getCacheDir().getAbsolutePath();
		File subdirFile = new File(dir+subDirName);
		if (!subdirFile.exists()) 
			subdirFile.mkdir();
		return subdirFile.getAbsolutePath();
	}
	
	private static String getToSendDir(){
		String dir;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			dir = externalSubDir("/tosend");
		}else{
			dir = cacheSubDir("/tosend");
		}
		return dir;
	}
	
}
