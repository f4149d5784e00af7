package dk.lannerex.pdf;

/**
 * One entry of the document's outline: its title and the 0-based page it points to.
 */
public class OutlineItem {
	public final String title;
	public final int page;

	public OutlineItem(String title, int page) {
		this.title = title;
		this.page = page;
	}
}
