/*
 * Home screen fragment. On creation it shows a loading dialog and fetches recommended companies on
 * a worker thread. The worker passes the JSON to the main-thread handler `handle`, which fills the
 * company grid and closes the dialog. Banner entries are fetched synchronously into listMap1 and
 * copied into ads. initViewPager turns them into WebViews, initDot gives them matching dots, and a
 * background loop posts page indexes to viewHandler every three seconds. A second pager holds two
 * inflated pages of position labels, and each label launches a job search. initViewPager must run
 * before initDot because both take their size from items.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.custom.CustomGridView;
import com.example.rockstone.tools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageActivty extends Fragment implements
		android.support.v4.view.ViewPager.OnPageChangeListener {
	private ViewPager viewpager = null;
	private List<View> list = null;
	private ImageView[] img = null; // 广告栏下的小点点
	/**
	 * Rows for the company grid, refilled by getComData and bound through simpleAdapter by the
	 * keys id, companyname, comcode, brandimgpath and brandimgpathtv.
	 */
	private ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
	private MyWebServiceHelper myWebServiceHelper = new MyWebServiceHelper();
	private CustomGridView gridView;
	private SimpleAdapter simpleAdapter;
	private Dialog bar;
	private int count = 0;
	private TextView cityText;
	/**
	 * Banner entries with id, webpath and imgpath, appended by getActivityList; onActivityCreated
	 * copies only webpath into ads.
	 */
	private List<Map<String, Object>> listMap1 = new ArrayList<Map<String, Object>>();
	private String brandimgpath;
	private TextView addjobcountText;
	private TextView addcomcountText;
	String[] ads;
	int currentIndex = 0;
	List<View> items;
	ImageView dot;
	Boolean autoRotate = true;
	ImageView[] dots;
	LinearLayout viewGroup1; // 轮播下面的点
	public ImageLoader imageLoader;
	WebView bannerView;
	ViewPager viewpager1;
	/**
	 * Index of the banner page to show next, shared between the rotation thread and atomicOption;
	 * atomicOption keeps it in the range 0 to items.size()-1.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);

	public static ScrollView sv_main; // 这个在onActivityCreated方法中创建 而且是static的.

	// 点击职位名称后按该职位搜索附近的工作, "附近"表示不限职位
	private View.OnClickListener worksearchlistener = new View.OnClickListener() {
		// Builds a search request from the clicked label and the location kept in MainActivity's
		// static fields, then opens WorkListActivity with it as the searchJson extra.
		public void onClick(View view) {
			try {
				TextView highpaywork_work = (TextView) view;
				Intent intent = new Intent(HomePageActivty.this.getActivity(),
						WorkListActivity.class);
				JSONObject jsobject = new JSONObject();
				String positionName = highpaywork_work.getText().toString();
				// The label "附近" means no position filter, so an empty positionName is sent
				// instead of the label text.
				if (positionName.equals("附近"))
					positionName = "";
				jsobject.put("positionName", positionName);
				jsobject.put("longitude", MainActivity.mylongitude);
				jsobject.put("latitude", MainActivity.mylatitude);
				jsobject.put("address", MainActivity.myAddress);
				// screenScope is passed as a fixed value of 3 with every search from these labels.
				jsobject.put("screenScope", 3);
				
				intent.putExtra("searchJson", jsobject.toString());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 页面加载
		View view = inflater.inflate(R.layout.homepage_layout, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog must exist before the worker thread starts, because the handler dismisses it
		// whether the request succeeds or fails.
		precisionBar();
		viewpager = (ViewPager) this.getView().findViewById(R.id.viewPager1);

		//这个viewpager也是得到xml中的id 自己加上的
		viewpager1 = (ViewPager) getView().findViewById(R.id.bannervpger);  
        cityText=(TextView) getView().findViewById(R.id.cityText);
        sv_main=(ScrollView)getView().findViewById(R.id.sv_main); //这个控件就是HomePageActivty中最上面的ScrollView控件
        imageLoader=new ImageLoader(getActivity().getApplicationContext());
		addjobcountText=(TextView) getView().findViewById(R.id.addjobcountText);
		addcomcountText=(TextView) getView().findViewById(R.id.addcomcountText);
		

        // 得到新增的企业信息 新增职位信息
        new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					// Any exception, including a network failure, is sent as message 0, so the
					// handler still closes the dialog.
					String companyStr = myWebServiceHelper.getRecommendCompany();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("resultstr", companyStr);
					message.setData(bundle);
					handle.sendMessage(message);
				} catch (Exception e) {
					message.what = 0;
					handle.sendMessage(message);
				}
			}
		}).start();
        

        // This call blocks the current thread until the banner service replies; ads is then sized
        // from listMap1, so with no entries it is empty and initViewPager uses its default page.
        getActivityList();
		ads = new String[listMap1.size()];
		for (int i = 0; i < listMap1.size(); i++) {
			ads[i] = listMap1.get(i).get("webpath").toString();
		}
		
		// 上面是API接口调用 
		
		
		//该方法很简单,把广告的HTML数组传递进去
        initViewPager();
        //该方法更简单,就是把点放出来 点的数量是根据HTML数组的长度来的 所以该方法要在上面的initViewPager之后调用.
        initDot();
        //添加线程定时的把焦点放到指定的位置上
        // The thread ends once onDestroyView has dropped the view it turns.
        final View rotating = getView();
        // Each pass posts the current index and then lets atomicOption advance it and sleep 3 s.
        // With three banners the pager shows 0, 1, 2, 0, … at three-second steps.
        new Thread(new Runnable() {
			@Override
			public void run() {
				while(getView() == rotating) {
					if(autoRotate) {
						//发送定时消息
						viewHandler.sendEmptyMessage(atomicInteger.get());		
						atomicOption();
					}
				}
			}
		}).start();
        
        //获取当前设备的宽度 然后根据宽度给出了一个Layout参数 把这个参数赋值给viewpager1 
        DisplayMetrics dm = new DisplayMetrics();  
  
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner is as wide as the screen and half as tall, e.g. 1080 px wide gives a 540 px
        // height.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(dm.widthPixels, dm.widthPixels / 2);  
        viewpager1.setLayoutParams(lp);  //给viewpage赋值为lp参数
		
		// Saves the city label's text as it stands at creation time under "city" in the "city"
		// preference file.
		SharedPreferences sharedPreferences = this.getActivity()
				.getSharedPreferences("city", Context.MODE_PRIVATE);
		// 生成编辑器
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("city", cityText.getText().toString());
		editor.commit();
		cityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomePageActivty.this
						.getActivity(), SelectCityAct.class);
				// Request code 111 is matched in onActivityResult, which updates the label with
				// the chosen city.
				startActivityForResult(intent, 111);
			}
		});

		list = new ArrayList<View>();

		// The position pager always has exactly these two pages, so img holds two dots.
		View position01 = getLayoutInflater(savedInstanceState).inflate(
				R.layout.position01_layout, null);
		View position02 = getLayoutInflater(savedInstanceState).inflate(
				R.layout.position02_layout, null);
		list.add(position01);
		list.add(position02);

		// 主要针对 我们下面的小圆点 非选中状态会0 ,选中状态为1
		img = new ImageView[list.size()];

		// 主要针对的是下面的小圆点
		LinearLayout layout = (LinearLayout) getView().findViewById(
				R.id.viewGroup);

		// 在添加点的时候 设置它的大小 上下左右的距离
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(4, 3, 4, 3);

		// 循环添加点
		for (int i = 0; i < list.size(); i++) {
			// Dot 0 starts highlighted because the pager opens on page 0.
			img[i] = new ImageView(getActivity());
			// 设置当前第一个点为选中状态的图片
			if (i == 0) {
				img[i].setBackgroundResource(R.drawable.c_point_1);
			} else {
				img[i].setBackgroundResource(R.drawable.c_point_2);
			}
			img[i].setLayoutParams(layoutParams);
			layout.addView(img[i]);
		}

		viewpager.setAdapter(new ViewPagerAdapter(list));

		// 这个操作在左右滚动的时候需要回调事件
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Highlights only the dot whose index equals the selected page and dims all the
			// others.
			@Override
			public void onPageSelected(int page) {
				// 当页面选择的时候 点的亮色也要跟着变化
				for (int i = 0; i < list.size(); i++) {
					if (page == i) {
						img[i].setBackgroundResource(R.drawable.c_point_1);
					} else {
						img[i].setBackgroundResource(R.drawable.c_point_2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		gridView = (CustomGridView) getView().findViewById(R.id.gview);

		// brandimgpath feeds the logo image view, and brandimgpathtv holds the same path in a text
		// view so the click handler can read it back from the row.
		simpleAdapter = new SimpleAdapter(HomePageActivty.this.getActivity(),
				listMap, R.layout.companyitem, new String[] { "id",
						"companyname", "comcode", "brandimgpath",
						"brandimgpathtv" }, new int[] { R.id.tvcomid,
						R.id.tvcomname, R.id.tvcomcode, R.id.brandimgiv,
						R.id.brandimgpathtv }) {
			@Override
			public void setViewImage(ImageView v, String headimgpath) {
				// SimpleAdapter calls this for ImageView targets. Only the logo view loads its
				// path through ImageLoader, with a placeholder image; any other ImageView gets the
				// launcher icon.
				if (v.getId() == R.id.brandimgiv) {
					imageLoader.DisplayImage(headimgpath, v,
							R.drawable.shop_bg_default);
				} else
					super.setViewImage(v, R.drawable.ic_launcher);
			}
		};
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent ComIntent = new Intent(HomePageActivty.this
						.getActivity(), CompanyActivity.class);
				// The click handler reads the company id, code and logo path from the clicked
				// row's text views rather than from listMap.
				TextView comidText = (TextView) arg1.findViewById(R.id.tvcomid);
				TextView comcodeText = (TextView) arg1
						.findViewById(R.id.tvcomcode);
				TextView brandimgpathtv = (TextView) arg1
						.findViewById(R.id.brandimgpathtv);
				ComIntent.putExtra("comid", comidText.getText().toString());
				ComIntent.putExtra("comcode", comcodeText.getText().toString());
				ComIntent.putExtra("brandimgpath", brandimgpathtv.getText()
						.toString());
				ComIntent.putExtra("mylongitude", MainActivity.mylongitude);
				ComIntent.putExtra("mylatitude", MainActivity.mylatitude);

				startActivity(ComIntent);
			}
		});

		// All position labels share one listener, which uses the label's own text as the position
		// to search for.
		position01.findViewById(R.id.fujin).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.daogou).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.shouyin).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.yingye).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.fuwu).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.chushi).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.lihuoyuan).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.dianzhang).setOnClickListener(
				worksearchlistener);

		position02.findViewById(R.id.songcanyuan).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.yingbinliyi).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.datangjingli).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.miandianshi).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.kafeishi).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.peicaidahe).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.qita)
				.setOnClickListener(worksearchlistener);

		ImageView searchfulljob = (ImageView) getView().findViewById(
				R.id.searchalljob);
		searchfulljob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivty.this.getActivity(),
						SearchfullJobActivity.class);
				// Both search buttons pass the city label's current text plus the coordinates and
				// address held in MainActivity.
				intent.putExtra("city", cityText.getText().toString());
				intent.putExtra("mylongitude", MainActivity.mylongitude);
				intent.putExtra("mylatitude", MainActivity.mylatitude);
				 intent.putExtra("address", MainActivity.myAddress);
				startActivity(intent);
			}
		});

		ImageView searchpartjob = (ImageView) getView().findViewById(
				R.id.searchpartjob);
		searchpartjob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivty.this.getActivity(),
						SearchpartJobActivity.class);
				intent.putExtra("city", cityText.getText().toString());
				intent.putExtra("mylongitude", MainActivity.mylongitude);
				intent.putExtra("mylatitude", MainActivity.mylatitude);
				 intent.putExtra("address", MainActivity.myAddress);
				startActivity(intent);
			}
		});

		// main布局默认选择部分区域
		sv_main.smoothScrollTo(0, 0);

	}

	/**
	 * Runs on the main thread; message 1 carries the company JSON in the "resultstr" bundle entry,
	 * and message 0 means the fetch threw.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String companyStr = msg.getData().getString("resultstr");
				getComData(companyStr); // 这句话执行完毕了之后,listMap就不是空的了 里面已经存了信息了
				// The adapter is attached only once data has arrived, so the grid stays empty
				// while the dialog is showing.
				gridView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				bar.dismiss();
				break;
			case 0:
				bar.dismiss();
				break;
			}
		}
	};

	/**
	 * Parses the company JSON into listMap and sets the two "new count" labels. Any parse error is
	 * swallowed, leaving whatever rows were added before the failing entry.
	 */
	public void getComData(String companyStr) {
		try {
			listMap.clear();
			// Null, empty or "0" replies count as no data, so listMap stays cleared and the labels
			// are not updated.
			if (companyStr != null && !companyStr.equals("") && !companyStr.equals("0")) {
				JSONObject json = new JSONObject(companyStr);
				// optString yields an empty string when newjobCount is absent. getString throws
				// when newcomCount is absent, which ends parsing before any row is added.
				addjobcountText.setText(("本周新增职位数:"+json.optString("newjobCount")));
				addcomcountText.setText(("今日新增企业数:"+json.getString("newcomCount")));
				JSONArray jsonArray = json.getJSONArray("recommendCompany");
				JSONObject jsonObject;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = (JSONObject) jsonArray.get(i);
					HashMap<String, Object> obMap = new HashMap<String, Object>();
					obMap.put("id", jsonObject.getString("comid"));
					String comdeclaration;
					// org.json's getString returns the text "null" for a JSON null, so both that
					// and an empty declaration are shown as "...".
					if (!jsonObject.getString("comdeclaration").equals("null")  && !jsonObject.getString("comdeclaration").equals("")) {
						comdeclaration = jsonObject.getString("comdeclaration");
					} else {
						comdeclaration = "...";
					}
					obMap.put("companyname", comdeclaration);
					obMap.put("comcode", jsonObject.getString("comcode"));
					obMap.put("brandimgpath", jsonObject.getString("brandimgpath"));
					// The path is stored under two keys, one for the image view and one for the
					// text view that the click handler reads.
					obMap.put("brandimgpathtv", jsonObject.getString("brandimgpath"));
					listMap.add(obMap);
				}
			}

		} catch (Exception ex) {
		}
	}
	
	// 给ViewPage的current+1, 到最后一个后从新开始.
	private void atomicOption() {
		// Advances the shared index and wraps it. With 3 items, 2 becomes 3, which is larger than
		// 2, so adding -3 gives 0.
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > items.size() - 1) {
			atomicInteger.getAndAdd(-items.size());
		}
		try {
			// The sleep sets the rotation period; an interruption only shortens one wait.
			Thread.sleep(3000);
		} catch (InterruptedException e) {

		}
	}
	
	//上面是对ViewPage焦点进行更新的方法
	//==================================================================================
	//下面了2个方法是对点进行更新赋值操作
	
	//初始化小圆点
    private void initDot(){
    	
    	//获得点的容器
        viewGroup1 = (LinearLayout) getView().findViewById(R.id.banberviewGroup);  

        // dots is sized from items, which initViewPager builds, so this must run after it.
        dots = new ImageView[items.size()];
        //在添加点的时候 设置它的大小 上下左右的距离
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		new ViewGroup.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams.setMargins(4, 3, 4, 3);  
		
        //循环取得小点图片  
        for (int i = 0; i < items.size(); i++) {  
            dot = new ImageView(getActivity());  
            //设置点的大小的的 就是上面的那个布局文件
            dot.setLayoutParams(layoutParams);
            // The tag stores the dot's index so the shared click listener knows which page to
            // open. With a single item, dots are created but never added to the container.
            dots[i] = dot;  
            
            dots[i].setTag(i);
            
            //设置点的可以点击操作
            dots[i].setOnClickListener(onClick);  
              
            //只有多于一个时才显示点
            if(items.size() > 1) {
            	//DEF: 默认有没有点点被选中的效果.
            	if(i == 0) {
            		dots[i].setBackgroundResource(R.drawable.c_point_1);  
            	}else{
            		dots[i].setBackgroundResource(R.drawable.c_point_2);  
            	}
            	//把dot放到容器中
            	viewGroup1.addView(dots[i]);
            }
        }  
    } 
    
    //监听点的 时间
    View.OnClickListener onClick = new View.OnClickListener() {  
        @Override  
        public void onClick(View v) {  
            // The index comes from the tag set in initDot.
            int position = (Integer)v.getTag();  
            //把ViewPage设置成点的坐标
            setCurView(position);
            //把已选点的样式做科觑改变
            setCurDot(position);
        }  
    };  
	
    //======================================================================================
	
    
    
 

  //给ViewPage添加适配器
    private void initViewPager() {
        //这里面放的是View集合
        items = new ArrayList<View>();  
        
    	//如果BaseUrl可以得到数据的话 那么用for循环把网址放进去 并且把WebView放到ViewPage中 
        if(ads != null && ads.length > 0) {
        	// Each ad URL becomes its own WebView page, filling the parent's width.
        	for(int i = 0;i<ads.length;i++) {
        		//得到一个WebView对象
        		bannerView = new WebView(this.getActivity());  
        		//把网址存放到String中
    	    	String urlString = ads[i];
    	    	//宽度填满父容器 这样使得WebView宽度保持为当前手机屏幕的宽度
    	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);      
    	    	bannerView.setLayoutParams(lp);
    	    	//把网址放到WebView中
        		bannerView.loadUrl(urlString);  
        		//把webview添加到ViewPage中
    	    	items.add(bannerView);
        	}
        }else{
        	// With no ad URLs a single default banner page is used, so the pager is never empty.
        	bannerView = new WebView(this.getActivity());  
			bannerView.loadUrl("http://www.jobportal.example/default_c_banner.html");  
			items.add(bannerView);
        }
        
        // The fragment itself listens for page changes, so its onPageSelected below recolors the
        // banner dots.
        viewpager1.setAdapter(adapter);
        viewpager1.setOnPageChangeListener(this);
    }
    
    //===========================================================================================================
    
	  //创建一个PagerAdapter
   PagerAdapter adapter = new PagerAdapter() {  
        //获取当前窗体界面数  
        @Override  
        public int getCount() {  
            // The page count follows items, built once by initViewPager.
            return items.size();  
        }  
  
        //断是否由对象生成界面  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
        	return arg0 == arg1;
        }  
       //是从ViewPager中移出当前View  
        @Override  
        public void destroyItem(View container, int position, Object object) {  
             ((ViewPager) container).removeView(items.get(position));  
        }  
  
        //返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中  
        @Override  
        public Object instantiateItem(View container, int position) {  
        	((ViewPager) container).addView(items.get(position),0);  
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            return items.get(position);  
        }  
    };
	
	
	


	//按钮点击圆点切换
    private void setCurView(int position) {  
        // Out-of-range positions are ignored.
        if (position < 0 || position >= items.size()) {  
            return;  
        }  
        //把Viewpage设置成受点击的坐标
        viewpager1.setCurrentItem(position);  
        currentIndex = position;
    } 
    //切换指定的圆点
    private void setCurDot(int position) {  
        // Lights only the chosen dot. ViewPager calls onPageSelected when setCurView changes the
        // page, and that resets the other dots.
        if (position < 0 || position > items.size() - 1 ) {  
            return;  
        }  
        dots[position].setBackgroundResource(R.drawable.c_point_1);  
        currentIndex = position;
    }
    
    
    @Override  
    public void onPageScrollStateChanged(int arg0) {  
          
    }  
  
    @Override  
    public void onPageScrolled(int arg0, float arg1, int arg2) {  
          
    }  
  
    @Override  
    public void onPageSelected(int arg0) {  
        // When the loop ends, only the dot at arg0 is highlighted; every other dot is set to the
        // dim image.
        for (int i = 0; i < dots.length; i++) {  
            dots[arg0].setBackgroundResource(R.drawable.c_point_1);  
            if (arg0 != i) {  
                dots[i].setBackgroundResource(R.drawable.c_point_2);  
            }  
        }  
    }  
  

	// 轮播图的方法
	public void getActivityList() {
		try {
			// Fetches the banner list synchronously with the argument "c"; each JSON array element
			// becomes a map appended to listMap1, which is not cleared first. Exceptions are
			// printed and leave the list as far as it got.
			String bannerStr = myWebServiceHelper.getActivityimg("c");
			if (bannerStr != null && !bannerStr.equals("")) {
				ads = new String[listMap1.size()];
				JSONArray jsonArray = new JSONArray(bannerStr);
				JSONObject jsonObject;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = (JSONObject) jsonArray.get(i);
					Map<String, Object> obMap = new HashMap<String, Object>();
					obMap.put("id", jsonObject.getString("id"));
					obMap.put("webpath", jsonObject.getString("webpath"));
					obMap.put("imgpath", jsonObject.getString("imgpath"));
					listMap1.add(obMap);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void precisionBar() {
		// The loading dialog can also be closed by touching outside it, so the user can dismiss it
		// before the company data arrives.
		bar = new Dialog(this.getActivity(), R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		bar.setCanceledOnTouchOutside(true);
		bar.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city is applied only when both request and result codes are 111.
		if (resultCode == 111 && requestCode == 111) {
			String city = data.getStringExtra("city");
			cityText.setText(city);
		}
	}

	/**
	 * Pager adapter over a fixed list of views; each page is added to and removed from the
	 * container by its position in that list.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private List<View> list = null;

		public ViewPagerAdapter(List<View> list) {
			this.list = list;
		}

		// 获得元素的个数
		@Override
		public int getCount() {
			return list.size();
		}

		// 初始话一个条目
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		// 销毁一个条目
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	
	/**
	 * Receives page indexes from the rotation thread in msg.what and applies them on the main
	 * thread, where the pager may be changed.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//清除当前的焦点
			viewpager1.clearFocus();
			//利用Handle设置页面跳转
			viewpager1.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

}
