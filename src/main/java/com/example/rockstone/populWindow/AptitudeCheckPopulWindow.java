/*
 * Popup with three text labels. Tapping any of them passes that label's text to
 * AptitudeCheckListener and closes the popup. showPopupWindow opens it below an anchor view or
 * closes it if it is already showing.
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

public class AptitudeCheckPopulWindow extends PopupWindow{
	private View conentView;
	private AptitudeCheckListener aListener;
	public AptitudeCheckPopulWindow(final Activity context,AptitudeCheckListener selectListener) {
		aListener = selectListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.job_checked_or_not, null);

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
		// Shown with an x offset of half the anchor's layout width and a y offset of 18 px;
		// calling again while visible closes it.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
		} else {
			this.dismiss();
		}
	}
	
	private void initdata(){
		TextView yiyanzhengText = (TextView) conentView.findViewById(R.id.yiyanzhengText);
		TextView weiyanzhengText = (TextView) conentView.findViewById(R.id.weiyanzhengText);
		TextView quanbuText = (TextView) conentView.findViewById(R.id.quanbuText);
		// One listener serves all three labels, so the reported string is whatever text the tapped
		// label shows in the layout.
		View.OnClickListener labelListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				System.out.println(tv.getText().toString());
				aListener.refreshActivity(tv.getText().toString());
				dismiss();
			}
		};
		yiyanzhengText.setOnClickListener(labelListener);
		weiyanzhengText.setOnClickListener(labelListener);
		quanbuText.setOnClickListener(labelListener);
	}
	/**
	 * Receives the tapped label's text once per tap, just before the popup closes.
	 */
	public interface AptitudeCheckListener {
		public void refreshActivity(String result);
	}
}
