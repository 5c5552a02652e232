/*
 * DiaryBackend: a plain stand-in for the baby diary backend (AppConfig.baseUrl, served under /baby/), in memory.
 * Users are the sign-in gateway's, known by the sid it issued ("sid" in the query or as a form part); each may
 * have one baby, made by RegisterBabyInfo or joined by its invite code (BindUser). The baby's diary entries
 * (category 2 = daily photo), likes, comments, the outside sites a user bound, and feedback are kept here.
 * DiaryBackend.answer gives the "data" object; LocalServer wraps it as {"result":{"success","msg"},"data"}.
 */
package localserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import localserver.LocalServer.Refused;
import localserver.LocalServer.Req;
import localserver.SignInGateway.User;

final class DiaryBackend {

	static final class Baby {
		final long id = LocalServer.nextId();
		final String inviteCode = SignInGateway.newKey().substring(0, 8).toUpperCase();
		long ownerId;
		String nick = "";
		String birthday = "";
		String sex = "";
		String headPic = "";
		String visible = "0";
	}

	static final class Share {
		final long id = LocalServer.nextId();
		long babyId;
		long userId;
		String content;
		String picUrl;
		String audioUrl;
		String shareOutSite;
		String tag;
		long audioLength;
		long privateSet;
		long category;
		long gmtCreate;
		long gmtModified;
		final Set<Long> favors = new LinkedHashSet<>();
	}

	static final class Comment {
		final long id = LocalServer.nextId();
		long shareId;
		long babyId;
		long userId;
		String content;
		long gmtCreate = System.currentTimeMillis();
	}

	private static final Map<Long, Baby> babies = new LinkedHashMap<>();
	private static final Map<Long, Share> shares = new LinkedHashMap<>();
	private static final List<Comment> comments = new ArrayList<>();
	private static final Map<Long, Map<Long, String>> bound = new HashMap<>();
	private static final List<Map<String, String>> feedback = new ArrayList<>();
	static String releasedVersion = "";
	static int releasedUpdateType;

	private DiaryBackend() {
	}

	static List<Map<String, String>> feedback() {
		return new ArrayList<>(feedback);
	}

	/** The data of the answer to path, null for a path the backend doesn't have. */
	static JSONObject answer(String path, Req r) throws Exception {
		User me = r.has("sid") ? SignInGateway.session(r.get("sid")) : null;
		Baby baby;
		Share share;
		List<JSONObject> items = new ArrayList<>();
		switch (path) {
		case "config/GetVersionInfo.do":
			// an update is offered only when a version other than the one sent has been released here
			if (releasedVersion.isEmpty() || releasedVersion.equals(r.get("version"))) {
				return new JSONObject().put("updateType", 0).put("updateUrl", "");
			}
			return new JSONObject().put("updateType", releasedUpdateType).put("version", releasedVersion)
					.put("updateUrl", LocalServer.BASE + "/wap/soft_download_url");
		case "user/GetUserInfo.do":
			return self(need(me));
		case "user/RegisterBabyInfo.do":
			baby = babies.get(need(me).babyId);
			if (baby == null) {
				baby = new Baby();
				baby.ownerId = me.id;
				babies.put(baby.id, baby);
				me.babyId = baby.id;
			}
			baby.nick = r.has("babyNick") ? r.get("babyNick") : baby.nick;
			baby.birthday = r.has("birthday") ? r.get("birthday") : baby.birthday;
			baby.sex = r.has("sex") ? r.get("sex") : baby.sex;
			baby.visible = r.has("visible") ? r.get("visible") : baby.visible;
			baby.headPic = r.has("headPic") ? r.get("headPic") : baby.headPic;
			me.relation = r.has("relation") ? r.get("relation") : me.relation;
			return self(me);
		case "user/BindUser.do":
			baby = byInviteCode(r.get("inviteCode"));
			need(me).babyId = baby.id;
			me.relation = r.get("relation");
			return self(me);
		case "user/GetBabyInfoByCode.do":
			need(me);
			baby = byInviteCode(r.get("inviteCode"));
			return babyJson(baby, SignInGateway.users.get(baby.ownerId));
		case "user/GetBabyInfoByNick.do":
			for (Baby each : babies.values()) {
				if ("0".equals(each.visible) && each.nick.contains(r.get("nick").trim())) {
					items.add(babyJson(each, SignInGateway.users.get(each.ownerId)));
				}
			}
			return page(new JSONObject().put("count", items.size()), "babyInfoList", items, r, "page", 10);
		case "user/GetBabyInfoByIds.do":
			for (String id : r.get("babyIds").split(",")) {
				baby = babies.get(num(id));
				if (baby != null) {
					items.add(babyJson(baby, SignInGateway.users.get(baby.ownerId)));
				}
			}
			return new JSONObject().put("babyInfoList", new JSONArray(items));
		case "user/GetHotBabyInfo.do":
			// the babies seen by all, those with the most diary entries first
			Map<Long, Integer> entries = new HashMap<>();
			for (Share each : shares.values()) {
				entries.merge(each.babyId, 1, Integer::sum);
			}
			List<Baby> hot = new ArrayList<>();
			for (Baby each : babies.values()) {
				if ("0".equals(each.visible)) {
					hot.add(0, each);
				}
			}
			hot.sort(Comparator.comparingInt(each -> -entries.getOrDefault(each.id, 0)));
			for (Baby each : hot) {
				items.add(babyJson(each, SignInGateway.users.get(each.ownerId)));
			}
			return page(new JSONObject(), "babyInfoList", items, r, "currentPage", 20);
		case "user/updateSnsName.do":
			if (!r.has("newSnsName")) {
				throw new Refused(-1, "昵称不能为空");
			}
			need(me).snsName = r.get("newSnsName").trim();
			return new JSONObject().put("snsName", me.snsName).put("pic", me.headPic);
		case "user/uploadUserAvator.do":
			need(me).headPic = keepFile(r);
			me.snsName = r.has("snsName") ? r.get("snsName").trim() : me.snsName;
			return new JSONObject().put("snsName", me.snsName).put("pic", me.headPic);
		case "share/UploadPicture.do":
			need(me);
			String picUrl = keepFile(r);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(r.files.values().iterator().next()));
			return new JSONObject().put("picUrl", picUrl).put("imgWidth", image == null ? 0 : image.getWidth())
					.put("imgHeight", image == null ? 0 : image.getHeight());
		case "share/UploadFileItem.do":
			need(me);
			return new JSONObject().put("fileUrl", keepFile(r));
		case "share/PublishShareInfo.do":
			if (need(me).babyId == 0 || r.num("babyId", 0) != me.babyId) {
				throw new Refused(-1, "请先设置宝宝信息");
			}
			share = new Share();
			share.babyId = me.babyId;
			share.userId = me.id;
			share.content = r.get("content");
			share.picUrl = Req.decode(r.get("picUrl"));
			share.audioUrl = Req.decode(r.get("audioUrl"));
			share.audioLength = r.num("audioLength", 0);
			share.privateSet = r.num("privateSet", 0);
			share.shareOutSite = r.get("shareOutSite");
			share.category = r.num("category", 0);
			share.tag = r.get("tag");
			share.gmtCreate = r.num("gmtCreate", 0) > 0 ? r.num("gmtCreate", 0) : System.currentTimeMillis();
			share.gmtModified = r.num("gmtModified", 0) > 0 ? r.num("gmtModified", 0) : share.gmtCreate;
			shares.put(share.id, share);
			return new JSONObject().put("shareInfo", shareJson(share, me));
		case "share/GetShareInfo.do":
			for (Share each : diary(r.has("babyId") ? r.num("babyId", 0) : need(me).babyId, me, false)) {
				items.add(shareJson(each, me));
			}
			return page(new JSONObject().put("count", items.size()), "shareInfoList", items, r, "page", 30);
		case "share/GetShareInfoById.do":
			return new JSONObject().put("shareInfo", shareJson(share(r.get("shareId"), me), me));
		case "share/DeleteShareInfo.do":
			share = share(r.get("shareInfoId"), need(me));
			if (share.userId != me.id && share.babyId != me.babyId) {
				throw new Refused(-1, "只能删除自己宝宝的日记");
			}
			long gone = share.id;
			shares.remove(gone);
			comments.removeIf(each -> each.shareId == gone);
			return new JSONObject();
		case "share/GetDailyPic.do":
			for (Share each : diary(need(me).babyId, me, true)) {
				String day = date("yyyy-MM-dd", each.gmtCreate);
				if ((!r.has("startDay") || day.compareTo(r.get("startDay")) >= 0)
						&& (!r.has("endDay") || day.compareTo(r.get("endDay")) <= 0)) {
					items.add(dayJson(each));
				}
			}
			return new JSONObject().put("shareInfoList", new JSONArray(items)).put("hasmore", false);
		case "share/GetDailyPicByPage.do":
			for (Share each : diary(r.has("babyId") ? r.num("babyId", 0) : need(me).babyId, me, true)) {
				items.add(dayJson(each));
			}
			return page(new JSONObject(), "shareInfoList", items, r, "page", 30);
		case "share/GetFavorInfo.do":
			share = share(r.get("targetKey"), me);
			for (long id : share.favors) {
				User user = SignInGateway.users.get(id);
				items.add(new JSONObject().put("snsName", user.snsName).put("snsHeadPic", user.headPic));
			}
			return new JSONObject().put("favorCount", items.size()).put("favorInfoList", new JSONArray(items));
		case "share/FavorFeed.do":
			share = share(r.get("targetKey"), need(me));
			share.favors.add(me.id);
			return new JSONObject().put("favorCount", share.favors.size());
		case "share/CancelFavor.do":
			share = share(r.get("targetKey"), need(me));
			share.favors.remove(me.id);
			return new JSONObject().put("favorCount", share.favors.size());
		case "comment/CommentShareInfo.do":
			share = share(r.get("targetKey"), need(me));
			if (!r.has("context")) {
				throw new Refused(-1, "评论内容不能为空");
			}
			Comment comment = new Comment();
			comment.shareId = share.id;
			comment.babyId = share.babyId;
			comment.userId = me.id;
			comment.content = r.get("context").trim();
			comments.add(0, comment);
			return new JSONObject();
		case "comment/GetShareInfoCommentList.do":
			return comments(share(r.get("targetKey"), me).id, "shareId", r, me);
		case "comment/GetCommentListByBabyId.do":
			return comments(r.num("babyId", 0), "babyId", r, need(me));
		case "comment/GetCommentListByUserId.do":
			return comments(r.num("userId", 0), "userId", r, need(me));
		case "share/CooperateAuthorize.do":
			// the site's callback carries the code the site gave for the user's grant
			Matcher code = Pattern.compile("[?&]code=([^&#]+)").matcher(r.get("verifier"));
			if (!code.find()) {
				throw new Refused(-1, "授权失败，请重新授权");
			}
			String accessToken = SignInGateway.newKey();
			bound.computeIfAbsent(need(me).id, id -> new TreeMap<>()).put(r.num("partnerId", 0), accessToken);
			return new JSONObject().put("accessToken", accessToken).put("partnerId", r.num("partnerId", 0));
		case "share/CooperateAuthQuery.do":
			return new JSONObject().put("authList",
					new JSONArray(bound.getOrDefault(need(me).id, new TreeMap<>()).keySet()));
		case "feedback/PublishFeedBack.do":
			if (!r.has("content")) {
				throw new Refused(-1, "反馈内容不能为空");
			}
			feedback.add(new HashMap<>(r.params));
			return new JSONObject();
		default:
			return null;
		}
	}

	private static User need(User me) {
		if (me == null) {
			throw new Refused(-2, "请先登录");
		}
		return me;
	}

	private static long num(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String date(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private static String keepFile(Req r) {
		if (r.files.isEmpty()) {
			throw new Refused(-1, "没有收到上传的文件");
		}
		String part = r.files.keySet().iterator().next();
		return LocalServer.keep(r.files.get(part), r.fileNames.get(part));
	}

	private static Baby byInviteCode(String code) {
		for (Baby baby : babies.values()) {
			if (baby.inviteCode.equalsIgnoreCase(code.trim())) {
				return baby;
			}
		}
		throw new Refused(-1, "邀请码不存在");
	}

	/** A share the viewer may see: one kept private only by the members of its baby. */
	private static Share share(String id, User viewer) {
		Share share = shares.get(num(id));
		if (share == null || share.privateSet != 0 && (viewer == null || viewer.babyId != share.babyId)) {
			throw new Refused(-1, "该日记不存在或已删除");
		}
		return share;
	}

	/** A baby's entries the viewer may see, the newest first; daily photos only, or all. */
	private static List<Share> diary(long babyId, User viewer, boolean dailyPhotos) {
		List<Share> list = new ArrayList<>();
		for (Share share : shares.values()) {
			if (share.babyId == babyId && (!dailyPhotos || share.category == 2)
					&& (share.privateSet == 0 || viewer != null && viewer.babyId == babyId)) {
				list.add(share);
			}
		}
		list.sort(Comparator.comparingLong(share -> -share.gmtCreate));
		return list;
	}

	private static JSONObject page(JSONObject data, String key, List<JSONObject> items, Req r, String pageKey,
			int pageSize) throws Exception {
		int size = (int) Math.max(1, r.num("pageSize", pageSize));
		int from = (int) Math.min(items.size(), (Math.max(1, r.num(pageKey, 1)) - 1) * size);
		int to = Math.min(items.size(), from + size);
		return data.put(key, new JSONArray(items.subList(from, to))).put("hasmore", to < items.size());
	}

	private static JSONObject comments(long id, String by, Req r, User viewer) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		for (Comment comment : comments) {
			long key = "shareId".equals(by) ? comment.shareId : "babyId".equals(by) ? comment.babyId : comment.userId;
			Share share = shares.get(comment.shareId);
			if (key == id && (share.privateSet == 0 || viewer != null && viewer.babyId == share.babyId)) {
				User user = SignInGateway.users.get(comment.userId);
				items.add(new JSONObject().put("id", comment.id).put("content", comment.content)
						.put("user", new JSONObject().put("name", user.name).put("pic", user.headPic).put("nick", user.snsName))
						.put("gmtCreate", comment.gmtCreate).put("recBabyId", String.valueOf(comment.babyId))
						.put("targetKey", String.valueOf(comment.shareId)));
			}
		}
		return page(new JSONObject().put("total", items.size()), "commentList", items, r, "page", 20);
	}

	/** The user, and the baby he belongs to if any: the answer about oneself. */
	private static JSONObject self(User me) throws Exception {
		return babyJson(babies.get(me.babyId), me).put("commentKey", String.valueOf(me.id));
	}

	private static JSONObject babyJson(Baby baby, User user) throws Exception {
		JSONObject json = new JSONObject().put("userId", String.valueOf(user.id)).put("userSnsName", user.snsName)
				.put("userHeadPic", user.headPic).put("relation", user.relation);
		if (baby != null) {
			json.put("id", String.valueOf(baby.id)).put("babyNick", baby.nick).put("birthday", baby.birthday)
					.put("sex", baby.sex).put("headPic", baby.headPic).put("visible", baby.visible)
					.put("inviteCode", baby.inviteCode);
		}
		return json;
	}

	private static JSONObject shareJson(Share share, User viewer) throws Exception {
		User author = SignInGateway.users.get(share.userId);
		return new JSONObject().put("shareId", share.id).put("babyId", share.babyId)
				.put("userId", String.valueOf(share.userId)).put("content", share.content).put("picUrl", share.picUrl)
				.put("audioUrl", share.audioUrl).put("audioLength", share.audioLength).put("privateSet", share.privateSet)
				.put("category", share.category).put("gmtCreate", share.gmtCreate).put("gmtModified", share.gmtModified)
				.put("commentCount", comments.stream().filter(each -> each.shareId == share.id).count())
				.put("favorCount", share.favors.size())
				.put("favorFlag", viewer != null && share.favors.contains(viewer.id) ? 1 : 0)
				.put("userHeadPic", author.headPic).put("relation", author.relation);
	}

	private static JSONObject dayJson(Share share) throws Exception {
		User author = SignInGateway.users.get(share.userId);
		return new JSONObject().put("id", share.id).put("gmt_create", date("yyyy-MM-dd", share.gmtCreate))
				.put("pic_url", share.picUrl.split(",")[0]).put("userId", String.valueOf(share.userId))
				.put("headpic", author.headPic).put("relation", author.relation);
	}
}
