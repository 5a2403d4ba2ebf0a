/*
 * Lets the user create or edit a job subscription made of a position, salary, welfare and address,
 * then sends it as JSON through MyWebServiceHelper. onCreate connects four text fields to clear
 * controls and to picker dialogs, whose listeners write the chosen value back. A non-empty
 * "operation" intent extra switches to edit mode, and getDate fills the form from the server.
 * tv_sub_id is the shared state that decides the outcome: submitClick modifies when it holds an id
 * and adds otherwise, whichever button was pressed. Salary and welfare are stored with ";"
 * separators and shown with "-" and "、".
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rockstone.dialog.AddressSuggesstionSearchDialog;
import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.dialog.SalaryDialog;
import com.example.rockstone.dialog.WelfareSelectedDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMySubcribe extends Activity {
	private PositionSelectedDialog positionDialog;
	private WelfareSelectedDialog welfareDialog;
	private EditText positionSelect, salarySelect, welfareSelect,addressText;
	private TextView longitudeText, latitudeText,tv_title_value,tv_sub_id;
	private Button btn_submit,btn_update_submit;
	private WelfareSelectedDialog.WelfareListener welfareListener;
	private SalaryDialog.SalaryListener salaryListener;
	private SalaryDialog salaryDialog;
	private PositionSelectedDialog.PositionSelectListener positionListener;
	private LinearLayout clearPosition, clearSalary, clearWelfare,clearAddress;
	/**
	 * Subscription id from the intent; null or empty means a new subscription.
	 */
	private String operation;
	String city = "";
     /**
      * Screen size in pixels, read once in onCreate and used to size the picker dialogs.
      */
     private int  heigth=0;
     private int  width=0;
    private AddressSuggesstionSearchDialog.AddressSelectListener addressSelectListener;
     private AddressSuggesstionSearchDialog addressDialog=null;
     private double mylongitude = 0.0 ;
     private double mylatitude = 0.0  ;
     private  String myAddress = "" ; 
     /**
      * Replaced in onCreate by the stored value, which is "" when none was saved; it is sent as
      * cuserid in every submit.
      */
     private  String cuserid ="0"; 
     private SharedPreferences settings;
     private MyWebServiceHelper helper=new MyWebServiceHelper();
     private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_my_subcribe);
		settings= getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		cuserid=settings.getString("cuserid", "");
		inflater=LayoutInflater.from(this);
	     //读取传入的订阅编号，为空表示新增
		 operation=this.getIntent().getStringExtra("operation");
		SharedPreferences sharedPref = getSharedPreferences(
				"city", Context.MODE_PRIVATE);
		city = sharedPref.getString("city", "");
		//得到手机屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heigth=dm.heightPixels;
		width=dm.widthPixels;
		clearPosition = (LinearLayout) findViewById(R.id.clearPosition);
		clearSalary = (LinearLayout) findViewById(R.id.clearSalary);
		clearWelfare = (LinearLayout) findViewById(R.id.clearWelfare);
		clearAddress = (LinearLayout) findViewById(R.id.clearAddress);
		tv_title_value=(TextView)this.findViewById(R.id.tv_title_value);
		btn_update_submit=(Button)this.findViewById(R.id.btn_update_submit);
	    positionSelect = (EditText) findViewById(R.id.positionSelect);
	    tv_sub_id=(TextView) findViewById(R.id.tv_sub_id);
		btn_submit = (Button) findViewById(R.id.btn_submit);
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
				// Shows the clear control only while the field has text; clearText empties the
				// field, which comes back here and hides it.
				if (s.length() > 0) {
					clearPosition.setVisibility(View.VISIBLE);
				} else {
					clearPosition.setVisibility(View.GONE);
				}
			}
		});
		positionListener = new PositionSelectedDialog.PositionSelectListener() {
			@Override
			public void refreshActivity(String relParm) {
				// positionDialog is assigned in positionSelect before show(), so it is set
				// whenever this callback runs.
				positionSelect.setText(relParm);
				positionDialog.dismiss();

			}
		};

		salarySelect = (EditText) findViewById(R.id.salarySelect);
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
					clearSalary.setVisibility(View.VISIBLE);
				} else {
					clearSalary.setVisibility(View.GONE);
				}
			}
		});
		salaryListener = new SalaryDialog.SalaryListener() {
			@Override
			public void refreshActivity(String selectString) {
				salarySelect.setText(selectString);
				salaryDialog.dismiss();
			}

		};
		welfareSelect = (EditText) findViewById(R.id.welfareSelect);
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
					clearWelfare.setVisibility(View.VISIBLE);
				} else {
					clearWelfare.setVisibility(View.GONE);
				}
			}
		});
		welfareListener = new WelfareSelectedDialog.WelfareListener() {
			@Override
			public void refreshActivity(String relParm) {
				welfareSelect.setText(relParm);
				welfareDialog.dismiss();

			}
		};
	       longitudeText= (TextView) findViewById(R.id.longitudeText);
	        latitudeText= (TextView) findViewById(R.id.latitudeText);
	        addressText =(EditText) findViewById(R.id.addressText);
	        // Prefilled before the watcher below is attached, so clearAddress visibility for this
	        // text comes from initClearButton.
	        addressText.setText(MainActivity.myAddress);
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
						clearAddress.setVisibility(View.VISIBLE);
					} else {
						clearAddress.setVisibility(View.GONE);
					}
				}
			});
	        addressSelectListener = new AddressSuggesstionSearchDialog.AddressSelectListener() {
					@Override
					public void refreshActivity(String selectString) {
						 // Expects "address`longitude`latitude", e.g. "X`116.3`39.9" gives address
						 // X, longitude 116.3 and latitude 39.9; a string without a backtick
						 // leaves all three fields unchanged.
						 if(selectString!=null&&selectString.indexOf("`")>-1){
							 String[] adds= selectString.split("`");
							  addressText.setText(adds[0]);
							  longitudeText.setText(adds[1]);
							  latitudeText.setText(adds[2]);
						 }
					}
		      };
		// Runs after every field has its watcher; in edit mode getDate fills the fields later and
		// the watchers update visibility.
		initClearButton();
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    submitClick();
			}
		});
		//如果编辑，那么隐藏提交按钮，显示更新按钮
		if(operation !=null&&!"".equals(operation))
			{
			tv_title_value.setText("修改订阅");
			btn_update_submit.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
			getDate(operation);
			}else{
				tv_title_value.setText("添加订阅");
				btn_update_submit.setVisibility(View.GONE);
				btn_submit.setVisibility(View.VISIBLE);
				}
		btn_update_submit.setOnClickListener(updateListener);
	}

	/**
	 * Takes the tapped clear control, whose id picks the field to empty. Clearing the address also
	 * blanks the coordinates, so a newly typed address is not sent with the old longitude and
	 * latitude.
	 */
	public void clearText(View view) {
		LinearLayout v = (LinearLayout) view;
		if (v.getId() == R.id.clearPosition) {
			positionSelect.setText("");
		} else if (v.getId() == R.id.clearSalary) {
			salarySelect.setText("");
		} else if (v.getId() == R.id.clearWelfare) {
			welfareSelect.setText("");
		}
		else if (v.getId() == R.id.clearAddress) {
			addressText.setText("");
			longitudeText.setText("");
			latitudeText.setText("");
		}
	}

	/**
	 * Sets each clear control once from the current text, since the watchers only react to later
	 * changes.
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
	/**
	 * Opens the position picker seeded with the current text, at 90% of screen width by 40% of
	 * height, e.g. 972 x 768 on a 1080 x 1920 screen. Touching outside cancels it without changing
	 * the field.
	 */
	public void positionSelect(View view) {
		positionDialog = new PositionSelectedDialog(this, true, positionListener,positionSelect.getText().toString());
		positionDialog.show();
	    Window mWindow=positionDialog.getWindow();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        mWindow.setAttributes(p);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout((int)(this.width*0.9), (int)(this.heigth*0.4));
        positionDialog.setCanceledOnTouchOutside(true); 
        positionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
        });
	}

	/**
	 * Same pattern as positionSelect, but the height wraps the content.
	 */
	public void salarySelect(View view) {
		salaryDialog = new SalaryDialog(this, true, salaryListener,salarySelect.getText().toString());
		salaryDialog.show();
	    Window mWindow=salaryDialog.getWindow();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        mWindow.setAttributes(p);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout((int)(this.width*0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        salaryDialog.setCanceledOnTouchOutside(true);
        salaryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
        });
	}

	/**
	 * Welfare picker sized like salarySelect; its listener writes the choice back and dismisses
	 * it.
	 */
	public void welfareSelect(View view) {
		welfareDialog = new  WelfareSelectedDialog(this,true,welfareListener,welfareSelect.getText().toString());
		welfareDialog.show();
	    Window mWindow=welfareDialog.getWindow();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        mWindow.setAttributes(p);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout((int)(this.width*0.9),WindowManager.LayoutParams.WRAP_CONTENT);
        welfareDialog.setCanceledOnTouchOutside(true);
        welfareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
        });
	}
	/**
	 * Unlike the other pickers, the window is set to fill the screen before show() is called. The
	 * dialog searches within the city saved in the "city" preferences, or "" if none was saved.
	 */
	public void addressSelect(View view) {
		addressDialog = new AddressSuggesstionSearchDialog(this,city,addressSelectListener);
	    Window mWindow=addressDialog.getWindow();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        mWindow.setAttributes(p);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        addressDialog.setCanceledOnTouchOutside(true); 
        addressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
        });
	    addressDialog.show();
	}
	public void cancelClick(View view) {
		finish();
	}
	/**
	 * Builds the subscription JSON and sends it, then finishes. An exception keeps the form open
	 * with a failure message.
	 */
	public void submitClick(){
		// Stops, after a toast, when isCheckInput finds an empty required field.
		if(isCheckInput()){
		   try{
			
			String positionName = positionSelect.getText().toString();
			String salary = salarySelect.getText().toString();
			String welfare= welfareSelect.getText().toString();
			String address = addressText.getText().toString();
			// Empty for a new subscription; after getDate it holds an id, which selects modify
			// below.
			String id=tv_sub_id.getText().toString();
			JSONObject jsobject = new JSONObject();
			jsobject.put("subjob", positionName);
			jsobject.put("cuserid", cuserid);
            jsobject.put("subaddtype", "manual");
            jsobject.put("id", id);
			// Converts the shown range to its stored form, e.g. "3000-5000" becomes "3000;5000";
			// getDate does the reverse.
			if (!TextUtils.isEmpty(salary)) {
				jsobject.put("salary",
						salary.replace("-", ";"));
			} else {
				jsobject.put("salary", "");
			}
			// Likewise "A、B" becomes "A;B".
			if (!TextUtils.isEmpty(welfare)) {
				jsobject.put("welfare",
						welfare.replace("、", ";"));
			} else {
				jsobject.put("welfare", "");
			}
			// An empty field or the unchanged prefilled address sends MainActivity's stored
			// location values. Any other address sends the coordinate texts as strings, which are
			// empty if the address was typed rather than picked.
			if (TextUtils.isEmpty(address) || address.equals(MainActivity.myAddress)) {
				// 如果地址框是空表示使用原地址
				jsobject.put("longitude", MainActivity.mylongitude);
				jsobject.put("latitude", MainActivity.mylatitude);
				jsobject.put("address", MainActivity.myAddress);
			} else {
				String lon = longitudeText.getText().toString();
				String lat = latitudeText.getText().toString();
				jsobject.put("longitude", lon);
				jsobject.put("latitude", lat);
				jsobject.put("address", address);
			}  
			// The id decides add versus modify, regardless of which button called this.
			if(id!=null&&!"".equals(id))
				{
					helper.modifySubcribeCondtion(jsobject.toString());
				}
			else
				{
				helper.addSubcribeCondtion(jsobject.toString());
			    }
				finish();
	       }catch(Exception e){
				SimpleToast toast= new SimpleToast(this, "提交失败");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	         }
		}
	}
	/**
	 * Checks position, salary and welfare in that order, toasts for the first empty one and
	 * returns false; address and coordinates are optional. Text of only spaces counts as filled.
	 */
	public boolean isCheckInput(){
		boolean isGo=false;
		if("".equals(positionSelect.getText().toString())){
			 SimpleToast toast= new SimpleToast(this, "职位不能为空");
			 toast.setGravity(Gravity.CENTER, 0, 0);
			 toast.show();
		     return isGo;
		}else if("".equals(salarySelect.getText().toString())){
			SimpleToast toast= new SimpleToast(this, "薪资不能为空");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return isGo;
		}
		else if("".equals(welfareSelect.getText().toString())){
			SimpleToast toast= new SimpleToast(this, "福利不能为空");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return isGo;
		}else{
			isGo=true;
		}
		return isGo;
	}
	/**
	 * Same action as btn_submit; edit mode differs only by the id already in tv_sub_id.
	 */
	View.OnClickListener updateListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			submitClick();
		}
	};
	
	/**
	 * 从服务端获取订阅条件，并显示
	 */
	public void getDate(String id) {
		// Because this runs before the fetch, a failed or empty reply still leaves the id in
		// place.
		tv_sub_id.setText(id);
		try{
			String objStr=helper.getSubById(id);
			// A null or empty reply leaves the form with only the id filled.
			if(objStr==null||objStr.equals(""))
				return;
			JSONArray jsonArray = new JSONArray(objStr);
			// Each element overwrites the same fields, so with several elements the last one is
			// what stays shown.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject oneJson = (JSONObject) jsonArray.get(i);
				positionSelect.setText(oneJson.getString("subjob"));
				// Reverses submitClick's separators, e.g. "3000;5000" shows as "3000-5000".
				salarySelect.setText(oneJson.getString("salary").replace(";", "-"));
				welfareSelect.setText(oneJson.getString("welfare").replace(";", "、"));
				addressText.setText(oneJson.getString("address"));
				// The id set here and at the start is what makes a later submit call modify instead of add.
				tv_sub_id.setText(oneJson.getString("id"));
				longitudeText.setText(oneJson.getString("longitude"));
				latitudeText.setText(oneJson.getString("latitude"));
			}
		}catch(Exception e){
		    // A missing key or malformed JSON stops filling at that point; fields set so far stay,
		    // and the screen remains open.
		    e.printStackTrace();
		}
	}
 }
