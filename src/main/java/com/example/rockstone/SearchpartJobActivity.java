/*
 * A part-time job search form: four fields (position, salary, welfare, address) are filled through
 * pop-up dialogs whose listeners write back into the fields, and each field's text watcher toggles
 * its clear button and a "has" flag. setSubcribeCheckbox offers the subscribe checkbox only when
 * all four flags are set and the user's subscription counts, fetched once at start, are under
 * their limits. searchClick turns the fields into a JSON query, may also add an automatic
 * subscription for a logged-in user, and opens WorkListActivity. The dialog listeners must be
 * built in onCreate before any select method runs, because each dialog is given the listener
 * field.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rockstone.dialog.AddressSuggesstionSearchDialog;
import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.dialog.SalaryDialog;
import com.example.rockstone.dialog.WelfareSelectedDialog;

import org.json.JSONObject;

public class SearchpartJobActivity extends Activity {
	/**
	 * Used only to store LayoutInflater.from(this).
	 */
	private LayoutInflater inflater;
	String city = "";
	/**
	 * Screen height and width in pixels, read once in onCreate and used to size the position,
	 * salary and welfare dialogs.
	 */
	private int heigth = 0;
	private int width = 0;
	private EditText positionSelect;// 期望职位
	private EditText salarySelect;// 期望工资
	private EditText welfareSelect;// 期望福利
	private EditText addressText;// 工作地址
	/**
	 * Both coordinate views hold text: filled from the address dialog's reply, from the start
	 * coordinates, or emptied by clearText, and read back as strings by searchClick.
	 */
	private TextView longitudeText;// 地址选择返回的经度
	private TextView latitudeText;// 地址选择返回的纬度
	private LinearLayout clearPosition;
	private LinearLayout clearSalary;
	private LinearLayout clearWelfare;
	private LinearLayout clearAddress;
	private AddressSuggesstionSearchDialog addressDialog = null;
	private double mylongitude = 0;// 当前位置的经度
	private double mylatitude = 0;// 当前位置的纬度
	private String myAddress = "";// 当前位置的地址名称
	private MyWebServiceHelper myhelper=new MyWebServiceHelper();
	private CheckBox addSubcribesCheck;
	private SharedPreferences settings;
	/**
	 * Holds the "cmobexorno" preference; only the value "exist" counts as logged in.
	 */
	String isLogin;
	private String cuserid="";
	/**
	 * Subscription counts from the helper, read only when logged in and otherwise left at 0;
	 * searchClick raises both after adding one, so the limits of 5 and 3 hold without another
	 * fetch.
	 */
	private int allSubcribecount=0;
	private int autoSubcribecount=0;
	/**
	 * Each flag is true while its field is non-empty, kept by that field's text watcher.
	 */
	private boolean hasPosition=false;
	private boolean hasSalary=false;
	private boolean hasWelfare=false;
	private boolean hasAddress=false;

	/**
	 * Reads the start city, coordinates and address, then wires each field to its watcher and
	 * dialog listener; the address text is set only after its watcher is attached so that the
	 * watcher sees it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jobpartsearch);
		inflater = LayoutInflater.from(this);

		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		mylongitude = intent.getDoubleExtra("mylongitude", 0);
		mylatitude = intent.getDoubleExtra("mylatitude", 0);
		myAddress = intent.getStringExtra("address");
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heigth = dm.heightPixels;
		width = dm.widthPixels;
		addSubcribesCheck=(CheckBox)findViewById(R.id.addSubcribesCheck);
		settings = getSharedPreferences("hunttingjobinfo",MODE_PRIVATE);
		isLogin=settings.getString("cmobexorno", "notexist");
		// In all three branches the checkbox starts hidden; only the field watchers can show it
		// later.
		if(isLogin.equals("exist")){
			   cuserid=settings.getString("cuserid", "0");
			   allSubcribecount=myhelper.getSubcribeAllCount(cuserid);
			   autoSubcribecount=myhelper.getAutoSubcribeCount(cuserid);
			   if(allSubcribecount>=5 || autoSubcribecount>=3){
				   addSubcribesCheck.setVisibility(View.INVISIBLE);
			   }else{
				   addSubcribesCheck.setVisibility(View.INVISIBLE);
			   }	
		}else{
			addSubcribesCheck.setVisibility(View.INVISIBLE);
		}
	
		clearPosition = (LinearLayout) findViewById(R.id.clearPosition);
		clearSalary = (LinearLayout) findViewById(R.id.clearSalary);
		clearWelfare = (LinearLayout) findViewById(R.id.clearWelfare);
		clearAddress = (LinearLayout) findViewById(R.id.clearAddress);
		/**
		 * 期望职位
		 */
		positionSelect = (EditText) findViewById(R.id.positionSelect);
		// The VISIBLE set on the checkbox here is overridden at once by setSubcribeCheckbox, which
		// decides the final state from all four flags.
		positionSelect.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearPosition.setVisibility(View.VISIBLE);;
					addSubcribesCheck.setVisibility(View.VISIBLE);
					hasPosition=true;
				} else {
					clearPosition.setVisibility(View.GONE);
					addSubcribesCheck.setVisibility(View.INVISIBLE);
					hasPosition=false;
				}
				setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
			}
		});
		// The dialog writes its choice back through this listener; setText fires the watcher
		// above, and positionDialog is the dialog made by the latest positionSelect call.
		positionListener = new PositionSelectedDialog.PositionSelectListener() {
			@Override
			public void refreshActivity(String relParm) {
				positionSelect.setText(relParm);
				positionDialog.dismiss();
			}
		};

		/**
		 * 期望工资
		 */
		salarySelect = (EditText) findViewById(R.id.salarySelect);
		// Same pattern as the position watcher, keeping hasSalary and the salary clear button.
		salarySelect.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearSalary.setVisibility(View.VISIBLE);;
					hasSalary=true;
				} else {
					clearSalary.setVisibility(View.GONE);
					hasSalary=false;
				}
				setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
			}
		});
		salaryListener = new SalaryDialog.SalaryListener() {
			@Override
			public void refreshActivity(String selectString) {
				salarySelect.setText(selectString);
				salaryDialog.dismiss();
			}
		};

		/**
		 * 期望福利
		 */
		welfareSelect = (EditText) findViewById(R.id.welfareSelect);
		// Keeps hasWelfare and the welfare clear button, then rechecks the checkbox.
		welfareSelect.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearWelfare.setVisibility(View.VISIBLE);;
					hasWelfare=true;
				} else {
					clearWelfare.setVisibility(View.GONE);
					hasWelfare=false;
				}
				setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
			}
		});
		welfareListener = new WelfareSelectedDialog.WelfareListener() {
			@Override
			public void refreshActivity(String relParm) {
				
				welfareSelect.setText(relParm);
				welfareDialog.dismiss();
			}
		};

		/**
		 * 期望地址
		 */
		longitudeText = (TextView) findViewById(R.id.longitudeText);
		latitudeText = (TextView) findViewById(R.id.latitudeText);
		addressText = (EditText) findViewById(R.id.addressText);
		// Keeps hasAddress and the address clear button; the coordinate views are not watched.
		addressText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearAddress.setVisibility(View.VISIBLE);;
					hasAddress=true;
				} else {
					clearAddress.setVisibility(View.GONE);
					hasAddress=false;
				}
				setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
			}
		});
		// Expects a backtick-separated reply of name, longitude and latitude; for example
		// "Park`116.3`39.9" puts "Park" in the address and the two numbers in the coordinate
		// views. A reply without a backtick changes nothing.
		addressSelectListener = new AddressSuggesstionSearchDialog.AddressSelectListener() {
			@Override
			public void refreshActivity(String selectString) {
				if (selectString != null
						&& selectString.indexOf("`") > -1) {
					String[] adds = selectString.split("`");
					addressText.setText(adds[0]);
					longitudeText.setText(adds[1]);
					latitudeText.setText(adds[2]);
				}
			}
		};

		// Setting the text here fires the address watcher, so the address clear button and hasAddress
		// follow the passed-in address.
		addressText.setText(myAddress);
		// The start coordinates become text, so a missing extra (default 0) shows as "0.0".
		longitudeText.setText(String.valueOf(mylongitude));
		latitudeText.setText(String.valueOf(mylatitude));
		// Brings all four clear buttons in line with the fields' current text, including the
		// fields that no code here has set yet.
		initClearButton();

	}

	/**
	 * Works out which field to empty from the id of the tapped layout; the field's watcher then
	 * hides its clear button, clears its flag and rechecks the checkbox.
	 */
	public void clearText(View v) {

		LinearLayout tempViews = (LinearLayout) v;
		if (tempViews.getId() == R.id.clearPosition) {
			positionSelect.setText("");
		} else if (tempViews.getId() == R.id.clearSalary) {
			salarySelect.setText("");
		} else if (tempViews.getId() == R.id.clearWelfare) {
			welfareSelect.setText("");
		} else if (tempViews.getId() == R.id.clearAddress) {
			// The coordinates are cleared with the address, so searchClick falls back to the start
			// location.
			addressText.setText("");
			longitudeText.setText("");
			latitudeText.setText("");
		}
	}

	/**
	 * Shows each clear button only when its field has text.
	 */
	private void initClearButton() {

		if (TextUtils.isEmpty(positionSelect.getText().toString())) {
			clearPosition.setVisibility(View.GONE);
		} else {
			clearPosition.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(salarySelect.getText().toString())) {
			clearSalary.setVisibility(View.GONE);
		} else {
			clearSalary.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(welfareSelect.getText().toString())) {
			clearWelfare.setVisibility(View.GONE);
		} else {
			clearWelfare.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(addressText.getText().toString())) {
			clearAddress.setVisibility(View.GONE);
		} else {
			clearAddress.setVisibility(View.VISIBLE);
		}
	}

	private PositionSelectedDialog positionDialog;
	private PositionSelectedDialog.PositionSelectListener positionListener;

	/**
	 * A new dialog is built on every call and replaces positionDialog, and it is given the field's
	 * current text.
	 */
	public void positionSelect(View v) {
		positionDialog = new PositionSelectedDialog(this, true, positionListener,
				positionSelect.getText().toString());
		positionDialog.show();
		// The window is sized after show(); for example a 1080×1920 screen gives a 972×768 dialog
		// (90% by 40%).
		Window mWindow = positionDialog.getWindow();
		WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
		// 设置对话框在手机窗口中的位置，对话框的显示位置默认是居中的，左上角是（0，0）点
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout((int) (width * 0.9), (int) (heigth * 0.4));
		positionDialog.setCanceledOnTouchOutside(true); // 设置点击对话框之外的地方是否关闭对话框
		positionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private SalaryDialog salaryDialog;
	private SalaryDialog.SalaryListener salaryListener;

	/**
	 * Same as positionSelect, but the height wraps the content and only the width is 90% of the
	 * screen.
	 */
	public void salarySelect(View v) {
		salaryDialog = new SalaryDialog(this, true, salaryListener,
				salarySelect.getText().toString());
		salaryDialog.show();
		Window mWindow = salaryDialog.getWindow();
		WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
		// 设置对话框在手机窗口中的位置，对话框的显示位置默认是居中的，左上角是（0，0）点
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout((int) (width * 0.9),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		salaryDialog.setCanceledOnTouchOutside(true); // 设置点击对话框之外的地方是否关闭对话框
		salaryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private WelfareSelectedDialog welfareDialog;
	private WelfareSelectedDialog.WelfareListener welfareListener;

	/**
	 * Same as salarySelect, for the welfare dialog.
	 */
	public void welfareSelect(View v) {
		welfareDialog = new WelfareSelectedDialog(this, true, welfareListener,
				welfareSelect.getText().toString());
		welfareDialog.show();
		Window mWindow = welfareDialog.getWindow();
		WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
		// 设置对话框在手机窗口中的位置，对话框的显示位置默认是居中的，左上角是（0，0）点
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout((int) (width * 0.9),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		welfareDialog.setCanceledOnTouchOutside(true); // 设置点击对话框之外的地方是否关闭对话框
		welfareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private AddressSuggesstionSearchDialog.AddressSelectListener addressSelectListener;

	/**
	 * Unlike the other three, this dialog is sized to fill the screen and configured before
	 * show(), and it is given the start city.
	 */
	public void addressSelect(View v) {
		addressDialog = new AddressSuggesstionSearchDialog(this, city,
				addressSelectListener);

		Window mWindow = addressDialog.getWindow();
		WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
		// 设置对话框在手机窗口中的位置，对话框的显示位置默认是居中的，左上角是（0，0）点
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addressDialog.setCanceledOnTouchOutside(true); // 设置点击对话框之外的地方是否关闭对话框
		addressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		addressDialog.show();
	}

	public void cancelClick(View v) {
		this.finish();
	}

	/**
	 * Builds the query from the four fields; a failure anywhere is caught and printed, and then
	 * the result list is not opened.
	 */
	public void searchClick(View v) {
		try {
			String positionName = positionSelect.getText().toString();
			String salary = salarySelect.getText().toString();
			String welfare = welfareSelect.getText().toString();
			String address = addressText.getText().toString();
			JSONObject jsobject = new JSONObject();
			jsobject.put("screenScope", "3");
			jsobject.put("positionName", positionName);
			jsobject.put("jproperty","兼职");
			// Salary ranges use ";" in the query; for example "3000-5000" becomes "3000;5000". An
			// empty field sends "".
			if (!TextUtils.isEmpty(salary)) {
				jsobject.put("salary", salary.replace("-", ";"));
			} else {
				jsobject.put("salary", "");
			}
			// Welfare items joined by "、" are sent joined by ";"; for example "A、B" becomes "A;B".
			if (!TextUtils.isEmpty(welfare)) {
				jsobject.put("welfare", welfare.replace("、", ";"));
			} else {
				jsobject.put("welfare", "");
			}
			// A typed or chosen address sends the coordinate views' text; an empty address sends
			// the start coordinates as numbers and the start address instead.
			if (!TextUtils.isEmpty(address)) {
				String lon = longitudeText.getText().toString();
				String lat = latitudeText.getText().toString();
				jsobject.put("longitude", lon);
				jsobject.put("latitude", lat);
				jsobject.put("address", address);
			} else {
				jsobject.put("longitude", mylongitude);
				jsobject.put("latitude", mylatitude);
				jsobject.put("address", myAddress);
			}
			// A subscription is added only for a logged-in user who ticked the box while it was
			// offered (a box hidden by an emptied field may still be ticked), and only while
			// both counts are under their limits of 5 in total and 3 automatic.
			if(isLogin.equals("exist") && addSubcribesCheck.isChecked() && addSubcribesCheck.getVisibility()==View.VISIBLE){
					if(allSubcribecount<5 && autoSubcribecount<3){
						String perinfoStr=myhelper.cuserInfoPercentage(cuserid);
						// The returned text carries a "%" after the number, which is cut off
						// before parsing; for example "72%" becomes 72.0. Any other reply, such
						// as the helper's "0" after a failed call, counts as 0.
						Double d = perinfoStr.endsWith("%") ? Double.valueOf(perinfoStr.substring(0, perinfoStr.length()-1)) : 0.0;
						// A profile below 56 skips the subscription only; the result list still
						// opens.
						if(d>=56){
						// These keys stay in jsobject, so the query passed to the result list then
						// also carries them.
						jsobject.put("subjob", positionName);
						jsobject.put("cuserid", cuserid);
						jsobject.put("subaddtype", "auto");
					    myhelper.addSubcribeCondtion(jsobject.toString());
					    allSubcribecount = allSubcribecount+1;
					    autoSubcribecount = autoSubcribecount+1;
						}
					}
			}
			// Request code 101 is the one onActivityResult checks.
			Intent intent = new Intent(this,WorkListActivity.class);
			intent.putExtra("searchJson", jsobject.toString());
			startActivityForResult(intent, 101);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The parameters shadow the fields of the same names and callers always pass those fields;
	 * login is not checked here, only in searchClick.
	 */
	private void setSubcribeCheckbox(boolean hasPosition,boolean hasSalary,boolean hasWelfare,boolean hasAddress){
		
		if(allSubcribecount<5 && autoSubcribecount<3 && hasPosition && hasSalary && hasWelfare && hasAddress){
			addSubcribesCheck.setVisibility(View.VISIBLE);
		}else{
			addSubcribesCheck.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Back from the result list, the checkbox is hidden once a subscription made in searchClick
	 * has pushed a count to its limit; it is never shown from here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
		 if(requestCode==101){
			 if(allSubcribecount>=5 || autoSubcribecount>=3){
				 addSubcribesCheck.setVisibility(View.INVISIBLE);
			 }
          
		 }
	 }
}
