package com.example.rockstone;

import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Runs the app in Robolectric against the server stand-in, started once and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static AppServer server;

	/** Before the test's own fields, so that the app's classes read the server's address. */
	protected AppTest() {
		if (server == null) {
			try {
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
}
