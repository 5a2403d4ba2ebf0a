/*
 * Collects full-time job search criteria (position, salary, welfare and address) and opens
 * WorkListActivity with them packed into one JSON string. Each field is filled by its own dialog,
 * whose listener writes the chosen text back into the field. A per-field text watcher then toggles
 * that field's clear button, records whether the field is filled and reruns the rule for offering
 * the subscribe checkbox. Subscription counts come from the web helper once in onCreate and
 * afterwards rise only locally when searchClick adds a subscription. Every click handler reads
 * views looked up in onCreate, so they rely on it having run first.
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

public class SearchfullJobActivity extends Activity{

	private LayoutInflater inflater;
	String city="";
	/**
	 * Screen size in pixels, read once in onCreate and used to size the position, salary and
	 * welfare dialogs.
	 */
	private int heigth=0;
	private int width=0;
	
	private EditText positionSelect;
	private EditText salarySelect;
	private EditText welfareSelect;
	private EditText addressText;
	
	private LinearLayout clearPosition;
	private LinearLayout clearSalary;
	private LinearLayout clearWelfare;
	private LinearLayout clearAddress;
	private PositionSelectedDialog positionDialog;
	private PositionSelectedDialog.PositionSelectListener positionListener;
	private SalaryDialog salaryDialog;
	private SalaryDialog.SalaryListener salaryListener;
	private WelfareSelectedDialog welfareDialog;
	private WelfareSelectedDialog.WelfareListener welfareListener;
	
	private TextView longitudeText;
	private TextView latitudeText;
	
	private AddressSuggesstionSearchDialog addressDialog=null;
	private AddressSuggesstionSearchDialog.AddressSelectListener addressSelectListener;
	
	/**
	 * Location and address passed in by the caller; they prefill the address field and are what
	 * searchClick sends when that field is empty.
	 */
	private double mylongitude=0;
	private double mylatitude=0;
	private String myAddress="";
	
	private SharedPreferences settings;
	String isLogin;
	private MyWebServiceHelper myhelper=new MyWebServiceHelper();
	private String cuserid="";
	
	private CheckBox addSubcribesCheck;
	/**
	 * Totals from the web helper; the subscribe box is offered only while there are fewer than 5
	 * in all and fewer than 3 auto ones.
	 */
	private int allSubcribecount=0;
	private int autoSubcribecount=0;
	/**
	 * Each flag is true while its field holds text; the field's watcher sets it and
	 * setSubcribeCheckbox reads all four.
	 */
	private boolean hasPosition=false;
	private boolean hasSalary=false;
	private boolean hasWelfare=false;
	private boolean hasAddress=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobfullsearch);
		inflater = LayoutInflater.from(this);
		// A missing string extra yields null and a missing coordinate yields 0; city is later
		// handed to the address dialog.
		city=getIntent().getStringExtra("city");
		mylongitude=getIntent().getDoubleExtra("mylongitude", 0);
		mylatitude=getIntent().getDoubleExtra("mylatitude",0);
		myAddress=getIntent().getStringExtra("address");
		
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        heigth=dm.heightPixels;  //获得当前屏幕整体的高度大小
        width=dm.widthPixels; //获得当前屏幕整体的宽度大小
        
        addSubcribesCheck=(CheckBox)findViewById(R.id.addSubcribesCheck);
        settings=getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
        isLogin=settings.getString("cmobexorno", "notexist");
 		// Only the stored value "exist" counts as logged in; anything else, including the
 		// "notexist" default for an absent key, skips the helper calls and leaves cuserid as "".
 		if(isLogin.equals("exist"))
 		{
 			cuserid=settings.getString("cuserid", "0");
 			allSubcribecount=myhelper.getSubcribeAllCount(cuserid);
 			autoSubcribecount=myhelper.getAutoSubcribeCount(cuserid);
 			// The box starts hidden here whatever the counts; it can appear later only through the
 			// field watchers.
 			if(allSubcribecount>=5||autoSubcribecount>=3)
 				addSubcribesCheck.setVisibility(View.INVISIBLE);
 			else
 				addSubcribesCheck.setVisibility(View.INVISIBLE);
 		}
 		else
 		{
 			addSubcribesCheck.setVisibility(View.INVISIBLE);
 		}
        
		clearPosition=(LinearLayout)findViewById(R.id.clearPosition);
		clearSalary=(LinearLayout)findViewById(R.id.clearSalary);
		clearWelfare=(LinearLayout)findViewById(R.id.clearWelfare);
		clearAddress=(LinearLayout)findViewById(R.id.clearAddress);
		
		positionSelect=(EditText)findViewById(R.id.positionSelect);
		positionSelect.addTextChangedListener(new TextWatcher(){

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

	                if(s.length()>0)
	                {
	                	clearPosition.setVisibility(View.VISIBLE);
	                	addSubcribesCheck.setVisibility(View.VISIBLE);
	                	hasPosition=true;
	                }
	                else{
	                	clearPosition.setVisibility(View.GONE);
	                	addSubcribesCheck.setVisibility(View.INVISIBLE);
	                	hasPosition=false;
	                }
	                // This call runs last and decides the final visibility, so the VISIBLE set
	                // above survives only when all four fields are filled and both limits allow
	                // it.
	                setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
	            }
	        });
	    	// Setting the chosen text fires the watcher above, which updates the clear button,
	    	// hasPosition and the subscribe box.
	    	positionListener=new PositionSelectedDialog.PositionSelectListener() {	
				@Override
				public void refreshActivity(String relParm) {
					positionSelect.setText(relParm);
					positionDialog.dismiss();
				}
			};
		
		salarySelect=(EditText)findViewById(R.id.salarySelect);
		salarySelect.addTextChangedListener(new TextWatcher(){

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

	                // Unlike the position watcher, this one touches the subscribe box only through
	                // setSubcribeCheckbox.
	                if(s.length()>0)
	                {
	                	clearSalary.setVisibility(View.VISIBLE);
	                	hasSalary=true;
	                }
	                else
	                {
	                	clearSalary.setVisibility(View.GONE);
	                	hasSalary=false;
	                }
	                setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
	            }
	        });
	    	salaryListener=new SalaryDialog.SalaryListener() {		
				@Override
				public void refreshActivity(String relParm) {
					salarySelect.setText(relParm);
					salaryDialog.dismiss();
				}
			};
			
		welfareSelect=(EditText)findViewById(R.id.welfareSelect);
		welfareSelect.addTextChangedListener(new TextWatcher(){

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

	                if(s.length()>0)
	                {
	                	clearWelfare.setVisibility(View.VISIBLE);
	                	hasWelfare=true;
	                }
	                else
	                {
	                	clearWelfare.setVisibility(View.GONE);
	                	hasWelfare=false;
	                }
	                setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
	            }
	        });
			welfareListener=new WelfareSelectedDialog.WelfareListener() {
				@Override
				public void refreshActivity(String relParm) {
					welfareSelect.setText(relParm);
					welfareDialog.dismiss();
				}
			};
			
		longitudeText=(TextView)findViewById(R.id.longitudeText);
		latitudeText=(TextView)findViewById(R.id.latitudeText);
		addressText=(EditText)findViewById(R.id.addressText);
		addressText.addTextChangedListener(new TextWatcher(){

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

	                if(s.length()>0)
	                {
	                	clearAddress.setVisibility(View.VISIBLE);
	                	hasAddress=true;
	                }
	                else
	                {
	                	clearAddress.setVisibility(View.GONE);
	                	hasAddress=false;
	                }
	                setSubcribeCheckbox(hasPosition,hasSalary,hasWelfare,hasAddress);
	            }
	        });	
		   addressSelectListener=new AddressSuggesstionSearchDialog.AddressSelectListener() {
				@Override
				public void refreshActivity(String selectString) {
					// selection comes as "address`longitude`latitude"
					if(selectString!=null&&selectString.indexOf("`")>-1)
					{
						// Index 0 is the address, 1 the longitude and 2 the latitude, so "Park
						// Rd`121.47`31.23" shows "Park Rd" with those two coordinates; a null or
						// backtick-free selection changes nothing.
						String[] adds=selectString.split("`");
						addressText.setText(adds[0]);
						longitudeText.setText(adds[1]);
						latitudeText.setText(adds[2]);
					}
				}
			};
			
			// Setting the text fires the address watcher, so the address clear button and hasAddress
			// follow the address passed in.
			addressText.setText(myAddress);
			// String.valueOf renders the 0 default as "0.0", which searchClick would send as the
			// longitude text if the address field is filled.
			longitudeText.setText(String.valueOf(mylongitude));
			latitudeText.setText(String.valueOf(mylatitude));
			// Syncs all four clear buttons to the current text, covering fields whose watchers
			// have not fired because no text was set on them here.
			initClearButton();
	}
	
	/**
	 * Routes by the clicked layout's id. Emptying a field fires its watcher, which hides the clear
	 * button, clears the flag and hides the subscribe box. Clearing the address also blanks both
	 * coordinates, and searchClick then falls back to the caller's location.
	 */
	public void clearText(View view){
    	LinearLayout v=(LinearLayout)view;
    	if(v.getId()==R.id.clearPosition){
    		positionSelect.setText("");
    	}
    	else if(v.getId()==R.id.clearSalary){
    		salarySelect.setText("");
    	}
    	else if(v.getId()==R.id.clearWelfare){
    		welfareSelect.setText("");
    	}
    	else if(v.getId()==R.id.clearAddress){
    		addressText.setText("");
    		longitudeText.setText("");
    		latitudeText.setText("");
    	}
    }
	
	private void initClearButton(){
    	if(TextUtils.isEmpty(positionSelect.getText().toString())){
			clearPosition.setVisibility(View.GONE);
		}else{
			clearPosition.setVisibility(View.VISIBLE);
		}
    	
    	if(TextUtils.isEmpty(salarySelect.getText().toString())){
    		clearSalary.setVisibility(View.GONE);
		}else{
			clearSalary.setVisibility(View.VISIBLE);
		}
    	
    	if(TextUtils.isEmpty(welfareSelect.getText().toString())){
    		clearWelfare.setVisibility(View.GONE);
		}else{
			clearWelfare.setVisibility(View.VISIBLE);
		}
    	
    	if(TextUtils.isEmpty(addressText.getText().toString())){
    		clearAddress.setVisibility(View.GONE);
		}else{
			clearAddress.setVisibility(View.VISIBLE);
		}
    }
	 
	public void positionSelect(View view){
		// A new dialog is built on each click, seeded with the field's current text so it can
		// start from the present choice.
		positionDialog=new PositionSelectedDialog(SearchfullJobActivity.this, true, positionListener, positionSelect.getText().toString());
		positionDialog.show();
		Window mWindow = positionDialog.getWindow();
		
		WindowManager.LayoutParams p = mWindow.getAttributes();
		
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		// Sized after show(): 90% of screen width by 40% of height, so a 1080×1920 screen gives
		// 972×768, with the int cast dropping any fraction.
		mWindow.setLayout((int)(width*0.9), (int)(heigth*0.4));
	
		// Cancelling runs an empty listener, so the field keeps its earlier text; only
		// refreshActivity changes it.
		positionDialog.setCanceledOnTouchOutside(true);
		positionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
				@Override
				public void onCancel(DialogInterface dialog) {
							
				}
		});	
    }
	
	public void salarySelect(View view){
		salaryDialog=new SalaryDialog(SearchfullJobActivity.this, true, salaryListener, salarySelect.getText().toString());
		salaryDialog.show();
		Window mWindow = salaryDialog.getWindow();
		
		WindowManager.LayoutParams p = mWindow.getAttributes();//获取窗口属性
		
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		// Same sizing as the position dialog, except the height wraps the dialog's content.
		mWindow.setLayout((int)(width*0.9), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		salaryDialog.setCanceledOnTouchOutside(true);
		salaryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
    }
	
	public void welfareSelect(View view){
		welfareDialog=new WelfareSelectedDialog(SearchfullJobActivity.this, true, welfareListener, welfareSelect.getText().toString());
		welfareDialog.show();
		Window mWindow = welfareDialog.getWindow();
		
		WindowManager.LayoutParams p = mWindow.getAttributes();//获取窗口属性
		
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout((int)(width*0.9),android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		welfareDialog.setCanceledOnTouchOutside(true);
		welfareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});		
	}
	
	public void addressSelect(View view){
		// Unlike the other three dialogs, this one has its window set up before show() and fills
		// the whole screen; it receives the city from the launching intent.
		addressDialog=new AddressSuggesstionSearchDialog(SearchfullJobActivity.this, city, addressSelectListener);
		Window mWindow = addressDialog.getWindow();
		WindowManager.LayoutParams p = mWindow.getAttributes();//获取窗口属性
		
		mWindow.setAttributes(p);
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addressDialog.setCanceledOnTouchOutside(true);
		addressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});	
		addressDialog.show();
	}
	
	public void cancelClick(View view){
		// Closes without setting a result.
		SearchfullJobActivity.this.finish();
	}
	
	public void searchClick(View view){
		// Any exception in the steps below is printed and the search screen is not opened. For
		// example, a helper reply like "abc%" makes Double.valueOf throw NumberFormatException.
		try {
			String positionName=positionSelect.getText().toString();
			String salary=salarySelect.getText().toString();
			String welfare=welfareSelect.getText().toString();
			String address=addressText.getText().toString();
						
			JSONObject jsobject=new JSONObject();
			// These two keys carry the same fixed values on every search made from this screen.
			jsobject.put("screenScope", "3");	
			jsobject.put("positionName", positionName);	
			jsobject.put("jproperty", "全职");	
		
			// The salary range's dash becomes a semicolon, so "3000-5000" is sent as "3000;5000";
			// an empty field sends "".
			if(!TextUtils.isEmpty(salary))
			   jsobject.put("salary", salary.replace("-", ";"));
			else
			   jsobject.put("salary","");
		
		    // Welfare items separated by "、" are rejoined with ";", so "A、B" is sent as "A;B".
		    if(!TextUtils.isEmpty(welfare))
		       jsobject.put("welfare", welfare.replace("、", ";"));
		    else
		       jsobject.put("welfare","");
		 
		    // With an address typed or chosen, the coordinates are sent as the strings shown in
		    // the text views. Otherwise the caller's coordinates go as numbers; a null myAddress
		    // makes JSONObject.put remove the key, so no address is sent.
		    if(!TextUtils.isEmpty(address))
		    {
		       String lon=longitudeText.getText().toString();
		       String lat=latitudeText.getText().toString();
		    
		       jsobject.put("longitude", lon);	
		       jsobject.put("latitude", lat);	
		       jsobject.put("address",address);
		    }
		    else
		    {
		    	jsobject.put("longitude", mylongitude);	
				jsobject.put("latitude", mylatitude);	
				jsobject.put("address",myAddress);
		    }
		    
		    // Subscribing needs all of: the "exist" login flag, the box offered (visible) and
		    // checked, fewer than 5 subscriptions in total and fewer than 3 auto ones. A box
		    // hidden by an emptied field may still be checked, so its visibility is checked too.
		    if(isLogin.equals("exist")&&addSubcribesCheck.isChecked()&&addSubcribesCheck.getVisibility()==View.VISIBLE&&allSubcribecount<5&&autoSubcribecount<3)
	        {
	        	String perinfoStr=myhelper.cuserInfoPercentage(cuserid);
	    		// The helper's result is taken to end in "%", such as "72%", which is cut off
	    		// before parsing. Any other reply, such as the helper's "0" after a failed call,
	    		// counts as 0%.
	    		Double percentage=perinfoStr.endsWith("%")?Double.valueOf(perinfoStr.substring(0,perinfoStr.length()-1)):0.0;
	    		// A profile completeness below 56% skips the subscription; the search still opens.
	    		if(percentage>=56.0)
	    		{
	    		// These subscription keys are added to the same object, so they also reach
	    		// WorkListActivity in searchJson.
	    		jsobject.put("subjob", positionName);
		    	jsobject.put("cuserid", cuserid);
		    	jsobject.put("subaddtype", "auto");
	    	    myhelper.addSubcribeCondtion(jsobject.toString());
	    	    // Raising the local counts lets later visibility checks see the new totals: an
	    	    // auto count of 2 becomes 3, and the box is hidden on return.
	    	    allSubcribecount++;
	    	    autoSubcribecount++;
	    		}
	        } 
		    Intent intent=new Intent(SearchfullJobActivity.this,WorkListActivity.class);
		    intent.putExtra("searchJson", jsobject.toString());
		    // Request code 101 is the one onActivityResult reacts to.
		    startActivityForResult(intent, 101);
		    
	    } catch (Exception e) 
		{
		   e.printStackTrace();
		}
	}
	
	/**
	 * The parameters shadow the fields of the same names, and every caller passes those fields.
	 * With 4 subscriptions in total, 2 auto and all four fields filled, the box shows; with 3 auto
	 * it stays hidden.
	 */
	private void setSubcribeCheckbox(boolean hasPosition,boolean hasSalary,boolean hasWelfare,boolean hasAddress)
	{
		if(allSubcribecount<5&&autoSubcribecount<3&&hasPosition&&hasSalary&&hasWelfare&&hasAddress)
	    	addSubcribesCheck.setVisibility(View.VISIBLE);
	    else
	    	addSubcribesCheck.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a search returns, the box is hidden if a subscription added in searchClick reached
		// either limit; resultCode and data are not read.
		if(requestCode==101&&(allSubcribecount>=5||autoSubcribecount>=3))
			addSubcribesCheck.setVisibility(View.INVISIBLE);
	}

}
