/*
 * Plain holder for one item's id, title and image views, URL and layout, all kept in public
 * fields.
 */
package dk.lannerex.pdf.item;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
	public int itemId;
	public TextView mTitle;
	public ImageView mImage;
	public String mUrl;
	public LinearLayout layout;
}
