// Stand-in for Titanium's TiBaseFile: a file that JavaScript hands to native code.
package org.appcelerator.titanium.io;

import java.io.IOException;

import org.appcelerator.titanium.TiBlob;

public abstract class TiBaseFile
{
	public abstract TiBlob read() throws IOException;
}
