// Stands in for the B4J runtime class anywheresoftware.b4a.keywords.StringBuilderWrapper.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
	private StringBuilder sb = new StringBuilder();

	public void Initialize() {
		sb = new StringBuilder();
	}

	public StringBuilderWrapper Append(String text) {
		sb.append(text);
		return this;
	}

	public String ToString() {
		return sb.toString();
	}
}
