// Stands in for the B4J runtime class anywheresoftware.b4j.objects.collections.JSONParser.
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.objects.collections.Map;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() {
		Map m = new Map();
		// Parses all the text again on each call, unlike B4J, which reads on to the next value.
		m.setObject((Map.MyMap) convert(new JSONObject(text)));
		return m;
	}

	private static Object convert(Object o) {
		if (o instanceof JSONObject) {
			Map.MyMap m = new Map.MyMap();
			for (String key : ((JSONObject) o).keySet())
				m.put(key, convert(((JSONObject) o).get(key)));
			return m;
		}
		if (o instanceof JSONArray) {
			ArrayList<Object> l = new ArrayList<Object>();
			for (Object item : (JSONArray) o)
				l.add(convert(item));
			return l;
		}
		return o == JSONObject.NULL ? null : o;
	}
}
