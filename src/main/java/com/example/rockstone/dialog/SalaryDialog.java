/*
 * A three-wheel salary range picker: the left wheel lists 1000 to 9000, the middle one is a fixed
 * "--" separator, and updateAfter rebuilds the right wheel whenever the left one changes so it
 * only offers higher values. The constructor restores a prior "a-b" choice, and OK passes the two
 * wheel values to the listener.
 */
package com.example.rockstone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.example.rockstone.R;
import com.example.rockstone.wheel.adapter.ArrayWheelAdapter;
import com.example.rockstone.wheel.widget.OnWheelChangedListener;
import com.example.rockstone.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog twin of SalaryPopulWindow: a lower wheel of 1000..9000 and an upper wheel of the
 * values above it up to 10000; salaryOk answers "lower-upper".
 */
public class SalaryDialog extends Dialog implements OnWheelChangedListener {
	private WheelView before;
	private WheelView after;
	private SalaryListener slistener;
	/**
	 * Filled in the constructor with 1000, 2000 … 9000, so item i holds (i + 1) * 1000.
	 */
	private Integer[] beforeMoney = new Integer[9];
	private Integer[] afterMoney;

	/**
	 * flag shows the title bar; current is the range chosen so far, "a-b" with an optional "元", or
	 * "".
	 */
	public SalaryDialog(Activity context, boolean flag, SalaryListener listener, String current) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.salarydialog_layout);
		if (flag) {
			findViewById(R.id.salarytitleRel).setVisibility(View.VISIBLE);
		}
		slistener = listener;
		before = (WheelView) findViewById(R.id.id_province);
		after = (WheelView) findViewById(R.id.id_city);
		WheelView middle = (WheelView) findViewById(R.id.id_district);
		middle.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "--" }));
		for (int i = 0; i < beforeMoney.length; i++) {
			beforeMoney[i] = (i + 1) * 1000;
		}
		before.setViewAdapter(new ArrayWheelAdapter<Integer>(context, beforeMoney));
		// "3000-5000元" gives ["3000","5000"], while "" gives a single element, so the length check
		// falls back to a lower value of 1000.
		String[] strsalary = current.replace("元", "").split("-");
		int lower = strsalary.length == 2 ? Integer.parseInt(strsalary[0]) : 1000;
		// The wheel index is value / 1000 - 1, e.g. 3000 → item 2. This must come before
		// updateAfter, which reads this wheel's current item.
		before.setCurrentItem(lower / 1000 - 1);
		updateAfter();
		if (strsalary.length == 2) {
			// afterMoney starts at lower + 1000, so upper 5000 with lower 3000 is item 5 - 3 - 1 =
			// 1, which holds 5000.
			after.setCurrentItem(Integer.parseInt(strsalary[1]) / 1000 - lower / 1000 - 1);
		}
		before.addChangingListener(this);
		findViewById(R.id.salaryOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No "元" is appended, e.g. the listener gets "3000-5000".
				slistener.refreshActivity(beforeMoney[before.getCurrentItem()] + "-" + afterMoney[after.getCurrentItem()]);
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateAfter();
	}

	// 最高工资只列出高于最低工资的值，并尽量保留原来选择的值
	private void updateAfter() {
		// kept is 0 on the first call and 0 is never in the list, so the right wheel then starts
		// at its first item.
		Integer kept = afterMoney == null ? 0 : afterMoney[after.getCurrentItem()];
		List<Integer> list = new ArrayList<Integer>();
		for (int money = beforeMoney[before.getCurrentItem()] + 1000; money <= 10000; money += 1000) {
			list.add(money);
		}
		afterMoney = list.toArray(new Integer[] {});
		after.setViewAdapter(new ArrayWheelAdapter<Integer>(getContext(), afterMoney));
		after.setCurrentItem(Math.max(0, list.indexOf(kept)));
	}

	public interface SalaryListener {
		public void refreshActivity(String selectString);
	}
}
