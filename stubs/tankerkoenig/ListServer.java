// Stands in for the Tankerkoenig list API: answers GET /json/list.php from a stations file.
package tankerkoenig;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListServer {
	public static void main(String[] args) throws Exception {
		JSONArray stations = new JSONArray(Files.readString(Path.of(args[1])));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/json/list.php", exchange -> {
			byte[] body = list(stations, exchange.getRequestURI().getRawQuery()).toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("list API stand-in on http://127.0.0.1:" + args[0] + "/json/list.php");
	}

	static JSONObject list(JSONArray stations, String query) {
		Map<String, String> q = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		// Only the key's UUID shape is checked, and type and sort are never read, so every station
		// keeps all its prices and comes back ordered by distance; the real list API rejects keys
		// it did not issue and honours type and sort.
		if (!q.getOrDefault("apikey", "").matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"))
			return error("apikey is missing or not a UUID");
		double lat, lng, rad;
		try {
			lat = Double.parseDouble(q.get("lat"));
			lng = Double.parseDouble(q.get("lng"));
			rad = Double.parseDouble(q.get("rad"));
		} catch (NullPointerException | NumberFormatException e) {
			return error("lat, lng and rad must be numbers");
		}
		List<JSONObject> near = new ArrayList<>();
		for (int i = 0; i < stations.length(); i++) {
			JSONObject s = stations.getJSONObject(i);
			double dist = distance(lat, lng, s.getDouble("lat"), s.getDouble("lng"));
			if (dist <= rad)
				near.add(new JSONObject(s.toMap()).put("dist", Math.round(dist * 100) / 100.0));
		}
		near.sort(Comparator.comparingDouble(s -> s.getDouble("dist")));
		return new JSONObject().put("ok", true).put("status", "ok").put("stations", near);
	}

	static JSONObject error(String message) {
		return new JSONObject().put("ok", false).put("status", "error").put("message", message);
	}

	// great-circle distance in km, by the haversine formula
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}
}
