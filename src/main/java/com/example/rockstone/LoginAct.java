/*
 * Signs a user in with a phone number and password against the web service, then logs into the
 * chat service and records the login locally. A tap on the login button checks the number's format
 * with Changliang.isMobileNO, asks whether it is registered, and then verifies the password. On
 * success it syncs the device token stored under "tokenID" with the server's token_id, logs into
 * chat as "c" plus the phone, saves state in the "hunttingjobinfo" preferences and finishes. Each
 * failure stage shows its own toast. Other controls open the forgotten-password and registration
 * screens or close the screen.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.rockstone.util.Changliang;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAct extends Activity {

	private TextView registsoonvw = null;
	private EditText phonenumet = null;
	private EditText passwordet = null;
	private TextView forgetpwtv;

	private TextView loadbtn = null; // 登录按钮

	private String inputphone; // 输入的手机号码
	private String inputpassword; // 输入的密码
	/**
	 * Fetched before the password result is known, but written to preferences only on the success
	 * path.
	 */
	private String cuserid; // 从web服务器返回的发包人id

	private MyWebServiceHelper myHelper = new MyWebServiceHelper();

	/**
	 * Same "hunttingjobinfo" file that MailListActivity reads "cuserid" from, so the id saved here
	 * drives its friend lookup.
	 */
	private SharedPreferences settings;
	private ImageView gobackimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		// Only a warning: setup continues, and each button still calls the web service when
		// tapped.
		if (!myHelper.isConnectNetWork(this)) {

			Toast simto = Toast.makeText(
					this,
					R.string.the_current_network,
					Toast.LENGTH_LONG);
			simto.show();
		}

		// 创建或打开存用户是否登录的文件
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);

		phonenumet = (EditText) findViewById(R.id.phonenumet);
		passwordet = (EditText) findViewById(R.id.passwordet);

		forgetpwtv = (TextView) findViewById(R.id.forgetpwtv);
		forgetpwtv.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent intentv = new Intent(LoginAct.this,
						ForgotpasswordAct.class);
				startActivity(intentv);
			}
		});

		loadbtn = (TextView) findViewById(R.id.loadbtn);
		loadbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				// Both inputs are trimmed, so surrounding spaces in the password are not sent.
				inputphone = phonenumet.getText().toString().trim();
				inputpassword = passwordet.getText().toString().trim();

				if (Changliang.isMobileNO(inputphone)) {

					// Only a reply of exactly "1" counts as registered; a null or non-numeric reply
					// (no network) is taken as not registered.
					String referflag = myHelper.cterCheckRegist(inputphone);

					if ("1".equals(referflag)) {
						try {
							// Credentials go as a JSON string with keys cusername and cpassword;
							// only a return of 1 from ctCheUmPd counts as a match.
							JSONObject rejsonobj = new JSONObject();
							rejsonobj.put("cusername", inputphone);
							rejsonobj.put("cpassword", inputpassword);

							int retfg = myHelper.ctCheUmPd(rejsonobj
									.toString());

							cuserid = myHelper.getCterUseridByPhone(inputphone);
							if (retfg == 1) {

								/************ 判断当前的设备与数据库中的token值是否一致 ********/
								String result = myHelper
										.getCterUserInfoByPhone(inputphone);

								// 如果返回的结果不为空，并且token有值
								if (result != null && !"".equals(result)) {

									// If the reply lacks "token_id", get throws JSONException,
									// caught below, which skips chat login, saving state and
									// finish.
									JSONObject	obj = new JSONObject(
											result);

									// 获取指定token_id的值
									String token_id = obj.get("token_id")
											.toString();

									// 从sharePreference上的token中获取
									SharedPreferences shared = getSharedPreferences(
											"tokenID", MODE_PRIVATE);
									// Defaults to "" when no token was ever stored, so "" is what
									// gets compared and, on mismatch, sent.
									String token = shared.getString("token", "");

									// 判断token_id与设备的token是否一致
									if (!token.equals(token_id)) {
										// The server copy is overwritten with this device's token.
										myHelper.updateToken(inputphone, token);
									}
								}
								// The chat login is asynchronous and its callbacks are empty, so
								// its outcome does not change the steps below.
								EMChatManager.getInstance()
										.login("c" + inputphone, inputpassword,
												new EMCallBack() {
													@Override
													public void onSuccess() {
													}

													@Override
													public void onProgress(
															int progress,
															String status) {
													}

													@Override
													public void onError(
															int code,
															String message) {
													}
												});
								// 存为已经注册用户的状态和手机号码
								SharedPreferences.Editor logeditor = settings
										.edit();
								//保存用户的登录状态
								logeditor.putString("cmobexorno", "exist");
								// Keys cmobexorno, cmobilenum and cuserid hold the login state
								// that other screens read.
								logeditor.putString("cmobilenum", inputphone);
								logeditor.putString("cuserid", cuserid);
								// commit writes synchronously, so the state is saved before
								// finish.
								logeditor.commit();
								// finish only schedules closing; the group fetch below still runs
								// in this call.
								finish();
								
								System.out.println("bbbbb成功登录成功登录成功登录！！！");
								try {
									EMGroupManager.getInstance().getGroupsFromServer();
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(LoginAct.this, "密码输入错误", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(LoginAct.this, "该手机号尚未注册", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginAct.this, "请输入11位正确的手机号码", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 注册砂石按钮
		registsoonvw = (TextView) findViewById(R.id.registsoonvw);
		registsoonvw.setOnClickListener(new OnClickListener() {
			// 设置注册砂石的按钮监听
			public void onClick(View view) {
				Intent intent = new Intent(LoginAct.this, RegisterAct.class);
				startActivity(intent);

			}
		});

		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home finishes the screen, and the event still reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
