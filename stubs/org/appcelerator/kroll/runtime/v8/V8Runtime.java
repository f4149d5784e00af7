// Stand-in for Titanium's V8Runtime (the V8 JavaScript engine, not rebuilt here): it records the
// native and CommonJS modules registered with it, in order.
package org.appcelerator.kroll.runtime.v8;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollRuntime;

public class V8Runtime extends KrollRuntime
{
	private final List<String> externalModules = new ArrayList<String>();

	public void addExternalModule(String id, Class<?> bootstrapClass) {
		// Keeps only text; Titanium's runtime keeps the class to start the module later.
		externalModules.add(id + " " + bootstrapClass.getName());
	}

	public void addExternalCommonJsModule(String id, Class<?> sourceProviderClass) {
		externalModules.add(id + " " + sourceProviderClass.getName() + " (CommonJS)");
	}

	/** "id class" per registration, CommonJS ones marked. */
	public List<String> getExternalModules() {
		return externalModules;
	}
}
