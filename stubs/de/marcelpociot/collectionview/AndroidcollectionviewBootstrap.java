// Stand-in for the de.marcelpociot.collectionview module's binding class (a Titanium module of its own, not part of this project).
package de.marcelpociot.collectionview;

public class AndroidcollectionviewBootstrap
{
	// The binding class that the V8 runtime is given for this module; nothing else is used.
}
