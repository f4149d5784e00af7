// Stand-in for Titanium's TiRootActivity (the host framework's launch activity, which would run
// the JavaScript app): it only hands itself to the application's verifyCustomModules hook.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

public class TiRootActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TiApplication) getApplication()).verifyCustomModules(this);
	}
}
