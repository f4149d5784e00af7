// Stand-in for the dk.lannerex.drawer module (a Titanium module of its own, not part of this project).
package dk.lannerex.drawer;

public class NappdrawerModule
{
	/** The module's app-start hook; the stand-in has nothing to set up. */
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app) {
	}
}
