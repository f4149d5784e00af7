package dk.lannerex.pdf.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dk.lannerex.pdf.NappApplication;
import dk.lannerex.pdf.OutlineItem;

/**
 * Lists the document's outline, each entry with its page number. Tapping one finishes the
 * activity with that page plus one as the result code.
 */
public class OutlineFragment extends ListFragment {
	private OutlineItem[] mOutline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOutline = NappApplication.getCore().getOutline();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<OutlineItem>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, mOutline) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(mOutline[position].title);
				((TextView) view.findViewById(android.R.id.text2)).setText(String.valueOf(mOutline[position].page + 1));
				return view;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (isAdded()) {
			getActivity().setResult(mOutline[position].page + 1);
			getActivity().finish();
		}
	}
}
