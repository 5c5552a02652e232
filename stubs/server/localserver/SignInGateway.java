/*
 * SignInGateway: a plain stand-in for the Taobao sign-in gateway ("rest/api2.do", the mtop envelope
 * {"api","v","ret":["CODE::msg"],"data"}) and for its TMS. It knows the users that LocalServer.addUser gives it:
 *   com.taobao.client.sys.getAppToken  answers a token and the pubKey (X.509, Base64) the password is sent under;
 *   com.taobao.client.sys.login        checks username and the RSA-encrypted password, issues sid, ecode, token, ...;
 *   com.taobao.client.sys.autologin    takes the token issued at login and issues a fresh sid;
 *   com.taobao.client.getTms           answers, as it is, what LocalServer.publishTms published for data.route.
 * The sid it issues is the one the diary backend accepts; a user's newer sid retires the older one.
 */
package localserver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

final class SignInGateway {

	static final class User {
		final long id = LocalServer.nextId();
		final String name;
		String password;
		String token;
		String sid;
		String snsName;
		String headPic = "";
		String relation = "";
		long babyId;

		User(String name) {
			this.name = name;
			this.snsName = name;
		}
	}

	static final Map<Long, User> users = new HashMap<>();
	static final Map<String, String> tms = new HashMap<>();
	private static final Map<String, User> byName = new HashMap<>();
	private static final Map<String, User> byToken = new HashMap<>();
	private static final Map<String, User> bySid = new HashMap<>();
	private static KeyPair keys;

	private SignInGateway() {
	}

	static void addUser(String name, String password) {
		User user = byName.get(name);
		if (user == null) {
			user = new User(name);
			byName.put(name, user);
			users.put(user.id, user);
		}
		user.password = password;
	}

	/** The user behind a sid: an unknown sid is -2, one retired by the user's newer sign-in -3. */
	static User session(String sid) {
		User user = bySid.get(sid);
		if (user == null) {
			throw new LocalServer.Refused(-2, "登录已失效，请重新登录");
		}
		if (!sid.equals(user.sid)) {
			throw new LocalServer.Refused(-3, "您的账号已在其他地方登录");
		}
		return user;
	}

	static String answer(LocalServer.Req r) throws Exception {
		String api = r.get("api");
		JSONObject data = new JSONObject(r.has("data") ? r.get("data") : "{}");
		JSONObject out = new JSONObject();
		String ret = "SUCCESS::调用成功";
		if (api.startsWith("com.taobao.client.getTms")) {
			String content = tms.get(data.optString("route"));
			return content == null ? "{}" : content;
		} else if (api.equals("com.taobao.client.sys.getAppToken")) {
			out.put("token", newKey()).put("pubKey", Base64.getEncoder().encodeToString(keys().getPublic().getEncoded()));
		} else if (api.equals("com.taobao.client.sys.login")) {
			User user = byName.get(data.optString("username"));
			if (user == null || user.password.isEmpty() || !user.password.equals(decrypt(data.optString("password")))) {
				ret = "ERRCODE_AUTH_REJECT::用户名或密码错误";
			} else {
				signIn(user, out);
			}
		} else if (api.equals("com.taobao.client.sys.autologin")) {
			User user = byToken.get(data.optString("token"));
			if (user == null) {
				ret = "ERRCODE_AUTH_REJECT::自动登录失败，请重新登录";
			} else {
				signIn(user, out);
			}
		} else {
			ret = "FAIL_API_NOT_FOUND::API不存在";
		}
		return new JSONObject().put("api", api).put("v", r.has("v") ? r.get("v") : "*")
				.put("ret", new JSONArray().put(ret)).put("data", out).toString();
	}

	private static void signIn(User user, JSONObject out) throws Exception {
		if (user.token == null) {
			user.token = newKey();
			byToken.put(user.token, user);
		}
		user.sid = newKey();
		bySid.put(user.sid, user);
		out.put("sid", user.sid).put("ecode", newKey()).put("token", user.token)
				.put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("nick", user.name)
				.put("userId", String.valueOf(user.id)).put("topSession", newKey());
	}

	private static String decrypt(String password) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static KeyPair keys() throws Exception {
		if (keys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		}
		return keys;
	}

	static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
