// Stand-in for the ti.ga module (a Titanium module of its own, not part of this project).
package ti.ga;

public class TigaModule
{
	/** The module's app-start hook; the stand-in has nothing to set up. */
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app) {
	}
}
