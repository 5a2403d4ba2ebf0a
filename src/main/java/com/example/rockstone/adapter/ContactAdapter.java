/*
 * Builds the contact list rows from User objects and lets the list be filtered and indexed by
 * header letter. It holds two lists: all, the list given by the caller, and shown, which getCount,
 * getItem, getView and the section methods read. The filter builds its result from a copy of all,
 * and publishResults puts that result in shown and redraws. Some rows are recognised by username
 * ("custom service", "item_new_friends", "total_friends") and get their own avatar, badge or total
 * line.
 */
package com.example.rockstone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.rockstone.MyWebServiceHelper;
import com.example.rockstone.R;
import com.example.rockstone.domain.User;
import com.example.rockstone.tools.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact list's rows: customer service, notifications with their unread count, the friends
 * under their letter headers, and the friend total. Its filter keeps the friends whose name or
 * phone-book name holds the query; its sections are the friends' header letters.
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {

	private int resource;
	private List<User> all; // the caller's list, which it keeps up to date
	/**
	 * shown is the same list as all until a non-empty query puts a new list here.
	 */
	private List<User> shown;
	private ImageLoader imageLoader;
	private Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// An empty query returns all itself, so shown goes back to the caller's live list.
			List<User> found = all;
			if (!TextUtils.isEmpty(constraint)) {
				found = new ArrayList<User>();
				// The loop walks a copy of all, since Filter runs this step on a worker thread
				// while the caller may change the list.
				for (User user : new ArrayList<User>(all)) {
					// Rows whose getPhonenumandType is null never match, so a non-empty query
					// lists only rows that have it; the query must be a substring of the username
					// or phone-book name.
					if (user.getPhonenumandType() != null && (user.getUsername().contains(constraint)
							|| user.getPhonebooksname().contains(constraint))) {
						found.add(user);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			shown = (List<User>) results.values;
			notifyDataSetChanged();
		}
	};

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		this.resource = resource;
		all = shown = objects;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public User getItem(int position) {
		return shown.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		User user = getItem(position);
		String username = user.getUsername();
		String header = user.getHeader();
		TextView headerView = (TextView) convertView.findViewById(R.id.header);
		headerView.setText(header);
		// A header is shown only on the first row of a run with the same non-blank header: rows
		// with headers A, A, B show it at positions 0 and 2.
		headerView.setVisibility(!TextUtils.isEmpty(header.trim())
				&& (position == 0 || !header.equals(getItem(position - 1).getHeader())) ? View.VISIBLE : View.GONE);

		// The "total_friends" row hides the friend block and shows its unread count as the total,
		// so 12 reads "12位好友".
		boolean total = "total_friends".equals(username);
		convertView.findViewById(R.id.friends).setVisibility(total ? View.GONE : View.VISIBLE);
		TextView sumView = (TextView) convertView.findViewById(R.id.sumfriends);
		sumView.setVisibility(total ? View.VISIBLE : View.GONE);
		sumView.setText(user.getUnreadMsgCount() + "位好友");

		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		((TextView) convertView.findViewById(R.id.name)).setText(user.toString());
		TextView signature = (TextView) convertView.findViewById(R.id.signature);
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		unread.setText(String.valueOf(user.getUnreadMsgCount()));
		// The unread badge shows only on the "item_new_friends" row, and only when its count is
		// above 0.
		unread.setVisibility("item_new_friends".equals(username) && user.getUnreadMsgCount() > 0 ? View.VISIBLE
				: View.GONE);
		signature.setVisibility(user.getPhonenumandType() != null ? View.VISIBLE : View.GONE);
		if ("custom service".equals(username)) {
			avatar.setImageResource(R.drawable.c_customer_service);
		} else if ("item_new_friends".equals(username)) {
			avatar.setImageResource(R.drawable.c_news);
		} else if (!total) {
			signature.setText(user.getJob() + "  " + user.getCompanyname());
			String head = user.getHeadimgname();
			// An empty headimgname passes null instead of a server URL, with default_avatar given
			// to the loader as the fallback image.
			imageLoader.DisplayImage(TextUtils.isEmpty(head) ? null : MyWebServiceHelper.SERVER + "/headimgfile/" + head,
					avatar, R.drawable.default_avatar);
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (User user : shown) {
			// Sections come from rows that have getPhonenumandType, in the order first seen and
			// without duplicates: headers A, A, B, A give [A, B].
			if (user.getPhonenumandType() != null && !sections.contains(user.getHeader())) {
				sections.add(user.getHeader());
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Sections are rebuilt from shown on each call; the result is the first row with that
		// header, or 0 if no row has it.
		Object header = getSections()[section];
		for (int i = 0; i < shown.size(); i++) {
			if (header.equals(shown.get(i).getHeader())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A row whose header is not among the sections gives -1 from indexOf, which is clamped to
		// section 0.
		return Math.max(0, Arrays.asList(getSections()).indexOf(getItem(position).getHeader()));
	}
}
