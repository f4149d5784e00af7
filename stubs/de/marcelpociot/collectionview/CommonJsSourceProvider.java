// Stand-in for the de.marcelpociot.collectionview module's CommonJS source provider (a Titanium module of its own, not part of this project).
package de.marcelpociot.collectionview;

public class CommonJsSourceProvider
{
	// The class that the V8 runtime is given for the module's JavaScript part; nothing else is used.
}
