/*
 * Shows a drop-down PopupWindow of welfare options, taken from Changliang.WELFARE_NAME_LIST, as
 * toggleable labels in a WordWrapView. Each label's tag records its state, "0" unselected and "1"
 * selected, and selfaremap mirrors the selected texts. Options found in the incoming selectvalue,
 * split on '、', start selected. Both the welfareOk text and the btn_confirm image close the window
 * and report the selection, joined with '、', through WelfareSelectedDialog.WelfareListener.
 */
package com.example.rockstone.populWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.dialog.WelfareSelectedDialog;
import com.example.rockstone.util.Changliang;
import com.example.rockstone.widget.WordWrapView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WelfarePopulWindow extends PopupWindow{
	private WelfareSelectedDialog.WelfareListener welfareListener;
	private Context con;
	private View conentView;
	/**
	 * Selected option texts stored as both key and value, so duplicates collapse.
	 */
	private Map<String,String> selfaremap;
	private TextView welfareOk;
	private String[] selValue;
	public WelfarePopulWindow(Activity context, 
			WelfareSelectedDialog.WelfareListener selectListener,String layouttype,String selectvalue) {
		this.welfareListener=selectListener;
		this.con=context;
		selfaremap=new HashMap<String,String>();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        conentView = inflater.inflate(R.layout.welfare_select_gride, null);
        // The layout's own title bar is hidden; the popup shows popultitle instead.
        conentView.findViewById(R.id.welfaretitleRel).setVisibility(View.GONE);
        TextView title=(TextView)conentView.findViewById(R.id.popultitle);
        welfareOk=(TextView)conentView.findViewById(R.id.welfareOk);
        
        // Null-checked here; any other value keeps the layout's default title.
        if(layouttype!=null && layouttype.equals("welfare")){
        	title.setText("选择福利");
        }
        
        int h =context.getWindowManager().getDefaultDisplay().getHeight(); 
      	int w = context.getWindowManager().getDefaultDisplay().getWidth(); 
      	
		setContentView(conentView);  
        this.setWidth(LayoutParams.MATCH_PARENT);
      this.setHeight(LayoutParams.WRAP_CONTENT);
       
        this.setFocusable(true);  
        this.setOutsideTouchable(true);  
        // 刷新状态
        this.update();  
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();  
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        
        
        if(selectvalue!=null && !selectvalue.equals("")){
        	// Parses the format getResultItem produces; split drops the trailing empty piece, so
        	// "A、B、" gives two entries.
        	selValue=selectvalue.split("、");
        }
        initdata();
	}

	 public void showPopupWindow(View parent) {  
	        if (!this.isShowing()) {  
	        	// Shows below the anchor, offset by half its layout-params width and 18 px down,
	        	// or dismisses if already showing.
	        	this.showAsDropDown(parent, parent.getLayoutParams().width/2, 18); //弹出位置控制
	        } else {  
	            this.dismiss();  
	        }  
	    }
	 private void initdata(){
		 // The two confirm controls do the same thing: dismiss, then report the joined selection.
		 welfareOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				welfareListener.refreshActivity(getResultItem(selfaremap));
			}
		});
		 ImageView img_sure=(ImageView)conentView.findViewById(R.id.btn_confirm);
		 img_sure.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				dismiss();
				//设置需要返回的数据
				welfareListener.refreshActivity(getResultItem(selfaremap));
			}
		 });
		 
		 String[] welfarearr=Changliang.WELFARE_NAME_LIST;
		WordWrapView wordWrapView=(WordWrapView) conentView.findViewById(R.id.skillViw);
		for (int i = 0; i < welfarearr.length; i++) {
			TextView textview = new TextView(con);
			textview.setText(welfarearr[i]);
			textview.setTextColor(Color.parseColor("#686868"));
			textview.setTextSize(14.0f);
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundResource(R.drawable.c_publish_welfare_a);// 设置值未选中的背景
			textview.setPadding(30, 30, 30, 30);// 设置内边距
			textview.setTag("0");
			if(selValue!=null && selValue.length>0){
				for(int j=0;j<selValue.length;j++){
					if(welfarearr[i].equals(selValue[j])){
						// Preselected options get tag "1", white text and a map entry, so a later
						// tap deselects them; the background stays as set above.
						textview.setTag("1");
	        			textview.setTextColor(Color.WHITE);
	        			selfaremap.put(welfarearr[i], welfarearr[i]);
	        			break;
					}
				}
			}
			textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					setTextClick(tv);
				}
			});
			wordWrapView.addView(textview);
		}
	 }
	 /**
	  * Same toggle as the skill window: tag "0" adds to the map and switches to the selected look,
	  * while tag "1" removes the entry and restores the unselected look.
	  */
	 private void setTextClick(TextView textView) {
		 String textstr=	textView.getText().toString();
		 String tag=textView.getTag().toString();
		 if(tag.equals("0")){
			selfaremap.put(textView.getText().toString(), textstr);
			textView.setTag("1");
			textView.setBackgroundResource(R.drawable.c_publish_welfare_b);
			textView.setTextColor(Color.WHITE);
		 }else if(tag.equals("1")){
			 selfaremap.remove(textView.getText().toString());
			 textView.setTag("0");
			 textView.setBackgroundResource(R.drawable.c_publish_welfare_a);
	    	 textView.setTextColor(Color.parseColor("#686868"));
		 }
	}
	 public String getResultItem(Map map) {
			String result = "";
			Set set = map.entrySet();
			Iterator i = set.iterator();

			while (i.hasNext()) {
				Map.Entry<Integer, Integer> entry1 = (Map.Entry<Integer, Integer>) i.next();
				// Each value is followed by '、', so {A, B} gives "A、B、" in hash order and an empty
				// map gives "".
				result = result + entry1.getValue() + "、";
			}
			return result;
		}
}
