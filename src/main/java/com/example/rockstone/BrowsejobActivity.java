/*
 * Shows a user's job browsing history as a pull-to-refresh, pull-to-load list, fetched 20 rows at
 * a time from a web-service helper and parsed from JSON into string maps that a SimpleAdapter
 * binds to item views. onCreate reads the user id and coordinates from the launching Intent,
 * builds the adapter and list, then calls getData once for the first page. Refresh and load-more
 * callbacks are delayed one second on a Handler bound to the main thread. They change the shared
 * joblist, call getData, notify the adapter and then call onLoad to stop the indicators. Single
 * rows and the whole history can be deleted after a confirmation dialog, through the helper and in
 * the local list together.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class BrowsejobActivity extends Activity implements XListView.IXListViewListener {
    private MyWebServiceHelper myhelper = new MyWebServiceHelper();
    /**
     * Backing list shared by the adapter, getData, the refresh and load callbacks and the delete
     * handlers; its size is the start row of the next request, so each change to it must be
     * followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> joblist = new ArrayList<>();
    private XListView joblistView;
    private SimpleAdapter simpleAdapter;

    private Handler mHandler;
    public int offset = 0; // 开始加载的页面数
    public int total = 0;// 数据总条数
    private String userid;
    /**
     * Set when no further page is expected; getData passes it to the list's noMore after every
     * fetch.
     */
    private boolean isnone = false;
    private TextView nodataText;
    private String longitude;
    private String latitude;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_job_layout);
        imageLoader = new ImageLoader(this);
        // Any of these extras is null if the launching Intent did not set it; longitude and
        // latitude are only forwarded to the detail screen.
        this.userid = getIntent().getStringExtra("userid");
        this.longitude = getIntent().getStringExtra("longitude");
        this.latitude = getIntent().getStringExtra("latitude");
        this.mHandler = new Handler();
        nodataText = (TextView) this.findViewById(R.id.nodataText);

        this.joblistView = (XListView) this.findViewById(R.id.browsejoblist);
        // Load-more starts enabled; getData switches it off once every row on the server is shown.
        joblistView.setPullLoadEnable(true);
        joblistView.setXListViewListener(this);
        // Each key maps one row value to the view at the same index in the id array, e.g.
        // shopimage to jobimg; SimpleAdapter hands that image value to setViewImage below instead
        // of setting it itself.
        this.simpleAdapter = new SimpleAdapter(this, joblist, R.layout.browse_job_list_item, new String[]{"jobid", "jobname", "welfare", "salary", "browsedate", "browseid", "shopimage"},
                new int[]{R.id.jobid, R.id.jobname, R.id.welfare,
                        R.id.salary, R.id.browsedate, R.id.browseid,R.id.jobimg}) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The parent binds the map values; only the delete button's listener is added
                // here, and it is set again on every bind because item views are recycled.
                View view = super.getView(position, convertView, parent);
                // The record id is read from this TextView when the confirm button is pressed, so
                // it is the id drawn for this row.
                final TextView browseid = (TextView) view.findViewById(R.id.browseid);
                ImageView delImage = (ImageView) view.findViewById(R.id.deleteimg);
                delImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog addressDialog = new Dialog(BrowsejobActivity.this, R.style.ask_mess_dialog_style);
                        addressDialog.setContentView(R.layout.ask_mess_dialog);
                        TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
                        messContent.setText("是否删除本条浏览记录");
                        addressDialog.show();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;
                        LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
                        // The dialog body is sized to 80% of the screen width; e.g. a
                        // 1080-pixel-wide display gives 864 pixels.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                        linertishi.setLayoutParams(params);
                        TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
                        yesBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addressDialog.dismiss();
                                // The server record is deleted by its browse id, then the same row
                                // is removed from the local list.
                                myhelper.delBrowsejobById(browseid.getText().toString());
                                // position is the one captured when this row was bound; notifying
                                // redraws the rows after it, and their listeners are rebound with
                                // their new positions.
                                joblist.remove(position);
                                simpleAdapter.notifyDataSetChanged();
                                SimpleToast simpleToast = new SimpleToast(BrowsejobActivity.this, "删除成功");
                                simpleToast.setGravity(Gravity.CENTER, 0, 0);
                                simpleToast.show();
                            }
                        });
                        TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
                        noBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addressDialog.dismiss();
                                SimpleToast simpleToast = new SimpleToast(BrowsejobActivity.this, "取消删除");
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
                // Only jobimg gets an image loaded, with the default drawable shown until it
                // arrives; any other ImageView is left untouched.
                switch (v.getId()) {
                    case R.id.jobimg:
                        imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
                        break;
                }
            }
        };

        joblistView.setAdapter(simpleAdapter);

        joblistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The job id comes from the tapped row's jobid TextView rather than from joblist,
                // so it matches what was drawn.
                TextView jobidText = (TextView) view.findViewById(R.id.jobid);
                Intent intent = new Intent(BrowsejobActivity.this, JobDetailedActivity.class);
                intent.putExtra("jobid", jobidText.getText().toString());
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                startActivity(intent);
            }
        });

        this.getData();
    }


    private void getData() {
        try {
            // The second argument is the row index to start from: the rows shown, so rows deleted
            // here do not make the next page skip the rows that moved up on the server.
            String jobliststr = myhelper.getBrowsejobByUserid(userid, joblist.size(), 20);
            // A null, empty or "0" reply is treated as no records: the empty message replaces the
            // list and loading stops.
            if (jobliststr != null && !jobliststr.equals("") && !jobliststr.equals("0")) {// 如果返回浏览记录列表

                JSONObject jsonObject = new JSONObject(jobliststr);
                // total is the server's full count, compared with joblist.size() to decide whether
                // more pages exist.
                total = jsonObject.getInt("total");
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject one = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("jobid", one.optString("jobid"));
                    map.put("jobname", one.optString("jobname"));
                    // optString never returns null, but a JSON null comes back as the text "null",
                    // hence that check; welfare items separated by ';' are joined with '、', e.g.
                    // "a;b" becomes "a、b".
                    map.put("welfare", one.optString("welfare") != null && !one.optString("welfare").equals("null") ? one.optString("welfare").replace(";", "、") : "");
                    // A salary range "3000;5000" becomes "3000-5000元/月"; a JSON null salary shows
                    // the fixed default range instead.
                    map.put("salary", one.optString("salary") != null && !one.optString("salary").equals("null") ? one.optString("salary").replace(";", "-") + "元/月" : "0-10000元/月");
                    map.put("browsedate", one.optString("browsedate"));
                    map.put("browseid", one.optString("browseid"));
                    map.put("shopimage", one.optString("shopimage"));
                    joblist.add(map);
                }

                // Page size is fixed at 20 rows. Once the rows shown reach the total, this was the
                // last page and pull-to-load is switched off.
                if (joblist.size() >= total) {// 但是已经最后一个页面的时候
                    // A total of 0 with all rows shown means the history is empty, so the empty
                    // message replaces the list.
                    if (total <= 0) {
                        nodataText.setVisibility(View.VISIBLE);
                        joblistView.setVisibility(View.GONE);
                    } else {
                        nodataText.setVisibility(View.GONE);
                    }
                    isnone = true;
                    joblistView.setPullLoadEnable(false);
                } else {
                    isnone = false;
                    joblistView.setPullLoadEnable(true);
                    nodataText.setVisibility(View.GONE);
                }
            } else {
                nodataText.setVisibility(View.VISIBLE);
                isnone = true;
                joblistView.setPullLoadEnable(false);
                joblistView.setVisibility(View.GONE);
            }

            // The list's footer is told whether any page remains, whichever branch ran above.
            joblistView.noMore(isnone);

        } catch (Exception e) {
            // A parse or service failure is only logged; rows added before the failure stay in
            // joblist.
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offset = 0;
                // Emptying the list first makes the request start from row 0, so the first page is
                // reloaded rather than appended.
                joblist.clear();
                getData();
                // getData fills joblist but does not notify the adapter, so this call is needed
                // for the new rows to appear.
                simpleAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Advance only while rows are left on the server; otherwise just stop the loading
                // indicator. With total 40 and 40 rows shown, nothing more is fetched.
                if (joblist.size() < total) {
                    offset++;
                    getData();
                    simpleAdapter.notifyDataSetChanged();
                }
                // The indicators stop in both cases, so a load-more with nothing left does not
                // keep spinning.
                onLoad();
            }
        }, 1000);
    }

    /**
     * Ends both pull indicators and stamps the header with the current local time as
     * year-month-day then hours:minutes:seconds.
     */
    private void onLoad() {
        joblistView.stopRefresh();
        joblistView.stopLoadMore();

        Date now = new Date();
        // "HH" is the 24-hour clock, so an afternoon refresh does not read as a morning one.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(now);
        joblistView.setRefreshTime(date);
    }

    /**
     * Closes this screen and returns to the one below it in the back stack.
     */
    public void gobackclick(View view) {
        this.finish();
    }


    /**
     * Asks for confirmation with the same dialog layout and width as the single-row delete, then
     * clears the user's whole history through the helper and in joblist.
     */
    public void delAllBrowsejob(View view) {
        final Dialog addressDialog = new Dialog(this, R.style.ask_mess_dialog_style);
        addressDialog.setContentView(R.layout.ask_mess_dialog);
        TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
        messContent.setText("是否清除所有的浏览记录");
        addressDialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        linertishi.setLayoutParams(params);
        TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
                myhelper.delAllBrowsejobByUserId(userid);
                // Clearing joblist and notifying empties the visible list at once, without another
                // fetch.
                joblist.clear();
                simpleAdapter.notifyDataSetChanged();
                SimpleToast simpleToast = new SimpleToast(BrowsejobActivity.this, "删除成功");
                simpleToast.setGravity(Gravity.CENTER, 0, 0);
                simpleToast.show();
            }
        });
        TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and shows a toast; nothing is deleted.
                addressDialog.dismiss();
                SimpleToast simpleToast = new SimpleToast(BrowsejobActivity.this, "取消删除");
                simpleToast.setGravity(Gravity.CENTER, 0, 0);
                simpleToast.show();
            }
        });
    }
}
