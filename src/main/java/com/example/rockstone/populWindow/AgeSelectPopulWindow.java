/*
 * Popup list for picking one value, such as age, height or education, from the items passed in,
 * with the current value highlighted and scrolled into view. selectType chooses the title. For
 * sex, marital status and job status it also chooses a content-fitting height instead of half the
 * screen. The chosen text goes back through PositionSelectListener and the popup closes.
 */
package com.example.rockstone.populWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.dialog.PositionSelectedDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//年龄、身高等选项的选择框
public class AgeSelectPopulWindow extends PopupWindow{
	private View conentView;
	private PositionSelectedDialog.PositionSelectListener positionListener;
	private Context con;
	private String[] item;
	private String selectValue;
	/**
	 * Row to scroll to. It stays 0 when value matches no item, and when items repeat the last
	 * match wins.
	 */
	private int selectindex = 0;
	public AgeSelectPopulWindow(final Activity context,PositionSelectedDialog.PositionSelectListener selectListener,String[] items,String selectType,String value) {
		positionListener = selectListener;
		con = context;
		this.item = items;
		this.selectValue = value;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.age_list_layout, null);
		
		// A display 1920 pixels high gives a popup 960 pixels high; three types later replace this
		// with WRAP_CONTENT.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight((int)(h * 0.5));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the background drawable set below, this lets a tap outside or the back key
		// close the popup.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		TextView tvtitle = (TextView)conentView.findViewById(R.id.winTitle);
		// An unknown type keeps the layout's own title and the half-screen height.
		if(selectType.equals("age")){
			tvtitle.setText("年龄");
		}else if(selectType.equals("height")){
			tvtitle.setText("身高");
		}else if(selectType.equals("weight")){
			tvtitle.setText("体重");
		}else if(selectType.equals("sex")){
			tvtitle.setText("性别");
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}else if(selectType.equals("experience")){
			tvtitle.setText("工作经验");
		}else if(selectType.equals("education")){
			tvtitle.setText("学历");
		}else if(selectType.equals("marritalstatus")){
			tvtitle.setText("婚姻状况");
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}else if(selectType.equals("jobstatus")){
			tvtitle.setText("求职状态");
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		initdata();
	}
	//显示popupWindow
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Toggles the popup. If hidden, it shows below parent, shifted right by half the
			// parent's layout width and down 18 px; if already showing, it closes. A width of 400
			// gives an x offset of 200, and MATCH_PARENT (-1) gives 0 by integer division.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
		} else {
			this.dismiss();
		}
	}
	
	
	private void initdata(){
		List<Map<String, String>> positionnamemap = new ArrayList<Map<String, String>>();
		for(int i = 0 ; i < item.length ; i++){
			Map<String, String> posiName = new HashMap<String, String>();
			posiName.put("ageItem", item[i]);
			if( selectValue != null  && item[i].equals(selectValue)){
				selectindex = i; 
			}
			positionnamemap.add(posiName);
		}
		ListView positionListView = (ListView) conentView.findViewById(R.id.age_list);
		SimpleAdapter poSimpleAdapter = new SimpleAdapter(con, positionnamemap, R.layout.age_list_item_layout,
                new String[]{"ageItem"}, new int[]{R.id.age_item}){
            @Override
            public View getView(int position,View convertView,ViewGroup parent)
            {
            	// Rows are recycled, so both branches set the color; without the else, a reused
            	// row could keep the highlight.
            	View view = super.getView(position,convertView,parent);
            	TextView tv = (TextView) view.findViewById(R.id.age_item);
            	// The comparison is by text, so every row equal to selectValue is highlighted.
            	if( selectValue != null  && tv.getText().toString().equals(selectValue)){
            		tv.setTextColor(Color.parseColor("#499f9b"));
            	}else{
            		tv.setTextColor(Color.parseColor("#686868"));
            	}
            	return view;
            }};
		positionListView.setAdapter(poSimpleAdapter);
		positionListView
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                TextView posText = (TextView) view.findViewById(R.id.age_item);
                // Reports the row's displayed text before dismissing.
                positionListener.refreshActivity(posText.getText().toString());
                dismiss();
            }

        });
		// Runs after setAdapter, when rows exist, to bring the current value into view.
		positionListView.setSelection(selectindex);
		//确认按钮关闭弹窗
		ImageView img_sure = (ImageView) conentView.findViewById(R.id.img_sure);
		// Only closes the popup; no value is reported.
		img_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
