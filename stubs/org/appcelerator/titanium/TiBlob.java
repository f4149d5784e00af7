// Stand-in for Titanium's TiBlob: a block of bytes handed between JavaScript and native code.
package org.appcelerator.titanium;

public class TiBlob
{
	private final byte[] data;

	private TiBlob(byte[] data) {
		this.data = data;
	}

	public static TiBlob blobFromData(byte[] data) {
		return new TiBlob(data);
	}

	public byte[] getBytes() {
		return data;
	}
}
