// Stand-in for the dk.lannerex.drawer module's binding class (a Titanium module of its own, not part of this project).
package dk.lannerex.drawer;

public class NappdrawerBootstrap
{
	// The binding class that the V8 runtime is given for this module; nothing else is used.
}
