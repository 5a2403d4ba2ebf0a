/*
 * A list dialog over Changliang.POSITION_NAME_LIST: it opens scrolled to the current title and
 * reports each tapped title to the listener by indexing that same array.
 */
package com.example.rockstone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.rockstone.R;
import com.example.rockstone.util.Changliang;

import java.util.Arrays;

//职位名称选择弹框
public class PositionSelectedDialog extends Dialog {
	private PositionSelectListener positionListener;

	/**
	 * flag shows the title bar; current is the title chosen so far, which the list scrolls to.
	 */
	public PositionSelectedDialog(Activity context, boolean flag, PositionSelectListener listener, String current) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.position_name_list);
		if (flag) {
			findViewById(R.id.positiontitleRel).setVisibility(View.VISIBLE);
		}
		positionListener = listener;
		ListView positionListView = (ListView) findViewById(R.id.positionnamelist);
		positionListView.setAdapter(new ArrayAdapter<String>(context, R.layout.position_name_list_item,
				R.id.positionname, Changliang.POSITION_NAME_LIST));
		// indexOf gives -1 when current is null or not in the list, and Math.max turns that into
		// row 0; e.g. current "厨师" scrolls to row 4.
		positionListView.setSelection(Math.max(0, Arrays.asList(Changliang.POSITION_NAME_LIST).indexOf(current)));
		positionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the same array the adapter was built from, so rows and
				// titles match one to one. Nothing here dismisses, so the dialog stays open unless
				// the listener closes it.
				positionListener.refreshActivity(Changliang.POSITION_NAME_LIST[position]);
			}
		});
	}

	public interface PositionSelectListener {
		public void refreshActivity(String relParm);
	}
}
