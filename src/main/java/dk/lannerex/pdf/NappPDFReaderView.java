package dk.lannerex.pdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dk.lannerex.pdf.utils.AnnotationHelper;
import dk.lannerex.pdf.utils.SystemHelper;

/**
 * Shows one page of the document at a time; a fling to the left shows the next page, to the right
 * the previous one.
 */
public class NappPDFReaderView extends FrameLayout {
	private final MuPDFCore core;
	private final AnnotationHelper annotationHelper;
	private final NappPDFPageView pageView;
	private final GestureDetector gestureDetector;
	private int page = 0;

	public NappPDFReaderView(Context context, MuPDFCore core) {
		super(context);
		this.core = core;
		annotationHelper = new AnnotationHelper(context, core);
		pageView = new NappPDFPageView(context, core, annotationHelper);
		addView(pageView, new LayoutParams(0, 0, Gravity.CENTER));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					setDisplayedPage(velocityX < 0 ? page + 1 : page - 1);
				}
				return true;
			}
		});
	}

	public int getDisplayedPage() {
		return page;
	}

	/** Shows the 0-based page; one outside the document is ignored. */
	public void setDisplayedPage(int newPage) {
		if (newPage < 0 || newPage >= core.countPages() || newPage == page) {
			return;
		}
		page = newPage;
		annotationHelper.cleanMediaHolders(page);
		showPage();
	}

	private void showPage() {
		if (getWidth() > 0 && getHeight() > 0) {
			pageView.setPage(page, getWidth(), getHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Layout may not run a second pass from within its own size change.
		post(new Runnable() {
			@Override
			public void run() {
				showPage();
			}
		});
		SystemHelper.sendEventBroadcast(getContext(), "resizeDialogs", null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The reader is gone: no page is kept, so every holder's annotation is released.
		annotationHelper.cleanMediaHolders(-2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
