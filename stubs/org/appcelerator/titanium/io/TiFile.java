// Stand-in for Titanium's TiFile: a file on the device's file system.
package org.appcelerator.titanium.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.appcelerator.titanium.TiBlob;

public class TiFile extends TiBaseFile
{
	private final File file;

	public TiFile(File file) {
		this.file = file;
	}

	@Override
	public TiBlob read() throws IOException {
		return TiBlob.blobFromData(Files.readAllBytes(file.toPath()));
	}
}
