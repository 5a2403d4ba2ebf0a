/*
 * Logs in as user 1, starts the app and checks the start-up address and each bottom tab in turn.
 * For every tab it waits until that page has filled from the server before checking counts or
 * names. The tab helper checks a radio button and waits for the page's view to exist. rows and
 * texts read values out of list rows and text trees.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

import com.example.rockstone.domain.User;

public class StartTest extends AppTest {
	@Test
	public void eachTabShowsTheServersData() {
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		assertEquals("上海市黄浦区人民大道", MainActivity.myAddress);
		// Start-up also opened a HuodongActivity, which is taken here before the tabs are visited.
		next(main, HuodongActivity.class);

		ViewGroup companies = (ViewGroup) tab(main, R.id.home, R.id.gview);
		waitFor(() -> companies.getChildCount() == 3);

		ViewGroup map = (ViewGroup) tab(main, R.id.map, R.id.bmapView);
		// containsAll ignores the order of the area labels and any other texts on the map.
		waitFor(() -> texts(map).containsAll(List.of("黄浦区", "静安区", "徐汇区")));

		ListView contacts = (ListView) tab(main, R.id.message, R.id.row_contact);
		waitFor(() -> contacts.getCount() == 4);
		assertEquals("李小红", ((User) contacts.getItemAtPosition(2)).getUsername());

		ListView recommended = (ListView) tab(main, R.id.recommendwork, R.id.joblistview);
		waitFor(() -> rows(recommended, "jobname").size() == 3);

		TextView name = (TextView) tab(main, R.id.my, R.id.usernameText);
		waitFor(() -> "张小明".equals(name.getText().toString()));
		// 61 matches 11 of the 18 profile fields filled, since round(61.1) = 61. startsWith
		// ignores the text after the number.
		assertTrue(((TextView) main.findViewById(R.id.tvpercentcount)).getText().toString().startsWith("61"));
	}

	/** Chooses the tab and gives the view of its page with the given id. */
	static View tab(MainActivity main, int tab, int id) {
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(tab);
		// The page's view may not exist right after check, so this waits until findViewById finds
		// it.
		waitFor(() -> main.findViewById(id) != null);
		return main.findViewById(id);
	}

	/** The given key of each row of a list of SimpleAdapter rows. */
	static List<Object> rows(ListView list, String key) {
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// Items that are not maps are skipped, so only data rows give values.
			if (row instanceof Map) {
				values.add(((Map<?, ?>) row).get(key));
			}
		}
		return values;
	}

	/** The texts of the TextViews inside the view. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Descends depth-first, so texts come back in view order.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
