package dk.lannerex.pdf;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dk.lannerex.pdf.media.MediaHolder;
import dk.lannerex.pdf.utils.AnnotationHelper;

/**
 * One page: its image, fitted into the reader, with a MediaHolder over each of its links.
 */
public class NappPDFPageView extends FrameLayout {
	private final MuPDFCore core;
	private final AnnotationHelper annotationHelper;
	private final ImageView pageImage;

	public NappPDFPageView(Context context, MuPDFCore core, AnnotationHelper annotationHelper) {
		super(context);
		this.core = core;
		this.annotationHelper = annotationHelper;
		pageImage = new ImageView(context);
	}

	/** Shows the page at the largest size that fits maxWidth x maxHeight. */
	public void setPage(int page, int maxWidth, int maxHeight) {
		PointF size = core.getSinglePageSize(page);
		float scale = Math.min(maxWidth / size.x, maxHeight / size.y);
		int width = (int) (size.x * scale);
		int height = (int) (size.y * scale);
		getLayoutParams().width = width;
		getLayoutParams().height = height;
		removeAllViews();
		pageImage.setImageBitmap(core.drawPage(page, width, height));
		addView(pageImage, new LayoutParams(width, height));
		for (final MediaHolder holder : annotationHelper.getMediaHolders(page)) {
			RectF rect = holder.getLinkInfo().rect;
			LayoutParams params = new LayoutParams((int) (rect.width() * scale), (int) (rect.height() * scale));
			params.leftMargin = (int) (rect.left * scale);
			params.topMargin = (int) (rect.top * scale);
			holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					holder.getLinkInfo().openAnnotation();
				}
			});
			addView(holder, params);
		}
		requestLayout();
	}
}
