package com.example.rockstone.autoListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rockstone.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the list down past the
 * header's height and letting go asks the listener to refresh; a click on the footer, or pulling up
 * at the end of the list, asks it for more.
 */
public class XListView extends ListView {

	private static final float PULL_RATIO = 1.8f; // the header grows slower than the finger moves
	/**
	 * Upward travel in pixels from the start of the gesture that asks for more on release.
	 */
	private static final int PULL_LOAD_DISTANCE = 50;

	private IXListViewListener listener;
	private View headerContent, headerProgress, footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	private int headerHeight;
	/**
	 * lastY -1 means no gesture yet. The first event seen sets both the last y and the starting y.
	 */
	private float lastY = -1, downY;
	private boolean pullRefresh = true, pullLoad, noMore, refreshing, loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// header and footer are added here once, so that adapters can be swapped freely
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header's XML height, read before it is collapsed to 0. It is the release threshold
		// and the height held while refreshing.
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer stays hidden until the caller enables loading.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	/** Shows the footer and lets it load more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** true: the footer says there is no more and stops asking for more. */
	public void noMore(boolean isNone) {
		noMore = isNone;
		setFootText();
	}

	public void setFootText() {
		footerHint.setText(noMore ? "没有更多了" : "查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		setFootText();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = downY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			// height > 0 lets an upward move shrink a header that is already open.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// A 90 px move grows the header by 50 px (90 / 1.8). The cast truncates.
				setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
				headerHint.setText(headerContent.getLayoutParams().height > headerHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list at its top while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Refreshes only when released past the threshold. Otherwise the header collapses,
			// unless a refresh is already running.
			if (pullRefresh && !refreshing && headerContent.getLayoutParams().height > headerHeight && listener != null) {
				refreshing = true;
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText("正在加载...");
				setHeaderHeight(headerHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// Compares the release with the start of the gesture. 50 px upward with the last row
			// visible asks for more.
			if (downY - ev.getRawY() > PULL_LOAD_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// A second request waits until stopLoadMore clears loading. Nothing is asked once noMore
		// is set.
		if (pullLoad && !noMore && !loading && listener != null) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
