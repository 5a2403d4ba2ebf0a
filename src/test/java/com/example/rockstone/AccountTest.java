package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends AppTest {
	private final MyWebServiceHelper helper = new MyWebServiceHelper();

	@Test
	public void registerThenLogIn() throws Exception {
		String phone = "13911112222";
		assertEquals("0", helper.cterCheckRegist(phone));
		JSONObject code = new JSONObject(helper.getIdentifyCode(phone, "c"));
		assertEquals("0", code.getString("chlancode"));
		assertEquals(6, code.getString("identifycode").length());
		helper.cterphoneRegist(new JSONObject().put("cregistnum", phone).put("cpassword", "secret")
				.put("crecommbnum", "").put("token_id", "").toString());

		assertEquals("1", helper.cterCheckRegist(phone));
		assertEquals(1, helper.ctCheUmPd(login(phone, "secret")));
		String cuserid = helper.getCterUseridByPhone(phone);
		assertNotEquals("1", cuserid);
		assertEquals("", new JSONObject(helper.getCterUserInfoByPhone(phone)).get("token_id"));
		helper.updateToken(phone, "device");
		assertEquals("device", new JSONObject(helper.getCterUserInfoByPhone(phone)).get("token_id"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertEquals(0, helper.ctCheUmPd(login("13800000001", "wrong")));
	}

	private static String login(String phone, String password) throws Exception {
		return new JSONObject().put("cusername", phone).put("cpassword", password).toString();
	}
}
