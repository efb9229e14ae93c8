/*
 * Three callbacks: two take no arguments, one receives a DokumentVO.
 */
package app.documents.ui;

import com.dormezo.magazynier.model.DokumentVO;

public interface DocumentActionListener {

  void onUpdate();
  void onRefresh();
  void onDocumentChosen(DokumentVO doc);
}
