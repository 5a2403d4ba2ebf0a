/*
 * Shows a salary-range picker in a full-width drop-down PopupWindow with three wheels. The left
 * wheel lists lower bounds 1000–9000, the middle one shows only a "--" separator, and the right
 * one lists upper bounds. The right wheel is rebuilt to the values above the chosen lower bound
 * whenever the left wheel moves. The constructor inflates the layout and then must run setUpViews,
 * setUpListener and setUpData in that order, because the later two use the wheels found by the
 * first. tempAfterMoney holds the array behind the right wheel and is shared by updateAfter and
 * showSelectedResult; pressing the confirm text reports "lower-upper" through the
 * SalaryDialog.SalaryListener and closes the window.
 */
package com.example.rockstone.populWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.dialog.SalaryDialog;
import com.example.rockstone.wheel.adapter.ArrayWheelAdapter;
import com.example.rockstone.wheel.widget.OnWheelChangedListener;
import com.example.rockstone.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SalaryPopulWindow extends PopupWindow implements View.OnClickListener,OnWheelChangedListener{
	private Context mContext;
	private View conentView;
	private WheelView before;
	private WheelView middle;
	private WheelView after;
	
	private SalaryDialog.SalaryListener slistener;
	private TextView mBtnConfirm;
	protected Integer[] afterMoney;
	protected Integer[] beforeMoney;
	protected Integer[] tempMoney;
	/**
	 * Last reported range; chickedvalue reads it to restore wheel positions, and it stays "" until
	 * confirm is pressed.
	 */
	private String selectString="";
	/**
	 * Starts empty so the first updateAfter call finds afterIndex 0 not below length 0 and takes
	 * the full rebuild path.
	 */
	private Integer[] tempAfterMoney=new Integer[]{};
	public SalaryPopulWindow(Activity context, SalaryDialog.SalaryListener listener) {
		this.mContext=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        conentView = inflater.inflate(R.layout.salarydialog_layout, null);
        // The title bar of this layout is hidden in the popup form.
        conentView.findViewById(R.id.salarytitleRel).setVisibility(View.GONE);
        //工资高低显示
        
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
        setUpViews();
		setUpListener();
		setUpData();
		
		// Stored after setUpData; the listener is only used on confirm, so nothing earlier depends
		// on it.
		this.slistener=listener;
	}
	/** 
     * 显示PopupWindow窗口 
     *  
     * @param parent 
     */  
    public void showPopupWindow(View parent) {  
        // Toggles: a second call while showing closes the window. The x offset is the anchor's
        // layout-params width and y is 18 px down.
        if (!this.isShowing()) {  
            this.showAsDropDown(parent, parent.getLayoutParams().width,18); //弹出位置控制
        } else {  
            this.dismiss();  
        }  
    }  
    private void setUpViews() {
		before = (WheelView) conentView.findViewById(R.id.id_province);
		middle = (WheelView) conentView.findViewById(R.id.id_district);
		after = (WheelView) conentView.findViewById(R.id.id_city);
		mBtnConfirm = (TextView) conentView.findViewById(R.id.salaryOk);
	}

	/**
	 * Only the left wheel gets a change listener, so only moving it refilters the right wheel.
	 */
	private void setUpListener() {
		// 添加change事件
		before.addChangingListener(this);
		// 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
	}

	private void setUpData() {
		initMoney();
		before.setViewAdapter(new ArrayWheelAdapter<Integer>(mContext,beforeMoney));
		// With selectString still empty this only puts the left wheel on index 0, i.e. 1000.
		chickedvalue();

		middle.setViewAdapter(new ArrayWheelAdapter<String>(mContext,new String[]{"--"}));
		// 设置可见条目数量
		before.setVisibleItems(7);
		middle.setVisibleItems(7);
		after.setVisibleItems(7);
		// Fills the right wheel for the initial lower bound: 1000 gives 2000 through 10000.
		updateAfter();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == before) {
			
			updateAfter();
		}
	}
	/**
	 * Rebuilds the right wheel to upper bounds strictly greater than the selected lower bound,
	 * keeping the previously shown upper value when it is still valid. Example: lower 3000 gives
	 * 4000..10000 (7 entries); if 5000 was shown it stays selected at its new index 1, but if 2000
	 * was shown the wheel resets to index 0, i.e. 4000.
	 */
	private void updateAfter() {
		int beforeIndex=0;
		int afterIndex=0;
		beforeIndex=before.getCurrentItem();
		afterIndex=after.getCurrentItem();
		int bMoney=beforeMoney[beforeIndex];
		
		int aMoney=0;
		// Guards the read when tempAfterMoney is still empty or shorter than the wheel's current
		// index.
		if(afterIndex<tempAfterMoney.length){
			aMoney=tempAfterMoney[afterIndex];
			if (aMoney>bMoney) {
				//重新取得选择的最低工资
				List<Integer> tempAfter=new ArrayList(); 
				for(int i=0;i<afterMoney.length;i++){
					if (afterMoney[i]>bMoney) {
						tempAfter.add(afterMoney[i]);
					}
				}
				tempAfterMoney=tempAfter.toArray(new Integer[]{});
				after.setViewAdapter(new ArrayWheelAdapter<Integer>(mContext, tempAfterMoney));
				//判断是否有原来选择的工资范围最高工资
				for(int i=0;i<tempAfterMoney.length;i++){
					// aMoney came from afterMoney and exceeds bMoney, so it is always present in
					// the rebuilt list.
					if (aMoney==tempAfterMoney[i]) {
						after.setCurrentItem(i);
					}
				}
				return ;
			}
		}
		List<Integer> tempAfter=new ArrayList(); 
		for(int i=0;i<afterMoney.length;i++){
			if (afterMoney[i]>bMoney) {
				tempAfter.add(afterMoney[i]);
			}
		}
		tempAfterMoney=tempAfter.toArray(new Integer[]{});
		after.setViewAdapter(new ArrayWheelAdapter<Integer>(mContext, tempAfterMoney));
		// The shown upper value was missing or not above the new lower bound, so the smallest
		// valid upper bound is chosen.
		after.setCurrentItem(0);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.salaryOk:
			showSelectedResult();
			break;
		default:
			break;
		}
	}
	// 将选择的工资范围回调并关闭窗口
	private void showSelectedResult() {
		// Example: lower 3000 and upper index 1 after a rebuild for 3000 give "3000-5000".
		selectString=beforeMoney[before.getCurrentItem()]+"-"+tempAfterMoney[after.getCurrentItem()];
		slistener.refreshActivity(selectString);
		this.dismiss();
	}
	protected void initMoney(){
		//以下是工资选择数据
		List<Integer> list1=new ArrayList<Integer>();
		List<Integer> list2=new ArrayList<Integer>();
		// Both lists advance together, giving nine lower bounds 1000..9000 and nine upper bounds
		// 2000..10000, each upper one step above its lower.
		for(int i=1000,j=2000;i<=9000;i=i+1000,j=j+1000){
			list1.add(i);
			list2.add(j);
			}
		beforeMoney=list1.toArray(new Integer[]{});
		afterMoney=list2.toArray(new Integer[]{});
			}
	//显示选择的值
	public void chickedvalue(){
		// Restores wheel positions from a string such as "3000元-5000元": the 元 suffix is stripped
		// and the text split on '-', so both parts must exist and parse as integers.
		if(selectString==null || selectString.equals("")){
			before.setCurrentItem(0);
			
		}else{
			String[] strsalary=selectString.replace("元", "").split("-");
			for(int i=0;i<beforeMoney.length;i++){
				if(Integer.parseInt(strsalary[0]) == beforeMoney[i]){
					before.setCurrentItem(i);
					break;
				}
			}
			//获得当前选择结束工资值
			List<Integer> list3=new ArrayList<Integer>();
			Integer temp=Integer.parseInt(strsalary[0]);
			// Collects values from one step above the start up to 10000: start 3000 gives
			// 4000..10000, and the inner check keeps 10000 as the last entry.
			while(temp<10000){
				temp=temp+1000;
				if(temp<=10000){
					list3.add(temp);
				}
				
			}
			tempMoney=list3.toArray(new Integer[]{});
			after.setViewAdapter(new ArrayWheelAdapter<Integer>(mContext, tempMoney));
			for(int i=0;i<tempMoney.length;i++){
				if(Integer.parseInt(strsalary[1]) == tempMoney[i]){
					after.setCurrentItem(i);
					break;
				}
			}
		}
	
	}
}
