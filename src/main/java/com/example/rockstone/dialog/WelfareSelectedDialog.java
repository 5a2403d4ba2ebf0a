/*
 * Shows a full-screen dialog of tappable welfare labels laid out in a wrapping view, lets the user
 * toggle any number of them, and hands the joined choice back through WelfareListener. Names in
 * the "、"-separated string passed in start out marked. wefareMap holds the currently chosen names.
 * Both the confirm image and the OK text dismiss the dialog and report getResultItem of that map.
 */
package com.example.rockstone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.util.Changliang;
import com.example.rockstone.widget.WordWrapView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//福利选择弹框
public class WelfareSelectedDialog extends Dialog {
	private TextView welfareOk;
	private WelfareListener welfareListener;
	/**
	 * Each selected name is both key and value, so a label is present at most once; insertion
	 * order is not kept.
	 */
	private Map<String, String> wefareMap = new HashMap<String, String>();
	private Context con;
	private String welfareparam;
	private String[] selValue;
	public WelfareSelectedDialog(Context context, boolean flag,  WelfareListener listener,String selectvalue) {
		super(context, R.style.Dialog_Fullscreen);
		con = context;
		setContentView(R.layout.welfare_select_gride);
		// When flag is true the title bar is shown and the OK text hidden, so only btn_confirm can
		// report the result.
		if (flag) {
			this.findViewById(R.id.welfaretitleRel).setVisibility(View.VISIBLE);
			this.findViewById(R.id.welfareOk).setVisibility(View.GONE);
		}
		welfareOk = (TextView) this.findViewById(R.id.welfareOk);
		welfareListener = listener;
		// A null or empty string leaves selValue null, so no label starts selected; "A、B" splits
		// into {"A","B"}.
		if( selectvalue != null && ! selectvalue.equals("")){
			this.selValue = selectvalue.split("、");
		}
		initdata();
	}
	private void initdata() {
		ImageView img_sure = (ImageView) findViewById(R.id.btn_confirm);
		img_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				welfareListener.refreshActivity(getResultItem(wefareMap));
			}
		});
		String[] welfarearr = Changliang.WELFARE_NAME_LIST;
		WordWrapView wordWrapView = (WordWrapView) findViewById(R.id.skillViw);
		for(int i = 0 ; i < welfarearr.length ; i++){
			TextView textview = new TextView(con);
			textview.setText(welfarearr[i]);
			textview.setTextColor(Color.parseColor("#686868"));
			textview.setTextSize(14);
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundResource(R.drawable.c_publish_welfare_a);
			textview.setPadding(30, 30, 30, 30);
			// Tag "0" means unselected and "1" means selected; setTextClick reads it to decide
			// which way to toggle.
			textview.setTag("0");
			if( selValue != null && selValue.length > 0){
				for(int j = 0 ; j < selValue.length ; j++){
					// Only exact text equality marks a label, so a name with extra spaces in
					// selectvalue matches nothing.
					if( welfarearr[i].equals(selValue[j])){
						textview.setTag("1");
						textview.setTextColor(Color.WHITE);
						wefareMap.put(welfarearr[i], welfarearr[i]);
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
		welfareOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				welfareListener.refreshActivity(getResultItem(wefareMap));
			}
		});
	}
	/**
	 * Flips one label between two states. From "0" it is added to wefareMap and gets the "_b"
	 * background and white text. From "1" it is removed and gets the "_a" background and grey
	 * text. Any other tag changes nothing.
	 */
	private void setTextClick(TextView textView) {
		String textstr = textView.getText().toString();
		String tag = textView.getTag().toString();
		if (tag.equals("0")) {
			wefareMap.put(textView.getText().toString(), textstr);
			textView.setTag("1");
			textView.setBackgroundResource(R.drawable.c_publish_welfare_b);
			textView.setTextColor(Color.WHITE);
		}else if(tag.equals("1")){
			wefareMap.remove(textView.getText().toString());
			textView.setTag("0");
			textView.setBackgroundResource(R.drawable.c_publish_welfare_a);
			textView.setTextColor(Color.parseColor("#686868"));
		}
	}
	/**
	 * Appends each map value followed by "、", so {A, B} yields "A、B、" with a trailing separator,
	 * and an empty map yields "". The order follows HashMap iteration, not the on-screen order.
	 */
	public String getResultItem(Map m){
		String result = "";
        Map.Entry entry;
        Set set = m.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            entry =(Map.Entry)iterator.next();
            result += entry.getValue() + "、";
        }
        return result;
	}

	public interface WelfareListener {
		public void refreshActivity(String result);
	}


}
