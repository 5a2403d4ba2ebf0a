/*
 * List popup of the names in Changliang.POSITION_NAME_LIST, with an extra "全部" row placed first.
 * It uses a shared layout whose title bar is hidden here and takes 40% of the screen height.
 * Tapping a row passes its text to PositionSelectListener and closes the popup. showPopupWindow
 * opens or closes it below an anchor.
 */
package com.example.rockstone.populWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.util.Changliang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//工作发布职位名称选择框
public class PositionPopulWindow extends PopupWindow{
	private View conentView;
	private PositionSelectedDialog.PositionSelectListener positionListener;
	private Context con;
	public PositionPopulWindow(final Activity context,PositionSelectedDialog.PositionSelectListener selectListener) {
		positionListener = selectListener;
		con = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.position_name_list, null);
		// The shared layout's title bar is hidden in this popup form.
		conentView.findViewById(R.id.positiontitleRel).setVisibility(View.GONE);
		// A display 1920 pixels high gives a popup 768 pixels high.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight((int)(h * 0.4));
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
		// Opens it with an x offset of half the anchor's layout width and a y offset of 18 px, or
		// dismisses it when it is already visible.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
		} else {
			this.dismiss();
		}
	}
	
	
	private void initdata(){
		List<Map<String, String>> positionnamemap = new ArrayList<Map<String, String>>();
		String[] positionnamelist = Changliang.POSITION_NAME_LIST;
		for(int i = 0 ; i < positionnamelist.length ; i++){
			Map<String, String> posiName = new HashMap<String, String>();
			posiName.put("posiname", positionnamelist[i]);
			positionnamemap.add(posiName);
		}
		Map<String, String> posiName = new HashMap<String, String>();
		posiName.put("posiname", "全部");
		// Inserted at index 0 after the loop, so row 0 is "全部" and list entry i appears at row i +
		// 1.
		positionnamemap.add(0,posiName);
		ListView positionListView = (ListView) conentView.findViewById(R.id.positionnamelist);
		SimpleAdapter poSimpleAdapter = new SimpleAdapter(con, positionnamemap, R.layout.position_name_list_item,
                new String[]{"posiname"}, new int[]{R.id.positionname});
		positionListView.setAdapter(poSimpleAdapter);
		positionListView
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row's text is reported, not its position, so callers receive "全部" for the
                // first row rather than an index.
                TextView posText = (TextView) view.findViewById(R.id.positionname);
                positionListener.refreshActivity(posText.getText().toString());
                // The listener runs before dismiss, so the result arrives while the popup is still
                // showing.
                dismiss();
            }

        });
	}
}
