/*
 * Boots the app under Robolectric, prints its info, its top activity and its module registrations,
 * and may then drive a PDF open through to the reader screen. The Application's onCreate runs
 * before the test body and sets TiApplication.getInstance. The open path ends in one of two ways:
 * a reader activity is started, and it is then built from its intent, or a toast appears, and its
 * text is printed instead.
 */
package dk.lannerex.samvirke;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import dk.lannerex.pdf.NappApplication;
import dk.lannerex.pdf.NappPDFReaderView;
import dk.lannerex.pdf.NapppdfModule;
import dk.lannerex.pdf.activity.NappPDFActivity;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher: does the Android host's part under Robolectric (the Application from the manifest,
 * then SamvirkeActivity) and prints what started. With -Dopen=PATH_OR_URL it then opens that PDF
 * through NapppdfModule's open call, as the Titanium app does. Not part of the test suite: run it
 * with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TiApplication app = TiApplication.getInstance();
		// setup runs create through resume, so the lifecycle callbacks make this activity the
		// current one printed below.
		Robolectric.buildActivity(SamvirkeActivity.class).setup();
		ITiAppInfo info = app.getAppInfo();
		System.out.println("Started " + info.getId() + " \"" + info.getName() + "\" " + info.getVersion()
			+ " (" + TiApplication.getAppCurrentActivity().getClass().getSimpleName() + ")");
		// This needs a V8Runtime to have been passed to KrollRuntime.init during app start;
		// otherwise the cast or the loop fails.
		for (String module : ((V8Runtime) KrollRuntime.getInstance()).getExternalModules()) {
			System.out.println("Registered module " + module);
		}
		for (KrollModuleInfo module : KrollModule.getCustomModuleInfoList()) {
			System.out.println("Module info " + module);
		}

		String open = System.getProperty("open", "");
		if (open.isEmpty()) {
			return;
		}
		new NapppdfModule().open(open);
		Intent reader = null;
		// Polls for up to 600 rounds of 100 ms, about 60 seconds, idling the main looper so that
		// posted work runs; a toast counts as failure.
		for (int i = 0; i < 600 && reader == null && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			reader = shadowOf(app).getNextStartedActivity();
			Thread.sleep(reader == null ? 100 : 0);
		}
		if (reader == null) {
			System.out.println("Nothing opened: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		// Robolectric only records started activities, so the reader is built here from the
		// captured intent.
		NappPDFActivity activity = Robolectric.buildActivity(NappPDFActivity.class, reader).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		NappPDFReaderView view = (NappPDFReaderView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The +1 counts pages from one, so index 0 prints as page 1.
		System.out.println("Opened " + NappApplication.getCore().getFileName() + ": page "
			+ (view.getDisplayedPage() + 1) + " of " + NappApplication.getCore().countPages());
	}
}
