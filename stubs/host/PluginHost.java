// Stands in for the host program that loads the plugin, downloads for it and draws its frames.
package host;

import anywheresoftware.b4a.keywords.Common;
import b4j.example.gasplugin;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class PluginHost {
	static gasplugin plugin = new gasplugin();

	static Object run(String tag, Object... params) throws Exception {
		return plugin._run(tag, Common.createMap(params));
	}

	public static void main(String[] args) throws Exception {
		new java.io.File("plugins").mkdirs();
		plugin._initialize(null);
		System.out.println("nicename: " + plugin._getnicename());
		System.out.println("setSettings: " + run("setSettings"));
		System.out.println("getUpdateInterval: " + run("getUpdateInterval"));
		Map<?, ?> infos = (Map<?, ?>) run("infos");
		System.out.println("isconfigured: " + infos.get("isconfigured") + ", AppVersion: " + infos.get("AppVersion") + ", pic: " + ((byte[]) infos.get("pic")).length + " bytes");
		int appDuration = 10;
		Map<?, ?> start = (Map<?, ?>) run("start", "AppDuration", appDuration);
		int interval = ((Number) start.get("interval")).intValue();
		if (((Number) start.get("needDownload")).intValue() != 0) {
			int count = ((Number) run("downloadCount")).intValue();
			for (int job = 1; job <= count; job++) {
				String url = (String) run("startDownload", "jobNr", job);
				System.out.println("download " + job + ": " + url);
				boolean success = false;
				byte[] body = new byte[0];
				try {
					String origin = System.getProperty("downloads.origin");
					URL u = origin == null ? new URL(url) : new URL(origin + new URL(url).getFile());
					HttpURLConnection c = (HttpURLConnection) u.openConnection();
					success = c.getResponseCode() == 200;
					if (success)
						body = c.getInputStream().readAllBytes();
				} catch (IOException e) {
					System.out.println("download failed: " + e);
				}
				System.out.println("httpResponse: " + run("httpResponse", "jobNr", job, "success", success, "response", new String(body, StandardCharsets.UTF_8), "InputStream", new ByteArrayInputStream(body)));
			}
		}
		long end = System.currentTimeMillis() + appDuration * 1000L;
		while (System.currentTimeMillis() < end) {
			List<?> frame = (List<?>) run("tick");
			System.out.println(frame);
			if (frame.stream().anyMatch(command -> "finish".equals(((Map<?, ?>) command).get("type"))))
				break;
			Thread.sleep(interval);
		}
	}
}
