package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Runs the app in Robolectric against the server stand-in, started once and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static: one server serves every test in the JVM, and it is reset before each test.
	 */
	static AppServer server;

	/** Before the test's own fields, so that the app's classes read the server's address. */
	protected AppTest() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port.
				server = AppServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("rockstone.server", server.url());
		}
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Runs the main looper, letting the app's threads work, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		// 200 rounds of 50 ms gives about 10 s.
		for (int i = 0; i < 200; i++) {
			// Idling first lets callbacks that the app's threads posted run before the condition
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in time");
	}

	/** Starts the app from its launcher and waits for the home tab. */
	protected static MainActivity startApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		waitFor(() -> tabs.getCheckedRadioButtonId() == R.id.home);
		return main;
	}

	/** The login state LoginAct stores. */
	protected static void loggedIn(String phone, String cuserid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE).edit()
				.putString("cmobexorno", "exist").putString("cmobilenum", phone).putString("cuserid", cuserid)
				.commit();
	}

	/** The text of the latest toast, after the main looper ran (a SimpleToast shows it in its own view). */
	protected static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast was shown. A toast whose view is a TextView gives that view's text;
		// otherwise the shadow's text is used.
		return toast == null ? null : toast.getView() instanceof TextView
				? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The text of the activity's TextView with the id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the activity that the given one started last, as the app would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the intent removes it from the queue, so each started activity can be opened only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
