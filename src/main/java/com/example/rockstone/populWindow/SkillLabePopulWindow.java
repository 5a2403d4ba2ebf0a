/*
 * Shows a drop-down PopupWindow of toggleable labels laid out in a WordWrapView, titled for skill
 * labels or industries depending on layouttype. Each label TextView carries its state in its tag:
 * "0" unselected, "1" selected, "+添加" for the add entry. skillablemap mirrors the selected texts
 * as key and value. Clicking the add entry opens an InputSkillLabeDialog whose callback adds the
 * new text to the map and inserts a selected label into the view. The confirm image closes the
 * window and reports the selections joined with ';' through LableSelectListener.
 */
package com.example.rockstone.populWindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.dialog.InputSkillLabeDialog;
import com.example.rockstone.widget.WordWrapView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SkillLabePopulWindow extends PopupWindow{
	private InputSkillLabeDialog.InputSkillListener inputsilllistener;
	private Context con;
	private View conentView;
	private LableSelectListener aListener;
	private String[] labe;
	private String[] selValue;
	private String selectvalue;
	/**
	 * Selected labels keyed and valued by their text; a HashMap, so duplicates collapse and the
	 * joined result is not in display order.
	 */
	Map<String,String> skillablemap=new HashMap<String,String>();
	/**
	 * Created on the first tap of the add entry and reused afterwards.
	 */
	private InputSkillLabeDialog inputsilldialog;
	/**
	 * Screen width in pixels, used to size the add dialog.
	 */
	private int width=0;
	public SkillLabePopulWindow(Activity context, 
			LableSelectListener selectListener,String[] skill,String layouttype,String value) {
		this.aListener=selectListener;
		this.con=context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		conentView = inflater.inflate(R.layout.skill_labe_select_view, null);
		TextView title=(TextView)conentView.findViewById(R.id.titlePopul);
		
		// layouttype is dereferenced, so it must not be null; values other than the two handled
		// leave the height unset.
		if(layouttype.equals("skilllable")){
			title.setText("请选择技能标签");
			this.setHeight(LayoutParams.MATCH_PARENT);
		}else if(layouttype.equals("industry")){
			title.setText("请选择行业");
			this.setHeight(LayoutParams.WRAP_CONTENT);
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels;
		
		setContentView(conentView);  
		
        this.setWidth(LayoutParams.MATCH_PARENT);
        setFocusable(true);  
        setOutsideTouchable(true);  
        update();  
        ColorDrawable dw = new ColorDrawable();  
        setBackgroundDrawable(dw);
        labe=skill;
        this.selectvalue=value;
        if(selectvalue!=null && !selectvalue.equals("")){
        	// Input uses the same ';' format getIndustryItem produces; String.split drops the
        	// trailing empty piece, so "Java;SQL;" becomes two entries.
        	selValue=selectvalue.split(";");
        }
        // Runs last because it reads labe and selValue, which are set just above.
        initdata();
	}

	 public void showPopupWindow(View parent) {  
	        if (!this.isShowing()) {  
	        	// Same toggle as the salary window, but offset by half the anchor's layout-params
	        	// width.
	        	this.showAsDropDown(parent, parent.getLayoutParams().width/2, 18); //弹出位置控制
	        } else {  
	            this.dismiss();  
	        }  
	    }
	 private void initdata(){
		 ImageView img_sure=(ImageView)conentView.findViewById(R.id.img_sure);
		 img_sure.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 // Dismisses before reporting; with nothing selected the callback receives an
				 // empty string.
				 dismiss();
				 //设置需要返回的数据
				 aListener.refreshActivity(getIndustryItem(skillablemap));
			 }
		 });
		WordWrapView wordWrapView=(WordWrapView) conentView.findViewById(R.id.skillViw);
		for (int i = 0; i < labe.length; i++) {
			TextView textview = new TextView(con);
			textview.setText(labe[i]);
			textview.setTextColor(Color.parseColor("#686868"));
			textview.setTextSize(14.0f);
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundResource(R.drawable.c_publish_welfare_a);// 设置值未选中的背景
			textview.setPadding(30, 30, 30, 30);// 设置内边距
			// Tag "0" marks unselected; setTextClick switches on this tag.
			textview.setTag("0");
			//改变显示添加的的文字颜色
			if(labe[i].equals("+添加")){
				// The add entry gets its own tag so setTextClick never toggles it and its clicks
				// go to the dialog.
				textview.setTag("+添加");
				textview.setTextColor(Color.WHITE);
			}
			
			//若当前选中标签在已选中的记录中存在，则更改状态
			if(selValue!=null && selValue.length>0){
				for(int j=0;j<selValue.length;j++){
					if(labe[i].equals(selValue[j])){
						// Preselected labels get the selected tag, background, text colour and map entry.
						textview.setTag("1");
	        			textview.setBackgroundResource(R.drawable.c_publish_welfare_b);// 设置选中的背景
	        			textview.setTextColor(Color.WHITE);
	        			skillablemap.put(labe[i], labe[i]);
	        			break;
					}
				}
			}
			
			textview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TextView industryText = (TextView) v;
					// Either the text or the tag identifies the add entry.
					if ((!industryText.getText().equals("+添加")) && !(industryText.getTag().equals("+添加"))) {
						setTextClick(industryText);
					} else {
						if(inputsilllistener==null){
							// Built once and reused, so repeated taps share one callback.
							inputsilllistener=new InputSkillLabeDialog.InputSkillListener() {
								@Override
								public void refreshActivity(String name) {
									//添加标签到map中
									skillablemap.put(name, name);
									
									//增加新的标签到显示界面中的逻辑
									TextView textview = new TextView(con);
									textview.setText(name);
									textview.setTextColor(Color.WHITE);
									textview.setTextSize(14.0f);
									textview.setGravity(Gravity.CENTER);
					    			textview.setBackgroundResource(R.drawable.c_publish_welfare_b);// 设置选中的背景
					    			textview.setPadding(30, 30, 30, 30);// 设置内边距
					    			textview.setTag("1");
					    			textview.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											TextView industryText = (TextView) v;
					            			setTextClick(industryText);
					            		}
									});
									// Inserted before the current last child, so the add entry
									// stays at the end when it is the last element of the label
									// array.
									wordWrapView.addView(textview,wordWrapView.getChildCount() -1);
								}
							};
						}
						if(inputsilldialog==null){
							// The dialog receives the same map instance that this window reports
							// from.
							inputsilldialog=new InputSkillLabeDialog(con, inputsilllistener,skillablemap);
							Window mWindow = inputsilldialog.getWindow();
							LayoutParams p = mWindow.getAttributes();
							mWindow.setAttributes(p);
							mWindow.setGravity(Gravity.CENTER);
							// 90% of the screen width, e.g. 1080 px gives 972 px.
							mWindow.setLayout((int) (width * 0.9), LayoutParams.WRAP_CONTENT);
							//点击周围区域可关闭对话框
							inputsilldialog.setCanceledOnTouchOutside(true);
							inputsilldialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							});
						}
						inputsilldialog.show();
					}
				}
			});
			wordWrapView.addView(textview);
		}
	 }
	 /**
	  * Toggles a label between tag "0" and "1", adding or removing its text in the map and
	  * swapping background and text colour; any other tag, such as the add entry's, leaves it
	  * unchanged.
	  */
	 private void setTextClick(TextView textView) {
		 String textstr=	textView.getText().toString();
		 String tag=textView.getTag().toString();
		 if(tag.equals("0")){
			skillablemap.put(textView.getText().toString(), textstr);
			textView.setTag("1");
			textView.setBackgroundResource(R.drawable.c_publish_welfare_b);
			textView.setTextColor(Color.WHITE);
		 }else if(tag.equals("1")){
			 skillablemap.remove(textView.getText().toString());
			 textView.setTag("0");
			 textView.setBackgroundResource(R.drawable.c_publish_welfare_a);
	    	 textView.setTextColor(Color.parseColor("#686868"));
		 }
	}
	 //拼接已选中的标签，以分号分隔
	 public String getIndustryItem(Map map) {
			String result = "";
			Set set = map.entrySet();
			Iterator i = set.iterator();

			// Example: a map holding Java and SQL yields "Java;SQL;" in hash order, always with a
			// trailing ';'; an empty map yields "".
			while (i.hasNext()) {
				// The generic types are erased at runtime, so the String values concatenate
				// without a cast failure.
				Map.Entry<Integer, Integer> entry1 = (Map.Entry<Integer, Integer>) i.next();
				result = result + entry1.getValue() + ";";
			}
			return result;
	}
	 /**
	  * 回调接口
	  */
	 public interface LableSelectListener{
			void refreshActivity(String name);
	}
}
