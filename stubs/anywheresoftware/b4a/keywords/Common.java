// Stands in for the B4J runtime class anywheresoftware.b4a.keywords.Common.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final File File = new File();

	public static Map createMap(Object[] data) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < data.length; i += 2)
			m.Put(data[i], data[i + 1]);
		return m;
	}

	public static void Log(String message) {
		System.out.println(message);
	}

	/**
	 * Gives the raw Exception here; B4X wraps it in an exception object.
	 */
	public static Object LastException(BA ba) {
		return ba.lastException;
	}

	public static boolean Not(boolean value) {
		return !value;
	}
}
