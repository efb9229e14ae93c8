/*
 * Supplies the document screen's tabs: the header, positions and product scan fragments at indexes
 * 0, 1 and 2. getCount decides whether the scan tab exists from a saved setting and the document's
 * status. The pager then asks getItem only for indexes below that count. The mode field is only
 * stored and returned here.
 */
package app.documents.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.document2.DocumentHeaderFragment;
import app.document3.DocumentService;
import app.prefs.CollectorUtils;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import documents.DocumentPositionsFragment;
import documents.DocumentTab;
import documents.ProductScanFragment;

public class DocumentPagerAdapter extends FragmentPagerAdapter {

  /**
   * May be null; getCount then reports two tabs.
   */
  private DokumentVO document;
  private DocumentTab mode = DocumentTab.INFO;
  private Context context;

  public DocumentPagerAdapter(FragmentManager fm, DokumentVO doc, Context context) {
    super(fm);
    this.document = doc;
    this.context = context;
  }

  @Override
  public Fragment getItem(int i) {
    Fragment fragment;
    switch (i) {
      case 0:
        fragment = new DocumentHeaderFragment();
        break;
      case 1:
        fragment = new DocumentPositionsFragment();
        break;
      case 2:
        fragment = new ProductScanFragment();
        break;
      default:
        // Not reached through the pager, because getCount returns at most 3.
        fragment = null;
    }
    return fragment;
  }

  @Override
  public int getCount() {
    // True when the app is not set to act as a scanner device.
    boolean inNativeApp = !CollectorUtils.getPref(context, AppSettings.useAsScanerDevice, Boolean.class).booleanValue();
    // The third tab is shown only outside scanner-device mode and for documents in progress
    return inNativeApp && document != null && DocumentService.DocumentStatus.W_REALIZACJI.getCode() == document.getStatus() ? 3 : 2;
  }

  public DocumentTab getMode() {
    return this.mode;
  }

  public void setMode(DocumentTab pDocumentTab) {
    this.mode = pDocumentTab;
  }
}
