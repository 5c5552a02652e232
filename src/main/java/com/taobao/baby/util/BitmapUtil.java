/*
 * Image helpers for the share flow: decode image files at a reduced size, rotate or transform
 * them, write them back as JPEG, and upload them. Picture lists travel as comma-separated strings,
 * and each entry is either a local path or "http-url;width;height;originalPath" once it has been
 * uploaded. preparePicsForUpload uploads the local entries and saves the rewritten list through
 * savePicUrls, and extractPicPaths turns that list back into local paths. The remaining helpers
 * check camera, storage and free space, showing a dialog when a check fails, and gather DCIM and
 * Camera images newest first.
 */
package com.taobao.baby.util;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.UploadResult;
import com.taobao.baby.image.ImageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapUtil{

	/**
	 * Case-insensitive, matched with find(), so only the end-of-name anchors matter and the rest
	 * of the name is free.
	 */
	private  static Pattern imagePattern = Pattern.compile(
			"(.jpg)$|(.png)$|(.bmp)$|(.gif)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Scales both axes by newheight / height, so the aspect ratio is kept; for example 400x300
	 * with newheight 150 gives scale 0.5 and a 200x150 result.
	 */
	public static Bitmap scaleBitmap(Bitmap orginal, float newheight) {
		float width = orginal.getWidth();
		float height = orginal.getHeight();
		Matrix matrix = new Matrix();
		float scale = newheight / height;
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(orginal, 0, 0, (int) width,
				(int) height, matrix, true);
	}

	/**
	 * Returns null when the file can't be read or decoded, because every Throwable, including
	 * running out of memory, is caught and only logged.
	 */
	public static Bitmap readBitmapAutoSize(File f, int destwidth,
			int destheight) {
		long start = System.currentTimeMillis();
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		FileInputStream decodeFs = null;
		Bitmap bitmap = null;
		try {
			fs = new FileInputStream(f);
			bs = new BufferedInputStream(fs);

			// The bounds pass reads from this stream, so a second, fresh stream is opened below
			// for the real decode.
			BitmapFactory.Options opts = calculateOptions(bs, destwidth, destheight);
			decodeFs = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(decodeFs, null, opts);
			Log.d("PhotoUtil", "readBitmapAutoSize hopeWidth=" + destwidth
					+ ",hopeHeight=" + destheight + ",destWidth="
					+ bitmap.getWidth() + ",destHeight=" + bitmap.getHeight());
		} catch (Throwable t) {
			Log.e("PhotoUtil", "readBitmapAutoSize failed", t);
		} finally {

			// A failure closing one stream skips the closes after it, because all three share one
			// catch.
			try {
				if (bs != null) {
					bs.close();
				}
				if (fs != null) {
					fs.close();
				}
				if (decodeFs != null) {
					decodeFs.close();
				}
			} catch (Exception e) {
				Log.e("PhotoUtil", "readBitmapAutoSize close bs,fs failed", e);
			}

			Log.d("PhotoUtil", "readBitmapAutoSize exec ms time="
					+ (System.currentTimeMillis() - start) + ", by file name="
					+ f.getName() + ",length=" + f.length());
		}
		return bitmap;
	}

	/**
	 * Reads only the image size first (inJustDecodeBounds), then picks a sample size one above the
	 * integer part of the larger source/target ratio.
	 */
	private static BitmapFactory.Options calculateOptions(InputStream is, int destwidth, int destheight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;
		opts.inSampleSize = 1;
		// A zero size on either side keeps inSampleSize at 1, meaning full resolution.
		if (srcWidth !=0 && srcHeight != 0 && destwidth != 0 && destheight != 0) {
			double widthRate = (double )srcWidth/ (destwidth+0.0d);
			double heightRate = (double )srcHeight/(destheight+0.0d);
			int set = 0;
			// Example: a 3000x4000 source for an 800x1200 target gives widthRate 3.75 and
			// heightRate 3.33, so set = 4. An exact ratio still adds one: 1600 over 800 gives 3.
			if (heightRate > widthRate) {
				set = (int)heightRate + 1;
			} else {
				set = (int)widthRate + 1;
			}
			opts.inSampleSize = set;
			Log.d("PhotoUtil","setBitmapOption originWidth="+srcWidth
					+",originHeight="+srcHeight
					+",destWidth="+destwidth
					+",destHeight="+destheight
					+",widthRate="+widthRate
					+",heightRate="+heightRate
					+",inSampleSize="+set);
		}
		// Reset so that the caller's decode with these options returns pixels rather than bounds
		// only.
		opts.inJustDecodeBounds = false;
		return opts;
	}

	/**
	 * code 0 with url still null means there was nothing to upload.
	 */
	public static UploadResult preparePicsForUpload(String tempPicPaths,
			long shareId) {
		UploadResult uploadResult = new UploadResult();
		uploadResult.code = 0;
		if (!StringUtil.isEmpty(tempPicPaths)) {
			boolean changePath = false;
			StringBuilder sb = new StringBuilder();
			StringBuilder width = new StringBuilder();
			StringBuilder height = new StringBuilder();
			String[] pics = tempPicPaths.split(",");
			if (pics != null) {
				try {
					for (int i = 0; i < pics.length; i++) {
						// An entry that has already been uploaded keeps its stored url, width and
						// height and is not uploaded again.
						if (isHttpUrl(pics[i])) {
							String[] temp = pics[i].split(";");
							sb.append(",").append(temp[0]);
							width.append(",").append(temp[1]);
							height.append(",").append(temp[2]);
							continue;
						}
						UploadResult r = ImageManager
								.uploadPicture(new File(pics[i]));
						// A failed upload is returned at once, but the finally block still saves
						// the entries rewritten so far, so the next try skips them.
						if (r.code != 0) {
							return r;
						} else if (!StringUtil.isEmpty(r.url)) {
							String orginalPath = pics[i];
							pics[i] = r.url + ";" + r.width + ";" + r.height + ";"
									+ orginalPath;
							sb.append(",").append(r.url);
							width.append(",").append(r.width);
							height.append(",").append(r.height);
							changePath = true;
						}
					}
				} catch (Exception e) {
					Log.e("PhotoUtil",
							"call uploadPics failed" + e);
					uploadResult.code = -99;
					return uploadResult;
				} finally {
					savePicUrls(shareId, pics, changePath);
				}

				String temp = sb.toString();
				// Each piece was appended with a leading comma, and substring(1) drops the first
				// one.
				if (temp.length() > 1) {
					uploadResult.url = temp.substring(1);
					uploadResult.width = width.substring(1);
					uploadResult.height = height.substring(1);
				}
			}
		}
		return uploadResult;
	}

	/**
	 * Reads the file path from the DATA column of the first row the content resolver returns for
	 * the uri.
	 */
	public static File getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = BabyApplication.getInstance().getContentResolver().query(uri,
				proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		Log.i("path", path);
		return new File(path);
	}

	/**
	 * Returns temp-file paths joined by commas with a trailing comma, an empty string if every
	 * picture failed, or null when there is no share or no paths.
	 */
	public static String compressSharePicsToPaths(ShareInfo shareInfo) {
		
		String result = null;
		if (shareInfo != null) {
			String picPaths = shareInfo.picUrl;
			if (!StringUtil.isEmpty(picPaths)) {
				StringBuilder sb = new StringBuilder();
				String[] pics = picPaths.split(",");
				for (String s : pics) {
					try {
						Bitmap orgImg = BitmapUtil.readBitmapAutoSize(new File(s),
								800,
								1200);
						// The matrix is looked up by the same local path string, so a picture the
						// user edited is transformed before saving.
						if (shareInfo.picMatrixMap != null) {
							Matrix m = shareInfo.picMatrixMap.get(s);
							if(m!=null){
								// The transformed copy replaces the decoded bitmap, and the source
								// is recycled right away to free its memory.
								Bitmap newb = Bitmap.createBitmap(orgImg, 0, 0,
										orgImg.getWidth(), orgImg.getHeight(), m, true);
								orgImg.recycle();
								orgImg = newb;
							}
						}
						File temp = File.createTempFile("share_baby", ".jpg", new File(FileCacheUtil.createImgDir()));
						boolean  saveTempSuccess = BitmapUtil.saveBitmapToFile(orgImg,temp);
						if(saveTempSuccess){
							sb.append(temp.getAbsolutePath()).append(",");
						}
						BitmapUtil.recycleBitmap(orgImg);
					} catch (Exception e) {
						Log.e("PhotoUtil",
								"call uploadPics failed" + e.getMessage());
					}
				}
				result = sb.toString();
			}
		}
		return result;
	}
	
	/**
	 * Writes only when at least one entry changed. It joins every entry with commas and trims the
	 * trailing comma.
	 */
	private static void savePicUrls(long shareId, String[] pics,
			boolean changePath) {
		if (changePath) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < pics.length; i++) {
				sb.append(pics[i]).append(",");
			}
			ShareInfoDAO.getInstance().updatePicUrl(shareId,
					sb.substring(0, sb.length() - 1));
		}
	}

	/**
	 * Null-safe, and calling it again on a bitmap that is already recycled does nothing.
	 */
	public static void recycleBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			Log.d("PhotoUtil", "recycleBitmap bitmap=" + bm);
			bm.recycle();
		}
	}

	/**
	 * The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
	 */
	public static void clearImageView(ImageView image) {
		if (image != null) {
			Drawable d = image.getDrawable();
			image.setImageBitmap(null);
			if(d!=null&&d instanceof BitmapDrawable){
				recycleBitmap(((BitmapDrawable) d).getBitmap());
			}			
		}
	}

	/**
	 * Scans just two levels: image files directly in dir, and image files in its subdirectories
	 * that aren't hidden. Hidden files are skipped only inside those subdirectories.
	 */
	private static void collectImageFiles(List result, File dir) {
		if (!dir.isDirectory())
			return;

		for (File f : dir.listFiles()) {
			if (f.isDirectory() && !f.getName().startsWith(".")) {

				for (File img : f.listFiles()) {
					if (img.isFile() && isImageFile(img.getName())
							&& !img.getName().startsWith("."))
						result.add(img);
				}

			} else if (isImageFile(f.getName()))
				result.add(f);
		}
	}

	/**
	 * Returns false after showing an alert when the device reports no camera feature.
	 */
	public static boolean checkCameraAvailable() {
		PackageManager pm = BabyApplication.getInstance().getPackageManager();
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BabyApplication.getContext());
			builder.setMessage(R.string.setting_headpic_upload_no_camera)
					.setPositiveButton(R.string.ok, null).show();
			return false;
		} else {
			return true;
		}
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, File storeImgFile) {
		return saveBitmapToFile(bitmap, storeImgFile, 90);
	}

	/**
	 * Returns compress's result, or false if the file can't be opened. The stream is closed either
	 * way.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, File storeImgFile,
			int quality) {
		OutputStream stream = null;
		boolean result = false;
		try {
			stream = new FileOutputStream(storeImgFile);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
					stream);
		} catch (FileNotFoundException fn) {
			Log.e("storeImage failed", fn.getMessage());
			result = false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.e("storeImage close stream failed", e.getMessage());
				}
			}
		}
		return result;
	}

	public static boolean isImageFile(String photoName) {
		Matcher m = imagePattern.matcher(photoName);
		return m.find();
	}

	/**
	 * Expects the view's drawable, when present, to be a BitmapDrawable, because the cast fails
	 * for any other kind.
	 */
	public static Bitmap getBitmapFromView(ImageView iv) {
		Bitmap bm = null;
		if (iv != null) {
			BitmapDrawable d = (BitmapDrawable) iv.getDrawable();
			if (d != null) {
				bm = d.getBitmap();
			}
		}
		return bm;
	}

	/**
	 * Anything other than MEDIA_MOUNTED, including read-only, counts as unavailable and shows an
	 * alert.
	 */
	public static boolean checkSdCardAvailable() {
		String SDCardState = Environment.getExternalStorageState();
		if (!SDCardState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BabyApplication.getContext());
			builder.setMessage(R.string.setting_headpic_upload_no_sd)
					.setPositiveButton(R.string.ok, null).show();
			return false;

		} else {
			return true;
		}
	}
	
	// room on the SD card for a photo
	public static boolean hasFreeSpace() {
		// 5L * 1024 * 1024 is 5,242,880 bytes, and the L keeps the product in long arithmetic.
		if (Environment.getExternalStorageDirectory().getUsableSpace() < 5L * 1024 * 1024) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BabyApplication.getContext());
			builder.setMessage(R.string.setting_headpic_upload_no_space)
					.setPositiveButton(R.string.ok, null).show();
			return false;
		}
		return true;
	}

	public static boolean isHttpUrl(String path){
		return !StringUtil.isEmpty(path) && path.startsWith("http://");
	}
	
	public static String extractPicPaths(String picPaths){
		if (!StringUtil.isEmpty(picPaths)) {
			String[] array = picPaths.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length; i++) {
				if(BitmapUtil.isHttpUrl(array[i])){
					String[] tmp = array[i].split(";");
					array[i] = tmp[3];
				}
				sb.append(array[i]).append(",");
			}
			return sb.substring(0, sb.length()-1);
		}
		return picPaths;
	}
	
	public static List getLocalPhotoFiles(){
		List imgList = new ArrayList();
		File dirImgFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/DCIM/");

		if (dirImgFile.exists()) {
			collectImageFiles(imgList, dirImgFile);
		}

		File cameraImgFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Camera/");
		if (cameraImgFile.exists()) {
			collectImageFiles(imgList, cameraImgFile);
		}
		// Newest first. A RuntimeException from the sort is ignored, so the list is returned
		// whether it is sorted, partly sorted or not.
		Comparator comp = new FileModifiedComparator();
		try{
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(imgList, comp);
		}catch(RuntimeException re){
			//do not care about this error
		}
		return imgList;
	}

}
