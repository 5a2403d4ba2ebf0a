/*
 * Shows a dialog with two linked wheels for choosing an industry and a position within it, filled
 * from position_data.xml in the app's assets. The constructor stores the initial industry and
 * position names before setUpData, because parsing and the first positions update compare against
 * them to preselect matching items. Turning the industry wheel swaps the position wheel's list and
 * resets it to the first item, while turning the position wheel only updates the current name. The
 * confirm button passes the current industry and position names to the PositionMenuListener and
 * closes the dialog.
 */
package com.example.rockstone;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.rockstone.wheel.adapter.ArrayWheelAdapter;
import com.example.rockstone.model.IndustryModel;
import com.example.rockstone.model.PositionModel;
import com.example.rockstone.service.XmlParserHandlerOfPosition;
import com.example.rockstone.wheel.widget.OnWheelChangedListener;
import com.example.rockstone.wheel.widget.WheelView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PositionMenuDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	private WheelView mViewIndustry;
	private WheelView mViewPosition;
	private Button mBtnConfirm;
	private Context mContext;
	private PositionMenuListener menuListener;
	/**
	 * 所有行业名称
	 */
	protected String[] mIndustryDatas;
	/**
	 * 每个行业下的所有职位的列表
	 */
	protected Map<String, String[]> mPositionDatasMap = new HashMap<String, String[]>();
	/**
	 * 当前行业
	 */
	protected String mIndustryName;
	/**
	 * 当前职位
	 */
	protected String mPositionName;
	// contains the string that will output
	private String selectString = "";
	// contains the initial industry token
	private String industry;
	// contains the initial position token
	private String position;
	/**
	 * Index of the industry whose name equals the initial industry. It stays 0 when none matches,
	 * so the first industry is shown.
	 */
	private int industrySelected = 0;
	// contains the position to be seleted
	private int positionSelected = 0;

	public PositionMenuDialog(Context context, PositionMenuListener pListener, String ind, String pos) {
		super(context);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuListener = pListener;
		setContentView(R.layout.positionmenu_layout);
		setUpViews();
		setUpListener();
		// These must be set before setUpData, because initPositionDatas and getPositionSelected
		// read them.
		industry = ind;
		position = pos;
		setUpData();
	}

	/**
	 * 解析assets/position_data.xml文件，获取所有行业和每个行业下的所有职位
	 */
	protected void initPositionDatas() {
		AssetManager asset = mContext.getAssets();
		try {
			InputStream input = asset.open("position_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandlerOfPosition handler = new XmlParserHandlerOfPosition();
			parser.parse(input, handler);
			input.close();
			// 获取行业列表
			List<IndustryModel> industryList = handler.getDataList();
			// 初始化行业数据
			mIndustryDatas = new String[industryList.size()];
			// Industry names go into mIndustryDatas in file order and into the map keyed by name,
			// so a repeated industry name keeps only its last position list, and the last matching
			// index becomes industrySelected.
			for (int i = 0; i < industryList.size(); i++) {
				// 遍历所有行业的名称
				mIndustryDatas[i] = industryList.get(i).getName();
				if (industry != null && (industry.equals(industryList.get(i).getName()))) {
					industrySelected = i;
					mIndustryName = industry;
				}
				// 每个行业的所有职位的列表
				List<PositionModel> positionList = industryList.get(i).getPositionList();
				String[] positionNames = new String[positionList.size()];
				// 遍历职位列表
				for (int j = 0; j < positionList.size(); j++) {
					positionNames[j] = positionList.get(j).getName();
				}
				mPositionDatasMap.put(industryList.get(i).getName(), positionNames);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setUpViews() {
		mViewIndustry = (WheelView) findViewById(R.id.id_industry);
		mViewPosition = (WheelView) findViewById(R.id.id_position);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	private void setUpListener() {
		mViewIndustry.addChangingListener(this);
		mViewPosition.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	private void setUpData() {
		initPositionDatas();
		// The industry wheel is preselected before updatePositions reads its current item, so the
		// first position list belongs to the initial industry.
		mViewIndustry.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mIndustryDatas));
		mViewIndustry.setCurrentItem(industrySelected);	
		mViewIndustry.setVisibleItems(7);
        mViewPosition.setVisibleItems(7);
		// Type 1 restores the initial position index instead of resetting to the first item.
		updatePositions(1);
		updatePositionName();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewIndustry) {
			updatePositions(2);
		} else if (wheel == mViewPosition) {
			updatePositionName();
		}
	}

	private void updatePositionName() {
		int pCurrent = mViewPosition.getCurrentItem();
		// updatePositions() has put a one-item placeholder in the map for an industry with no
		// positions, so this lookup finds at least one item.
		mPositionName = mPositionDatasMap.get(mIndustryName)[pCurrent];
		System.out.println("aaaaaaaaaa"+pCurrent + mPositionName);
	}

	/**
	 * updateType 1 selects positionSelected for initial setup, and 2 selects item 0 after an
	 * industry change; any other value keeps the wheel's current item. An industry with no
	 * positions gets a single empty-string entry, so the wheel and the name lookup always have an
	 * item.
	 */
	private void updatePositions(int updateType) {
		int pCurrent = mViewIndustry.getCurrentItem();
		mIndustryName = mIndustryDatas[pCurrent];

		String[] positionNames = mPositionDatasMap.get(mIndustryName);

		if (positionNames == null || positionNames.length == 0) {
			positionNames = new String[] { "" };
			mPositionDatasMap.put(mIndustryName, positionNames);
		}
		mViewPosition.setViewAdapter(new ArrayWheelAdapter<String>(mContext, positionNames));
		
		getPositionSelected(positionNames);
		
		if (updateType == 1) {
			mViewPosition.setCurrentItem(positionSelected);	
		} else if (updateType == 2) {
			mViewPosition.setCurrentItem(0);					
		}

		updatePositionName();
	}

	/**
	 * Sets positionSelected to the index of the initial position name in this list. With
	 * duplicates the last match wins; with no match the previous value, 0 at first, is kept.
	 */
	private void getPositionSelected(String[] positionNames) {
		for (int i = 0; i < positionNames.length; i++) {
			if ((position != null) && (position.equals(positionNames[i]))) {
				positionSelected=i;
			} 
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				showSelectedResult();
				break;
			default:
				break;
		}

	}

	private void showSelectedResult() {
		// Reports the names currently shown, so for an industry with no positions the listener
		// receives "" as the position.
		selectString = mIndustryName + " " + mPositionName;
		menuListener.refreshPosition(mIndustryName, mPositionName);
		dismiss();
	}

	/**
	 * Implemented by the caller passed to the constructor, which receives the confirmed industry
	 * and position names.
	 */
	interface PositionMenuListener {
		void refreshPosition(String industry, String position);
	}

}
