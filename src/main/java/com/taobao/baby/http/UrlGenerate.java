/*
 * Builds the request URLs the app sends to its own backend, to third-party OAuth2 authorize pages
 * and to the auto-login API. Most backend URLs start from newApiBuilder, which joins
 * AppConfig.baseUrl and the endpoint path. When the current BabyInfo from BabyApplication holds a
 * session id, newApiBuilder also appends it as sid, and each method then adds its own '&'-prefixed
 * parameters. Free-text values go through encodeUrlParam or URLEncoder in UTF-8, while ids and
 * numbers are appended as they are. getAutoLoginUrl alone uses a separate base URL and builds a
 * signed request whose data field carries a decrypted stored token and a hashed top token.
 */
package com.taobao.baby.http;

import android.content.Context;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.taobao.util.SignUtil;
import android.util.Log;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.util.AppConfig;
import com.taobao.baby.util.EncryptUtil;
import com.taobao.baby.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlGenerate {

	/**
	 * Log tag used by encodeUrlParam and buildAutoLoginJson, set to the simple class name in the
	 * static block.
	 */
	private static final String TAG;

	static {
		TAG = UrlGenerate.class.getSimpleName();
	}

	public static String getVersionInfoUrl() {
		// Built from baseUrl directly rather than through newApiBuilder, so no sid is sent even
		// when a session exists; osType is the fixed value 2 that bindUserUrl and
		// registerBabyInfoUrl also send.
		StringBuilder stringBuilder = new StringBuilder(AppConfig.baseUrl
				+ "config/GetVersionInfo.do?");
		stringBuilder.append("version").append("=")
				.append(BabyApplication.getVersionName());
		stringBuilder.append("&osType=").append(2);
		return stringBuilder.toString();
	}

	public static String updateSnsNameUrl(String newSnsName) {
		StringBuilder builder = newApiBuilder("user/updateSnsName.do?");
		// The new name is URL-encoded in UTF-8, so a value like "a b" is sent as "a+b".
		builder.append("&newSnsName=").append(encodeUrlParam(newSnsName));
		return builder.toString();
	}

	public static String bindUserUrl(String babyId, String inviteCode,
			String relation) {
		StringBuilder builder = newApiBuilder("user/BindUser.do?");
		// babyId and relation are appended unencoded, so they must already be safe in a query
		// string; only the invite code is encoded.
		builder.append("&babyId=").append(babyId);
		builder.append("&relation=").append(relation);
		builder.append("&inviteCode=").append(encodeUrlParam(inviteCode));
		builder.append("&osType=").append(2);
		return builder.toString();
	}

	public static String getDailyPicUrl(String startDay, String endDay,
			String tracelog) {
		StringBuilder builder = newApiBuilder("share/GetDailyPic.do?");
		// Each filter is sent only when non-empty, so passing null or "" for all three yields just
		// the path and sid.
		if (!StringUtil.isEmpty(startDay)) {
			builder.append("&startDay=").append(startDay);
		}
		if (!StringUtil.isEmpty(endDay)) {
			builder.append("&endDay=").append(endDay);
		}
		if (!StringUtil.isEmpty(tracelog)) {
			builder.append("&tracelog=").append(tracelog);
		}
		return builder.toString();
	}

	public static String getBabyInfoByCodeUrl(String inviteCode) {
		StringBuilder builder = newApiBuilder("user/GetBabyInfoByCode.do?");
		builder.append("&inviteCode=").append(encodeUrlParam(inviteCode));
		return builder.toString();
	}

	public static String getBabyInfoByNickUrl(String nick, int page,
			int pageSize) {
		StringBuilder builder = newApiBuilder("user/GetBabyInfoByNick.do?");
		builder.append("&nick=").append(encodeUrlParam(nick));
		builder.append("&page=").append(page);
		builder.append("&pageSize=").append(pageSize);
		return builder.toString();
	}

	public static String getBabyInfoByIdsUrl(List babyIds) {
		StringBuilder builder = newApiBuilder("user/GetBabyInfoByIds.do?");
		// Ids are joined by StringUtil.joinList with ',' as the separator and appended without URL
		// encoding.
		builder.append("&babyIds=").append(StringUtil.joinList(babyIds, ","));
		return builder.toString();
	}

	public static String getHotBabyInfoUrl(int pageNum, int size) {
		StringBuilder builder = newApiBuilder("user/GetHotBabyInfo.do?");
		builder.append("&currentPage=").append(pageNum);
		builder.append("&pageSize=").append(size);
		return builder.toString();
	}

	public static String registerBabyInfoUrl(String babyNick, String imgurl,
			String babyBirthday, String sex, String relation, String visible) {
		StringBuilder builder = newApiBuilder("user/RegisterBabyInfo.do?");
		// The nickname is trimmed first, and a nickname that is null or blank after trimming
		// leaves babyNick out.
		String encodeBabyNick = StringUtil.trimOrNull(babyNick);
		if (StringUtil.isNotBlank(encodeBabyNick)) {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			try {
				builder.append("&babyNick=").append(
						URLEncoder.encode(encodeBabyNick, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		if (StringUtil.isNotBlank(babyBirthday)) {
			builder.append("&birthday=").append(babyBirthday);
		}
		if (StringUtil.isNotBlank(sex)) {
			builder.append("&sex=").append(sex);
		}
		if (StringUtil.isNotBlank(relation)) {
			builder.append("&relation=").append(relation);
		}
		if (StringUtil.isNotBlank(visible)) {
			builder.append("&visible=").append(visible);
		}
		builder.append("&osType=").append(2);
		// If a baby is already loaded in the session, its id is added to this request; with no
		// session baby the parameter is omitted.
		BabyInfo babyInfo = BabyApplication.getBabyInfo();
		if (babyInfo != null && StringUtil.isNotBlank(babyInfo.babyId)) {
			builder.append("&babyId=").append(babyInfo.babyId);
		}
		if (StringUtil.isNotBlank(imgurl)) {
			// The head picture URL is encoded so that its own ':', '/' and '?' characters do not
			// break the outer query.
			builder.append("&headPic=").append(encodeUrlParam(imgurl));
		}
		return builder.toString();
	}

	public static String getShareInfoUrl(String babyId, int pageSize, int page) {
		StringBuilder builder = newApiBuilder("share/GetShareInfo.do?");
		if (!StringUtil.isEmpty(babyId)) {
			builder.append("&babyId=").append(babyId);
		}
		// A pageSize of 0 falls back to 30, so getShareInfoUrl(id, 0, 2) sends pageSize=30&page=2;
		// page passes through unchanged.
		builder.append("&pageSize=").append(pageSize == 0 ? 30 : pageSize);
		builder.append("&page=").append(page);
		return builder.toString();
	}

	public static String getDailyPicByPageUrl(String babyId, int pageSize,
			int page) {
		StringBuilder builder = newApiBuilder("share/GetDailyPicByPage.do?");
		if (!StringUtil.isEmpty(babyId)) {
			builder.append("&babyId=").append(babyId);
		}
		// Same zero-to-30 page size rule as getShareInfoUrl.
		builder.append("&pageSize=").append(pageSize == 0 ? 30 : pageSize);
		builder.append("&page=").append(page);
		return builder.toString();
	}

	public static String getFavorInfoUrl(String targetKey) {
		StringBuilder builder = newApiBuilder("share/GetFavorInfo.do?");
		builder.append("&targetKey=").append(targetKey);
		return builder.toString();
	}

	public static String favorFeedUrl(String shareInfoId, String recUserId) {
		StringBuilder builder = newApiBuilder("share/FavorFeed.do?");
		// The share id travels as targetKey, the parameter name getFavorInfoUrl also uses, so
		// favor, cancel and query all address the same target.
		builder.append("&targetKey=").append(shareInfoId);
		builder.append("&recUserId=").append(recUserId);
		return builder.toString();
	}

	public static String cancelFavorUrl(String shareInfoId, String recUserId) {
		StringBuilder builder = newApiBuilder("share/CancelFavor.do?");
		builder.append("&targetKey=").append(shareInfoId);
		builder.append("&recUserId=").append(recUserId);
		return builder.toString();
	}

	public static String getShareCommentListUrl(long shareInfoId, int page,
			int pageSize) {
		StringBuilder builder = newApiBuilder("comment/GetShareInfoCommentList.do?");
		builder.append("&targetKey=").append(shareInfoId);
		builder.append("&page=").append(page);
		builder.append("&pageSize=").append(pageSize);
		return builder.toString();
	}

	public static String getCommentListByBabyIdUrl(String babyId, int page,
			int pageSize) {
		StringBuilder builder = newApiBuilder("comment/GetCommentListByBabyId.do?");
		builder.append("&babyId=").append(babyId);
		builder.append("&page=").append(page);
		builder.append("&pageSize=").append(pageSize);
		return builder.toString();
	}

	public static String getCommentListByUserIdUrl(String userId, int page,
			int pageSize) {
		StringBuilder builder = newApiBuilder("comment/GetCommentListByUserId.do?");
		builder.append("&userId=").append(userId);
		builder.append("&page=").append(page);
		builder.append("&pageSize=").append(pageSize);
		return builder.toString();
	}

	public static String commentShareInfoUrl(long feedId, String babyId,
			String commentContent) {
		StringBuilder builder = newApiBuilder("comment/CommentShareInfo.do?");
		// The feed id goes out as targetKey and the baby id as recBabyId; only the comment text is
		// encoded.
		builder.append("&targetKey=").append(feedId);
		builder.append("&recBabyId=").append(babyId);
		try {
			builder.append("&context=").append(
					URLEncoder.encode(commentContent, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	public static String deleteShareInfoUrl(long shareId) {
		StringBuilder builder = newApiBuilder("share/DeleteShareInfo.do?");
		builder.append("&shareInfoId=").append(shareId);
		return builder.toString();
	}

	public static String getShareInfoByIdUrl(String shareId, String babyId) {
		StringBuilder builder = newApiBuilder("share/GetShareInfoById.do?");
		builder.append("&shareId=").append(shareId);
		builder.append("&babyId=").append(babyId);
		return builder.toString();
	}

	public static String publishShareInfoUrl() {
		// Returns only the endpoint with a trailing '?' and no sid. The two upload URLs below and
		// uploadUserAvatorUrl are built the same way, so none of these four carries session data
		// of its own.
		return AppConfig.baseUrl + "share/PublishShareInfo.do?";
	}

	public static String uploadPictureUrl() {
		return AppConfig.baseUrl + "share/UploadPicture.do?";
	}

	public static String uploadFileItemUrl() {
		return AppConfig.baseUrl + "share/UploadFileItem.do?";
	}

	public static String qqAuthorizeUrl() {
		// Builds an OAuth2 authorization-code request, inserting the app id and callback URL from
		// AppConfig unencoded into client_id and redirect_uri. The three authorize methods below
		// follow the same pattern with their own ids, callbacks and display options.
		return String
				.format("https://graph.qq.com/oauth2.0/authorize?client_id=%s&response_type=code&redirect_uri=%s&display=mobile&scope=get_user_info,add_topic,add_share",
						AppConfig.qqAppId, AppConfig.qzoneCallbackUrl);
	}

	public static String tencentWeiboAuthorizeUrl() {
		return String
				.format("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=%s&response_type=code&redirect_uri=%s&wap=2",
						AppConfig.qweiboAppKey, AppConfig.qweiboCallbackUrl);
	}

	public static String renrenAuthorizeUrl() {
		return String
				.format("https://graph.renren.com/oauth/authorize?client_id=%s&response_type=code&redirect_uri=%s&display=mobile&scope=publish_feed",
						AppConfig.renrenAppId, AppConfig.renrenCallbackUrl);
	}

	public static String weiboAuthorizeUrl() {
		return String
				.format("https://api.weibo.com/2/oauth2/authorize?client_id=%s&response_type=code&redirect_uri=%s&display=mobile",
						AppConfig.sinaAppKey, AppConfig.sinaCallbackUrl);
	}

	public static String getUserInfoUrl() {
		// The request carries only the sid; cooperateAuthQueryUrl and publishFeedBackUrl are built
		// the same way.
		StringBuilder builder = newApiBuilder("user/GetUserInfo.do?");
		return builder.toString();
	}

	public static String uploadUserAvatorUrl() {
		return AppConfig.baseUrl + "user/uploadUserAvator.do?";
	}

	public static String cooperateAuthorizeUrl(String verifier, int partnerId) {
		StringBuilder builder = newApiBuilder("share/CooperateAuthorize.do?");
		// verifier is appended unencoded next to the numeric partnerId.
		builder.append("&verifier=").append(verifier);
		builder.append("&partnerId=").append(partnerId);
		return builder.toString();
	}

	public static String cooperateAuthQueryUrl() {
		StringBuilder builder = newApiBuilder("share/CooperateAuthQuery.do?");
		return builder.toString();
	}

	public static String publishFeedBackUrl() {
		StringBuilder builder = newApiBuilder("feedback/PublishFeedBack.do?");
		return builder.toString();
	}

	public static String weixinShareUrl(Long shareId, String babyId,
			String imageUrl) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		// First builds an app deep link holding babyId and shareId. That whole link is then
		// embedded as the URL-encoded redirectUrl of the web share page, so its '?' and '&' do not
		// split the outer query. The image URL is encoded for the same reason, and encoding errors
		// propagate to the caller.
		builder.append("tbabywx").append("://")
				.append("share.detail.info");
		builder.append("?babyId=").append(babyId).append("&shareId=")
				.append(shareId);
		StringBuilder builder2 = new StringBuilder();
		builder2.append(AppConfig.baseUrl)
				.append("weixin/weixinShare.htm?")
				.append("redirectUrl=")
				.append(URLEncoder.encode(builder.toString(), "utf-8"))
				.append("&picUrl=")
				.append(URLEncoder.encode(imageUrl, "utf-8"));
		return builder2.toString();
	}

	private static StringBuilder newApiBuilder(String path) {
		// Every path passed in ends in '?', and sid is appended without a separator while callers
		// add all other parameters with a leading '&'. With a session the query reads
		// "?sid=X&page=1"; without one it reads "?&page=1".
		StringBuilder builder = new StringBuilder(AppConfig.baseUrl + path);
		BabyInfo baby = BabyApplication.getBabyInfo();
		if (baby != null && !StringUtil.isEmpty(baby.sid)) {
			builder.append("sid=").append(baby.sid);
		}
		return builder;
	}

	public static String getAutoLoginUrl() {

		Context context = BabyApplication.getContext();
		// t is Unix time in seconds. The same string is signed, placed in the query and hashed
		// inside the data JSON via buildTopToken, so all three share this one value.
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		String imei = PhoneInfo.getImei(context);
		String imsi = PhoneInfo.getImsi(context);
		String data = buildAutoLoginJson(imsi, t);
		// The signature covers the app key, api name, version, device ids, the raw unencoded data
		// JSON and t, which must match the values appended below.
		String sign = SignUtil.generateSign(AppConfig.getAppSecret(),
				AppConfig.getAppKey(),
				"com.taobao.client.sys.autologin", "v2", imei, imsi,
				data, t);

		// Uses a separate base URL from the string resource instead of AppConfig.baseUrl, sends no
		// sid, and appends the parameters directly after it, starting with api=.
		StringBuilder builder = new StringBuilder(
				context.getString(R.string.api3_base_url));
		builder.append("api=").append("com.taobao.client.sys.autologin");
		builder.append("&v=").append("v2");
		builder.append("&t=").append(t);
		builder.append("&ttid=").append(AppConfig.getUserAgentTag());
		builder.append("&imei=").append(imei);
		builder.append("&imsi=").append(imsi);
		// data is the only encoded parameter here, since it is JSON containing quotes and braces.
		builder.append("&data=").append(encodeUrlParam(data));
		builder.append("&appKey=").append(AppConfig.getAppKey());
		builder.append("&sign=").append(sign);

		return builder.toString();
	}

	/**
	 * Encodes in UTF-8 and, on an encoding error, logs and returns null; most builders in this
	 * class route free text through it.
	 */
	private static String encodeUrlParam(String param) {
		String paramTemp = null;
		try {
			paramTemp = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "getEncodedJsonDataForAutoLoginUrl encoding is fail !",
					e);
		}
		return paramTemp;
	}

	// the stored token is decrypted with the IMSI as key
	private static String buildAutoLoginJson(String imsi, String t) {

		// Requires a loaded BabyInfo with a non-null token, since token.getBytes would otherwise
		// throw NullPointerException.
		BabyInfo accountInfo = BabyApplication.getBabyInfo();
		String token = accountInfo.token;
		String autoLoginToken = null;
		try {
			// The stored token is Base64; its decoded bytes go to DESede.decryptMode together with
			// the IMSI bytes, and the plaintext is turned back into a string one byte per
			// character via ISO-8859-1.
			byte[] key1 = Base64.decodeBase64(token.getBytes("ISO-8859-1"));
			byte[] encrypt1 = DESede.decryptMode(imsi.getBytes(), key1);
			autoLoginToken = new String(encrypt1, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "getJsonDataForAutoLoginUrl encoding is fail !", e);
		}
		StringBuilder builder = new StringBuilder();
		// The JSON is assembled by hand, with token, topToken and appKey as string fields.
		builder.append("{\"token\":\"").append(autoLoginToken);
		builder.append("\",\"topToken\":\"").append(buildTopToken(t));
		builder.append("\",\"appKey\":\"")
				.append(AppConfig.getAppKey());
		builder.append("\"}");
		return builder.toString();
	}

	// md5(appKey + md5(appSecret) + authCode + t)
	private static String buildTopToken(String t) {
		// Reads authCode from the same session BabyInfo, so a loaded BabyInfo is required here
		// too; t is the seconds string created in getAutoLoginUrl.
		BabyInfo accountInfo = BabyApplication.getBabyInfo();
		String authCode = accountInfo.authCode;
		String appSecret = EncryptUtil.md5HexForAutoLogin(AppConfig.getAppSecret());
		return EncryptUtil.md5HexForAutoLogin(AppConfig
				.getAppKey() + appSecret + authCode + t);
	}

}
