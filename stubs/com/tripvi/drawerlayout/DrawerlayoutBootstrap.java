// Stand-in for the com.tripvi.drawerlayout module's binding class (a Titanium module of its own, not part of this project).
package com.tripvi.drawerlayout;

public class DrawerlayoutBootstrap
{
	// The binding class that the V8 runtime is given for this module; nothing else is used.
}
