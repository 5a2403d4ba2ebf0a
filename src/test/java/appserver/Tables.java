package appserver;

import org.json.JSONArray;

/** Lets a test add rows to a table of the server stand-in; reset() puts the seed back. */
public class Tables {
	public static JSONArray of(AppServer server, String name) {
		return server.table(name);
	}
}
