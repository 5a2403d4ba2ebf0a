/*
 * Registers a user by phone number, SMS code and password. The get-code click validates the
 * number, asks the web service whether it is already registered, requests a code, and on a "0"
 * reply stores the number and code in telnotemp and identcd, then starts a 60-second TimeCount.
 * Each countdown tick swaps the get-code button for a seconds label, and the first tick registers
 * an SmsContent observer on the SMS provider; onDestroy unregisters it. Submit first checks the
 * fields against the stored pair through registComit, then checks passwords, the optional referrer
 * and the agreement box, posts a JSON object, and on a "1" reply calls Changliang.huanxinZhuce.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rockstone.adapter.SmsContent;
import com.example.rockstone.util.Changliang;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.register_layout);		
		// 隐藏读秒读取验证码中间过程时显示的按钮
		readsecondtv = (TextView) findViewById(R.id.readsecondtv);
		// The seconds label starts hidden; TimeCount ticks show it and onFinish hides it again, so
		// it is visible only during a countdown.
		readsecondtv.setVisibility(View.GONE);
		
		// Toasts, the back button and the SmsContent built in TimeCount all use context, so it is
		// set before any listener can fire.
		context = this;
		
		//获取注册时的手机号text
		phonumtext = (EditText) findViewById(R.id.phonenumet);
		//获取注册时的验证码text
		indenticodeet = (EditText) findViewById(R.id.indenticodeet);
		//获取注册时的推荐人手机号text
		tuijianrenet = (EditText)findViewById(R.id.tuijianrenet);
		
		//获取注册时的输入密码框
		firinputpwdet = (EditText)findViewById(R.id.firinputpwdet);
		secinputpwdet = (EditText)findViewById(R.id.secinputpwdet);
		
		getlinkrecordtv = (TextView) findViewById(R.id.getlinkrecordtv);
		getlinkrecordtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开通讯录选择推荐人
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			}
		});
		
		getindentcodetv = (TextView)findViewById(R.id.getindentcodetv);
		
		//获取验证码
		getindentcodetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//取输入的手机号信息
				phnumtxt = phonumtext.getText().toString().trim();
				if (phnumtxt != null && phnumtxt != "" && Changliang.isMobileNO(phnumtxt)) {
					// 调用接口检查此手机号是否已注册过
					String referflag = myHelper.cterCheckRegist(phnumtxt);
					// Only the reply "1" counts as already registered; null or any other reply
					// lets the code request go ahead.
					hdmsg = "1".equals(referflag) ? 1 : 0;
					if (hdmsg != 1) {
						// 上一次的返回信息不算这一次的
						res = null;
						try {
								// The reply must be JSON with "chlancode" and "identifycode" keys;
								// a missing key throws JSONException, which the catch below
								// absorbs.
								String getstrcode = myHelper.getIdentifyCode(phnumtxt, "c");
								JSONObject identjson = new JSONObject(getstrcode);
								res = identjson.getString("chlancode");
								indentifycode = identjson.getString("identifycode");
						} catch (Exception e) {
							e.printStackTrace();
						}
							
							//验证码接受成功后，有返回信息
							if ("0".equalsIgnoreCase(res)) {
								// 新的验证码：注销上一次的短信观察者，计时器为这一次注册一个
								if (cnt != null) {
									// Setting cnt to null makes the first tick of the new timer
									// create a fresh observer.
									getContentResolver().unregisterContentObserver(cnt);
									cnt = null;
								}
								// 实例化计时器
								time = new TimeCount(60000, 1000);
								// 验证码读秒读取类
								time.start();
								
								// registComit compares the fields against these snapshots, so
								// editing the phone field after requesting a code makes submit
								// report a mismatch.
								telnotemp = phnumtxt;
								identcd = indentifycode;
								Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
							} else if ("101".equalsIgnoreCase(res)) {
								Toast.makeText(context, "手机号码错误", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "接口异常，请重新登录", Toast.LENGTH_SHORT).show();
							}
					} else {
						Toast.makeText(context, "此手机号已注册！",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "请输入11位正确的手机号码",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		submittv = (TextView)findViewById(R.id.submittv);
		submittv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(registComit())
				{					
					String firpwdtext = firinputpwdet.getText().toString().trim();
					String secpwdtext = secinputpwdet.getText().toString().trim();
					// One non-empty field is enough here, but the equality check below then
					// rejects a half-filled pair, so both must be filled and identical.
					if((firpwdtext != null && !"".equals(firpwdtext.trim())) || ((secpwdtext != null && !"".equals(secpwdtext.trim()))))
					{	
						if(firpwdtext.equals(secpwdtext)){
							
							// 取得推荐人手机号信息
							String tuijianphone = tuijianrenet.getText().toString().trim();
							// The referrer is optional: an empty field passes, and a non-empty one
							// must pass isMobileNO.
							if(tuijianphone != null && !tuijianphone.equals("") && !Changliang.isMobileNO(tuijianphone))
							{
								Toast.makeText(context, "请输入正确的推荐人手机号",Toast.LENGTH_SHORT).show();			
								tuijianrenet.findFocus();
							}
							else
							{
								if(isselected)
								{
									String registret = null;
									try
									{
										// 提交注册信息
										SharedPreferences settings = getSharedPreferences("tokenID", MODE_PRIVATE);
										JSONObject cuinfoobj = new JSONObject();
										// phnumtxt holds the number trimmed at the latest get-code
										// click.
										cuinfoobj.put("cregistnum", phnumtxt);
										cuinfoobj.put("cpassword", firpwdtext);
										cuinfoobj.put("crecommbnum", tuijianphone);
										// The token comes from the "tokenID" preferences under key
										// "token", defaulting to an empty string.
										cuinfoobj.put("token_id", settings.getString("token", "").toString());
										registret = myHelper.cterphoneRegist(cuinfoobj.toString());
									}catch(JSONException e)
									{
										e.printStackTrace();
									}		
									// 返回1为注册成功
									if (!"1".equals(registret)) {
										Toast.makeText(context, "注册失败，请重试", Toast.LENGTH_SHORT).show();
										return;
									}
															
									// 环信账号注册
									Changliang.huanxinZhuce("c"+phnumtxt, firpwdtext, context);
								
									Toast.makeText(context, "注册成功！", Toast.LENGTH_SHORT).show();
								}
								else
								{
									Toast.makeText(context, "请勾选阅读并同意软件许可及服务协议", Toast.LENGTH_SHORT).show();							 
								}
							}
						}
						else
						{
							Toast.makeText(context, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();			
						}
						
					}else{
						Toast.makeText(context, "请设置密码!", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(context, "手机号与验证码不匹配", Toast.LENGTH_SHORT).show();		
				}
				
			}
		});
		
		gobackimg = (ImageView)findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		
		agreechebox = (CheckBox)findViewById(R.id.agreechebox);
		// The listener fires only on changes, so the initial checked state is read here.
		isselected = agreechebox.isChecked();
		agreechebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				isselected = isChecked;
			}
		});
		
		agreementtext = (TextView)findViewById(R.id.agreementtext);
		agreementtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// 使用Intent启动另外的Activity
				Intent IntAgreement = new Intent(RegisterAct.this,AgreementAct.class);
				startActivity(IntAgreement);
			}
		});
	}
	
	// 手机号与验证码之间的存储
	private String phnumtxt;
	// 手机号验证码返回提示信息
	private String res;
	// 手机号验证码
	private String indentifycode;
	//返回注册状态
	private int hdmsg;
	// 获取验证码后，输入的手机号信息
	private String telnotemp;
	// 获取验证码后，输入的验证码信息
	private String identcd;
	// 用户ID
	private String buserid;
	
	private ImageView gobackimg = null;
	// 手机号编辑框
	private EditText phonumtext;
	// 手机验证码编辑框
	private EditText indenticodeet;
	// 推荐人手机号输入框
	private EditText tuijianrenet;
	// 输入密码框
	private EditText firinputpwdet;
	private EditText secinputpwdet;
	
	// 读秒读取事件获取验证码
	private TextView getindentcodetv = null;
	// 获取验证码中间过程显示
	private TextView readsecondtv = null;
	// 获取通讯录记录
	private TextView getlinkrecordtv = null;
	
	// 注册提交
	private TextView submittv = null;
	// 协议相关内容
	private TextView agreementtext;
	// 协议阅读选项
	private CheckBox agreechebox;
	
	public MyWebServiceHelper myHelper = new MyWebServiceHelper();
	private TimeCount time;
	// 短信内容观察者：每次获取验证码注册一个，页面关闭时注销
	private SmsContent cnt;
		
	private Boolean isselected = false;

	public Activity context = null;
	
/**<p>Description: 获取推荐人信息返回</p>
 * @param requestCode
 * @param resultCode
 * @param data
 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
 */
	        @Override
	        protected void onActivityResult(int requestCode, int resultCode,
	                Intent data) {
	            super.onActivityResult(requestCode, resultCode, data);
	            // A cancelled pick returns another result code and leaves the referrer field
	            // unchanged.
	            if (resultCode == RESULT_OK) {
// 得到contentResolver对象
	                ContentResolver reContentResolverol = getContentResolver();
// 取得电话本中开始Uri地址
	                Uri contactData = data.getData();
// 查询这个Uri地址下面的所有数据
	                Cursor cursor = this.managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
// 获得联系人ID
	                String contactId = cursor.getString(cursor
	                        .getColumnIndex("_id"));
	                Cursor phone = reContentResolverol.query(
	                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                        null,
	                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
	                                + " = ?", new String[] { contactId }, null);
// 在phone中循环取得数据
	                while (phone.moveToNext()) {
// 获得手机号数据
	                    String telnum = phone
	                            .getString(phone
	                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
// 将手机号信息显示在推荐人手机输入框中
	                    tuijianrenet.setText(telnum.trim());
	                }
	            }
	    }
	        
/**<p>Description: 判断输入手机号和验证码是否和接取验证码时相关数据相同</p>
* @return 
*/
public Boolean registComit()
{
	boolean retflag = false;
	//取输入的手机号信息
	String inputphnum = phonumtext.getText().toString();
	//取输入的验证码信息
	String inputindfycd = indenticodeet.getText().toString();
	// Both stay null until a code request succeeds, so submitting earlier always returns false.
	if(((telnotemp!=null) && (identcd!=null)))
	{
		// The raw field text is compared, while the stored number was trimmed. The phone field
		// with a trailing space therefore fails to match, even though the code was sent to that
		// number.
		if(telnotemp.equalsIgnoreCase(inputphnum) && identcd.equalsIgnoreCase(inputindfycd))
		{
			retflag = true;
		}
	}	
	return retflag;
}

	// 页面关闭时注销短信观察者
	@Override
	protected void onDestroy() {
		// cnt is non-null only after at least one countdown tick, so otherwise there is nothing to
		// unregister.
		if (cnt != null) {
			getContentResolver().unregisterContentObserver(cnt);
		}
		super.onDestroy();
	}
	
/*
 * 验证码计时器实现取得验证码读秒操作
 */
 public class TimeCount extends CountDownTimer {  
        /**
         * millisInFuture is the total duration and countDownInterval is the tick period, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) { 
            super(millisInFuture, countDownInterval);   
        }   
 
        @Override  
        public void onFinish() {  
        	// Bringing the get-code button back lets the user request a new code after the
        	// countdown ends.
        	getindentcodetv.setVisibility(View.VISIBLE);
        	readsecondtv.setVisibility(View.GONE);
        	
        }   
 
        @Override  
        public void onTick(long millisUntilFinished) {  

        	// 使获取验证码显示按钮不可见
        	getindentcodetv.setVisibility(View.GONE);
        	// 使60秒倒计时显示按钮可见
        	readsecondtv.setVisibility(View.VISIBLE);
        	// 在60秒倒计时中显示秒数,根据millisUntilFinished看剩余秒数  
        	readsecondtv.setText(millisUntilFinished/1000+"秒");
        	
        	// 短信内容观察者，取得短信内容中的验证码自动退填在验证码编辑框中
			if (cnt == null) {
				// The check above lets only the first tick of a code request create an observer.
				// SmsContent receives the code field so it can fill it in.
				cnt = new SmsContent(context, new Handler(), indenticodeet);
				getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cnt);
			}
        }  
    }
  
}
