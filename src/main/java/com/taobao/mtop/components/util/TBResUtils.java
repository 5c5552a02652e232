/*
 * Turns resource names into Android resource IDs by type and remembers each found ID in a static
 * map, so repeated lookups skip Resources.getIdentifier. Each typed getter passes a fixed type
 * string to getResId, and getResString also reads the string value.
 */
package com.taobao.mtop.components.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

/**
 * 该类确保每次找到的资源ID被缓存在<code>HashMap</code><br>
 * 提高程序效率<br>
 * 
 * 
 */
public final class TBResUtils {

	/**
	 * Key is type and name joined with no separator, e.g. "string" + "search_url" gives
	 * "stringsearch_url".
	 */
	private static HashMap idCache = new HashMap();

	private TBResUtils() {
	}

	private static int getResId(Context ctx, String type, String name) {
		int resId = 0;
		// With a null context or an empty type or name there is no lookup and 0 is returned.
		if (ctx != null && !StringUtils.isEmpty(type)
				&& !StringUtils.isEmpty(name)) {
			String resName = type + name;
			Integer intObj = (Integer) idCache.get(resName);
			if (intObj == null) {
				resId = ctx.getResources().getIdentifier(name, type,
						ctx.getPackageName());
				// getIdentifier returns 0 when nothing matches, which becomes NotFoundException; a
				// miss is not cached, so the next call queries again.
				if (resId <= 0) {
					throw new Resources.NotFoundException("R." + type + "." + name
							+ " is not found.");
				}
				idCache.put(resName, resId);
			} else {
				resId = intObj.intValue();
			}
		}
		return resId;
	}

	public static int getAnimResId(Context ctx, String name) {
		return getResId(ctx, "anim", name);
	}

	public static int getArrayResId(Context ctx, String name) {
		return getResId(ctx, "array", name);
	}

	public static int getAttrResId(Context ctx, String name) {
		return getResId(ctx, "attr", name);
	}

	public static int getColorResId(Context ctx, String name) {
		return getResId(ctx, "color", name);
	}

	public static int getDrawableResId(Context ctx, String name) {
		return getResId(ctx, "drawable", name);
	}

	public static int getIdResId(Context ctx, String name) {
		return getResId(ctx, "id", name);
	}

	public static int getLayoutResId(Context ctx, String name) {
		return getResId(ctx, "layout", name);
	}

	public static String getResString(Context ctx, String name) {
		return ctx.getResources().getString(getResId(ctx, "string", name));
	}

	public static int getStringResId(Context ctx, String name) {
		return getResId(ctx, "string", name);
	}

	public static int getStyleResId(Context ctx, String name) {
		return getResId(ctx, "style", name);
	}
}
