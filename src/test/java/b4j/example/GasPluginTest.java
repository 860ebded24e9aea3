/*
 * Drives gasplugin through its _run tag dispatch as a host would, with each test in a fresh
 * temporary folder whose plugins directory holds gas.ax and gas.png. run turns alternating key and
 * value arguments into the parameter map, configure writes gas.ax and then calls _initialize
 * again, respond hands job 1's result to httpResponse, and tick picks one command from the frame
 * list. Several tests send a response before start, and the next tick then shows that response's
 * text.
 */
package b4j.example;

import static org.junit.Assert.*;

import anywheresoftware.b4a.keywords.Common;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GasPluginTest {
	static final String KEY = "00000000-0000-0000-0000-000000000002";
	static final String SETTINGS = "Latitude=52.52\nLongitude=13.40\nAPIKey=" + KEY + "\nRadius=5\nType=e5\nupdateInterval=15\n";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Path plugins;
	gasplugin plugin = new gasplugin();

	@Before
	public void pointAppFolder() throws Exception {
		// The File stub's DirApp returns user.dir, so pointing it here sends every read and write
		// of gas.ax and gas.png into this test's own folder.
		System.setProperty("user.dir", dir.getRoot().getPath());
		plugins = Files.createDirectory(dir.getRoot().toPath().resolve("plugins"));
	}

	Object run(String tag, Object... params) throws Exception {
		// Arguments must alternate key and value; with an odd count, createMap reads past the end
		// of the array.
		return plugin._run(tag, Common.createMap(params));
	}

	String settings() throws Exception {
		return Files.readString(plugins.resolve("gas.ax"));
	}

	void configure(String settings) throws Exception {
		Files.writeString(plugins.resolve("gas.ax"), settings);
		plugin._initialize(null);
	}

	boolean respond(boolean success, String response) throws Exception {
		return (Boolean) run("httpResponse", "jobNr", 1, "success", success, "response", response, "InputStream", null);
	}

	Map<?, ?> tick(int command) throws Exception {
		return (Map<?, ?>) ((List<?>) run("tick")).get(command);
	}

	@Test
	public void initializeWritesDefaultsOnFirstUse() throws Exception {
		// No gas.ax exists yet, so the defaults are written; the trailing newline in each check
		// stops Radius=3 from matching a longer value.
		assertEquals("MyKey", plugin._initialize(null));
		assertEquals("gas", plugin._getnicename());
		String written = settings();
		for (String line : new String[] {"Latitude=null", "Longitude=null", "APIKey=null", "Radius=3", "Type=diesel", "updateInterval=0"})
			assertTrue(line, written.contains(line + "\n"));
	}

	@Test
	public void startAsksForDownloadsEverySixtyMilliseconds() throws Exception {
		plugin._initialize(null);
		Map<?, ?> start = (Map<?, ?>) run("start", "AppDuration", 10);
		assertEquals(60, start.get("interval"));
		assertEquals(1, start.get("needDownload"));
	}

	@Test
	public void downloadAsksForTheListNearTheStoredPlace() throws Exception {
		configure(SETTINGS);
		run("setSettings");
		assertEquals(1, run("downloadCount"));
		// The query takes lat, lng and rad from the stored settings, with sort=dist and type=all
		// even though Type is e5; with downloadCount at 1, job 2 gets an empty URL.
		assertEquals("https://creativecommons.tankerkoenig.de/json/list.php?lat=52.52&lng=13.40&rad=5&sort=dist&type=all&apikey=" + KEY, run("startDownload", "jobNr", 1));
		assertEquals("", run("startDownload", "jobNr", 2));
	}

	@Test
	public void httpResponseShowsEachStationsPriceForTheType() throws Exception {
		configure(SETTINGS);
		assertTrue(respond(true, "{\"ok\":true,\"stations\":[{\"brand\":\"ARAL\",\"e5\":1.789,\"diesel\":1.6},{\"brand\":\"JET\",\"e5\":1.759}]}"));
		run("start");
		// Only the e5 price shows while Type is e5, so ARAL's diesel value is left out, and each
		// station ends with ten spaces.
		assertEquals("ARAL: 1.789€          JET: 1.759€          ", tick(0).get("text"));
		configure(SETTINGS.replace("Type=e5", "Type=all"));
		assertTrue(respond(true, "{\"ok\":true,\"stations\":[{\"brand\":\"ARAL\",\"e5\":1.789,\"e10\":1.729,\"diesel\":1.6}]}"));
		run("start");
		assertEquals("ARAL: e5 1.789€ e10 1.729€ diesel 1.6€          ", tick(0).get("text"));
	}

	@Test
	public void httpResponseFailsWithoutStations() throws Exception {
		configure(SETTINGS);
		// A failed download, ok set to false, and text that is not JSON each make httpResponse
		// return false.
		assertFalse(respond(false, "{\"stations\":[]}"));
		assertFalse(respond(true, "{\"ok\":false,\"status\":\"error\",\"message\":\"bad key\"}"));
		assertFalse(respond(true, "not json"));
	}

	@Test
	public void tickScrollsLongTextUntilFinishAndKeepsShortTextStill() throws Exception {
		configure(SETTINGS);
		run("start");
		assertEquals(9, tick(0).get("x"));
		Map<?, ?> icon = tick(1);
		assertEquals("bmp", icon.get("type"));
		assertEquals(64, ((int[]) icon.get("bmp")).length);
		// Here e5 is a string and no ok field is sent, yet the response is still accepted.
		assertTrue(respond(true, "{\"stations\":[{\"brand\":\"ABCDEFGHIJKLMNOPQRSTUVW\",\"e5\":\"1.59\"}]}"));
		run("start");
		// After the second start the 23-letter brand scrolls: x falls by one per tick, from 32 on
		// the first tick to -119 on the 152nd, and the 153rd tick gives finish.
		for (int frame = 1; frame < 153; frame++)
			assertEquals(33 - frame, tick(0).get("x"));
		assertEquals("finish", tick(0).get("type"));
	}

	@Test
	public void infosTellWhetherEverySettingIsSet() throws Exception {
		plugin._initialize(null);
		Map<?, ?> infos = (Map<?, ?>) run("infos");
		assertEquals(false, infos.get("isconfigured"));
		assertEquals(0, ((byte[]) infos.get("pic")).length);
		configure(SETTINGS);
		Files.write(plugins.resolve("gas.png"), new byte[] {1, 2, 3});
		infos = (Map<?, ?>) run("infos");
		assertEquals(true, infos.get("isconfigured"));
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) infos.get("pic"));
	}

	@Test
	public void setSettingsKeepsStoredValuesAndAddsMissingDefaults() throws Exception {
		configure("Latitude=48.1\nupdateInterval=15\n");
		assertEquals(true, run("setSettings"));
		String written = settings();
		assertTrue(written.contains("Latitude=48.1\n"));
		assertTrue(written.contains("Type=diesel\n"));
		assertEquals(15, run("getUpdateInterval"));
	}

	@Test
	public void unknownTagIsAnsweredWithTrue() throws Exception {
		plugin._initialize(null);
		assertEquals(true, run("reboot"));
	}
}
