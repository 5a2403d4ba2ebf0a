/*
 * Resets a forgotten password by phone. Getting a code first checks the number and that it is
 * registered. It then stores the number and the code the server returned and starts a 60-second
 * countdown that hides the get-code button. Confirming compares the typed number and code with
 * those stored values and only then sends the new password for the stored number.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.rockstone.util.Changliang;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：取得手机验证码（60秒倒计时），验证码相符后设置新密码
 */
public class ForgotpasswordAct extends Activity {

	private EditText phonenumet;
	private EditText indendcodet;
	private EditText inputpass;
	// 获取验证码按钮与60秒倒计时显示
	private TextView getindentcdtv;
	private TextView readsectv;
	// 取得验证码时的手机号和验证码
	private String telnotemp;
	private String identcd;

	private MyWebServiceHelper myHelper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword_layout);
		phonenumet = (EditText) findViewById(R.id.phonenumet);
		indendcodet = (EditText) findViewById(R.id.indendcodet);
		inputpass = (EditText) findViewById(R.id.inputpass);
		readsectv = (TextView) findViewById(R.id.readsectv);

		getindentcdtv = (TextView) findViewById(R.id.getindentcdtv);
		getindentcdtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phnumtxt = phonenumet.getText().toString().trim();
				if (!Changliang.isMobileNO(phnumtxt)) {
					showToast("请输入11位正确的手机号码");
					return;
				}
				// 与注册相同，先检查此手机号是否已注册过
				if (!"1".equals(myHelper.cterCheckRegist(phnumtxt))) {
					showToast("该手机号尚未注册");
					return;
				}
				try {
					JSONObject identjson = new JSONObject(myHelper.getIdentifyCode(phnumtxt, "c"));
					// "0" in chlancode means the code was sent; any other value, or a parse
					// failure, falls through to the failure toast.
					if ("0".equals(identjson.getString("chlancode"))) {
						telnotemp = phnumtxt;
						identcd = identjson.getString("identifycode");
						new TimeCount(60000, 1000).start();
						showToast("验证码发送成功");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showToast("验证码获取失败，请重试");
			}
		});

		findViewById(R.id.sureupdatepdtv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = inputpass.getText().toString().trim();
				// The number must still be the one the code was sent to, so a code cannot be
				// applied to a different number typed afterwards.
				if (identcd == null || !telnotemp.equals(phonenumet.getText().toString().trim())
						|| !identcd.equals(indendcodet.getText().toString().trim())) {
					showToast("手机号与验证码不匹配");
				} else if ("".equals(password)) {
					showToast("请输入新密码");
				} else {
					try {
						JSONObject pwdobj = new JSONObject();
						pwdobj.put("cusername", telnotemp);
						pwdobj.put("cpassword", password);
						// 返回0为修改成功，1为此手机号尚未注册
						if ("0".equals(myHelper.cterResetPwd(pwdobj.toString()))) {
							showToast("密码修改成功，请重新登录");
							finish();
						} else {
							showToast("该手机号尚未注册");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showToast(String text) {
		SimpleToast toast = new SimpleToast(this, text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/*
	 * 验证码计时器：60秒内显示读秒，结束后可重新获取
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getindentcdtv.setVisibility(View.VISIBLE);
			readsectv.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getindentcdtv.setVisibility(View.GONE);
			readsectv.setVisibility(View.VISIBLE);
			// Shows whole seconds by integer division: 45300 ms left shows "45秒".
			readsectv.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
