/*
 * Drives the forgot-password and agreement screens through Robolectric. A reset asks the server
 * for a code, types back the code the server recorded (or a wrong one) with a new password, and
 * the login activity that opened the screen then signs in with that password. The refusal test
 * checks each error toast in turn on one screen. The agreement test checks the WebView's loaded
 * asset and the back button.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The screens beside the login: the forgotten password and the service agreement. */
public class PasswordTest extends AppTest {

	@Test
	public void resetPasswordThenLogIn() {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.forgetpwtv).performClick();
		ForgotpasswordAct forgot = next(login, ForgotpasswordAct.class);
		// A null code makes reset type the code the server last recorded for this phone, so the
		// reset is expected to succeed.
		reset(forgot, "13800000001", null, "newpass");
		assertEquals("密码修改成功，请重新登录", toast());
		// Only the forgot screen finishes, so the same login activity is typed into next.
		assertTrue(forgot.isFinishing());

		type(login, R.id.phonenumet, "13800000001");
		type(login, R.id.passwordet, "newpass");
		login.findViewById(R.id.loadbtn).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusesBadPhoneWrongCodeEmptyPasswordAndUnknownPhone() {
		ForgotpasswordAct forgot = Robolectric.buildActivity(ForgotpasswordAct.class).setup().get();
		// Ten digits, one short of the eleven required, so no code is requested.
		type(forgot, R.id.phonenumet, "1380000000");
		forgot.findViewById(R.id.getindentcdtv).performClick();
		assertEquals("请输入11位正确的手机号码", toast());

		// "1" can never match, because the server formats each code as six digits.
		reset(forgot, "13800000001", "1", "newpass");
		assertEquals("手机号与验证码不匹配", toast());
		// The code is right this time, so only the empty password is refused.
		reset(forgot, "13800000001", null, "");
		assertEquals("请输入新密码", toast());
		type(forgot, R.id.phonenumet, "13912345678");
		forgot.findViewById(R.id.getindentcdtv).performClick();
		assertEquals("该手机号尚未注册", toast());
		// The server records a code for any eleven-digit phone, so a null here shows the app
		// refused the unregistered phone before asking for one.
		assertNull(server.sentCode("13912345678"));
		assertFalse(forgot.isFinishing());
	}

	@Test
	public void agreementFromRegister() {
		RegisterAct register = Robolectric.buildActivity(RegisterAct.class).setup().get();
		register.findViewById(R.id.agreementtext).performClick();
		AgreementAct agreement = next(register, AgreementAct.class);
		WebView web = (WebView) agreement.findViewById(R.id.webview);
		assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
		agreement.findViewById(R.id.goBackProto).performClick();
		assertTrue(agreement.isFinishing());
	}

	/** Fetches a code for the phone, types it (or the given wrong one) and the password, and confirms. */
	private static void reset(ForgotpasswordAct forgot, String phone, String code, String password) {
		type(forgot, R.id.phonenumet, phone);
		forgot.findViewById(R.id.getindentcdtv).performClick();
		assertEquals("验证码发送成功", toast());
		// Waits for readsectv to show before reading the code back from the server.
		waitFor(() -> forgot.findViewById(R.id.readsectv).getVisibility() == View.VISIBLE);
		type(forgot, R.id.indendcodet, code != null ? code : server.sentCode(phone));
		type(forgot, R.id.inputpass, password);
		forgot.findViewById(R.id.sureupdatepdtv).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
