// Stand-in for the com.tripvi.drawerlayout module (a Titanium module of its own, not part of this project).
package com.tripvi.drawerlayout;

public class DrawerlayoutModule
{
	/** The module's app-start hook; the stand-in has nothing to set up. */
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app) {
	}
}
