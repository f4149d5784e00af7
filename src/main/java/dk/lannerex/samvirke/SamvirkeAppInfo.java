/*
 * Supplies the app's fixed metadata to the Titanium runtime through ITiAppInfo. Every getter
 * returns a hard-coded constant, so no value changes at run time, and the constructor ignores its
 * application argument. SamvirkeApplication builds one in onCreate and hands it on with
 * postAppInfo.
 */
package dk.lannerex.samvirke;

public final class SamvirkeAppInfo implements org.appcelerator.titanium.ITiAppInfo
{
	private static final String LCAT = "AppInfo";

	public SamvirkeAppInfo(org.appcelerator.titanium.TiApplication app) {}

	@Override
	public String getDeployType() {
		return "production";
	}

	@Override
	public String getId() {
		return "dk.lannerex.samvirke";
	}

	@Override
	public String getName() {
		return "Membermag";
	}

	@Override
	public String getVersion() {
		return "1.0.38";
	}

	@Override
	public String getPublisher() {
		return "Example Studio AS";
	}

	@Override
	public String getUrl() {
		return "http://www.studio.example";
	}

	@Override
	public String getCopyright() {
		return "2014-2016 by Example Studio AS";
	}

	@Override
	public String getDescription() {
		return "Siesta whitelabel app";
	}

	@Override
	public String getIcon() {
		return "appicon.png";
	}

	@Override
	public boolean isAnalyticsEnabled() {
		// Returning false tells the runtime that analytics is switched off for this app.
		return false;
	}

	@Override
	public String getGUID() {
		return "00000000-0000-0000-0000-000000000000";
	}

	@Override
	public boolean isFullscreen() {
		return false;
	}

	@Override
	public String getBuildType() {
		return "";
	}
}
