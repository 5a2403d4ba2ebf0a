/*
 * Shows the signed-in user's friends, which come from the web service by the user id that LoginAct
 * saved. Work runs on background threads that post to inHandler: what 1 carries the first friend
 * fetch, 2 the fetch after a phonebook upload, and 0 a failure. Each is handled by rebuilding
 * contactList in getContactList and dismissing the progress dialog. Uploading asks for
 * confirmation, reads phone and SIM contacts into a map keyed by number, sends them as a JSON
 * array, then fetches friends again. The rebuilt list places a customer-service row at index 0, a
 * notification row at 1, and a total-friends row last. contactList and adapter are static so
 * updateUnreanmess can reach them from outside.
 */
package com.example.rockstone;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.HanziToPinyin;
import com.example.rockstone.adapter.ContactAdapter;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.chatActivity.ChatAllHistoryActivity;
import com.example.rockstone.domain.User;
import com.example.rockstone.util.PinyinComparatorUser;
import com.example.rockstone.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailListActivity extends Fragment {

	private boolean hidden;
	private ListView listView;//显示通讯录的listview
	
	private PinyinComparatorUser pinyinComparator;
	private Sidebar sidebar;
	/**
	 * Static and reassigned in every onActivityCreated, so these belong to whichever instance ran
	 * it last.
	 */
	private static ContactAdapter adapter;
	private static List<User> contactList;
	
	private InputMethodManager inputMethodManager;

	private TextView uploadBtn;//上传通讯录按钮
	private SharedPreferences settings;
	private ImageView imgaddfriends;//添加新朋友按钮
	
	EditText query;
	
	Dialog progressdialog;

	MyWebServiceHelper helper = new MyWebServiceHelper();
	
	private boolean firstin = true;
	/**
	 * String flag, "true" only after getContactList parses a non-empty friend list; it gates the
	 * add-friends button.
	 */
	private String  isUpload = "false" ; // 是否上传过通讯录，默认为false
	private String  cuserid = "0" ; // 用户id
	private String phonenum = null;
	private LinearLayout uploadPhonebooksLiner;//是否显示上传通讯录界面
	private LinearLayout phonebooksliner; // 通讯录好友界面
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.maillist_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//获得用户id
		settings = getActivity().getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		// The default here replaces the "0" initial value with "" when no id was saved.
		cuserid = settings.getString("cuserid", "");
		// The dialog is shown before the fetch starts; every Handler branch dismisses it,
		// including the failure case 0, while the fragment is still attached.
		showProgress();
		progressdialog.show();
		uploadBtn = (TextView)getView().findViewById(R.id.uploadBtn);
		uploadBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 上传通讯录
				uploadPhonebooks();
			}
		});
		
		imgaddfriends = (ImageView)getView().findViewById(R.id.addfriends); // 搜索新朋友
		imgaddfriends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// 先上传通迅录
				if(isUpload.equals("false")){
					SimpleToast toast = new SimpleToast(getActivity(),
							"请先上传通讯录");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					Intent addfriendsint = new Intent(getActivity(),
							AddFriendsActivity.class); // 搜索新朋友
					addfriendsint.putExtra("cuserid",cuserid);
					startActivity(addfriendsint);
				}
				
			}
		});
		// Created before the adapter below and before any handler message can rebuild it.
		contactList = new ArrayList<User>();
		pinyinComparator = new PinyinComparatorUser();

		//是否显示上传界面
		uploadPhonebooksLiner = (LinearLayout)getView().findViewById(R.id.uploadPhonebooksLiner);
		phonebooksliner = (LinearLayout)getView().findViewById(R.id.phonebooksliner);
		
		//显示通讯录好友
		new Thread(){
			@Override
			public void run() {
				
				Message message = new Message();
				try{
					String friends = helper.getFriendsByUid(cuserid);
					Bundle bundle = new Bundle();
					bundle.putString("resultstr", friends);
					message.setData(bundle);
					message.what = 1;
					inHandler.sendMessage(message);
				}catch(Exception e){
					message.what = 0;
					inHandler.sendMessage(message);
				}
				
			}
		}.start();
				
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		listView = (ListView) getView().findViewById(R.id.row_contact);
		sidebar = (Sidebar) getView().findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		query = (EditText) getView().findViewById(R.id.query);
		//搜索框
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The adapter is assigned later in this method, but that happens before the user
				// can type.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		adapter = new ContactAdapter(getActivity(),
				R.layout.row_contact, contactList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				
				// These usernames mark the synthetic rows that getContactList adds, not real
				// friends.
				String username = adapter.getItem(position).getUsername();
				if ("item_new_friends".equals(username)) {
					//消息通知
					Intent intent = new Intent(getActivity(), ChatAllHistoryActivity.class);
					startActivity(intent);
				} else if ("item_groups".equals(username)) {
				} else if ("custom service".equals(username)) {
					//点击客服
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// 传人居用户的usename信息
					intent.putExtra("userId", "00012345678");
					intent.putExtra("chatType", 1);
					startActivity(intent);
					
					// 发送命令消息、让客户端去进行处理，我方无需去进行对应的回复
					EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
					cmdMsg.setChatType(EMMessage.ChatType.Chat);
					String  action = "在请求客服";
					String chatUsername = "00012345678";
					CmdMessageBody cmdBody = new CmdMessageBody(action);
					cmdMsg.setReceipt(chatUsername);
					cmdMsg.addBody(cmdBody);
					// 发送出去
					EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack(){
						@Override
						public void onSuccess() {
						}

						@Override
						public void onProgress(int progress, String status) {

						}
						@Override
						public void onError(int code, String message) {

						}
					});  
					
				} else if ("total_friends".equals(username)){
					
				
				} else {
					// 直接进入聊天页面
					startActivity(new Intent(getActivity(),ChatActivity.class).putExtra("userId",
									adapter.getItem(position).getPhonenumandType()));
				}
			}

		});

		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched; returning false lets the list still
				// scroll and handle clicks.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getActivity().getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
	}
	
	
	/**
	 * 询问是否上传通讯录，确认后上传手机联系人
	 */
	public void uploadPhonebooks() {

		final Dialog addressDialog = new Dialog(getActivity(), R.style.ask_mess_dialog_style);
		addressDialog.setContentView(R.layout.ask_mess_dialog);
		TextView message = (TextView) addressDialog.findViewById(R.id.messContent);
		message.setText("是否上传通讯录？");
		addressDialog.show();

		DisplayMetrics dm = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int  width = dm.widthPixels;
		LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
		// The dialog body is 80% of the screen width, e.g. 1080 px gives 864.
		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams((int)(width*0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linertishi.setLayoutParams(params);
		
		TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
		
		yesBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				JSONArray phonebooksArray = new JSONArray(); // 需上传的通讯录
				
				try {

					// Keyed by number, so a repeated number keeps the last name read, and SIM
					// entries, read second, win.
					Map<String, String> phonemap = getLinkmanFromPhone(); // 获取联系人和手机号码用map存放

					Iterator<Entry<String, String>> iterator = phonemap.entrySet().iterator();

					while (iterator.hasNext()) {
						Entry<String, String> entry = iterator.next();
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("contactperson", entry.getValue()); // 联系人
						jsonObject.put("cellphonenum", entry.getKey());// 电话手机号码
						jsonObject.put("uploadedpeoid", cuserid); // 上传人id
						
						phonebooksArray.put(jsonObject);
					}

					System.out.println("fffffffff" + phonebooksArray.toString());
					// Closed before the upload starts; no other dialog is shown while it runs.
					addressDialog.dismiss();

					// 判断是否有符合条件的手机号码
					if (phonebooksArray.toString().length() == 0 
							|| phonebooksArray.toString().equals("[]") 
							|| phonebooksArray.toString().equals("")) {
						
						SimpleToast toast = new SimpleToast(getActivity(),
								"对不起，您的通讯录中没有符合条件的手机号码");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
					} else {

						//上传通讯录
						new Thread(){
							@Override
							public void run() {

								Message message = new Message();
								try{
									// Upload and refetch share one try, so a failure in either
									// sends what 0 and no completion toast.
									helper.uploadPhonebooks(phonebooksArray.toString());
									String friends = helper.getFriendsByUid(cuserid);
									Bundle bundle = new Bundle();
									bundle.putString("resultstr2", friends);
									message.setData(bundle);
									message.what = 2;
									inHandler.sendMessage(message);
									
								}catch(Exception e){
									message.what = 0;
									inHandler.sendMessage(message);
								}
								
							}
						}.start();
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
		noBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addressDialog.dismiss();
			}
		});

	}
	
	/**
	 * Index 0 is the name and index 1 the number, matching the getString calls below.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER };
	
	// 得到手机通讯录联系人信息
	public Map<String, String> getLinkmanFromPhone() {
		String phoneNumber = null;
		String contactName = null;
		
		Map<String, String> phonemap = new HashMap<String, String>();
		
		ContentResolver resolver = getActivity().getContentResolver();

		// No selection, so every phone number row is read and filtered in the loop.
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

		// 取得电话本中开始一项的光标
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				phoneNumber = phoneCursor.getString(1);
				// Filtering runs on the value with its spaces removed, so a number stored with
				// spaces, such as "138 0000 0001", passes isMobileNO.
				if (TextUtils.isEmpty(phoneNumber) || !isMobileNO(phoneNumber.replace(" ", "")))
					continue;
				contactName = phoneCursor.getString(0);
				phoneNumber = phoneNumber.replace(" ", "");

				phonemap.put(phoneNumber, contactName);
			}
			phoneCursor.close();
		}

		// 获取sim卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		
		// The SIM provider can return null; then only phone contacts are returned.
		Cursor phoneSimCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
		
		if (phoneSimCursor != null) {
			while (phoneSimCursor.moveToNext()) {

				// 取得联系人电话
				phoneNumber = phoneSimCursor.getString(1);

				if (TextUtils.isEmpty(phoneNumber) || !isMobileNO(phoneNumber.replace(" ", "")))
					continue;

				contactName = phoneSimCursor.getString(0);
				phoneNumber = phoneNumber.replace(" ", "");

				phonemap.put(phoneNumber, contactName);
			}
			phoneSimCursor.close();
		} else {
			return phonemap;
		}
		return phonemap;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		firstin = false;
	}



	// 初始化显示通话录
	public void getContactList(String friends) {
		// Rebuilt from scratch each time; count is the number of server entries, later shown in
		// the total row.
		contactList.clear();
		int count = 0;

		// "0" and "[]" from the server also mean no friends.
		if (friends != null && !friends.equals("") && !friends.equals("0") && !friends.equals("[]")) { // 拿到的服务器通讯录好友不为空
			// 添加好友
			try {
				JSONArray jsonArray = new JSONArray(friends);
				count = jsonArray.length();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String username = jsonObject.optString("username"); // 好友的
																		// username

					User user = new User();

					user.setUsername(username);

					String phone = jsonObject.optString("phonenum"); // 手机号码

					// Drops the first character, e.g. "x13800000001" gives "13800000001"; an empty
					// phone throws, caught below, leaving isUpload unchanged.
					user.setPhonenumber(phone.substring(1)); // 手机号码
					user.setPhonenumandType(phone); // p带电话号码和类型的标示

					user.setJob(jsonObject.optString("job")); // 工作类别
					user.setUploadid(jsonObject.optString("uploadid"));// 上传人id
					user.setPhonebooksname(jsonObject.optString("phonebooksname"));// 联系人姓名
					user.setCompanyname(jsonObject.optString("companyname"));// 好友所在公司
					user.setHeadimgname(jsonObject.optString("headimgname")); // 好友头像地址

					// 添加user item 按照字母

					if (username.equals("item_new_friends")
							|| username.equals("item_groups")) {
						user.setHeader("");
					} else if (username.equals("") || Character.isDigit(username.charAt(0))) {
						user.setHeader("#");
					} else {
						user.setHeader(HanziToPinyin.getInstance()
								.get(username.substring(0, 1)).get(0).target
								.substring(0, 1).toUpperCase());
						char header = user.getHeader().toLowerCase().charAt(0);
						if (header < 'a' || header > 'z') {
							user.setHeader("#");
						}
					}
					contactList.add(user);
				}

				isUpload = "true";

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isUpload = "false";
		}
		
		// The friend panel is visible in both branches; only the upload prompt's visibility
		// depends on the flag.
		if(isUpload != null && "true".equals(isUpload)){
			uploadPhonebooksLiner.setVisibility(LinearLayout.GONE);
			phonebooksliner.setVisibility(LinearLayout.VISIBLE);
		}else{
			uploadPhonebooksLiner.setVisibility(LinearLayout.VISIBLE);
			phonebooksliner.setVisibility(LinearLayout.VISIBLE);
		}
		
		
		// 对list进行排序
		Collections.sort(contactList, pinyinComparator);

		// 添加"申请与通知"
		User user = new User();
		user.setUsername("item_new_friends");
		user.setNick("消息通知");
		user.setHeader("");
		user.setUnreadMsgCount(EMChatManager.getInstance().getUnreadMsgsCount());// 未读的消息信息
		contactList.add(0, user);
		
		// 添加 客服
		User user3 = new User();
		user3.setUsername("custom service");
		user3.setNick("客服");
		user3.setHeader("");
		// Inserted at 0 after the notification row, which pushes that row to index 1.
		contactList.add(0, user3);
		
		// 添加"总好友数"
		User user4 = new User();
		user4.setUsername("total_friends");
		user4.setHeader("  ");
		user4.setUnreadMsgCount(count);// 好友总数	
		// Appended after sorting, so it is always last; its unread count field holds the friend
		// total.
		contactList.add(user4);
		
		adapter.notifyDataSetChanged();
	}
	/**
	 * 更新未读消息的个数
	 * @param count
	 */
	public static void updateUnreanmess(int count){
		// Index 1 is the notification row; before the first load the list is empty and nothing
		// changes.
		if(contactList != null && contactList.size() > 0){
			contactList.get(1).setUnreadMsgCount(count);
			adapter.notifyDataSetChanged();
		}
	}
	

	public boolean isMobileNO(String mobiles) {

		// matches needs the whole string: "13800000001" passes, while "12800000001" and a 12-digit
		// number fail.
		String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。  
		return mobiles.matches(telRegex);

	}
	
	private Handler inHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 页面已离开（fragment已分离）时不再处理结果
			if (getActivity() == null) {
				return;
			}
			
			switch (msg.what) {
			case 0:
				progressdialog.dismiss();
				break;
			case 1:
				Bundle resdata1 = msg.getData();
				String resu1 = resdata1.getString("resultstr");
				getContactList(resu1);
				progressdialog.dismiss();
				break;
			case 2:
				Bundle resdata2 = msg.getData();
				String resu2 = resdata2.getString("resultstr2");
				getContactList(resu2);
				progressdialog.dismiss();
				SimpleToast toast = new SimpleToast(getActivity(),"通讯录上传完成");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;	
			default:
				progressdialog.dismiss();
				break;
			}
			
		}
	};
	

	/**
	 * Built once and reused; the dismiss calls in inHandler need it non-null.
	 */
	private void showProgress(){
		if(progressdialog == null){
			progressdialog = new Dialog(getActivity(), R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}
	
	
	
}
