// Stand-in for the nl.vanvianen.android.gcm module's binding class (a Titanium module of its own, not part of this project).
package nl.vanvianen.android.gcm;

public class GcmBootstrap
{
	// The binding class that the V8 runtime is given for this module; nothing else is used.
}
