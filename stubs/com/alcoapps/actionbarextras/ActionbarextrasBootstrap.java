// Stand-in for the com.alcoapps.actionbarextras module's binding class (a Titanium module of its own, not part of this project).
package com.alcoapps.actionbarextras;

public class ActionbarextrasBootstrap
{
	// The binding class that the V8 runtime is given for this module; nothing else is used.
}
