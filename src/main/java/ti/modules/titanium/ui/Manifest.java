package ti.modules.titanium.ui;

public final class Manifest
{
	public static final class permission
	{
		/**
		 * Same value as the dk.lannerex.samvirke copy; keep them equal.
		 */
		public static final java.lang.String C2D_MESSAGE = "dk.lannerex.samvirke.permission.C2D_MESSAGE";
	}
}
