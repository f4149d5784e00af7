/*
 * Checks application startup under Robolectric. The manifest's SamvirkeApplication registers
 * itself as the app instance with the expected id and version, installs AssetCryptImpl as the
 * asset decrypter, and registers nine external modules with the V8 runtime and eight custom module
 * infos. Building the root activity makes it the app's current activity, which TestPdf.open relies
 * on before opening the reader.
 */
package dk.lannerex.samvirke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startRegistersTheAppAndItsModulesAndLaunchesTheRootActivity() {
		// Robolectric creates the application class named in the manifest, so the cast holds only
		// if that class is SamvirkeApplication.
		SamvirkeApplication app = (SamvirkeApplication) RuntimeEnvironment.getApplication();
		assertSame(app, TiApplication.getInstance());
		assertEquals("dk.lannerex.samvirke", app.getAppInfo().getId());
		assertEquals("1.0.38", app.getAppInfo().getVersion());

		assertTrue(KrollAssetHelper.getAssetCrypt() instanceof AssetCryptImpl);
		// readAsset returns null for this path.
		assertNull(KrollAssetHelper.getAssetCrypt().readAsset("Resources/app.js"));

		List<String> modules = ((V8Runtime) KrollRuntime.getInstance()).getExternalModules();
		assertEquals(9, modules.size());
		// Entry 1 pairs the pdf module's id with its bootstrap class, separated by a space.
		assertEquals("dk.lannerex.pdf dk.lannerex.pdf.NapppdfBootstrap", modules.get(1));
		assertTrue(modules.get(4).endsWith("CommonJsSourceProvider (CommonJS)"));

		List<KrollModuleInfo> infos = KrollModule.getCustomModuleInfoList();
		assertEquals(8, infos.size());
		for (KrollModuleInfo info : infos) {
			// Of the eight custom modules, only collectionview is flagged as a JS module.
			assertEquals(info.getId().equals("de.marcelpociot.collectionview"), info.isJSModule());
		}

		SamvirkeActivity activity = Robolectric.buildActivity(SamvirkeActivity.class).setup().get();
		// After setup the root activity is the current activity, which the module's open uses to
		// start the reader.
		assertSame(activity, TiApplication.getAppCurrentActivity());
	}
}
