/*
 * Shows the user's saved companies and saved jobs on two swipeable pages, each an XListView backed
 * by a SimpleAdapter over a list of string maps. onCreate reads the user id and coordinates from
 * the launching intent. It then sets up the sliding tab cursor, the tab titles and the pager, and
 * the pager setup runs the first fetch for both lists. Both lists send their refresh and load-more
 * callbacks to this one activity, and currentItem picks which list's handler, data and views to
 * act on. Each row's delete icon asks for confirmation, cancels the saved item through
 * MyWebServiceHelper and drops the row locally; tapping a row opens a detail screen.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.adapter.MyPageviewAdapter;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectionJobActivity extends Activity implements XListView.IXListViewListener {

    private XListView companyListView;  //公司列表
    private SimpleAdapter companyAdapter;  //数据适配器
    private TextView companytv;
    private Handler companylHandler;
    /**
     * Starts at a translation of offSet pixels so the cursor image sits centred under the first
     * tab; the slide animations move it relative to this resting place.
     */
    private Matrix matrix = new Matrix();
    private ImageView imageView;    //绘制移动的图片
    private Bitmap cursor;
    private ViewPager viewPager;    //页卡内容
    private List<View> views;   //Tab页面列表
    private View view1, view2;  //各个页卡
    /**
     * Left margin that centres the cursor inside one half of the screen, computed in InitImageView
     * and reused for the slide distance.
     */
    private int offSet;
    private int currentItem; //当前页卡编号
    private int bmWidth;
    /**
     * Holds the most recently built slide animation; onPageSelected builds a new one only when the
     * page index actually changes.
     */
    private Animation animation;
    private ImageLoader imageLoader;
    private TextView jobtv;
    private TextView noDatacompany;   //公司提示
    /**
     * Sent with every list request and every delete call, so it must be read from the intent
     * before InitViewPager triggers the first fetch.
     */
    private String userid;
    private MyWebServiceHelper myhelper = new MyWebServiceHelper();
    public int companyoffset = 0;
    /**
     * Server's count of saved companies from the latest reply; compared with companyList.size() to
     * decide whether another page exists.
     */
    public int companytotal = 0;
    /**
     * Becomes true once no further company rows are expected, and is handed to the list view after
     * each fetch.
     */
    private boolean isnonecompany = false;
    /**
     * Backing data for companyAdapter, one map per row keyed by the adapter's from-names; after
     * any change, companyAdapter.notifyDataSetChanged() must be called.
     */
    private List<Map<String, String>> companyList = new ArrayList<Map<String, String>>();

    private SimpleAdapter jobAdapter;  //数据适配器
    private XListView jobListView;  //职位列表
    private Handler jobHandler;
    public int joboffset = 0;
    /**
     * Same roles as the company counterparts above, for the job page.
     */
    public int jobtotal = 0;
    private boolean isnonejob = false;
    private List<Map<String, String>> jobList = new ArrayList<Map<String, String>>();
    private TextView noDatajob;   //职位提示
    /**
     * Taken from the intent and passed on to the job detail screen; the company detail screen gets
     * MainActivity's static coordinates instead.
     */
    private String longitude = null, latitude = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_list_act);

        imageLoader = new ImageLoader(this);
        userid = getIntent().getStringExtra("userid");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");

        // Both handlers are created on the main thread, so the delayed refresh and load-more
        // runnables posted to them also run there, where touching views is allowed.
        companylHandler = new Handler();
        jobHandler = new Handler();

        // Order matters: InitImageView sets offSet and bmWidth, and InitTextView finds the tab
        // titles. The page listener installed by InitViewPager uses both, and InitViewPager also
        // starts the first fetch of each list.
        InitImageView();
        InitTextView();
        InitViewPager();

    }

    /**
     * Inflates the same list layout twice, page 0 for companies and page 1 for jobs. For each page
     * it wires the list view, adapter, empty notice and row click listener, then fetches the first
     * page.
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.contactviewPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.collection_list, null);
        view2 = inflater.inflate(R.layout.collection_list, null);

        views.add(view1);
        views.add(view2);

        viewPager.setAdapter(new MyPageviewAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The cursor slides between its resting place (0) and offSet*2+bmWidth, which is
                // about half the screen width. Example: a width of 1080 and a bitmap width of 200
                // give offSet 170 and a slide of 540 pixels, exactly one tab. The selected title
                // turns #6fb4bc and the other #9e9e9e.
                switch (arg0) {
                    case 0:
                        if (currentItem == 1) {
                            animation = new TranslateAnimation(
                                    offSet * 2 + bmWidth, 0, 0, 0);
                            companytv.setTextColor(Color.parseColor("#6fb4bc"));
                            jobtv.setTextColor(Color.parseColor("#9e9e9e"));
                        }

                        break;
                    case 1:
                        if (currentItem == 0) {
                            animation = new TranslateAnimation(0, offSet * 2
                                    + bmWidth, 0, 0);
                            companytv.setTextColor(Color.parseColor("#9e9e9e"));
                            jobtv.setTextColor(Color.parseColor("#6fb4bc"));
                        }
                        break;
                }
                // currentItem must be updated here, because onRefresh and onLoadMore use
                // it to choose which list to act on.
                currentItem = arg0;
                animation.setDuration(300);
                // Without fill-after the cursor would snap back to the first tab when the 300 ms
                // slide ends.
                animation.setFillAfter(true);
                imageView.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        companyListView = (XListView) view1.findViewById(R.id.listview);
        // Load-more starts off and is switched on only when a fetch reports that fewer rows are
        // shown than the total.
        companyListView.setPullLoadEnable(false);
        companyListView.setXListViewListener(this);
        companyListView.setFootText();

        // brandimgpath is bound twice: to the brandimg image, which goes through setViewImage, and
        // as text into tv_brandimg, where the row click listener reads the path back.
        companyAdapter = new SimpleAdapter(this, companyList,
                R.layout.collection_company_list_item, new String[]{"id",
                "companyname", "comsize", "comaddress", "comcode",
                "brandimgpath", "brandimgpath"}, new int[]{R.id.comid,
                R.id.companyname, R.id.comsize, R.id.comaddress,
                R.id.comcode, R.id.brandimg, R.id.tv_brandimg}) {

            @Override
            public void setViewImage(ImageView v, String imagepath) {

                if (v.getId() == R.id.brandimg) {
                    imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
                }
            }

            public View getView(final int position, View convertView, ViewGroup parent) {

                // super.getView binds the row's values; the delete listener is set on every call,
                // so a recycled row view always carries a listener for the position it now shows.
                View view = super.getView(position, convertView, parent);
                final TextView comidText = (TextView) view.findViewById(R.id.comid);
                ImageView delImage = (ImageView) view.findViewById(R.id.deleteimg);
                delImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Each tap builds a new confirmation dialog from ask_mess_dialog; the yes
                        // and no buttons both dismiss it.
                        final Dialog addressDialog = new Dialog(CollectionJobActivity.this, R.style.ask_mess_dialog_style);
                        addressDialog.setContentView(R.layout.ask_mess_dialog);
                        TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
                        messContent.setText("是否删除本条公司收藏信息？");
                        addressDialog.show();

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;

                        LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
                        // Dialog body is 80% of the screen width, e.g. 1080 pixels gives (int)
                        // 864.0 = 864.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.80), LinearLayout.LayoutParams.WRAP_CONTENT);
                        linertishi.setLayoutParams(params);

                        TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
                        yesBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                addressDialog.dismiss();
                                // Cancels on the server using the company id read from the row's
                                // text, then removes the row by its captured position and
                                // refreshes the adapter without refetching; companytotal is left
                                // as it was.
                                myhelper.cancelComCollection(userid, comidText.getText().toString());
                                companyList.remove(position);
                                companyAdapter.notifyDataSetChanged();
                                SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, "删除成功");
                                simpleToast.setGravity(Gravity.CENTER, 0, 0);
                                simpleToast.show();
                            }
                        });

                        TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
                        noBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                addressDialog.dismiss();
                                SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, "取消删除");
                                simpleToast.setGravity(Gravity.CENTER, 0, 0);
                                simpleToast.show();

                            }
                        });
                    }
                });

                return view;
            }

        };

        companyListView.setAdapter(companyAdapter);
        noDatacompany = (TextView) view1.findViewById(R.id.noData);
        // Runs only after setAdapter and after noDatacompany is found, because the fetch changes
        // that view's visibility and the list's load state.
        getCompanyListData();
        companyListView.setOnItemClickListener(ComlistOnItemClickListener);

        jobListView = (XListView) view2.findViewById(R.id.listview);
        jobListView.setPullLoadEnable(false);  //上拉加载
        jobListView.setXListViewListener(this);
        jobListView.setFootText();

        // Six keys map to six views; shopimage reaches jobimg through the setViewImage override
        // below, and jobid goes into a text view so that delete and row click can read it back.
        jobAdapter = new SimpleAdapter(this, jobList,
                R.layout.collection_job_list_item, new String[]{"jobid",
                "jobname", "welfare", "salary", "shopaddress", "shopimage"},
                new int[]{R.id.jobid, R.id.jobname, R.id.welfare,
                        R.id.salary, R.id.address, R.id.jobimg}) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Same pattern as the company rows: bind, then attach a fresh delete listener for
                // the current position.
                View view = super.getView(position, convertView, parent);
                final TextView jobidText = (TextView) view.findViewById(R.id.jobid);
                ImageView delImage = (ImageView) view.findViewById(R.id.deleteimg);
                delImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Dialog addressDialog = new Dialog(CollectionJobActivity.this, R.style.ask_mess_dialog_style);
                        addressDialog.setContentView(R.layout.ask_mess_dialog);
                        TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
                        messContent.setText("是否删除本条职位收藏信息？");
                        addressDialog.show();

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;
                        LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.80), LinearLayout.LayoutParams.WRAP_CONTENT);
                        linertishi.setLayoutParams(params);

                        TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
                        yesBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                addressDialog.dismiss();
                                // Removes the job on the server by its id, then drops the row
                                // locally by position; jobtotal is not changed and no refetch is
                                // made.
                                myhelper.cancelCollection(userid, jobidText.getText().toString());
                                jobList.remove(position);
                                jobAdapter.notifyDataSetChanged();
                                SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, "删除成功");
                                simpleToast.setGravity(Gravity.CENTER, 0, 0);
                                simpleToast.show();
                            }
                        });

                        TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
                        noBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                addressDialog.dismiss();
                                SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, "取消删除");
                                simpleToast.setGravity(Gravity.CENTER, 0, 0);
                                simpleToast.show();
                            }
                        });
                    }
                });

                return view;
            }

            @Override
            public void setViewImage(ImageView v, String imagepath) {

                // Only jobimg is loaded through ImageLoader, with c_the_default as the
                // placeholder.
                if (v.getId() == R.id.jobimg) {
                    imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);

                }
            }


        };

        jobListView.setAdapter(jobAdapter); // 连接数据源
        // noDatajob must be found before getjobListData runs, since the fetch shows or hides it.
        noDatajob = (TextView) view2.findViewById(R.id.noData);
        getjobListData();
        jobListView.setOnItemClickListener(JoblistOnItemClickListener);
    }

    /**
     * Tapping a tab title only sets the pager page; the cursor slide and title colours then come
     * from onPageSelected.
     */
    private void InitTextView() {
        companytv = (TextView) findViewById(R.id.company);

        jobtv = (TextView) findViewById(R.id.job);

        companytv.setOnClickListener(new MyOnClickListener(0));
        jobtv.setOnClickListener(new MyOnClickListener(1));
    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.donghuaimg);
        // The bitmap is decoded only to measure its width; the cursor image itself is not set
        // here.
        cursor = BitmapFactory.decodeResource(getResources(),
                R.drawable.b_switch_line_a);
        bmWidth = cursor.getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer division: width 1080 and bmWidth 200 give (540 - 200) / 2 = 170, so the cursor
        // is centred in the left half.
        offSet = (dm.widthPixels / 2 - bmWidth) / 2;
        matrix.postTranslate(offSet, 0);
        imageView.setImageMatrix(matrix);
        // Page 0 is the starting page, matching the initial setCurrentItem(0) in InitViewPager.
        currentItem = 0;
    }

    /**
     * XListView触发刷新
     */
    @Override
    public void onRefresh() {

        // After a one-second delay, clears the current page's rows so the fetch requests from row
        // 0 again, notifies the adapter, then stops the pull animation through onLoad.
        if (currentItem == 0) {
            companylHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The offset counters are reset here but do not affect the request, which is
                    // based on the list size.
                    companyoffset = 0;
                    companyList.clear();
                    getCompanyListData();
                    companyAdapter.notifyDataSetChanged();
                    onLoad(0);
                }
            }, 1000);
        } else if (currentItem == 1) {
            jobHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    joboffset = 0;
                    jobList.clear();
                    getjobListData();
                    jobAdapter.notifyDataSetChanged();
                    onLoad(1);
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
        // Pages are 20 rows each, fetched from the rows shown, so deleted rows skip none; another
        // page is fetched only while fewer rows than the total are shown.
        // When no page is fetched, onLoad still runs to stop the header and footer animations.
        if (currentItem == 0) {
            companylHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (companyList.size() < companytotal) {
                        companyoffset++;
                        getCompanyListData();
                        companyAdapter.notifyDataSetChanged();
                    }
                    onLoad(0);
                }
            }, 1000);
        } else if (currentItem == 1) {
            jobHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (jobList.size() < jobtotal) {
                        joboffset++;
                        getjobListData();
                        jobAdapter.notifyDataSetChanged();
                    }
                    onLoad(1);

                }
            }, 1000);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad(int item) {
        Date now = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (item == 0) {
            companyListView.stopRefresh();
            companyListView.stopLoadMore();
            companyListView.setRefreshTime(df.format(now));
        } else if (item == 1) {
            jobListView.stopRefresh();
            jobListView.stopLoadMore();
            jobListView.setRefreshTime(df.format(now));
        }
    }

    /**
     * Click listener for a tab title; it holds the page index to show when tapped.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);

        }
    }

    /**
     * Requests the next 20 rows, starting after the rows shown, and appends them to jobList. A
     * null, empty or "0" reply is treated as no data: the list is hidden and the empty notice is
     * shown. Any parse error is only printed, which can leave the list partly filled.
     */
    private void getjobListData() {
        try {
            String jobliststr = myhelper.getCollectJobList(userid, jobList.size(), 20);
            if (jobliststr != null && !jobliststr.equals("") && !jobliststr.equals("0")) {
                JSONObject jsonObject = new JSONObject(jobliststr);
                // getInt throws if total is missing; the catch below then stops the whole fetch
                // before any row of this reply is added.
                jobtotal = jsonObject.getInt("total");
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject one = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("jobid", one.optString("jobid"));
                    map.put("jobname", one.optString("jobname"));
                    // Semicolons become list separators: welfare "a;b" shows as "a、b", and salary
                    // "3000;5000" shows as "3000-5000元/月". A literal "null" text gives "" for
                    // welfare or the default "0-10000元/月" for salary.
                    map.put("welfare", one.optString("welfare") != null && !one.optString("welfare").equals("null") ? one.optString("welfare").replace(";", "、") : "");
                    map.put("salary", one.optString("salary") != null && !one.optString("salary").equals("null") ? one.optString("salary").replace(";", "-") + "元/月" : "0-10000元/月");
                    map.put("shopaddress", one.optString("shopaddress") != null && !one.optString("shopaddress").equals("null") ? one.optString("shopaddress") : "");
                    map.put("shopimage", one.optString("shopimage"));

                    jobList.add(map);
                }
                // More remain: enable load-more and hide the notice. Otherwise, a total of zero or
                // less shows the empty message and hides the list; a positive total simply means
                // every row is shown.
                if (jobList.size() < jobtotal) {
                    isnonejob = false;
                    jobListView.setPullLoadEnable(true);
                    noDatajob.setVisibility(View.GONE);
                } else {
                    if (jobtotal <= 0) {
                        noDatajob.setVisibility(View.VISIBLE);
                        noDatajob.setText("您还没有收藏过职位");
                        jobListView.setVisibility(View.GONE);
                    } else {
                        noDatajob.setVisibility(View.GONE);
                    }
                    isnonejob = true;
                    jobListView.setPullLoadEnable(false);
                }
            } else {
                noDatajob.setVisibility(View.VISIBLE);
                isnonejob = true;
                jobListView.setPullLoadEnable(false);
                jobListView.setVisibility(View.GONE);

            }
            // Passes the exhausted flag to the list view on every successful fetch, including the
            // empty-reply branch.
            jobListView.noMore(isnonejob);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the next 20 saved companies after the rows already shown and appends them, with the
     * same empty-reply and paging logic as getjobListData. Fields are read with getString, which
     * throws on a missing key; the catch then leaves any rows already appended from this reply in
     * place.
     */
    private void getCompanyListData() {
        try {
            String comliststr = myhelper.getCollectComList(userid, companyList.size(), 20);
            if (comliststr != null && !comliststr.equals("") && !comliststr.equals("0")) {
                JSONObject jsonObject = new JSONObject(comliststr);
                companytotal = jsonObject.getInt("total");
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject one = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", one.getString("comid"));
                    map.put("companyname", one.getString("companyname"));
                    // A literal "null" for size, address or code is shown as an empty string; the
                    // other fields are copied as received.
                    map.put("comsize", one.getString("comsize") != null && !one.getString("comsize").equals("null") ? one.getString("comsize") : "");
                    map.put("comaddress", one.getString("comaddress") != null && !one.getString("comaddress").equals("null") ? one.getString("comaddress") : "");
                    map.put("comcode", one.getString("comcode") != null && !one.getString("comcode").equals("null") ? one.getString("comcode") : "");
                    map.put("brandimgpath", one.getString("brandimgpath"));
                    companyList.add(map);
                }
                // Same decision as the job page: enable load-more while fewer rows than
                // companytotal are shown, otherwise disable it and show the empty notice only when
                // the total is zero or less.
                if (companyList.size() < companytotal) {
                    isnonecompany = false;
                    companyListView.setPullLoadEnable(true);
                    noDatacompany.setVisibility(View.GONE);
                } else {
                    if (companytotal <= 0) {
                        noDatacompany.setVisibility(View.VISIBLE);
                        companyListView.setVisibility(View.GONE);
                        noDatacompany.setText("您还没有收藏过公司");
                    } else {
                        noDatacompany.setVisibility(View.GONE);
                    }
                    isnonecompany = true;
                    companyListView.setPullLoadEnable(false);
                }
            } else {
                noDatacompany.setVisibility(View.VISIBLE);
                isnonecompany = true;
                companyListView.setPullLoadEnable(false);
                companyListView.setVisibility(View.GONE);

            }
            // Called after either branch so the list view learns whether more company rows remain.
            companyListView.noMore(isnonecompany);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the id, code and logo path back from the tapped row's text views rather than from
     * companyList, then opens CompanyActivity with them and MainActivity's static coordinates.
     */
    private AdapterView.OnItemClickListener ComlistOnItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("static-access")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TextView comidText = (TextView) view.findViewById(R.id.comid);
            TextView comcodeText = (TextView) view.findViewById(R.id.comcode);
            TextView brandimgtext = (TextView) view.findViewById(R.id.tv_brandimg);
            String comid = comidText.getText().toString();
            String comcode = comcodeText.getText().toString();
            String brandimg = brandimgtext.getText().toString();

            Intent intent = new Intent(CollectionJobActivity.this,
                    CompanyActivity.class);
            intent.putExtra("mylongitude", MainActivity.mylongitude);
            intent.putExtra("mylatitude", MainActivity.mylatitude);
            intent.putExtra("comid", comid);
            intent.putExtra("comcode", comcode);
            intent.putExtra("brandimgpath", brandimg);
            startActivity(intent);
        }
    };

    /**
     * Reads the job id and name from the tapped row's text views and opens JobDetailedActivity
     * with them, using the coordinates this activity received in its intent.
     */
    private AdapterView.OnItemClickListener JoblistOnItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("static-access")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            TextView jobidText = (TextView) view.findViewById(R.id.jobid);
            TextView jobnameText = (TextView) view.findViewById(R.id.jobname);
            String jobid = jobidText.getText().toString();
            String jobname = jobnameText.getText().toString();

            Intent intent = new Intent(CollectionJobActivity.this,
                    JobDetailedActivity.class);
            intent.putExtra("longitude", longitude);
            intent.putExtra("latitude", latitude);
            intent.putExtra("jobid", jobid);
            intent.putExtra("jobname", jobname);
            startActivity(intent);
        }
    };

    /**
     * Closes this screen; the View argument is not used.
     */
    public void gobackclick(View view) {
        finish();
    }
}
