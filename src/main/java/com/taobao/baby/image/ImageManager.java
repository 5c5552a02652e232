/*
 * Loads images into ImageViews for one screen, keeping one manager per key in a static registry
 * that getInstance fills and destroy empties. Each load writes its options onto the view as tags
 * and records in imageViewUrlMap which cache key the view currently shows. It then either reuses a
 * bitmap from bitmapRefCache or starts an AsyncTask registered in urlAsyncTaskMap. Results go
 * through checkImageViewAlive, which shows a bitmap only if the view still wants that key, and
 * applyBitmapToView, which caches it, derives rotated or rounded copies and may free bitmaps no
 * view maps to. recycleBitmapOnPause pairs with reloadBitmapOnResume, and updateFlingStatus(true)
 * with reloadBitmapOnFlingEnd.
 */
package com.taobao.baby.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.model.UploadResult;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class ImageManager {

	static String TAG = "ImageManager";

	private String activity;
	/**
	 * Set only by recycleBitmapOnPause and cleared once reloadBitmapOnResume has rebuilt the
	 * views, so a resume without a prior pause reloads nothing.
	 */
	private boolean needReloadOnResume = false;
	/**
	 * While true, loads still record their view and key but start no task; the views are queued in
	 * toloadImageViewUrlMap and loaded by reloadBitmapOnFlingEnd.
	 */
	private boolean isViewOnFling = false;
	/**
	 * Re-entrancy guard so a second recycleNotUsedBitmaps call, such as one from the out-of-memory
	 * path while a sweep runs, returns false at once.
	 */
	private boolean isRecyclingNotUsed = false;

	/**
	 * Estimated kilobytes of all cached bitmaps, refreshed only inside recycleIfOverLimit.
	 */
	private double bitmapCacheSize = 0;//Total Size of Cached Mem's bitmap;
	/**
	 * Cache key to Bitmap, where a key is a plain url, a path with "#width#height", or a key with
	 * "#Rotate" or "#Round" appended; recycled entries are pruned lazily on lookup.
	 */
	private ConcurrentHashMap bitmapRefCache = new ConcurrentHashMap();
	//map imageView with url
	ConcurrentHashMap imageViewUrlMap = new ConcurrentHashMap();
	/**
	 * Filled by putImageViewUrlMapping only while isViewOnFling is true, then replayed and cleared
	 * by reloadBitmapOnFlingEnd.
	 */
	private ConcurrentHashMap toloadImageViewUrlMap = new ConcurrentHashMap();//on fling imageUrlMap
	//map  url with asyncTask
	ConcurrentHashMap urlAsyncTaskMap = new ConcurrentHashMap();

	/**
	 * Key to manager, shared by all screens; synchronized because lookups may come from different
	 * threads.
	 */
	private static Map activityManagerMap = Collections.synchronizedMap(new HashMap());


	private ImageManager(String activity) {
		this.activity = activity;
	}
	
	private  double bitmapMemorySize(Bitmap bitmap) {
  	  if (bitmap == null || bitmap.isRecycled())
  		  return 0;
           // Assumes four bytes per pixel and divides by 1024 to get kilobytes, e.g. 1000x500
           // gives 2,000,000 / 1024 = 1953.
           int byteCount = (bitmap.getWidth() * bitmap.getHeight() * 4) /  1024;
            return byteCount;
  	  }

	/**
	 * Runs only when the view's rotate tag is true; otherwise the input bitmap is returned
	 * unchanged.
	 */
	private Bitmap applyRotate(ImageView imageView, String url, Bitmap bitmap) {
		Boolean isRotateBitmap = (Boolean) imageView.getTag(R.id.tag_image_rotate);
		Boolean isMemCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
		if (isRotateBitmap == null || !isRotateBitmap.booleanValue()) {
			return bitmap;
		}
		 // Only the local copy changes, so the rotated copy gets its own cache key while the
		 // caller's key still names the unrotated bitmap.
		 url  += "#Rotate";
		Bitmap bitmapRotated = getBitmapFromCache("judgeRotate", url,
				isMemCache != null ? isMemCache.booleanValue() : true);
		if (bitmapRotated != null) {
			// The view's mapping now points at the rotated key, so recycleNotUsedBitmaps treats
			// the rotated copy as in use.
			putImageViewUrlMapping("judgeRotate-Mem", imageView, url);
			return bitmapRotated;
		} else {
			int  bitmapW = bitmap.getWidth();
			int  bitmapH = bitmap.getHeight();
			// Rotates only landscape images whose width-to-height ratio is at least 1.3, e.g.
			// 1300x1000 gives 1.3 and is turned 90 degrees, while 1200x1000 gives 1.2 and is
			// returned as is.
			if(((double)bitmapW/(bitmapH+0.0))>=1.3){
				Matrix m = new Matrix();
		        m.setRotate(90);
		        bitmapRotated=Bitmap.createBitmap(bitmap, 0, 0,bitmapW,bitmapH , m, true);	
				if (bitmapRotated != null) {
					putImageViewUrlMapping("judgeRotate", imageView, url);
					putUrlBitmapMapping("judgeRotate", url, imageView, bitmapRotated);
					return bitmapRotated;
				}
			}
			return bitmap;
		}
	}


	/**
	 * Returns the cached bitmap for the key, or null when memory caching is off, when nothing is
	 * cached, or when the cached bitmap was recycled. Callers treat null as the signal to load
	 * from file or network.
	 */
	private Bitmap getBitmapFromCache(String methodName, String url, boolean isMemCache) {
		if (LogUtil.isLoggable(Log.VERBOSE)) {
			LogUtil.verbose(TAG, methodName + " getBitmapFromCacheByUrl mBitmapRefCache.size="
					+ bitmapRefCache.size() + ", activity=" + activity);
			for (Iterator i = bitmapRefCache.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				LogUtil.verbose(TAG, methodName + " getBitmapFromCacheByUrl mBitmapRefCache activity="
						+ activity + ",url=" + entry.getKey() + ",Bitmap=" + entry.getValue());
			}
		}
		Bitmap bitmap = null;
		if (isMemCache) {
			bitmap = (Bitmap) bitmapRefCache.get(url);
			if (bitmap == null || bitmap.isRecycled()) {
				if (bitmap != null && bitmap.isRecycled()) {
					LogUtil.debug(TAG, methodName + " mBitmapRefCache softRef has been gc by URL = " + url
							+ ", bitmap=" + bitmap + ", mActivity=" + activity);
					// Drops the recycled entry so the next lookup finds nothing and a fresh load
					// can store a usable bitmap under the same key.
					bitmapRefCache.remove(url);
				} else {
					LogUtil.verbose(TAG, methodName + " mBitmapRefCache has no cached by URL = " + url
							+ ", bitmap=" + bitmap + ", mActivity=" + activity);
				}
				bitmap = null;
			} else {
				LogUtil.debug(TAG, methodName + " mBitmapRefCache has cached by URL = " + url + ", bitmap="
						+ bitmap + ", mActivity=" + activity);
			}
		} else {
			LogUtil.debug(TAG, methodName + " getBitmapFromCacheByUrl is return by URL = " + url
					+ ", allowJvmCache=" + isMemCache + ", mActivity=" + activity);
			bitmap = null;
		}
		return bitmap;
	}


	/**
	 * Lazily creates one manager per key; the same key returns the same instance until destroy
	 * removes it.
	 */
	public static ImageManager getInstance(String activity) {
		ImageManager imageManager = (ImageManager) activityManagerMap.get(activity);
		if (imageManager == null) {
			imageManager = new ImageManager(activity);
			activityManagerMap.put(activity, imageManager);
			LogUtil.info(TAG, "getInstance exec activity=" + activity + ", mActivityImageManagerMap.size = "
					+ activityManagerMap.size());
			if (LogUtil.isLoggable(Log.VERBOSE)) {
				int activitySize = activityManagerMap.size();
				int bitmapSize = 0;
				int imageViewSize = 0;
				ImageManager manager;
				// The update clause runs after each body, adding that manager's cache size, so
				// bitmapSize ends as the sum over all managers.
				for (Iterator i = activityManagerMap.entrySet().iterator(); i.hasNext(); bitmapSize += manager.bitmapRefCache
						.size()) {
					Map.Entry entry = (Map.Entry) i.next();
					manager = (ImageManager) entry.getValue();
					LogUtil.verbose(TAG, "nativeBitmapNum activity=" + entry.getKey()
							+ ", mImageViewUrlMap.size=" + manager.imageViewUrlMap.size()
							+ ",mBitmapRefCache.size=" + manager.bitmapRefCache.size());
					imageViewSize += manager.imageViewUrlMap.size();
				}

				LogUtil.verbose(TAG, "nativeBitmapCache activitySize=" + activitySize + ", imageViewSize = "
						+ imageViewSize + ", bitmapSize = " + bitmapSize);
			}
		}
		return imageManager;
	}

	public static ImageManager findInstance(String activity) {
		if (StringUtil.isEmpty(activity))
			return null;
		return (ImageManager) activityManagerMap.get(activity);
	}

	/**
	 * Recycles every live bitmap but leaves the entries in bitmapRefCache; getBitmapFromCache
	 * later removes them when it meets them recycled.
	 */
	private void recycleAllBitmaps(String method) {
		int bitmapNullCount = 0;
		for (Iterator i = bitmapRefCache.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String url = (String) entry.getKey();
			Bitmap bitmap = (Bitmap) entry.getValue();
			if (bitmap == null || bitmap.isRecycled()) {
				bitmapNullCount++;
				continue;
			}
			recycleBitmap("recycleAllBitmap", bitmap, url);
		}
		// Running tasks are cancelled so none delivers a bitmap to a screen whose bitmaps were
		// just freed.
		cancelAllAsyncTasks();
		LogUtil.info(TAG, "recycleAllBitmap " + method + " exec activity=" + activity
				+ ", bitmapSoftRefCache.size = " + bitmapRefCache.size() + ", numOfBitmapNullOrRecycled="
				+ bitmapNullCount + ",this=" + this);
	}

	private void cancelAllAsyncTasks() {
		int taskSize = urlAsyncTaskMap.size();
		LogUtil.info(TAG, "cancelAllAsyncTask exec mUrlAsyncTaskMap.size=" + taskSize + " by activity="
				+ activity);
		for (Iterator i = urlAsyncTaskMap.values().iterator(); i.hasNext();) {
			AsyncTask task = (AsyncTask) i.next();
			task.cancel(true);
		}

	}

	private void putImageViewUrlMapping(String method, ImageView imageView, String url) {
		// ConcurrentHashMap rejects null values, so a null or empty url is stored as "" to keep
		// the view mapped.
		imageViewUrlMap.put(imageView, StringUtil.isEmpty(url) ? "" : url);
		if(isViewOnFling){
		    toloadImageViewUrlMap.put(imageView, StringUtil.isEmpty(url) ? "" : url);
		}
		LogUtil.debug(TAG, method + " putImageViewUrlMapping key=" + imageView + ",reqUrl=" + url
				+ ",after mImageViewUrlMap.size = " + imageViewUrlMap.size() + ", mToloadImageViewUrlMap.size="
				+ toloadImageViewUrlMap.size()+ ", mActivity=" + activity);
	}

	/**
	 * Sends the file as the multipart part "picture" and copies code and message into the result;
	 * url, height and width are read from the response JSON only when code is 0, otherwise they
	 * keep their UploadResult defaults.
	 */
	public static UploadResult uploadPicture(File localFile) {
		final UploadResult uploadResult = new UploadResult();
		MultipartEntity parameters = new MultipartEntity();
		parameters.addPart("picture", new FileBody(localFile));
		HttpResult tbResult = HttpDownloader.postMultipartEntity(UrlGenerate.uploadPictureUrl(), parameters);
		uploadResult.code = tbResult.code;
		uploadResult.message = tbResult.message;
		if (tbResult.code == 0) {
			uploadResult.url = tbResult.json.optString("picUrl");
			uploadResult.height = String.valueOf(tbResult.json.optInt("imgHeight"));
			uploadResult.width = String.valueOf(tbResult.json.optInt("imgWidth"));
		}
		return uploadResult;
	}

	// cache key of a local path loaded at a given size
	String buildCacheKey(String localPath, int width, int height) {
		// E.g. "/a/b.jpg" at 200x100 gives "/a/b.jpg#200#100", so the same file at different sizes
		// is cached separately; loadImageByUrl splits on "#" to recover the path.
		String extendStr = "#" + width + "#" + height;
		return localPath + extendStr;
	}

	// set  imageResource
	private void setResourceOnView(ImageView imageView, int resId, boolean isSetBackground) {
		// -1 means no resource, leaving the view as it is.
		if (resId != -1) {
			if (isSetBackground)
				imageView.setBackgroundResource(resId);
			else
				imageView.setImageResource(resId);
			imageView.invalidate();
		}
	}

	private void applyBitmapToView(ImageView imageView, Bitmap bitmap, boolean isSetBackground) {
		if (bitmap != null) {
			// The bitmap is cached under the key the loaders stored in this tag, not under any key
			// passed in.
			String url = (String) imageView.getTag(R.id.tag_image_url);
			LogUtil.debug(TAG,
					"setViewByBitmap exec activity=" + activity + ", bitmap=" + bitmap
							+ ", imageView=" + imageView + ", url=" + url);
			putUrlBitmapMapping("setViewByBitmap", url, imageView, bitmap);
			 // Rotation runs before rounding, but both read the same tag key, so the rounded copy
			 // is cached under key + "#Round" even when it was built from a rotated bitmap.
			 bitmap = applyRotate(imageView, url, bitmap);
			bitmap = applyRoundCorners(imageView, url, bitmap);
			if (isSetBackground)
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			else
				imageView.setImageBitmap(bitmap);
			imageView.invalidate();
			// recycle unused bitmaps when the cache grows too large
			recycleIfOverLimit();
		}
	}

	private void closeStream(InputStream is) {
		if (is != null)
			try {
				is.close();
			} catch (IOException ex) {
			}
	}
	/**
	 * Skips null or already recycled bitmaps, so calling it twice on the same bitmap is harmless.
	 */
	private void recycleBitmap(String methodName, Bitmap bitmap, String url) {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			LogUtil.debug(TAG,
					methodName + " recycleBitmap" + " activity=" + activity + ", bitmap="
							+ bitmap + ", url=" + url);
			bitmap.recycle();
		}
	}

	/**
	 * Delivers a finished load: the bitmap is shown only if the view is still mapped to the
	 * result's url, because a reused list view may have been given a new url meanwhile. Otherwise
	 * the bitmap is kept in the memory cache for a later request.
	 */
	void checkImageViewAlive(String traceMethod, ImageLoadResult imageLoadRes) {
		//bitmap  has not get;
		if (imageLoadRes == null || imageLoadRes.bitmap == null) {
			return;
		}
		String metaUrl = (String) imageViewUrlMap.get(imageLoadRes.view);
		boolean checkAliveRes = imageLoadRes.url.equals(metaUrl);
		if (checkAliveRes) {
			applyBitmapToView(imageLoadRes.view, imageLoadRes.bitmap, false);
		} else {
			putUrlBitmapMapping("checkImageViewAlive-false", imageLoadRes.url, imageLoadRes.view,
					imageLoadRes.bitmap);
			LogUtil.info(TAG, traceMethod + " checkImageViewAlive is false by imageView="
					+ imageLoadRes.view + ",result.url=" + imageLoadRes.url + ",result.bitmap="
					+ imageLoadRes.bitmap + ",newUrl=" + metaUrl + ", mActivity=" + activity);
		}
	}
	/**
	 * A jvm-cache tag of null counts as allowed; only an explicit false stops caching, and null or
	 * recycled bitmaps are never stored.
	 */
	private void putUrlBitmapMapping(String method, String url, ImageView imageView, Bitmap bitmap) {
		Boolean isMemCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
		if (isMemCache != null && isMemCache == false) {
			LogUtil.debug(TAG, method
					+ " putUrlBitmapMapping mBitmapRefCache is return by URL = " + url
					+ ",bitmap=" + bitmap + ",allowJvmCache = " + isMemCache + ", mActivity="
					+ activity);
		} else if (bitmap != null && (!bitmap.isRecycled())) {
			bitmapRefCache.put(url, bitmap);
			LogUtil.debug(TAG, method + " putUrlBitmapMapping mBitmapRefCache URL = " + url
					+ ",bitmap=" + bitmap + ",after mBitmapRefCache.size = " + bitmapRefCache.size()
					+ ", mActivity=" + activity);
		}
	}

	private void reloadBitmap(String tag, Map imageViewMap) {
		LogUtil.info(TAG, tag + " reloadBitmap exec activity=" + activity + ", toReloadMap.size = "
				+ imageViewMap.size());
		java.util.Map.Entry urlEntry;
		// The update clause calls loadImageByUrl after each entry is read, so every entry in the
		// map is loaded once.
		for (Iterator i = imageViewMap.entrySet().iterator(); i.hasNext(); loadImageByUrl(tag, urlEntry)) {
			urlEntry = (java.util.Map.Entry) i.next();
		}

	}

	private void loadImageByUrl(String methodName, java.util.Map.Entry urlEntry) {
		ImageView imageView = (ImageView) urlEntry.getKey();
		String metaUrl = (String) urlEntry.getValue();
		Boolean isMemCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
		Boolean isCompress = (Boolean) imageView.getTag(R.id.tag_image_thumbnail);
		Boolean isRound = (Boolean) imageView.getTag(R.id.tag_image_round);
		Integer reqWidth = (Integer) imageView.getTag(R.id.tag_image_width);
		Integer reqHeight = (Integer) imageView.getTag(R.id.tag_image_height);
		LogUtil.debug(TAG, methodName + " reloadBitmap exec activity=" + activity + ",imageView="
				+ imageView + ",url=" + metaUrl + ",round=" + isRound + ",outWidth=" + reqWidth
				+ ",outHeight=" + reqHeight + ",allowJvmCache=" + isMemCache);
		// Takes the part before the first "#", stripping size, "#Rotate" or "#Round" parts, e.g.
		// "/a/b.jpg#200#100" becomes "/a/b.jpg".
		String fileUrl[] = metaUrl.split("#");
		// Chooses the loader from tags: size tags mean a sized local load, a leading "/" means a
		// full local file, and anything else is downloaded with no suffix because the stored url
		// already carries it.
		if (reqWidth != null && reqHeight != null) {
			loadLocalPicCompressed(fileUrl[0], imageView, reqWidth.intValue(), reqHeight.intValue(),
					isMemCache != null ? isMemCache.booleanValue() : true, (isCompress != null && isCompress.booleanValue()));
		} else if (fileUrl[0].startsWith("/")) {
			loadLocalPictureWithCache(fileUrl[0], imageView, isRound.booleanValue(),
					isMemCache != null ? isMemCache.booleanValue() : true);
		} else {
			loadBigImageWithSuffixCache(fileUrl[0], imageView, null,
					isRound == null ? false : isRound.booleanValue());
		}
	}


	/**
	 * Always false, so recycleBitmapOnPause always takes the full-recycle branch.
	 */
	private boolean shouldSkipRecycle() {
		return false;
	}

	/**
	 * Runs only when the view's round tag is true; builds a same-size ARGB_8888 copy with corner
	 * radius 10 and caches it under url + "#Round".
	 */
	private  Bitmap applyRoundCorners(ImageView imageView, String url,Bitmap imageBmp){
		Boolean isRoundBitmap = (Boolean) imageView.getTag(R.id.tag_image_round);
		Boolean isMemCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
		if (isRoundBitmap == null || !isRoundBitmap.booleanValue()) {
			return imageBmp;
		}
		String keyUrl = url+"#Round";
		Bitmap bitmapRound = getBitmapFromCache("judgeRound", keyUrl,
				isMemCache != null ? isMemCache.booleanValue() : true);
		if (bitmapRound != null) {
			putImageViewUrlMapping("judgeRound-Mem", imageView, keyUrl);
			return bitmapRound;
		} else {
			bitmapRound = Bitmap.createBitmap(imageBmp.getWidth(), imageBmp.getHeight(),
					android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapRound);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, imageBmp.getWidth(), imageBmp.getHeight());
			RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			// Under SRC_IN only this shape's alpha matters; the image pixels are kept inside the
			// rounded rectangle and cleared outside it.
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, 10F, 10F, paint);
			paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(imageBmp, rect, rect, paint);
			if (bitmapRound != null) {
				putImageViewUrlMapping("judgeRound", imageView, keyUrl);
				putUrlBitmapMapping("judgeRound", keyUrl, imageView, bitmapRound);
			}
		}
		return bitmapRound;
	}
	
	/**
	 * Frees every cached bitmap whose key no view currently maps to and removes its entry. Returns
	 * true when a sweep ran and false when another sweep was already in progress.
	 */
	public boolean recycleNotUsedBitmaps(String methodName) {
		boolean doneRecycling = false;
		if (isRecyclingNotUsed) {
			LogUtil.debug(TAG, methodName + " recycleNotUsedBitmap is return activity=" + activity
					+ ",mIsDoingRecycleNotUsed=" + isRecyclingNotUsed);
			return false;
		}
		if (LogUtil.isLoggable(Log.VERBOSE)) {
			LogUtil.verbose(TAG, methodName + " recycleNotUsedBitmap mImageViewUrlMap.size="
					+ imageViewUrlMap.size() + ", activity=" + activity);
			for (Iterator i = imageViewUrlMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				LogUtil.verbose(TAG, methodName + " recycleNotUsedBitmap mImageViewUrlMap activity="
						+ activity + ",imageView=" + entry.getKey() + ",url=" + entry.getValue());
			}

		}
		isRecyclingNotUsed = true;
		int bitmapNullCount = 0;
		doneRecycling = true;
		int beforeSize = bitmapRefCache.size();
		// ConcurrentHashMap iterators tolerate the remove below, so entries can be dropped during
		// the loop.
		for (Iterator iterator = bitmapRefCache.entrySet().iterator(); iterator.hasNext();) {
			java.util.Map.Entry cacheEntry = (java.util.Map.Entry) iterator.next();
			String url = (String) cacheEntry.getKey();
			if (!imageViewUrlMap.containsValue(url)) {
				Bitmap bitmap = (Bitmap) cacheEntry.getValue();
				if (bitmap == null || bitmap.isRecycled())
					bitmapNullCount++;
				else
					recycleBitmap("recycleNotUsedBitmap", bitmap, url);
				bitmapRefCache.remove(url);
			}
		}

		isRecyclingNotUsed = false;
		LogUtil.info(TAG, methodName + " recycleNotUsedBitmap exec activity=" + activity
				+ ", mBitmapRefCache beforeSize=" + beforeSize + ", afterSize = "
				+ bitmapRefCache.size() + ", numOfBitmapNullOrRecycled=" + bitmapNullCount);
		return doneRecycling;
	}

	/**
	 * Checks only when the cache size is a multiple of 5, zero included, to avoid summing all
	 * bitmaps on every display. The threshold is half of getDalvikHeapMax() times 1024, compared
	 * against the kilobyte total.
	 */
	private void recycleIfOverLimit() {
		int bitmapDealedCount = bitmapRefCache.size();
		LogUtil.verbose(TAG, "judgeRecycleNotUsed mBitmapRefCache.size=" + bitmapDealedCount
				+ ", mActivity=" + activity);
		if (bitmapDealedCount % 5 == 0) {
			double maxSize = BabyApplication.getDalvikHeapMax() * 1024 * 0.5;
			bitmapCacheSize = getTotalBitmapSize();
			LogUtil.debug(TAG, "judgeRecycleNotUsed maxSize=" + maxSize + ",mBitmapRefCacheSize="
					+ bitmapCacheSize + ", mActivity=" + activity);
			if (bitmapCacheSize >= maxSize) {
				recycleNotUsedBitmaps("judgeRecycleNotUsed");
			}
		}
	}

	private  double getTotalBitmapSize(){
		 double bitmapTotalSize = 0.0;
		  for (Iterator iterator = bitmapRefCache.values().iterator();
				   iterator.hasNext();) {
			Bitmap bitmap = (Bitmap) iterator.next();
			if (bitmap != null) {
			    bitmapTotalSize += bitmapMemorySize(bitmap);
			}
	    }
		 return   bitmapTotalSize;
	}

	/**
	 * Returns null when no cached file exists for the url, letting the caller fall back to a
	 * download.
	 */
	final Bitmap getBitmapFromFileCache(String url) {
		InputStream inputStream = FileCacheUtil.openCachedStream(url);
		Bitmap bitmap;
		if (inputStream != null) {
			LogUtil.debug(TAG, "Local File has cached Image by URL = " + url);
			bitmap = decodeBitmapFromStream(url, inputStream);
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Decodes at full size. On OutOfMemoryError it frees unmapped bitmaps and, if a sweep ran,
	 * reopens the stream and tries once more; a second OutOfMemoryError is not caught.
	 */
	public Bitmap decodeBitmapFromStream(String url, InputStream inputStream) {
		Bitmap bitmap = null;
		if (inputStream != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (OutOfMemoryError oOM) {
				LogUtil.error(TAG, "getBitmapByInputStream " + oOM.getMessage() + " by url = " + url);
				boolean doneRecycling = recycleNotUsedBitmaps("OOM-getBitmapByInputStream");
				if (doneRecycling) {
					closeStream(inputStream);
					// The first stream was partly consumed, so a new one is opened: a leading "/"
					// means a local file, anything else the file cache.
					inputStream = url.startsWith("/") ? FileCacheUtil.openLocalStream(url) : FileCacheUtil.openCachedStream(url);
					bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				}

			}
		}
		// Closes whichever stream is current, including the reopened one; closeStream ignores
		// null.
		closeStream(inputStream);
		return bitmap;
	}
	
	public void downloadHeadPic( String url, ImageView imageView){
		// Blank urls and the default-avatar path show the bundled avatar without any network load.
		if (StringUtil.isBlank(url)||url.contains("app/sns/img/default/avatar")) {
			imageView.setImageResource(R.drawable.avatar60);
			putImageViewUrlMapping("downloadHeadPic-Null", imageView, url);
		} else {
			loadImageWithSuffixAndPlaceholder(url, imageView,"_60x60.jpg",
					R.drawable.default_loading, true);
		}
	}
	
	public void downloadHeadPicWithSuffix(String url , ImageView imageView , String suffix){
		if (StringUtil.isBlank(url)||url.contains("app/sns/img/default/avatar")) {
			imageView.setImageResource(R.drawable.avatar60);
			putImageViewUrlMapping("downloadHeadPic-Null", imageView, url);
		} else {
			loadImageWithSuffixAndPlaceholder( url, imageView,suffix,
					R.drawable.default_loading, true);
		}
	}
	
	public void loadImage( String url, ImageView imageView,int width ,int height){
		loadLocalPicCompressed(url,imageView,width,height, true,false);
	}
	//-----function for download
	public void downloadImage(String url, ImageView imageView, int placeholderResId, int errorResId, String suffix,boolean isRound) {
		// Placeholder and error ids of -1 are replaced by defaults, so the placeholder is always
		// set before the load starts.
		if (imageView == null)
			return;
		if (placeholderResId == -1)
			placeholderResId = R.drawable.default_loading_big;
		if (errorResId == -1)
			errorResId = R.drawable.default_error_big;
		setResourceOnView(imageView, placeholderResId, false);
		// A blank url still maps the view, to "", so a later reload or sweep treats it as showing
		// no image.
		if (url == null || url.trim().length() == 0) {
			putImageViewUrlMapping("downloadImage-Null", imageView, url);
			setResourceOnView(imageView, errorResId, false);
		} else {
			if (suffix != null)
				url += suffix;
			imageView.setTag(R.id.tag_image_round, Boolean.valueOf(isRound));
			imageView.setTag(R.id.tag_image_url, url);
			Bitmap bitmap = getBitmapFromCache("downloadImage", url, true);
			if (bitmap != null) {
				putImageViewUrlMapping("downloadImage-Mem", imageView, url);
				applyBitmapToView(imageView, bitmap, false);
			} else {
				putImageViewUrlMapping("downloadImage-FileOrNetwork", imageView, url);
				try {
					// Unlike the local loaders, this does not check urlAsyncTaskMap first; a
					// second request for the same url starts another task and replaces the map
					// entry.
					if (!isViewOnFling) {
						ImageDownloadTask asyncTask = new ImageDownloadTask(this);
						urlAsyncTaskMap.put(url, asyncTask);
						asyncTask.execute( new ImageLoadRequest(this,url, imageView, isRound));
					}
				} catch (RejectedExecutionException ex) {
					LogUtil.error(TAG, "imageAsyncDownloader is rejected by " + ex.getMessage());
				}
			}
		}
	}

	
//---------function for localpic
public void loadImageWithCache(String url ,ImageView imageView,int width ,int height,boolean allowCache){
	       loadLocalPicCompressed( url, imageView,width , height,  allowCache, false) ;
}

/**
 * Tags are set before the blank check so loadImageByUrl can later rebuild this request. The task
 * receives the raw path, while the cache, task map and view mapping use the sized key.
 */
public void loadLocalPicCompressed(String localPath, ImageView imageView,int width ,int height,boolean allowCache, boolean isCompressedCacheImg) {
	if(imageView != null){
	imageView.setTag(R.id.tag_image_width, Integer.valueOf(width));
	imageView.setTag(R.id.tag_image_height, Integer.valueOf(height));
	imageView.setTag(R.id.tag_image_thumbnail, Boolean.valueOf(isCompressedCacheImg));
	imageView.setTag(R.id.tag_image_jvm_cache, Boolean.valueOf(allowCache));
	if(StringUtil.isBlank(localPath)){
		imageView.setImageResource(R.drawable.default_loading_big);
		putImageViewUrlMapping("loadPicByLocalPathCompress-Null",imageView, localPath);
		return ;
	}
	String cacheKey = buildCacheKey(localPath, width, height);
	imageView.setTag(R.id.tag_image_url,cacheKey);
	//check for bitmap null;
	Bitmap bitmap = getBitmapFromCache("loadPicByLocalPathCompress", cacheKey,allowCache);
	if(bitmap != null){
		putImageViewUrlMapping("loadPicByLocalPathCompress-Mem", imageView, cacheKey);
		applyBitmapToView(imageView, bitmap,false);
	}else{
		putImageViewUrlMapping("loadPicByLocalPathCompress-File", imageView, cacheKey);
		try{
			boolean isHasContained = urlAsyncTaskMap.containsKey(cacheKey);
			LogUtil.debug(TAG, "loadPicByLocalPath mIsViewOnFling=" + isViewOnFling+",isUrlLoading="+isHasContained
					+",imageView="+imageView+",localPath="+localPath+",mActivity="+activity);
			// Skips starting a task while flinging or when one is already registered for this key.
			if(!isViewOnFling && !isHasContained){
				ImageLoadRequest request = new ImageLoadRequest(this);
				request.view = imageView;
				request.url = localPath;
				request.width = width;
				request.height = height;
				request.saveToDisk = isCompressedCacheImg;
				ImageAutoSizeTask  autoSizeTask = new ImageAutoSizeTask(this);
				urlAsyncTaskMap.put(cacheKey, autoSizeTask);
				autoSizeTask.execute(request);
			}
		}catch (RejectedExecutionException ex) {
			LogUtil.error(TAG, "AsyncLoadFileForAutoSize is rejected by " + ex.getMessage());
		}
		
	}
	}
}
	


//---------function for only cache 
	public void loadImageWithSuffix(String url ,ImageView imageView,int placeHolderId ,String suffix){
		     downloadImage(url, imageView, placeHolderId, -1, suffix,false);
	}
	
	public void loadImageWithSuffixAndPlaceholder( String url, ImageView imageView,String suffix,int placeholderId,boolean needMask){
		     downloadImage(url, imageView, placeholderId, -1, suffix,needMask);
	} 

	public void loadBigImageWithSuffixCache( String url,ImageView imageView,String suffix,boolean isRound){
		downloadImage(url, imageView, R.drawable.default_loading_big, -1, suffix,isRound);
	}

	public void loadLocalPicture(String localPath, ImageView imageView,boolean isRoundBitmap){
		loadLocalPictureWithCache(localPath,imageView,isRoundBitmap,true);
	}
	
	/**
	 * Clears the size tags so loadImageByUrl takes the full-size local branch for this view on
	 * reload.
	 */
	public void loadLocalPictureWithCache(String localPath, ImageView imageView,boolean isRoundBitmap,boolean allowCache) {
		if(StringUtil.isBlank(localPath)){
			imageView.setImageResource(R.drawable.default_loading_big);
			putImageViewUrlMapping("loadPicByLocalPath-Null",imageView, localPath);
			return ;
		}
		imageView.setTag(R.id.tag_image_width, null);
		imageView.setTag(R.id.tag_image_height, null);
		imageView.setTag(R.id.tag_image_url, localPath);
		imageView.setTag(R.id.tag_image_round,Boolean.valueOf(isRoundBitmap));
		imageView.setTag(R.id.tag_image_jvm_cache,Boolean.valueOf(allowCache));
		//for heap cache bitmap
		Bitmap bitmap = getBitmapFromCache("loadPicByLocalPath", localPath,allowCache);
		if(bitmap != null){
			putImageViewUrlMapping("loadPicByLocalPath-Mem", imageView, localPath);
			applyBitmapToView(imageView, bitmap,false);
		}else{
			putImageViewUrlMapping("loadPicByLocalPath-File", imageView, localPath);
			try{
				boolean isHasContained = urlAsyncTaskMap.containsKey(localPath);
				LogUtil.debug(TAG, "loadPicByLocalPath mIsViewOnFling=" + isViewOnFling+",isUrlLoading="+isHasContained
						+",imageView="+imageView+",localPath="+localPath+",mActivity="+activity);
				if(!isViewOnFling && !isHasContained){
					ImageLoadRequest request = new ImageLoadRequest(this);
					request.view = imageView;
					request.url = localPath;
					LocalFileLoadTask   loadTask = new LocalFileLoadTask(this);
					urlAsyncTaskMap.put(localPath,loadTask );
					loadTask.execute(request);
				}
			}catch (RejectedExecutionException ex) {
				LogUtil.error(TAG, "AsyncLoadLocalFile is rejected by " + ex.getMessage());
			}
			
		}
	}
	
	
	
//forUserinfo
	public void downloadBabyPic( String url, ImageView imageView , String suffix){
		if (StringUtil.isBlank(url)) {
			putImageViewUrlMapping("downloadBabyPic-Null", imageView, url);
			imageView.setImageResource(R.drawable.avatar60);
		} else {
			loadImageWithSuffixAndPlaceholder(url, imageView, suffix,
					R.drawable.default_loading_big,false);
		}
	}
	public void downloadBabyPicBig( String url, ImageView imageView ){
		if (StringUtil.isBlank(url)) {
			putImageViewUrlMapping("downloadBabyPicBig-Null", imageView, url);
			imageView.setImageResource(R.drawable.default_loading_big);
		} else {
			loadImageWithSuffixAndPlaceholder(url, imageView,ImageSizeUtil.getPreviewSuffix(),
					R.drawable.default_loading_big,false);
		}
	}

	public void recycleBitmapOnPause() {
		if (!shouldSkipRecycle()) {
			LogUtil.info(TAG, "recycleBitmapOnPause exec activity=" + activity
					+ ", mImageViewUrlMap.size = " + imageViewUrlMap.size());
			// Each mapped view gets a placeholder before its bitmap is recycled, so no view is
			// left drawing a recycled bitmap.
			for (Enumeration e = imageViewUrlMap.keys(); e.hasMoreElements(); setResourceOnView(
					(ImageView) e.nextElement(), R.drawable.default_loading_big, false)) ;
			recycleAllBitmaps("OnPause");
			needReloadOnResume = true;
		} else {
			recycleNotUsedBitmaps("recycleBitmapOnPause");
			LogUtil.info(TAG, "recycleBitmapOnPause is return by activity=" + activity);
		}
	}


	public void loadBigImageWithSuffix(String url, ImageView imageView, String suffix) {
    
		downloadImage(url, imageView, R.drawable.default_loading_big, -1, suffix,false);
	}

	/**
	 * Reloads every view from imageViewUrlMap; those loads rewrite the same map while it is
	 * iterated, which ConcurrentHashMap permits.
	 */
	public void reloadBitmapOnResume() {
		if (!needReloadOnResume) {
			LogUtil.info(TAG, "reloadBitmapOnResume is return by activity=" + activity);
		} else {
			reloadBitmap("reloadBitmapOnResume", imageViewUrlMap);
			needReloadOnResume = false;
		}
	}

	/**
	 * Setting true defers new loads into toloadImageViewUrlMap; call reloadBitmapOnFlingEnd
	 * afterwards to run them.
	 */
	public void updateFlingStatus(boolean isOnFling) {
		this.isViewOnFling = isOnFling;
		LogUtil.info(TAG, "updateFlingStatus is exec isOnFling=" + isOnFling + " by activity=" + activity);
	}

	public void reloadBitmapOnFlingEnd() {
		// The flag is cleared before reloading so the replayed loads start tasks instead of being
		// queued again.
		if(isViewOnFling){
		  isViewOnFling = false;
		}
		reloadBitmap("reloadBitmapOnFlingEnd", toloadImageViewUrlMap);
		if(toloadImageViewUrlMap.size() > 0){
			toloadImageViewUrlMap.clear();
		}
		LogUtil.info(TAG, "reloadBitmapOnFlingEnd is exec by activity=" + activity);

	}

	/**
	 * Recycles all bitmaps, cancels tasks and unregisters this manager, so a later getInstance
	 * with the same key creates a fresh one.
	 */
	public void destroy() {
		recycleAllBitmaps("onDestroy");
		activityManagerMap.remove(activity);
	}

}
