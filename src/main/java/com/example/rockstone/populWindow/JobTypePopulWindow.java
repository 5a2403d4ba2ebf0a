/*
 * Popup with three text labels. Tapping one passes its displayed text to JobTypeListener and
 * closes the popup. showPopupWindow opens it below an anchor or, if it is already visible, closes
 * it.
 */
package com.example.rockstone.populWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rockstone.R;

//全职/兼职类型选择框
public class JobTypePopulWindow extends PopupWindow{
	private View conentView;
	private JobTypeListener typeListener;
	public JobTypePopulWindow(final Activity context,JobTypeListener selectListener) {
		typeListener = selectListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.parttime_or_fulltime_select, null);

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
		initdata();
	}
	//显示popupWindow
	public void showPopupWindow(View parent) {
		// The x offset is half the anchor's layout width and the y offset is 18 px; calling again
		// while visible dismisses instead.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
		} else {
			this.dismiss();
		}
	}
	
	private void initdata(){
		TextView quanzhitext = (TextView) conentView.findViewById(R.id.quanzhitext);
		TextView jianzhitext = (TextView) conentView.findViewById(R.id.jianzhitext);
		TextView quanbuText = (TextView) conentView.findViewById(R.id.quanbuText);
		// One listener serves all three labels, so callers get the label text from the layout
		// rather than an index or code.
		View.OnClickListener jobtypeListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				typeListener.refreshActivity(tv.getText().toString());
				dismiss();
			}
		};
		quanzhitext.setOnClickListener(jobtypeListener);
		jianzhitext.setOnClickListener(jobtypeListener);
		quanbuText.setOnClickListener(jobtypeListener);
	}
	/**
	 * Called with the chosen label's text before the popup is dismissed.
	 */
	public interface JobTypeListener {
		public void refreshActivity(String result);
	}
}
