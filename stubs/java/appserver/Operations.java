// Part of the app server stand-in (see AppServer): one public method per SOAP operation, named as the
// operation, taking the request's parameters by name and returning the text of the answer.
package appserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Operations {
	private final AppServer db;

	Operations(AppServer db) {
		this.db = db;
	}

	private JSONObject userByPhone(String phone) {
		return db.find("users", "phone", phone.trim());
	}

	// ---- account ----

	public String cterCheckRegist(Map<String, String> p) {
		return userByPhone(p.get("aa")) == null ? "0" : "1";
	}

	public String getIdentifyCode(Map<String, String> p) throws JSONException {
		String phone = p.get("aa").trim();
		if (!phone.matches("\\d{11}")) {
			return new JSONObject().put("chlancode", "101").put("identifycode", "").toString();
		}
		String code = db.code();
		db.table("codes").put(new JSONObject().put("phone", phone).put("code", code));
		return new JSONObject().put("chlancode", "0").put("identifycode", code).toString();
	}

	public String cterphoneRegist(Map<String, String> p) throws JSONException {
		JSONObject form = new JSONObject(p.get("aa"));
		String phone = form.getString("cregistnum");
		if (userByPhone(phone) != null) {
			return "0";
		}
		JSONObject user = new JSONObject().put("phone", phone).put("password", form.getString("cpassword"))
				.put("referrer", form.optString("crecommbnum")).put("token_id", form.optString("token_id"));
		db.insert("users", "cuserid", user);
		return "1";
	}

	public String ctCheUmPd(Map<String, String> p) throws JSONException {
		JSONObject login = new JSONObject(p.get("phone"));
		JSONObject user = userByPhone(login.getString("cusername"));
		return user != null && user.getString("password").equals(login.getString("cpassword")) ? "1" : "0";
	}

	public String getCterUseridByPhone(Map<String, String> p) {
		JSONObject user = userByPhone(p.get("phone"));
		return user == null ? "0" : user.optString("cuserid");
	}

	public String getCterUserInfoByPhone(Map<String, String> p) throws JSONException {
		JSONObject user = userByPhone(p.get("phone"));
		return new JSONObject().put("token_id", user == null ? "" : user.optString("token_id")).toString();
	}

	public String updateToken(Map<String, String> p) throws JSONException {
		JSONObject user = userByPhone(p.get("cphone"));
		if (user == null) {
			return "0";
		}
		user.put("token_id", p.get("token"));
		return "1";
	}
}
