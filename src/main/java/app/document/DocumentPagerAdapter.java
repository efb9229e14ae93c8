/*
 * Supplies one DocumentListFragment page per DocumentKind position, each titled with its kind's
 * label. Every page gets the same arguments Bundle.
 */
package app.document;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.document3.DocumentKind;

public class DocumentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Starts as WYDANIE_TOWARU. Only the getter and setter touch it, so it does not decide which
	 * pages are built.
	 */
	private DocumentKind documentType;
	Bundle arguments;
	Context context;

	public DocumentPagerAdapter(FragmentManager fm, Bundle extra, Context context) {
		super(fm);
		this.documentType = DocumentKind.WYDANIE_TOWARU;
		this.arguments = extra;
		this.context = context;
	}

	@Override
	public int getCount() {
		// There is one page fewer than DocumentKind constants; with five kinds, positions 0 to 3
		// exist and fromIndex is never called with 4.
		return DocumentKind.values().length-1;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return DocumentKind.fromIndex(position).getLabel(context);
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment and sets its kind before the pager receives it.
		DocumentListFragment documentListFragment = new DocumentListFragment();
		documentListFragment.setDocumentType(DocumentKind.fromIndex(position));
		documentListFragment.setArguments(arguments);
		return documentListFragment;
	}

	public DocumentKind getDocumentType() {
		return documentType;
	}

	public void setDocumentType(DocumentKind documentType) {
		this.documentType = documentType;
	}
}
