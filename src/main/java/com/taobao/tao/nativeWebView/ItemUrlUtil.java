/*
 * Extracts a numeric item id from several shapes of item-detail URL. The URL is matched against
 * fragments read from string resources and against two fixed prefixes. getInstance stores the
 * given Context in a static field and reloads those fragments, so it must run before
 * getItemidFromUrl, which reads them. The branches are tried in a fixed order, and the first
 * fragment found in the URL decides how the id is cut out. A null or unmatched URL gives "".
 */
package com.taobao.tao.nativeWebView;

import android.content.Context;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.util.TBResUtils;

public class ItemUrlUtil {

	/**
	 * Static and overwritten on every getInstance call, so all callers share the Context passed in
	 * last.
	 */
	private static Context context;
	
	private static String itemDetailShortUrl;
	private static String topItemUrlKeyword;
	private static String tmallItemDetailUrl;
	private static String itemDetailFavoriteUrl;
	
	private static ItemUrlUtil instance = null;

	private String itemUrlPrefix = "http://auction1.wap.shop.example/auction/item_detail.htm?itemID=";
	private String itemDetailUrlPrefix = "http://auction1.wap.shop.example/auction/item_detail-";

	/**
	 * Each resource is looked up by name through TBResUtils; these four fields stay null until the
	 * first getInstance call.
	 */
	private static void loadUrlResources() {
		itemDetailShortUrl = context.getResources().getString(TBResUtils.getStringResId(context, "item_detail_url_short"));
		topItemUrlKeyword = context.getResources().getString(TBResUtils.getStringResId(context, "topitem_url_keyword"));
		tmallItemDetailUrl = context.getResources().getString(TBResUtils.getStringResId(context, "tmall_item_detail_url"));
		itemDetailFavoriteUrl = context.getResources().getString(TBResUtils.getStringResId(context, "item_detail_url_favorite"));
	}
	
	/**
	 * The instance is created only once, but the context and URL fragments are refreshed on every
	 * call.
	 */
	public static ItemUrlUtil getInstance(Context ct) {

		if (instance == null) {
			instance = new ItemUrlUtil();
		}
		
		context = ct;

		loadUrlResources();
		
		return instance;
	}

	public String getItemidFromUrl(String itemUrl) {

		String itemId = "";

		TaoLog.Logv("getItemidFromItemUrl", "itemUrl::" + itemUrl);
		if (itemUrl != null) {

			// The favorites fragment is tested first, so a URL holding it and another fragment
			// takes this branch. The id is the run of digits right after the fragment, e.g.
			// fragment + "12345&x=1" gives "12345", and no digits gives "".
			if (itemUrl.contains(itemDetailFavoriteUrl)) {
				int start = itemUrl.indexOf(itemDetailFavoriteUrl) + itemDetailFavoriteUrl.length();
				int end = start;
				while (end < itemUrl.length() && 
						itemUrl.charAt(end) <= '9' && itemUrl.charAt(end) >= '0') {
					end++;
				}
				itemId = itemUrl.substring(start, end);
			} 
			else if (itemUrl.contains(itemUrlPrefix)) {
				int start = itemUrl.indexOf(itemUrlPrefix) + itemUrlPrefix.length();
				int end = start;
				while (end < itemUrl.length() && 
						itemUrl.charAt(end) <= '9' && itemUrl.charAt(end) >= '0') {
					end++;
				}
				itemId = itemUrl.substring(start, end);
			}
			else if (itemUrl.contains(itemDetailUrlPrefix)) {
				String sub = itemUrl.substring(itemUrl.indexOf(itemDetailUrlPrefix)
						+ itemDetailUrlPrefix.length());
				// An explicit item_num_id= parameter takes precedence over the dash-separated path
				// form.
				if (itemUrl.contains("item_num_id=")) {
					int start = itemUrl.indexOf("item_num_id=") + "item_num_id=".length();
					int end = start;
					while (end < itemUrl.length() && 
							itemUrl.charAt(end) <= '9' && itemUrl.charAt(end) >= '0') {
						end++;
					}
					itemId = itemUrl.substring(start, end);
				} else {
					// Otherwise the id is the run of digits after the first '-' that follows the
					// prefix, e.g. "item_detail-0-123.htm" leaves "0-123.htm", then "123.htm",
					// then "123".
					sub = sub.substring(sub.indexOf("-") + "-".length());
					int end = 0;
					while (end < sub.length() && 
							sub.charAt(end) <= '9' && sub.charAt(end) >= '0') {
						end++;
					}
					itemId = sub.substring(0, end);
				}
			} 
			else if (itemUrl.contains(itemDetailShortUrl)) {
				int start = itemUrl.indexOf(itemDetailShortUrl);
				// end is the first ".htm" anywhere in the URL, and everything between the short
				// fragment and it is taken as is, not only digits.
				int end = itemUrl.indexOf(".htm");
				if (start != -1 && end != -1) {
					itemId = itemUrl.substring(start + itemDetailShortUrl.length(), end);
				} else {
					itemId = "";
				}
			}
			else if (itemUrl.contains(topItemUrlKeyword) || itemUrl.contains(tmallItemDetailUrl)) {
				String keyword = itemUrl.contains(topItemUrlKeyword) ? topItemUrlKeyword : tmallItemDetailUrl;
				// The id is the run of digits after the chosen keyword followed by "id="; when the
				// URL holds both keywords, topItemUrlKeyword is used.
				keyword += "id=";
				int start = itemUrl.indexOf(keyword) + keyword.length();
				int end = start;
				while (end < itemUrl.length() &&
						itemUrl.charAt(end) <= '9' && itemUrl.charAt(end) >= '0') {
					end++;
				}
				itemId = itemUrl.substring(start, end);
			}
			else {
				// Fallback: the id ends at the '.' before the first "htm" and starts a fixed 6
				// characters past the item_detail_url resource text.
				int start = itemUrl.indexOf("htm");
				if (start == -1) {
					itemId = "";
				} else {
					while(itemUrl.charAt(start) != '.'){
						start --;
					}
					int end = itemUrl.indexOf(context.getResources()
							.getString(TBResUtils.getStringResId(context, "item_detail_url")));
					if (start != -1 && end != -1) {
						itemId = itemUrl.substring(end + context.getResources()
							.getString(TBResUtils.getStringResId(context, "item_detail_url")).length() + 6, start);
					} else {
						itemId = "";
					}
				}
			}

			TaoLog.Logv("getItemidFromItemUrl", "itemid::" + itemId);

		}

		return itemId;
	}

}
