package base;

import com.dormezo.magazynier.model.DokumentVO;

import java.util.List;

import app.document3.DocumentKind;
import app.documents.ui.SearchableListAdapter;

/**
 * A history tab's list of the documents of one kind.
 */
public interface DocumentListFragment {
    void showSearchResults(String query);

    void setDocuments(List<DokumentVO> documents);

    DocumentKind getDocumentType();

    SearchableListAdapter getAdapter();

    void showLoading();
}
