/*
 * Full-screen pager over the picture URLs passed in the "datarray" extra, opening at the
 * "currentitem" index with an "n/total" label. initViewPager builds one placeholder ImageView per
 * URL, or a single default image when there are none, which fixes the page count. The adapter then
 * builds each page itself by downloading its URL with GetLocalOrNetBitmap and showing it in a
 * ZoomableImageView. The page listener keeps the label in step with the selected page.
 */
package com.example.rockstone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rockstone.tools.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShowCompanyBigPicAct extends Activity {
	ImageView image;
	public ImageLoader imageLoader;
	private Integer id = 0;
	public MyWebServiceHelper myWebServiceHelper = new MyWebServiceHelper();
	Integer resid = 0;
	private String[] imgArray;// 地址
	private TextView pageText;// 图片顺序
	private ImageView imggoback;
	private ViewPager viewPager;
	List<View> items;
	private int lastPositon;

	/**
	 * The pages are built here from imgArray; items gives the count and, without pictures, the one
	 * default page.
	 */
	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// The page count is the size of items: one per URL, or one for the default image.
			return items.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Without URLs, the prepared default ImageView becomes the page. Otherwise a new zoom
			// layout is inflated for the position, and the download runs on the calling thread
			// before the page is added.
			if (imgArray.length == 0) {
				((ViewGroup) container).addView(items.get(position));
				return items.get(position);
			}
			String imagePath = imgArray[position];
			Bitmap bitmap = GetLocalOrNetBitmap(imagePath);
			View view = LayoutInflater.from(ShowCompanyBigPicAct.this).inflate(
					R.layout.zoom_image_layout, null);
			ZoomableImageView zoomImageView = (ZoomableImageView) view
					.findViewById(R.id.zoom_image_view);
			zoomImageView.setImageBitmap(bitmap);
			((ViewGroup) container).addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// matches a page to its key.
			return arg0 == arg1;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_companybigpic_layout);
		imageLoader = new ImageLoader(getApplicationContext());
		Bundle bunde = getIntent().getExtras();
		id = bunde.getInt("currentitem");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		imggoback = (ImageView) findViewById(R.id.goback);
		imgArray = this.getIntent().getStringArrayExtra("datarray");
		initViewPager();
		// pageText is looked up before setCurrentItem, because selecting a page can fire the
		// listener that writes to it.
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager.setCurrentItem(id);
		viewPager.setEnabled(false);
		// The label is 1-based: currentitem 2 with 5 URLs shows "3/5".
		pageText.setText(new StringBuilder().append(id + 1).append("/")
				.append(imgArray.length).toString());
		imggoback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowCompanyBigPicAct.this.finish();
			}
		});
	}

	private void initViewPager() {
		items = new ArrayList<View>();
		if (null != imgArray && imgArray.length > 0) {
			for (int i = 0; i < imgArray.length; i++) {
				image = new ImageView(this);
				String urlString = imgArray[i];
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.DisplayImage(urlString, image,
						R.drawable.shop_bg_default);
				items.add(image);
			}
		} else {
			image = new ImageView(this);
			image.setImageResource(R.drawable.shop_bg_default);
			items.add(image);
		}
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// lastPositon starts at 0, so selecting page 0 leaves the label alone. Any other
				// index updates it; for example, index 4 of 5 gives "5/5".
				if (index != lastPositon) {
					lastPositon = index;
					pageText.setText(new StringBuilder().append(lastPositon + 1)
							.append("/").append(imgArray.length).toString());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public static Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// Reads the whole stream through a 2 KB buffer into memory and decodes the bytes in
			// one go. Any IOException is printed and null is returned, and bytes that are not an
			// image also give null from decodeByteArray.
			InputStream in = new BufferedInputStream(new URL(url).openStream(),
					2048);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream,
					2048);
			try {
				copy(in, out);
			} finally {
				// The input is closed even if copying throws. The byte-array output needs no
				// close, only the flush below that pushes the buffered bytes into it.
				in.close();
			}
			out.flush();
			byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 2 KB chunks until read returns -1; neither stream is closed here.
		byte[] b = new byte[2048];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
