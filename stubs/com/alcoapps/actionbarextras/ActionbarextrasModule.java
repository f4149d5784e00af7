// Stand-in for the com.alcoapps.actionbarextras module (a Titanium module of its own, not part of this project).
package com.alcoapps.actionbarextras;

public class ActionbarextrasModule
{
	/** The module's app-start hook; the stand-in has nothing to set up. */
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app) {
	}
}
