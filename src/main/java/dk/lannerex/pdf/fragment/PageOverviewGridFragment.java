/*
 * Shows every page of the open document as a grid of thumbnails and returns the tapped page to the
 * hosting activity. onCreate sizes all thumbnails from the first page's proportions and sets up an
 * ImageFetcher with a cleared cache. The adapter has one cell per page of MuPDFCore and asks the
 * fetcher to render each by a "fileName|index" key. Fetching is paused while the grid flings or
 * the fragment is paused, and the cache is flushed on pause and closed on destroy.
 */
package dk.lannerex.pdf.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import dk.lannerex.bitmap.utils.ImageFetcher;
import dk.lannerex.pdf.MuPDFCore;
import dk.lannerex.pdf.NappApplication;
import dk.lannerex.pdf.utils.RHelper;

public class PageOverviewGridFragment extends Fragment {
	private MuPDFCore mCore;
	private ImageFetcher mImageFetcher;
	private GridView mPageGridOverview;
	private int mImageWidth;
	private int mImageHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCore = NappApplication.getCore();
		
		int gridThumbSize = getResources().getDimensionPixelSize(
				RHelper.getDimension("page_grid_thumb_size"));
		
		// The first page's proportions are used for every thumbnail
		PointF pageSize = mCore.getSinglePageSize(0);
		// Ratio is height over width, e.g. a 600×800 page gives 1.333; with a thumb size of 200 px
		// the cell is 200 / 1.333 = 150 wide and 200 high, the width truncated by the int cast.
		float pageRatio = pageSize.y / pageSize.x;
				
		mImageWidth = (int) (gridThumbSize / pageRatio);
		mImageHeight = gridThumbSize;
		
		mImageFetcher = new ImageFetcher(getActivity(), mImageWidth, mImageHeight, mCore);
		mImageFetcher.addImageCache(this.getActivity().getSupportFragmentManager(),NappApplication.getImageCacheParams());
		// Cleared on creation so no thumbnail kept from earlier is shown.
		mImageFetcher.clearCache();

		// Retained, so onCreate and onDestroy, and with them the fetcher's cache setup and close,
		// are skipped when the activity is recreated for a configuration change.
		setRetainInstance(true);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(RHelper.getLayout("overview_grid"), container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		mPageGridOverview = (GridView) v.findViewById(RHelper.getId("page_grid_view"));
		mPageGridOverview.setAdapter(new PageOverviewAdapter(getActivity()));
		mPageGridOverview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isAdded()) {
					// id equals the position (see getItemId), so the result is the 1-based page:
					// the third cell gives 3. isAdded guards against a detached fragment with no
					// activity.
					getActivity().setResult((int)id+1);
					getActivity().finish();
				}				
			}
		});
		
		//Prevent ImageFetcher to sent unused load request to the workers
		mPageGridOverview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Lifts any pause left from a fling, makes pending loads exit early, and writes the cache
		// out; onResume turns early exit off again.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	static class ViewHolder {
		ImageView pageGridImageView;
		TextView pageGridTextView;
		FrameLayout pageGridFrameLayout;
	}
	
	private class PageOverviewAdapter extends BaseAdapter {
		private final Context mContext;
		private LayoutInflater inflater;
		
		public PageOverviewAdapter(Context context) {
			super();
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mCore.countSinglePages();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int pPosition) {
			return pPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(RHelper.getLayout("page_grid_entry"), parent, false);
				
				holder = new ViewHolder();
				holder.pageGridImageView = (ImageView)convertView.findViewById(RHelper.getId("page_grid_image"));
				holder.pageGridImageView.setBackgroundColor(NappApplication.getThumbnailBackgroundColor());

				holder.pageGridTextView = (TextView)convertView.findViewById(RHelper.getId("page_grid_text"));
				holder.pageGridFrameLayout = (FrameLayout)convertView.findViewById(RHelper.getId("page_grid_linearlayout"));
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Size is reset on every bind, recycled rows included, so each cell uses the
			// dimensions from onCreate.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageWidth,mImageHeight);		
			holder.pageGridImageView.setLayoutParams(params);
			holder.pageGridTextView.setText(String.valueOf(position+1));
			// The key joins the file name and the 0-based page with "|", the same form the search
			// list uses for its thumbnails.
			mImageFetcher.loadImage(mCore.getFileName()+"|"+position, holder.pageGridImageView);
			holder.pageGridFrameLayout.setBackgroundResource(RHelper.getDrawable("border"));
		
			return convertView;
		}
	}
}
