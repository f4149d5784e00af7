// Stand-in for the nl.vanvianen.android.gcm module (a Titanium module of its own, not part of this project).
package nl.vanvianen.android.gcm;

public class GCMModule
{
	/** The module's app-start hook; the stand-in has nothing to set up. */
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app) {
	}
}
