// Stand-in for Titanium's KrollModule: the base of native modules, holding the info records that
// the application adds at start (one per module id).
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KrollModule
{
	private static final Map<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<String, KrollModuleInfo>();

	public static void addCustomModuleInfo(KrollModuleInfo info) {
		// The same id replaces the earlier record; Titanium's list keeps both.
		customModuleInfos.put(info.getId(), info);
	}

	public static List<KrollModuleInfo> getCustomModuleInfoList() {
		return new ArrayList<KrollModuleInfo>(customModuleInfos.values());
	}
}
