/*
 * Starts the Titanium application. It publishes the app info, installs asset decryption, registers
 * the native extension modules with a V8 runtime, starts that runtime and then runs the per-module
 * startup hooks. Modules are registered by id with their bootstrap class before KrollRuntime.init,
 * and their descriptive info is added afterwards. The order in onCreate matters, because the
 * runtime is initialised only after everything it needs has been registered.
 */
package dk.lannerex.samvirke;

import org.appcelerator.kroll.KrollModuleInfo;

public final class SamvirkeApplication
	extends org.appcelerator.titanium.TiApplication
{
	private static final String TAG = "SamvirkeApplication";

	@Override
	public void onCreate() {
		super.onCreate();

		// The superclass onCreate runs first; appInfo is then assigned before postAppInfo, so that
		// call acts on this app's metadata.
		appInfo = new SamvirkeAppInfo(this);
		postAppInfo();

		org.appcelerator.kroll.runtime.v8.V8Runtime v8Runtime;
		// Installed before the runtime is created, so asset reads through KrollAssetHelper use
		// this decryptor from the start.
		org.appcelerator.kroll.util.KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
		v8Runtime = new org.appcelerator.kroll.runtime.v8.V8Runtime();
		// Each call maps a module id to its bootstrap class; the runtime must know all of them
		// before init below.
		v8Runtime.addExternalModule("ti.ga", ti.ga.TigaBootstrap.class);
		v8Runtime.addExternalModule("dk.lannerex.pdf", dk.lannerex.pdf.NapppdfBootstrap.class);
		v8Runtime.addExternalModule("dk.lannerex.downloadmanager", dk.lannerex.downloadmanager.DownloadmanagerBootstrap.class);
		v8Runtime.addExternalModule("de.marcelpociot.collectionview", de.marcelpociot.collectionview.AndroidcollectionviewBootstrap.class);
		// collectionview is also registered as a CommonJS module with a source provider, matching
		// the setIsJSModule(true) set on its info further down.
		v8Runtime.addExternalCommonJsModule("de.marcelpociot.collectionview", de.marcelpociot.collectionview.CommonJsSourceProvider.class);
		v8Runtime.addExternalModule("dk.lannerex.drawer", dk.lannerex.drawer.NappdrawerBootstrap.class);
		v8Runtime.addExternalModule("com.tripvi.drawerlayout", com.tripvi.drawerlayout.DrawerlayoutBootstrap.class);
		v8Runtime.addExternalModule("com.alcoapps.actionbarextras", com.alcoapps.actionbarextras.ActionbarextrasBootstrap.class);
		v8Runtime.addExternalModule("nl.vanvianen.android.gcm", nl.vanvianen.android.gcm.GcmBootstrap.class);
		// Starts the runtime with the modules registered above; postOnCreate follows once the
		// runtime exists.
		org.appcelerator.kroll.KrollRuntime.init(this, v8Runtime);
		postOnCreate();

		// For each module, its onAppCreate hook runs where one is called, and then its id, version
		// and license info is recorded with addCustomModuleInfo.
		ti.ga.TigaModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo
			("tiga", "ti.ga", "e0babc76-21f5-4fbf-8581-ae0b00235068", "2.0.0", "tiga", "Alex Rivera (arivera)", "Apache 2", "Copyright (c) 2014 by Alex Rivera (arivera)"));
		dk.lannerex.pdf.NapppdfModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo
			("napppdf", "dk.lannerex.pdf", "61240ccb-47ad-4bff-8490-5101a25963da", "1.44", "Napp PDF Viewer", "Sam Berg", "Example Studio", "Example Studio"));
		// downloadmanager gets only its info record; no onAppCreate hook is called for it here.
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo
			("downloadmanager", "dk.lannerex.downloadmanager", "df317329-bceb-4caf-a059-74095ec13289", "1.1.3", "downloadmanager", "Sam Berg", "MIT", "Copyright (c) 2014 by Example Studio ApS"));
		de.marcelpociot.collectionview.AndroidcollectionviewModule.onAppCreate(this);
		KrollModuleInfo cInfo = new org.appcelerator.kroll.KrollModuleInfo
			("androidcollectionview", "de.marcelpociot.collectionview", "304bc7f8-ad6c-4348-9d32-658adf6f61f4", "1.2.0", "androidcollectionview", "Your Name", "Specify your license", "Copyright (c) 2015 by Your Company");
		// Marks this module as JavaScript-backed, consistent with its earlier CommonJS
		// registration.
		cInfo.setIsJSModule(true);org.appcelerator.kroll.KrollModule.addCustomModuleInfo(cInfo);
		dk.lannerex.drawer.NappdrawerModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo
			("nappslide", "dk.lannerex.drawer", "0f157d47-db5c-4891-8197-c851e8d329e0", "1.1.6", "Napp Drawer", "Sam Berg", "MIT", "Example Studio ApS"));
		com.tripvi.drawerlayout.DrawerlayoutModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo
			("drawerlayout", "com.tripvi.drawerlayout", "f0a61bb9-3c4d-457f-84c7-3980a13e3dd2", "1.3.6", "TiUIView adaptor for DrawerLayout", "devuser", "MIT license", "Copyright (c) 2013 by Tripvi Inc."));
		com.alcoapps.actionbarextras.ActionbarextrasModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo
			("actionbarextras", "com.alcoapps.actionbarextras", "84008311-4ed7-45ba-b2ea-a4cb5b5bb692", "1.6.8", "Allows to set extra properties on the ActionBar", "Chris Lane", "MIT License - http://license.example", "2013"));
		nl.vanvianen.android.gcm.GCMModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo
			("Gcm", "nl.vanvianen.android.gcm", "A2371685-B58E-42E4-8403-DF23A877FF0C", "1.4", "Google Cloud Push for Titanium", "Pat Jansen <pat@mail.example>", "Apache License, Version 2.0", "Copyright (c) 2015 by Pat Jansen"));

		}

	/**
	 * The empty body replaces the inherited check, so no module verification runs for the root
	 * activity.
	 */
	@Override
	public void verifyCustomModules(org.appcelerator.titanium.TiRootActivity rootActivity) {
	}
}
