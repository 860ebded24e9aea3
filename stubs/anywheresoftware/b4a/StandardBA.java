// Stands in for the B4J runtime class anywheresoftware.b4a.StandardBA.
package anywheresoftware.b4a;

import java.lang.reflect.Method;

public class StandardBA extends BA {
	private final Object eventsTarget;

	public StandardBA(String packageName, String className, Object eventsTarget) {
		this.eventsTarget = eventsTarget;
	}

	@Override
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) throws Exception {
		Method m = htSubs.get(event.toLowerCase());
		// Missing sub gives null; B4X throws if throwErrorIfMissingSub is set.
		return m == null ? null : m.invoke(eventsTarget, params);
	}
}
