package dk.lannerex.samvirke;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * This build ships no encrypted assets: every asset is read as the plain file.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/** Null: the asset is not an encrypted one, so the runtime reads it as it is. */
	@Override
	public String readAsset(String path) {
		return null;
	}
}
