/*
 * Root activity for the app; it inherits all behaviour from TiRootActivity unchanged.
 */
package dk.lannerex.samvirke;

public final class SamvirkeActivity
	extends org.appcelerator.titanium.TiRootActivity
{
}
