/*
 * Wraps an integer format id, parsed from the first slash-separated field of a format string, for
 * example 22 from "22/1280x720"; equality and hashing use only that id.
 */
package dk.lannerex.youtube;

public class Format {

	protected int mId;

	public Format(String pFormatString) {
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {

		return pObject instanceof Format && (((Format) pObject).mId == mId);
	}

	@Override
	public int hashCode() {
		return mId;
	}

}
