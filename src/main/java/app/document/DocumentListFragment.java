/*
 * Shows one document kind's list in a RecyclerView and swaps in a progress bar while data loads.
 * onCreateView builds a single-column list backed by an empty DocumentAdapter. setDocuments fills
 * the adapter, and showSearchResults applies a query, rebinds every row and reveals the list.
 * showLoading and onStop hide the list again, so it reappears only at the next showSearchResults
 * call. DocumentPagerAdapter sets the kind when it creates the fragment; here the kind is only
 * stored and returned.
 */
package app.document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import base.BaseActivity;
import app.document3.DocumentKind;
import app.documents.ui.SearchableListAdapter;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;

import java.util.ArrayList;
import java.util.List;

public class DocumentListFragment extends Fragment implements base.DocumentListFragment {

	protected View rootView;
	RecyclerView recyclerView;
	ProgressBar progressBar;
	DocumentAdapter adapter;
	StaggeredGridLayoutManager layoutManager;
	DocumentKind documentType;


	@Override
	public void showSearchResults(String query) {
		adapter.setSearchQuery(query);
		// Rebinding every row makes the highlights follow the new query.
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	public void setDocumentType(DocumentKind t) {
		documentType = t;
	}

	@Override
	public void onStop() {
		super.onStop();

		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	public void setDocuments(List<DokumentVO> data) {
		// This only hands the data to the adapter; showing the list is left to showSearchResults.
		adapter.setItems(data);
	}

	@Override
	public DocumentKind getDocumentType() {
		return documentType;
	}

	@Override
	public SearchableListAdapter getAdapter() {
		return adapter;
	}


	@Override
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// recyclerView, progressBar and adapter stay null until this runs. Calling
		// showSearchResults, showLoading, onStop or setDocuments earlier throws NullPointerException.
		rootView = inflater.inflate(R.layout.przegladanie_dokument_item_lista, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		super.onCreate(savedInstanceState);

		// One span in vertical orientation lays the items out as a plain single-column list.
		layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
		recyclerView.addItemDecoration(dividerItemDecoration);

		// This tells the RecyclerView that its own size does not depend on the adapter's contents,
		// so item changes do not force it to re-measure itself.
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// The adapter starts with an empty list, and rows arrive later through setDocuments.
		adapter = new DocumentAdapter(new ArrayList<DokumentVO>(), (BaseActivity) getActivity(), recyclerView);
		recyclerView.setAdapter(adapter);
		return rootView;
	}

}
