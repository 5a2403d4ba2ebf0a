/*
 * Lets a user edit a worker profile. onCreate fetches the profile JSON for the "userid" extra
 * through MyWebServiceHelper, and initUserDate fills the form fields and a weekly availability
 * grid. readuserheadimg then shows the head image, downloading it into a local folder when it is
 * not cached there. Each row opens a bottom-anchored picker whose listener writes the chosen text
 * back into its TextView. sureClick validates the form with checkinput, builds a JSON object from
 * the field texts and the checked grid cells, and sends it with updateCuserinfo. A new head image
 * goes through crop, local save and upload, and the back key, both cancel handlers and a
 * successful save all return result code 205 with the current image file name.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.dialog.UploadPicDialog;
import com.example.rockstone.populWindow.AgeSelectPopulWindow;
import com.example.rockstone.populWindow.SkillLabePopulWindow;
import com.example.rockstone.tools.CircularImage;
import com.example.rockstone.tools.Tools;
import com.example.rockstone.tools.UploadImage;
import com.example.rockstone.util.Changliang;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class PerfectinfoAct extends Activity{
	/**
	 * Request codes told apart in onActivityResult. The camera code starts a crop of the file at
	 * imgPath, IMAGE_REQUEST_CODE carries a picked image Uri into the crop, and
	 * RESULT_REQUEST_CODE brings back the cropped bitmap.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;

	private static final int RESULT_REQUEST_CODE = 2;

	private static final int IMAGE_REQUEST_CODE = 3;
	
	/**
	 * Local cache folder for head images on external storage. readuserheadimg looks here before
	 * downloading, and saveFile and the upload in getImageToView use it as the base path.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/down_yuantou/";
	
	private TextView cage;
	private TextView csex;
	private TextView cheight;
	private TextView cweight;
	private TextView ctermobnum;
	private TextView cexperience;
	private TextView cmaritalstatus;
	private TextView ceducation;
	private TextView jobstatus;
	private TextView industry;
	private TextView skillslabe;
	private TextView industryText;
	private TextView skillslabeText;
	private EditText cintroduction;
	private EditText cname;
	private LinearLayout rl_hometown;
	private EditText jobintention;
	private EditText declaration;
	private TextView hometownShow;
	/**
	 * Holds a file name, not a full path. It is read from the profile and replaced when a new
	 * image is cropped. checkinput requires it, and it is returned to the caller under
	 * "userheadpath".
	 */
	private String userheadpath;
	
	/**
	 * The eight single-choice pickers are rebuilt on every opening, while the industry and skill
	 * windows are built once and then kept.
	 */
	private AgeSelectPopulWindow sexWindow;
	private AgeSelectPopulWindow jobstatusWindow;
	private AgeSelectPopulWindow heightWindow;
	private AgeSelectPopulWindow educationWindow;
	private AgeSelectPopulWindow marraystatusWindow;
	private AgeSelectPopulWindow workWindow;
	private AgeSelectPopulWindow ageWindow;
	private AgeSelectPopulWindow weightWindow;
	private SkillLabePopulWindow industryWindow;
	private SkillLabePopulWindow skilllabeWindow;
	private UploadPicDialog uploadPicDialog;
	
	/**
	 * Each listener is created the first time its picker opens and reused after that; it only
	 * copies the chosen text into one TextView.
	 */
	private PositionSelectedDialog.PositionSelectListener sexSelectListener;
	private PositionSelectedDialog.PositionSelectListener jobstatusSelectListener;
	private PositionSelectedDialog.PositionSelectListener heightSelectListener;
	private PositionSelectedDialog.PositionSelectListener weightSelectListener;
	private PositionSelectedDialog.PositionSelectListener ageSelectListener;
	private PositionSelectedDialog.PositionSelectListener educationSelectListener;
	private PositionSelectedDialog.PositionSelectListener marraystatusSelectListener;
	private PositionSelectedDialog.PositionSelectListener workSelectListener;
	private SkillLabePopulWindow.LableSelectListener industryListenerLabe;
	private SkillLabePopulWindow.LableSelectListener skillListener;
	
	private RelativeLayout rl_sex;
	private RelativeLayout rl_jobstatus;
	private RelativeLayout rl_height;
	private RelativeLayout rl_weigth;
	private RelativeLayout rl_experience;
	private RelativeLayout rl_age;
	private RelativeLayout rl_education;
	private RelativeLayout rl_maritalstatus;
	private RelativeLayout rl_skillslabe;
	private RelativeLayout rl_industry;
	private ImageView userheadimg;

	
	private GridView grid;
    private SimpleAdapter saItem;
    /**
     * Saved cell indexes split from the profile's "timetable" string; getView reads them to redraw
     * the checked cells.
     */
    private String[] timetable;	
	/**
	 * The phone number from the profile's "ctermobnum". It becomes part of a new head image name
	 * and is passed to the upload.
	 */
	private String userphonenum;
	Map<String, String> industrymap;
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private String[] items = new String[] { "选择本地图片", "拍照"};
	/**
	 * The camera branch of onActivityResult hands the file at this path to the crop.
	 */
	String imgPath = "/sdcard/zgsqmg/headimg.jpg";
	/**
	 * Supplies the date-time string used in new image names and performs the head image upload.
	 */
	private UploadImage uploadimg = new UploadImage();
	private  String cuserid = "";
	private String cuserInfostr = "";
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_info);
		// The "userid" extra picks whose profile is loaded, and it is sent back as "cuserid" when
		// saving.
		cuserid = this.getIntent().getStringExtra("userid");
		// Fetched on this thread before any view is bound. initUserDate parses the text later and
		// skips it when it is null, empty or "0".
		cuserInfostr = myhelper.getCuserinfoById(cuserid);
		//修改个人信息页的初始化
		userheadimg = (ImageView)findViewById(R.id.userheadimg);
		cname = (EditText)findViewById(R.id.cname);
		csex = (TextView)findViewById(R.id.csex);
		cheight = (TextView)findViewById(R.id.cheigth);
		cweight = (TextView)findViewById(R.id.cweight);
		cexperience = (TextView)findViewById(R.id.cexperience);
		ceducation  = (TextView)findViewById(R.id.ceducation);
		ctermobnum = (TextView)findViewById(R.id.ctermobnum);
		industry = (TextView)findViewById(R.id.industry);
		industryText = (TextView)findViewById(R.id.industryText);
		skillslabe = (TextView)findViewById(R.id.skillslabe);
		skillslabeText= (TextView)findViewById(R.id.skillslabeText);
		cintroduction = (EditText)findViewById(R.id.cintroduction);
		cmaritalstatus = (TextView)findViewById(R.id.cmaritalstatus);
		cage = (TextView)findViewById(R.id.cage);
		jobstatus = (TextView)findViewById(R.id.jobstatus);
		hometownShow = (TextView)findViewById(R.id.hometown);
		jobintention = (EditText)findViewById(R.id.jobintention);
		declaration = (EditText)findViewById(R.id.declaration);
		
		rl_sex = (RelativeLayout)findViewById(R.id.rl_sex);
		rl_height = (RelativeLayout)findViewById(R.id.rl_height);
		rl_experience = (RelativeLayout)findViewById(R.id.rl_experience);
		rl_weigth = (RelativeLayout)findViewById(R.id.rl_weigth);
		rl_education = (RelativeLayout)findViewById(R.id.rl_education);
		rl_industry = (RelativeLayout)findViewById(R.id.rl_industry);
		rl_skillslabe = (RelativeLayout)findViewById(R.id.rl_skillslabe);
		rl_maritalstatus = (RelativeLayout)findViewById(R.id.rl_maritalstatus);
		rl_age = (RelativeLayout)findViewById(R.id.rl_age);
		rl_jobstatus = (RelativeLayout)findViewById(R.id.rl_jobstatus);
		rl_hometown = (LinearLayout)findViewById(R.id.rl_hometown);
		
		// Writes the chosen hometown into hometownShow. It must exist before the touch listener
		// below passes it to each ProvinceDialog.
		proListener = new ProvinceDialog.ProvinceListener(){
			@Override
			public void refreshActivity(String relParm) {
				hometownShow.setText(relParm);			
			}
		};
		
		// Opens on touch-down rather than on click. Each press builds a new ProvinceDialog seeded
		// with the current hometown text and shows it full width at the bottom at 0.9 opacity.
		// Returning false leaves the touch unconsumed.
		rl_hometown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:					
					ProvinceDialog priDialog = new ProvinceDialog(PerfectinfoAct.this,
							proListener,hometownShow.getText().toString());					
					Window mWindow = priDialog.getWindow();
					WindowManager.LayoutParams dialogparams = mWindow.getAttributes();
					dialogparams.alpha = 0.9f;
					mWindow.setAttributes(dialogparams);
					mWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mWindow.setGravity(Gravity.BOTTOM);
					
					mWindow.setWindowAnimations(R.style.popWindow_animation);
					priDialog.setCanceledOnTouchOutside(true);
					priDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			            @Override
			            public void onCancel(DialogInterface dialog) {

			            }
			        });
					priDialog.show();
					break;
				}
				return false;
			}
		});
		
		// All ten rows share one click listener, which picks the picker by view id.
		rl_jobstatus.setOnClickListener(onClickListener);
		rl_sex.setOnClickListener(onClickListener);
		rl_height.setOnClickListener(onClickListener);
		rl_weigth.setOnClickListener(onClickListener);
		rl_experience.setOnClickListener(onClickListener);
		rl_education.setOnClickListener(onClickListener);
		rl_industry.setOnClickListener(onClickListener);
		rl_skillslabe.setOnClickListener(onClickListener);
		rl_maritalstatus.setOnClickListener(onClickListener);
		rl_age.setOnClickListener(onClickListener);
		
		
		grid = (GridView)findViewById(R.id.jianzhi_gridview);
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cell indexes are 1-based, so position 9 is index 10. The test excludes 1–8 (the
				// header row) and 9, 17 and 25 (the morning, afternoon and evening labels at
				// positions 8, 16 and 24). That leaves 10–16, 18–24 and 26–32 selectable.
				int index = position + 1;
				// 表头行和时间段列不可选
				if(index > 8 && index != 9 && index != 17 && index != 25){
					TextView te = (TextView)view.findViewById(R.id.shijian);
					// Tag "1" marks a checked cell and "0" an unchecked one, and the tag alone
					// decides the toggle. map gains or loses the index in step, and sureClick
					// sends map.
					if(te.getTag().toString().equals("0")){
						te.setTextColor(Color.parseColor("#ff35ae8f"));
						te.setText("√");
						te.setTextSize(20);
						te.setTag("1");
						map.put(index, index);
					}else{
						te.setTag("0");
						te.setText("");
						map.remove(Integer.valueOf(index));
					}
				}
			}
		});
	    // Runs before the adapter is set, so timetable and map are filled when getView first draws
	    // the cells.
	    initUserDate();
        // Builds 32 cell labels, read as rows of eight. Position 0 is the corner label, 1–7 are
        // the weekdays, and 8, 16 and 24 label the morning, afternoon and evening rows. Every
        // other cell starts blank.
        for (int i = 0; i < 32; i++) {
	            HashMap<String,String> aMap = new HashMap<String,String>();   
	            if (i == 0){
	            	aMap.put("shijian", "时间段");
	            } else if (i == 1){
	            	aMap.put("shijian", "周一");
	            } else if (i == 2){
	            	aMap.put("shijian", "周二");
	            } else if (i == 3){
	            	aMap.put("shijian", "周三");
	            } else if (i == 4){
	            	aMap.put("shijian", "周四");
	            } else if (i == 5){
	            	aMap.put("shijian", "周五");
	            } else if (i == 6){
	            	aMap.put("shijian", "周六");
	            } else if (i == 7){
	            	aMap.put("shijian", "周日");
	            } else if (i == 8){
	            	aMap.put("shijian", "上午");
	            } else if (i == 16){
	            	aMap.put("shijian", "下午");
	            } else if (i == 24){
	            	aMap.put("shijian", "晚上");
	            }else {
	            	aMap.put("shijian", "");
	            }
	            grideviewList.add(aMap);
		}
		
		// Binds each map's "shijian" text to the cell's R.id.shijian view; getView then adds the
		// header shading and the saved checks.
		saItem = new SimpleAdapter(this, grideviewList,
			R.layout.jianzhi_gridview,
		    new String[]{"shijian"},
		    new int[]{R.id.shijian}){
			  	@Override
			  	public View getView(int position, View convertView, ViewGroup parent) {
			  	    View oneview = super.getView(position, convertView, parent);
			  	    TextView shijian = (TextView)oneview.findViewById(R.id.shijian);	  	    
			  	    // Positions 0–7 form the header row and get a grey background.
			  	    if(position < 8){
			  	    	shijian.setBackgroundColor(Color.parseColor("#f4f4f4"));
			  	    }
			  	  // Saved timetable entries are 1-based cell indexes, so an entry of "10" checks
			  	  // position 9, while the entry is in map: initUserDate puts the saved entries there
			  	  // once, and unchecking a cell removes its entry, so a redraw does not check it again.
			  	  // A non-numeric entry would throw NumberFormatException from Integer.valueOf.
			  	  if (timetable != null && timetable.length > 0){
		                for (int i = 0; i < timetable.length; i++) {
		                	if(position == (Integer.valueOf(timetable[i])-1) && map.containsKey(position + 1)){
				  	    		shijian.setTextColor(Color.parseColor("#ff35ae8f"));
				  	    		shijian.setText("√");
				  	    		shijian.setTextSize(20);
				  	    		shijian.setTag("1");
				  	    		map.put(Integer.valueOf(timetable[i]), Integer.valueOf(timetable[i]));
			                }
		                }
		            }
			  		return oneview;
			  	}
		};		
		grid.setAdapter(saItem);
		readuserheadimg();
	}
	
	/**
	 * Fills the form from cuserInfostr. Fields read with getString throw JSONException when their
	 * key is absent, and the catch at the end then stops the fill, leaving that field and every
	 * later one unchanged. optString returns "" for an absent key instead, so cname, cheight,
	 * cexperience and skillslabel cannot stop it. The comparisons with the text "null" cover JSON
	 * null values.
	 */
	private void initUserDate(){
		try{
			if(cuserInfostr != null && !cuserInfostr.equals("0") && !cuserInfostr.equals("")){
				JSONObject cuserob = new JSONObject(cuserInfostr);
				cname.setText((cuserob.optString("cname") !=null && !cuserob.optString("cname").equals("null"))?cuserob.optString("cname"):"");
				cname.setSelection(cname.getText().length());
				csex.setText((cuserob.getString("csex") !=null && !cuserob.getString("csex").equals("null"))?cuserob.getString("csex"):"");
				// Height and weight are stored bare and shown with a unit, so "175" becomes
				// "175cm". sureClick strips the unit again before sending.
				cheight.setText((cuserob.optString("cheight") !=null && !cuserob.optString("cheight").equals("null") && !cuserob.optString("cheight").equals(""))?cuserob.optString("cheight")+"cm":"");
				cweight.setText((cuserob.getString("cweight") !=null && !cuserob.getString("cweight").equals("null") && !cuserob.getString("cweight").equals(""))?cuserob.getString("cweight")+"kg":"");
				cexperience.setText((cuserob.optString("cexperience") !=null && !cuserob.optString("cexperience").equals(""))?cuserob.optString("cexperience"):"");
				ceducation.setText((cuserob.getString("ceducation") !=null && !cuserob.getString("ceducation").equals("null"))?cuserob.getString("ceducation"):"");
				ctermobnum.setText(cuserob.getString("ctermobnum"));
				hometownShow.setText(cuserob.getString("hometown"));
				jobintention.setText(cuserob.getString("jobintention"));
				declaration.setText(cuserob.getString("declaration"));
			    jobstatus.setText(cuserob.getString("jobstatus"));
				userphonenum = cuserob.getString("ctermobnum");
				String industrystr = "";
				industrystr = (cuserob.getString("industry") !=null && !cuserob.getString("industry").equals("null") && !cuserob.getString("industry").equals(""))?cuserob.getString("industry"):"";
				// A multi-value industry string gets a summary in industryText, so "A;B;C" shows
				// "A等3个行业". A single value without ';' leaves industryText as the layout set it.
				if(industrystr != null && industrystr.indexOf(";") > -1){
					String[] relStr = industrystr.split(";");
		            industryText.setText(relStr[0] + "等" + relStr.length + "个行业");
				}
				industry.setText(industrystr);
				
				cintroduction.setText((cuserob.getString("cintroduction") !=null && !cuserob.getString("cintroduction").equals("null"))?cuserob.getString("cintroduction"):"");
				cmaritalstatus.setText((cuserob.getString("cmaritalstatus") !=null && !cuserob.getString("cmaritalstatus").equals("null"))?cuserob.getString("cmaritalstatus"):"");
				cage.setText((cuserob.getString("cage") !=null && !cuserob.getString("cage").equals("null"))?cuserob.getString("cage"):"");
				String skillslabestr = "";
				skillslabestr = (cuserob.optString("skillslabel") !=null && !cuserob.optString("skillslabel").equals("null") && !cuserob.optString("skillslabel").equals(""))?cuserob.optString("skillslabel"):"";
				if(skillslabestr != null && skillslabestr.indexOf(";") > -1){
					String[] relStr = skillslabestr.split(";");
		            skillslabeText.setText(relStr[0] + "等" + relStr.length + "个标签");
				}
				skillslabe.setText((cuserob.optString("skillslabel") !=null && !cuserob.optString("skillslabel").equals("null") && !cuserob.optString("skillslabel").equals(""))?cuserob.optString("skillslabel"):"");
				String timestr = "";
				// Entries are cell indexes joined by ';'. For example, "10;18;" splits to
				// ["10","18"] because split drops trailing empty strings, and both go into map. A
				// non-numeric entry throws NumberFormatException, which the catch below takes,
				// ending the fill before userheadpath is read.
				timestr = (cuserob.getString("timetable") !=null && !cuserob.getString("timetable").equals("") && !cuserob.getString("timetable").equals("null"))?cuserob.getString("timetable"):"";
				if(timestr != null && !timestr.equals("") && !timestr.equals("null")){
					timetable = timestr.split(";");
					for (int i = 0; i < timetable.length; i++) {
						map.put(Integer.valueOf(timetable[i]), Integer.valueOf(timetable[i]));
					}
				}
				// Read last, so any exception above leaves userheadpath null. readuserheadimg then
				// does nothing, and checkinput asks for a head image.
				userheadpath = (cuserob.getString("userheadimg") !=null && !cuserob.getString("userheadimg").equals("") && !cuserob.getString("userheadimg").equals("null"))?cuserob.getString("userheadimg"):"";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when no file name is known. When the file is absent from ALBUM_PATH, it asks
	 * the service for it and expects JSON whose "dowmhdbuffer" holds Base64 image bytes, which are
	 * decoded to a Bitmap and written with saveFile. The second exists() call queries the file
	 * system again, so a file written just now is shown. If the download or decode fails, the view
	 * keeps its layout image.
	 */
	private void readuserheadimg(){
		if(userheadpath != null && !userheadpath.equals("")){
			File sdcardheadimg = new File(ALBUM_PATH+userheadpath);
			if(!sdcardheadimg.exists()){
				String headimgstr;
				try {
					headimgstr = myhelper.downLoadHeadImg(userheadpath);
					JSONObject dowheadmg = new JSONObject(headimgstr);
					String headmgbuf = dowheadmg.getString("dowmhdbuffer");
					try{
						// Decode and save failures, including the IOException saveFile throws for
						// a null bitmap, are caught here so the flow still reaches the display
						// check.
						byte[] buffer = Base64.decode(headmgbuf);   //Base64字符串解码为字节
						Bitmap bm=BitmapFactory.decodeByteArray(buffer, 0,buffer.length);   //字节转换成Bitmap对象
						saveFile(bm,userheadpath);
					}catch(Exception e){
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}		
			}
			if(sdcardheadimg.exists()){
				try{
					Bitmap sdcardbm = BitmapFactory.decodeFile(ALBUM_PATH+userheadpath);
					Drawable drawable = new BitmapDrawable(sdcardbm);    
					userheadimg.setImageDrawable(drawable);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}	
	}
	
  
	// 遍历集合，拼接选中的时间段
    public String getResultItem(Map map) {
        String result = "";
        Set set = map.entrySet();
        Iterator i = set.iterator();
        while  (i.hasNext())  {
        	@SuppressWarnings("rawtypes")
            Map.Entry<Integer,Integer>  entry1  =  (Map.Entry)i.next();
            result += entry1.getValue()+";";
        }
        return result;
    }
	
	
    /**
     * Casts every clicked view to RelativeLayout, so only RelativeLayout rows can use this
     * listener; the view id picks which picker opens.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {   
    	@Override
        public void onClick(View v) {   
    		if(((RelativeLayout)v).getId() == R.id.rl_sex){  		
    			selectSexWindow(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_height){
    			selectHeight(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_experience){
    			selectWork(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_weigth){   			
    			selectWeight(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_education){
    			selectEducation(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_industry){
    			selectIndustry(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_skillslabe){
    			selectSillLabe(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_maritalstatus){
    			selectMarryWindow(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_age){
    			selectage(v);
    		}else if(((RelativeLayout)v).getId() == R.id.rl_jobstatus){
    			selectJobstatus(v);
    		}
    	}   
    }; 
    
    private String getviewTesx(int clicknum){
    	String str = "";
    	String text = "";
		if(clicknum < 16){
			str = "上午";
		}else if(clicknum < 24){
			str = "下午";
		}else {
			str = "晚上";
		}
    	if(clicknum == 10 || clicknum == 18 || clicknum == 26){
    		text ="周一";
    	}else if(clicknum == 11 || clicknum == 19 || clicknum == 27){
    		text ="周二";
    	}else if(clicknum == 12 || clicknum == 20 || clicknum == 28){
    		text ="周三";
    	}else if(clicknum == 13 || clicknum == 21 || clicknum == 29){
    		text ="周四";
    	}else if(clicknum == 14 || clicknum == 22 || clicknum == 30){
    		text ="周五";
    	}else if(clicknum == 15 || clicknum == 23 || clicknum == 31){
    		text ="周六";
    	}else if(clicknum == 16 || clicknum == 24 || clicknum == 32){
    		text ="周日";
    	}
		return text + str;
    }
    
    
    /**
     * Backs the SimpleAdapter; onCreate fills it once with the 32 label maps.
     */
    private ArrayList<HashMap<String, String>> grideviewList = new ArrayList<HashMap<String, String>>();
	/**
	 * Checked cells, keyed and valued by the same 1-based cell index. It is seeded from the saved
	 * timetable, changed by grid clicks and joined by getResultItem when saving.
	 */
	private Map<Integer,Integer> map = new HashMap<Integer, Integer>();
	public ProvinceDialog.ProvinceListener proListener;
	
	private View popView;
	
	
	
    
	/**
	 * A new window is built on every call and given the current csex text, so it starts from what
	 * the form shows; the listener is reused. The other single-choice pickers below follow the
	 * same pattern.
	 */
	public void selectSexWindow(View parent){
		if(sexSelectListener == null){
			sexSelectListener = new PositionSelectedDialog.PositionSelectListener(){
				@Override
				public void refreshActivity(String relParm) {
					csex.setText(relParm);
				}
			};
		}
		String sex [] = {"男","女"};
		sexWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, sexSelectListener, sex,"sex",csex.getText().toString());
		
		sexWindow.setAnimationStyle(R.style.popWindow_animation);
		sexWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectJobstatus(View parent){
		if(jobstatusSelectListener == null){
			jobstatusSelectListener = new PositionSelectedDialog.PositionSelectListener(){
				@Override
				public void refreshActivity(String relParm) {
					jobstatus.setText(relParm);
				}
			};
		}
		String status[] = {"正在找工作","有工作，看机会","不想找"};
		jobstatusWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, jobstatusSelectListener, status,"jobstatus",jobstatus.getText().toString());
		
		jobstatusWindow.setAnimationStyle(R.style.popWindow_animation);
		jobstatusWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectHeight(View parent){
		if(heightSelectListener == null){
			heightSelectListener = new PositionSelectedDialog.PositionSelectListener(){
				@Override
				public void refreshActivity(String relParm) {
					cheight.setText(relParm);
				}
			};
		}
		// Heights 150cm through 210cm: index i holds i+150, so the 61 entries end at 60+150.
		String height[] = new String[61];
		for(int i = 0; i < 61; i++){
			height[i] = (i+150)+"cm";
		}
		heightWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, heightSelectListener, height,"height",cheight.getText().toString());
		
		heightWindow.setAnimationStyle(R.style.popWindow_animation);
		heightWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectage(View parent){
		if(ageSelectListener == null){
			ageSelectListener = new PositionSelectedDialog.PositionSelectListener(){
				@Override
				public void refreshActivity(String relParm) {
					cage.setText(relParm);
				}
			};
		}
		// Ages 16 through 65, as bare numbers without a unit.
		String age[] = new String[50];
		for(int i = 0; i < 50; i++){
			age[i] = (i+16)+"";
		}
		ageWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, ageSelectListener, age,"age",cage.getText().toString());
		
		ageWindow.setAnimationStyle(R.style.popWindow_animation);
		ageWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	
	public void selectWeight(View parent){
		if(weightSelectListener == null){
			weightSelectListener = new PositionSelectedDialog.PositionSelectListener(){
				@Override
				public void refreshActivity(String relParm) {
					cweight.setText(relParm);
				}
			};
		}
		// Weights 35kg through 100kg: index i holds i+35 across 66 entries.
		String weight[] = new String[66];
		for(int i = 0; i < 66; i++){
			weight[i] = (i+35)+"kg";
		}
		weightWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, weightSelectListener, weight,"weight",cweight.getText().toString());
		
		weightWindow.setAnimationStyle(R.style.popWindow_animation);
		weightWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectWork(View parent){
		if(workSelectListener == null){
			workSelectListener = new PositionSelectedDialog.PositionSelectListener(){
				@Override
				public void refreshActivity(String relParm) {
					cexperience.setText(relParm);
				}
			};
		}
		workWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, workSelectListener, Changliang.EXPERIENCE_LIST,"experience",cexperience.getText().toString());
		
		workWindow.setAnimationStyle(R.style.popWindow_animation);
		workWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectEducation(View parent){
		if(educationSelectListener == null){
			educationSelectListener = new PositionSelectedDialog.PositionSelectListener(){

				@Override
				public void refreshActivity(String relParm) {
					ceducation.setText(relParm);
				}
			};
		}
		educationWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, educationSelectListener, Changliang.EDUCATION_LIST,"education",ceducation.getText().toString());
		educationWindow.setAnimationStyle(R.style.popWindow_animation);
		educationWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * Listener and window are built only on the first call, so the industry text passed as the
	 * starting value is the one shown then. Later calls reopen the same window.
	 */
	public void selectIndustry(View parent){
		if(industryListenerLabe == null){
			industryListenerLabe = new SkillLabePopulWindow.LableSelectListener(){

				@Override
				public void refreshActivity(String relParm) {
					industry.setText(relParm);
					// A single entry with no ';' clears the summary. checkinput tests
					// industryText, so the form passes only while this summary is non-empty.
					if(relParm != null && relParm.indexOf(";") > -1){
						String[] relStr = relParm.split(";");
						industryText.setText(relStr[0] + "等" + relStr.length + "个行业");
					}else{
						industryText.setText("");
					}
				}
			};		
		 	industryWindow = new SkillLabePopulWindow(PerfectinfoAct.this, 
				industryListenerLabe, Changliang.INDUSTRY_LIST,"industry",industry.getText().toString());
			industryWindow.setAnimationStyle(R.style.popWindow_animation);
		}
		industryWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Built once, keyed on skilllabeWindow being null. The options are Changliang.SKILL_LIST, then
	 * the user's own labels missing from it, then "+添加" last. For example, a list of A and B with
	 * labels "B;X" gives A, B, X, +添加.
	 */
	public void selectSillLabe(View parent){
		if(skilllabeWindow == null){
			skillListener = new SkillLabePopulWindow.LableSelectListener(){

				@Override
				public void refreshActivity(String relParm) {
					skillslabe.setText(relParm);
					// "A;B" shows "A等2个标签". checkinput tests skillslabe itself, so a single label
					// without ';' still passes.
					if(relParm != null && relParm.indexOf(";") > -1){
						String[] relStr = relParm.split(";");
						skillslabeText.setText(relStr[0] + "等" + relStr.length + "个标签");
					}else{
						skillslabeText.setText("");
					}
				}
			};
			String [] skills = Changliang.SKILL_LIST;
			List<String> skillList = new ArrayList<String>();
			for(int i = 0; i < skills.length; i++){
				skillList.add(skills[i]);
			}
			String skilllabel = skillslabe.getText().toString();
			if(skilllabel != null && skilllabel.length() > 0){
				String[] userskill = skilllabel.split(";");
				for(int i = 0; i < userskill.length; i++){
					boolean isexist = false;
					for(int j = 0; j < skills.length; j++){
						if(userskill[i].equals(skills[j])){
							isexist = true;
							break;
						}
					}
					if(!isexist){
						skillList.add(userskill[i]);
					}
				}
			}
			skillList.add("+添加");
			String[] newSkillArray = new String[skillList.size()];
			for(int i = 0; i < skillList.size(); i++){
				newSkillArray[i] = skillList.get(i);
			}
			skilllabeWindow = new SkillLabePopulWindow(PerfectinfoAct.this, skillListener, newSkillArray,"skilllable",skillslabe.getText().toString());
			skilllabeWindow.setAnimationStyle(R.style.popWindow_animation);
		}
		skilllabeWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	public void selectMarryWindow(View parent){
		if(marraystatusSelectListener == null){
			marraystatusSelectListener = new PositionSelectedDialog.PositionSelectListener(){
				@Override
				public void refreshActivity(String relParm) {
					cmaritalstatus.setText(relParm);
				}
			};
		}
		marraystatusWindow = new AgeSelectPopulWindow(PerfectinfoAct.this, marraystatusSelectListener, Changliang.MARRITALSTAUTS_LIST,"marritalstatus",cmaritalstatus.getText().toString());
		
		marraystatusWindow.setAnimationStyle(R.style.popWindow_animation);
		marraystatusWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * gobackclick and cancelClick behave the same. Both return 205 with the current head image
	 * name even when nothing was saved, so an image changed on this screen is reported to the
	 * caller.
	 */
	public void gobackclick(View view){
		Intent intent = new Intent();
		intent.putExtra("userheadpath", userheadpath);
		setResult(205, intent);
		this.finish();
	}
	public void cancelClick(View view){
		Intent intent = new Intent();
		intent.putExtra("userheadpath", userheadpath);
		setResult(205, intent);
		this.finish();
	}
	
	/**
	 * 修改个人信息
	 * @param view
	 */
	public void sureClick(View view){
		// Nothing is sent unless checkinput passes. Height and weight lose their units ("175cm"
		// becomes "175"), and any "、" in the industry text becomes ';'. The updateCuserinfo return
		// value is not read: the toast and the 205 result follow whenever the call returns without
		// throwing. Any exception is printed and the screen stays open.
		try{
			if(checkinput()){
				String timetablestr = getResultItem(map);
				JSONObject info = new JSONObject();
				info.put("cuserid", cuserid);
				info.put("cname", cname.getText().toString());
				info.put("csex", csex.getText().toString());
				String heightstr =  cheight.getText().toString();
				info.put("cheight", (heightstr != null && !heightstr.equals(""))?heightstr.replace("cm", ""):"");
				String weigthstr =  cweight.getText().toString();
				info.put("cweight", (weigthstr != null && !weigthstr.equals(""))?weigthstr.replace("kg", ""):"");
				info.put("cexperience", cexperience.getText().toString());
				info.put("ceducation", ceducation.getText().toString());
				info.put("ctermobnum", ctermobnum.getText().toString());
				String industrystr = industry.getText().toString();
				info.put("industry", (industrystr != null && !industrystr.equals(""))?industrystr.replace("、", ";"):"");
				info.put("skillslabel", skillslabe.getText().toString());
				info.put("cmaritalstatus", cmaritalstatus.getText().toString());
				info.put("cage", cage.getText().toString());
				info.put("cintroduction", cintroduction.getText().toString());
				info.put("timetable", timetablestr);
				info.put("hometown", hometownShow.getText().toString());
				info.put("jobintention", jobintention.getText().toString());
				info.put("jobstatus", jobstatus.getText().toString());
				info.put("declaration", declaration.getText().toString());
				
				myhelper.updateCuserinfo(info.toString());
				
				
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
		                  "修改成功");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
				setResult(205, new Intent().putExtra("userheadpath", userheadpath));
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Checks the head image name first, then name, sex, age, hometown, industry summary, skill
	 * labels, introduction and declaration, in that order. The first empty field shows one centred
	 * toast and returns false, so each attempt shows at most one message.
	 */
	private boolean checkinput(){
		boolean isok = false;
		if(userheadpath != null && !userheadpath.equals("")){
			if(cname.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请填写姓名");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(csex.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请选择性别");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(cage.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请选择年龄");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(hometownShow.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请选择老家");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(industryText.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请选择从事行业");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(skillslabe.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请填写技能标签");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(cintroduction.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请填写个人简介");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(declaration.getText().toString().trim().length() == 0){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "请填写一句话宣言");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else if(strlen(declaration.getText().toString()) > 40){
				SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
	                    "一句话宣言不能超过20个字");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else{
				isok = true;
			}
		}else{
			SimpleToast simpleToast = new SimpleToast(PerfectinfoAct.this,
                    "请上传头像");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}
		return isok;
	}
	/**
	 * Counts 1 for chars 0x0001–0x007e and 0xff60–0xff9f and 2 for every other char, so "你好ab"
	 * gives 2+2+1+1 = 6. Counting is per UTF-16 char, so a character made of a surrogate pair
	 * counts 4.
	 */
	private int strlen(String str){
		int len = 0;
		for(int i = 0; i < str.length(); i++){
			int c = str.charAt(i);
			if((c >= 0x0001 && c <= 0x007e) || (0xff60<=c && c<=0xff9f)){
				len++;
			}else{
				len+=2;
			}
		}
		return len;
	}
	
	/************************************头像上传************************************************************/
	/**
	 * 上传头像
	 * @param v
	 */
	public void uploadheadimgClick(View v) {
		// Built once and reused. Its width is 80% of the screen width, so a 1080-pixel screen
		// gives 864, and it sits centred.
		if (uploadPicDialog == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			uploadPicDialog = new UploadPicDialog(this,"设置头像");
			Window mWindow = uploadPicDialog.getWindow();
			WindowManager.LayoutParams p = mWindow.getAttributes();
			mWindow.setAttributes(p);
			mWindow.setGravity(Gravity.CENTER);
			mWindow.setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		}
		uploadPicDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode+"uuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu");
		// requestCode 0 skips everything, including the super call. A cancelled result is ignored
		// for every other code.
		if (requestCode != 0) {
			if (resultCode != Activity.RESULT_CANCELED) {
				switch (requestCode) {
				// The camera branch needs external storage; without it a toast is shown and no
				// crop starts.
				case CAMERA_REQUEST_CODE:
					if (Tools.hasSdcard()) {
						System.out.println(Uri.fromFile(new File(imgPath))+"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
						startPhotoZoom(Uri.fromFile(new File(imgPath)));
					} else {
						Toast.makeText(PerfectinfoAct.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
					}
					break;
		        case RESULT_REQUEST_CODE:
		        	// The crop result is used only when it carries an Intent.
		        	if (data != null) {
						getImageToView(data);
					}
		            break;				
				case IMAGE_REQUEST_CODE:
					System.out.println(data.getData()+"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
					startPhotoZoom(data.getData());
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	// 截取
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出X方向的像素
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);// 是否将数据保留在Bitmap中返回
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	

	// 设置图片
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		String headimgname = "c"+userphonenum+uploadimg.getdatetimestr()+".jpg";
		userheadpath = headimgname;
		if (extras != null) {

			Bitmap photo = extras.getParcelable("data");

			try {
				
				saveFile(photo,headimgname);

			} catch (IOException e) {
				e.printStackTrace();
			}

			Drawable drawable = new BitmapDrawable(photo);
			// Looks up the same R.id.userheadimg view as the userheadimg field, so both
			// setImageDrawable calls set one view.
			CircularImage cover_user_photo = (CircularImage) findViewById(R.id.userheadimg);
			cover_user_photo.setImageDrawable(drawable);
			userheadimg.setImageDrawable(drawable);
			uploadimg.yuanHeadUpload(ALBUM_PATH, headimgname, userphonenum);
			
		}
	}
	

	/**
	 * Writes bm as a JPEG at quality 80 into ALBUM_PATH under fileName, replacing any file of that
	 * name. mkdir creates only the last folder, so its parent must already exist. The finally
	 * block closes the stream even when compress or flush throws.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// A failed decode or a crop with no bitmap gives null: no file is written.
		if (bm == null) {
			throw new IOException("No bitmap to save: " + fileName);
		}

		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/****************************************************************************************/
	/**
	 * 返回按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK   
                    && event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				intent.putExtra("userheadpath", userheadpath);
				setResult(205, intent);
				this.finish();
			}
			return false;
		}
	
}
