// Stand-in for the de.marcelpociot.collectionview module (a Titanium module of its own, not part of this project).
package de.marcelpociot.collectionview;

public class AndroidcollectionviewModule
{
	/** The module's app-start hook; the stand-in has nothing to set up. */
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app) {
	}
}
