// Stands in for the B4J runtime class anywheresoftware.b4a.objects.streams.File.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class File {
	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void InitializeToBytesArray(int startSize) {
			setObject(new ByteArrayOutputStream(startSize));
		}

		public byte[] ToBytesArray() {
			return ((ByteArrayOutputStream) getObject()).toByteArray();
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}

	public String getDirApp() {
		// Read from user.dir here, so setting that property moves it; B4J takes DirApp from where
		// the application itself is located.
		return System.getProperty("user.dir");
	}

	public String Combine(String dir, String fileName) {
		return new java.io.File(dir, fileName).getPath();
	}

	public boolean Exists(String dir, String fileName) {
		return new java.io.File(dir, fileName).exists();
	}

	public InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
		InputStreamWrapper in = new InputStreamWrapper();
		in.setObject(new FileInputStream(new java.io.File(dir, fileName)));
		return in;
	}

	public void Copy2(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
		in.close();
	}

	public Map ReadMap(String dir, String fileName) throws IOException {
		Map m = new Map();
		m.Initialize();
		// load hands each entry to put, in the file's order
		Properties p = new Properties() {
			@Override
			public synchronized Object put(Object key, Object value) {
				m.Put(key, value);
				return null;
			}
		};
		try (Reader r = new java.io.InputStreamReader(new FileInputStream(new java.io.File(dir, fileName)), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return m;
	}

	public void WriteMap(String dir, String fileName, Map map) throws IOException {
		Properties p = new Properties();
		for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
			p.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		try (Writer w = new java.io.OutputStreamWriter(new FileOutputStream(new java.io.File(dir, fileName)), StandardCharsets.UTF_8)) {
			p.store(w, null);
		}
	}
}
