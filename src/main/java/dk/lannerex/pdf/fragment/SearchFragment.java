/*
 * Searches the document's text as the user types and lists each page with a match, returning the
 * tapped page to the hosting activity. Each text change of two or more characters cancels any
 * running PdfSearchTask and starts a new one. The task scans pages in order and, for each page
 * with hits, adds a SearchResult holding the page's outline title and the first text line
 * containing the query. Progress updates and the final result copy the task's list into mResults,
 * which the adapter shows with thumbnails from an ImageFetcher. Tapping a row sets the activity
 * result to the 1-based page number and finishes the activity.
 */
package dk.lannerex.pdf.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import dk.lannerex.bitmap.utils.AsyncTask;
import dk.lannerex.bitmap.utils.ImageFetcher;
import dk.lannerex.pdf.MuPDFCore;
import dk.lannerex.pdf.NappApplication;
import dk.lannerex.pdf.OutlineItem;
import dk.lannerex.pdf.TextWord;
import dk.lannerex.pdf.utils.RHelper;
import dk.lannerex.pdf.utils.SystemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class SearchFragment extends Fragment {
	private ListView mListView;
	private SearchResultAdapter mAdapter;
	private PdfSearchTask mSearchTask;
	private MuPDFCore core;
	/**
	 * Updated only with non-empty text, so clearing the box keeps the last query, which
	 * onSaveInstanceState stores.
	 */
	private String mQuery = "";
	private int mWidth, mHeight;
	private final String SEARCH_QUERY = "search_query";
	private OutlineItem[] outline;
	/**
	 * Read by the adapter and written only in the task's progress and post-execute callbacks,
	 * which replace it with a copy of the task's own list.
	 */
	private List<SearchResult> mResults = new ArrayList<SearchResult>();
	private ImageFetcher mImageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		core = NappApplication.getCore();
		if (isAdded()) {
			mWidth = (int) SystemHelper.convertDpToPixel(48, getActivity());
			mHeight = (int) SystemHelper.convertDpToPixel(72, getActivity());
		}
		// Read once; getPageTitle and the search start page both depend on it.
		if (core.hasOutline()) {
			outline = core.getOutline();
		}
		
		// Fetches thumbnail images in a background thread
		mImageFetcher = new ImageFetcher(getActivity(), mWidth, mHeight, core);
		mImageFetcher.addImageCache(this.getActivity().getSupportFragmentManager(),NappApplication.getImageCacheParams());
		mImageFetcher.clearCache();
		if (savedInstanceState != null) {
			mQuery = savedInstanceState.getString(SEARCH_QUERY, "");
		}
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SEARCH_QUERY, mQuery);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(RHelper.getLayout("search_fragment_layout"), container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		mListView = (ListView) v.findViewById(RHelper.getId("list"));
		mAdapter = new SearchResultAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isAdded()){
					getActivity().setResult(mResults.get(position).getPage()+1);
					getActivity().finish();
				}
			}
		});
		
		//Prevent ImageFetcher to send unused load request to the workers
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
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

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(RHelper.getMenu("search"), menu);
		if (SystemHelper.hasICS()) {
			menu.findItem(RHelper.getId("search_textbox")).expandActionView();
		}
        SearchView searchView = (SearchView) menu.findItem(RHelper.getId("search_textbox")).getActionView();
        // The query is set before the listener is attached, so restoring the saved text does not
        // start a search.
        searchView.setQuery(mQuery, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text is ignored: the list is not cleared and mQuery keeps its value. One
                // character is stored and reaches search, which then clears the list.
                if(newText.length() > 0){
                    mQuery = newText;
                    search(mQuery);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // searching already happens on each change.
                return false;
            }

        });
        if (NappApplication.getActionBarIconColor() != Color.WHITE) {
			NappApplication.tintMenuItem("search_textbox", menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		// The running search is cancelled on pause; its callbacks check isCancelled, so it
		// publishes nothing after.
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}
	
	private void search (String query){
		if (core != null) {
			// Example: "a" clears the results, "ab" starts a scan.
			if (query.length() >= 2){
				// Only the newest query's task may publish: the old one is cancelled and its
				// callbacks then skip updating mResults.
				if (mSearchTask != null) {
					mSearchTask.cancel(true);
					mSearchTask = null;
				}
				mSearchTask = new PdfSearchTask(core, query);
				mSearchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				mResults.clear();
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if (isAdded()) Toast.makeText(getActivity(), RHelper.getString("search_failed"), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void updateTitle(String query){
		if (isAdded()){
			if (query != null) {
				getActivity().setTitle(String.format(RHelper.getString("searchingFor"), query));
				int resultCount = mResults.size();
				// Subtitle is the count plus the plural resource for it, e.g. 3 results give "3 "
				// followed by the quantity string chosen for 3.
				getActivity().getActionBar().setSubtitle(resultCount+" "+getResources().getQuantityString(RHelper.getPlurals("searchResults"), resultCount, resultCount));
			} else {
				getActivity().setTitle(RHelper.getString("search_hint"));
				getActivity().getActionBar().setSubtitle(null);
			}
		}		
	}
	
	private class SearchResult {
		private String title;
		private String description;
		private String keyword;
		private int page;

		public SearchResult (String title, String description, String keyword, int page){
			this.title = title;
			this.description = description;
			this.keyword = keyword;
			this.page = page;
		}
		
		public String getTitle() {
			// getPageTitle yields an empty title when there is no outline or the page lies before
			// the first entry; such rows show the no_title string.
			return title.isEmpty() ? RHelper.getString("no_title") : title;
		}
		
		public String getDescription() {
			return description;
		}
		
		public Spanned getHighlightedDescription() {
			// The keyword is matched literally, not as a regular expression, and ignoring case like the
			// search; the line keeps its own case.
			return Html.fromHtml(getDescription().replaceAll("(?i)"+Pattern.quote(getKeyWord()), "<b>$0</b>"));
		}
		
		public String getKeyWord() {
			return keyword;
		}
		
		public int getPage() {
			return page;
		}
		
		public int getPagePlusOne() {
			return page+1;
		}
	}
	
	// Caches the child views of a search result row
	static class ViewHolder {
		ImageView cover;
		TextView title;
		TextView description;
		TextView page;
	}

	// Adapter used for the list view of the search results
	private class SearchResultAdapter extends BaseAdapter {
		private final Context mContext;
		private LayoutInflater inflater;
		
		public SearchResultAdapter(Context context) {
			super();
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(RHelper.getLayout("search_result_list_item"), parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(RHelper.getId("title"));
				holder.description = (TextView) convertView.findViewById(RHelper.getId("description"));
				holder.page = (TextView) convertView.findViewById(RHelper.getId("page"));
				holder.cover = (ImageView) convertView.findViewById(RHelper.getId("cover"));
				holder.cover.setBackgroundColor(NappApplication.getThumbnailBackgroundColor());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(mResults.get(position).getTitle());
			holder.description.setText(mResults.get(position).getHighlightedDescription());
			// Shows the 1-based page, e.g. page index 4 shows the uppercased page label followed
			// by 5; uppercasing uses the English locale.
			holder.page.setText(RHelper.getString("page").toUpperCase(Locale.ENGLISH) +" "+mResults.get(position).getPagePlusOne());
			// Keyed by file name and 0-based page, like the page grid's thumbnails.
			mImageFetcher.loadImage(core.getFileName()+"|"+mResults.get(position).getPage(), holder.cover);
			return convertView;
		}
	}

	class PdfSearchTask extends AsyncTask<Void, Integer, List<SearchResult>> {
		private MuPDFCore core;
		private String query;
		private List<SearchResult> temp; 
		
		public PdfSearchTask(MuPDFCore core, String query) {
			super();
			this.core = core;
			this.query = query;
			// Synchronized, as progress updates copy it on the UI thread while the search adds to it.
			this.temp = Collections.synchronizedList(new ArrayList<SearchResult>());
		}
		
		@Override
		protected List<SearchResult> doInBackground(Void... params) {
			int start = 0;
			// Pages before the first outline entry are skipped when that entry starts before page
			// 20, e.g. a first entry at page 3 starts the scan at 3; at page 25, or with no
			// outline, the scan starts at 0.
			if (outline != null && outline[0].page < 20) start = outline[0].page;
			for (int index = start; index < core.countPages(); index++) {
				// Cancellation is checked per page; after cancel the loop still runs to the end
				// but searches nothing more.
				if (!isCancelled()) {
					RectF[] searchHits = core.searchPage(index, query);
					// A page yields one result however many hits it has.
					if (searchHits != null && searchHits.length > 0) {
						temp.add(new SearchResult(getPageTitle(index), getLineFromPage(query, index), query, index));
						// Published after each page with a hit, so the list fills in while the
						// scan goes on.
						publishProgress(index);
					}
				}
			}
			return temp;
		}
		
		// Show the results found so far
		@Override
		protected void onProgressUpdate(Integer... index) {
			// A cancelled task leaves mResults alone so a newer query's results are not
			// overwritten; isAdded keeps a detached fragment from being touched.
			if (!isCancelled()) {
				if (isAdded()){
					mResults.clear();
					mResults.addAll(temp);
					mAdapter.notifyDataSetChanged();
					updateTitle(query);
				}
			}
		}

		@Override
		protected void onPostExecute(List<SearchResult> result) {
			if (!isCancelled()) {
				if (isAdded()){
					mResults.clear();
					mResults.addAll(result);
					mAdapter.notifyDataSetChanged();
					updateTitle(query);
				}
			}
		}

		// Get a whole line from the current page based on the query
		private String getLineFromPage(String query, int page) {
			// Query and line are both lowercased with the English locale, so matching ignores
			// case; the first line containing the query is returned, or "" if none does.
			String s = query.toLowerCase(Locale.ENGLISH);
			TextWord txt[][] = core.textLines(page);
			for (int i = 0; i < txt.length; i++) {
				for (int j = 0; j < txt[i].length; j++) {
					if (getStringFromArray(txt[i]).toLowerCase(Locale.ENGLISH).contains(s)) {
						return getStringFromArray(txt[i]);
					}
				}
			}
			return "";
		}
	}

	// Transform the line of words from the PDF page into an easy string
	private String getStringFromArray(TextWord[] array) {
		StringBuilder sb = new StringBuilder();
		for (TextWord tw : array) {
			// Words are joined with single spaces; trim drops the trailing one.
			sb.append(tw.w + " ");
		}
		return sb.toString().trim();
	}
	
	// Get the page title from the current page based on the outline
	private String getPageTitle(int page) {
		// Without an outline every page gets an empty title.
		if (outline != null) {
			String s = "";
			for (OutlineItem item: outline) {
				// The outline must be sorted by page. The title is that of the last entry starting
				// at or before the page. E.g. entries "Intro"@0 and "Costs"@5: page 4 gives
				// "Intro", and page 7, past the last entry, gives "Costs".
				if (page < item.page) return s;
				s = item.title;
			}
			return s;
		}
		return "";
	}
}
