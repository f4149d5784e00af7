/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package dk.lannerex.samvirke;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE = "dk.lannerex.samvirke.permission.C2D_MESSAGE";
	}
}
