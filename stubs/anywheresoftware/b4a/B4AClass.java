// Stands in for the B4J runtime interface anywheresoftware.b4a.B4AClass.
package anywheresoftware.b4a;

public interface B4AClass {
	abstract class ImplB4AClass implements B4AClass {
		public BA ba;
	}
}
