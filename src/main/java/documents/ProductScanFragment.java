/*
 * Handles codes read by the scanner for the document held by the host DokumentActivity.
 * decodeResult finds the first matching position, or none for INWENTARYZACJA documents.
 * handleScanResult then opens ItemEditDialog on that position, blocks sets when
 * pozwalajDodawacKomplety is off, or follows the unknown-code path. addByBarcode uses a known
 * good, a position parsed from the code, or a bare good built from the code, depending on the
 * addNewItems preference. The error, not-allowed and cancel alerts and the item dialogs call
 * resumeScanner when they close.
 */
package documents;

import app.host.QuantityListener;
import app.host.ScannerFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.DokumentActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import java.math.BigDecimal;

import items.DocumentLine;

import app.document3.DocumentKind;
import app.document3.DocumentService;
import app.document3.GoodsService;
import app.document3.ItemRole;

import app.prefs.CollectorUtils;
import app.prefs.FormatUtils;

public class ProductScanFragment extends ScannerFragment implements QuantityListener{

    protected LinearLayout lastPositionLayout;
    DocumentService service;
    GoodsService productRepo;
    /**
     * The dialog last shown; onQuantityEntered forwards calculator results to it only while it is
     * showing.
     */
    ItemEditDialog itemDialog;

    /**
     * Dodaje nowy towar i otwiera dialog do wprowadzania ilości. Jeśli została wybrana opcja 'zliczaj pojedynczo', wskakuje bez wyświetlania dialogu.
     * @param barcode Nowy towar, który ma być dodany.
     */
    private void addByBarcode(String barcode) {
        // A code of a known good goes straight to the quantity dialog, or is added at once.
        TowarVO good = productRepo.findGoodsByCode(barcode);
        // Unknown code: a bare TowarVO holding only the barcode is built and handed to
        // parseBarcode, which may return a ready position with its good.
        if (good == null) {
            good = new TowarVO(new TowarDbVO());
            good.setKodKreskowy(barcode);
            Pair<DokumentPozycjaDbVO, TowarVO> item = service.parseBarcode(good);
            // With no parsed position and addNewItems off, the code is refused with a
            // non-cancelable alert whose button resumes scanning.
            if (item == null && !CollectorUtils.getPref(getContext(), AppSettings.addNewItems, Boolean.class)) {
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getContext());
                alertDialog.setMessage(getString(R.string.tv_brak_towarow));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getContext().getString(R.string.btn_accept), (d, i) -> onNotAllowedDismissed(d, i));
                alertDialog.create().show();
            } else if (item != null) {
                DokumentPozycjaDbVO documentItem = item.first;
                // A parsed position is linked to this document, flagged with setZmiennowagowa and
                // saved at once, with the input field's text as the remark and without a quantity
                // dialog.
                documentItem.setDokumentId(getDocument().getId());
                documentItem.setZmiennowagowa(true);
                service.savePosition(documentItem, getDocument(), inputField.getText().toString());
                // Shows the saved position in the last-position panel, refreshes the activity's
                // list and vibrates through vibratePattern.
                showLastPosition(rootView, documentItem);
                ((DokumentActivity) getActivity()).refreshPositions();
                vibratePattern(100, 1);

            } else {
                // No parsed position but addNewItems is on, so the bare good goes through the
                // normal add path.
                addGood(good);
            }
        } else {
            addGood(good);
        }
    }

    private void addGood(TowarVO good) {
        // With alwaysOneCount on, the good is added without a dialog and only a toast confirms it.
        if (isAutoAddEnabled()) {
            service.addItemToDocument(good, getDocument());
            CollectorUtils.showToast(getContext(), getString(R.string.lbl_dodano));
        } else {
            showNewItemDialog(good);
        }
    }

    /**
     * Reads the same preference key that the menu toggle in onOptionsItemSelected writes.
     */
    private Boolean isAutoAddEnabled() {
        return CollectorUtils.getPref(getContext(), AppSettings.alwaysOneCount, Boolean.class);
    }

    private void onNotAllowedDismissed(DialogInterface d, int i){
        d.dismiss();
        // Every blocking alert calls resumeScanner when it is closed.
        resumeScanner();
    }

    private void onErrorDismissed(DialogInterface d, int i){
        d.dismiss();
        resumeScanner();
    }

    private void onCancelClicked(DialogInterface d, int i){
        d.dismiss();
        resumeScanner();
    }
    /**
     * Positive choice of the missing-good alert: it runs the add path for the code and then closes
     * the alert.
     */
    private void addNewFromDialog(String barcode, DialogInterface d, int i){
        addByBarcode(barcode);
        d.dismiss();
    }
    /**
     * The alert is non-cancelable, so it closes only through its button, which resumes scanning.
     */
    private void showErrorDialog(String message){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getContext());
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setNeutralButton(getContext().getString(R.string.btn_accept), (dialog,which) -> onErrorDismissed(dialog,which));
        alertDialog.create().show();
    }
    private void showNotFound(){
        showErrorDialog(getContext().getString(R.string.lbl_towaru_nie_znaleziono));
    }

    /**
     * Posts the work to the UI thread, so it can be called from any thread; view is the root
     * searched for the panel's text views. The price is always hidden, and the quantity is hidden
     * when getIlosc is null.
     */
    private void showLastPosition(final View view, final DokumentPozycjaDbVO documentItem){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastPositionLayout.setVisibility(View.VISIBLE);
                TextView nameText = (TextView) view.findViewById(R.id.tvNazwa);
                TextView symbolText = (TextView) view.findViewById(R.id.tvSymbol);
                TextView quantityText = (TextView) view.findViewById(R.id.tvIlosc);
                TextView priceText = (TextView) view.findViewById(R.id.tvCena);
                nameText.setText(documentItem.getNazwa());
                symbolText.setText(documentItem.getKodKreskowy());
                priceText.setVisibility(View.GONE);
                if (documentItem.getIlosc() != null) {
                    quantityText.setText(getResources().getString(R.string.tv_ilosc) + FormatUtils.formatQuantity(documentItem.getIlosc()));
                } else {
                    quantityText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public DocumentLine decodeResult(String content) {
        // Inventory documents never match an existing position, so every scan there goes down the
        // unknown-code path; otherwise only the first matching position is used.
        return getDocument().getTyp().equals(DocumentKind.INWENTARYZACJA.getCode()) ?
                null : service.findPositions(getDocument(), content).stream().findFirst().orElse(null);
    }

    @Override
    public void processResult(DocumentLine line) {
        // Refreshes the list and calls resumeScanner whenever the dialog closes, whether
        // saved or cancelled.
        itemDialog = new ItemEditDialog(getContext(), service, getDocument(), (DokumentPozycjaDbVO)line){
            @Override
            public void onDismiss(final DialogInterface dialog) {
                super.onDismiss(dialog);
                ((DokumentActivity)getActivity()).refreshPositions();
                resumeScanner();
            }
        };
        itemDialog.show();
    }

    @Override
    public void handleScanResult(String barcode, DocumentLine line) {

        if (line == null) {
            // Unknown codes are accepted on local documents or when addNewDocumentPosition is on.
            // Non-local documents first ask through showMissingGoodDialog, local ones add at once,
            // and everything else gets the not-found error.
            if (getDocument().isLocal() || CollectorUtils.getPref(getContext(), AppSettings.addNewDocumentPosition, Boolean.class) == true) {
                if(!getDocument().isLocal()) {
                    String info = getString(R.string.tv_brak_towaru_o_tym_symbolu);
                    info = String.format(info, barcode);
                    showMissingGoodDialog(null, info, barcode);
                }else{
                    addByBarcode(barcode);
                }
            } else {
                showNotFound();
            }
        } else {
            DokumentPozycjaDbVO documentItem = (DokumentPozycjaDbVO) line;
            // Set (ZESTAW) positions can be opened only when pozwalajDodawacKomplety is on.
            if ( ItemRole.ZESTAW.getValue() == documentItem.getTypId() &&
                    !CollectorUtils.getPref(getContext(), AppSettings.pozwalajDodawacKomplety, Boolean.class)) {
                showErrorDialog(getContext().getString(R.string.lbl_blokada_dodawania_kompletu));
            } else {
                processResult(documentItem);

            }
        }
    }

    /**
     * Forwards calculator quantities to the item dialog only while it is showing; otherwise they
     * are dropped.
     */
    @Override
    public void onQuantityEntered(BigDecimal quantity, int id) {
        if(itemDialog != null && itemDialog.isShowing()){
            itemDialog.onQuantityEntered(quantity, id);
        }else if(itemDialog != null &&  itemDialog.isShowing()){
            itemDialog.onQuantityEntered(quantity, id);
        }
    }

    public DokumentVO getDocument(){
        // Reads the document from the host activity on each call, so the fragment must be attached
        // to a DokumentActivity.
        return ((DokumentActivity)getActivity()).getDocument();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dodaj_pozycje_camera, menu);
        // Hides the currency item and shows always-one-count, checked from the stored preference;
        // the menu is kept in optionsMenu.
        menu.findItem(R.id.action_default_currency_type).setVisible(false);
        menu.findItem(R.id.action_always_one_count).setVisible(true);
        menu.findItem(R.id.action_always_one_count).setChecked(isAutoAddEnabled());
        this.optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Toggles always-one-count as the positions tab does, since the pager hides that tab's menu
     * while this one shows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_always_one_count) {
            // Writes the inverse of the current check state, then flips the check so the menu and
            // the preference agree.
            CollectorUtils.putPref(getContext(), AppSettings.alwaysOneCount, !item.isChecked());
            item.setChecked(!item.isChecked());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wyświetla dialog wyboru dla braku towaru. Pozwala anulować lub dodać nowy towar do dokumentu
     * @param actionLabel Tytuł dialogu, pomijany gdy null
     * @param message Treść wyświetlanego komunikatu
     * @param barcode Nowy kod, który ma być dodany do dokumentu
     */
    public void showMissingGoodDialog(String actionLabel, String message, final String barcode) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getContext());
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(getContext().getString(R.string.btn_anuluj), (dialog, id) -> onCancelClicked(dialog,id));
        alertDialog.setPositiveButton(getContext().getString(R.string.tv_dodaj_nowy), (dialog, id) -> addNewFromDialog(barcode, dialog,id));
        if (actionLabel != null) {
            alertDialog.setTitle(actionLabel);
        }
        alertDialog.create().show();
        // Vibrates with the error pattern as the alert appears.
        vibrateError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        lastPositionLayout = (LinearLayout) rootView.findViewById(R.id.llLastPosition);
        // The services are created here, so no handler that uses service or productRepo may run
        // before onCreateView.
        service = new DocumentService(getContext());
        productRepo = new GoodsService(getContext());
        return rootView;
    }

    /**
     * Tworzy dialog i otwiera go. Dialog pozwala na wprowadzenie ilości.
     * @param good Nowy towar, który ma zostać dodany do dokumentu.
     */
    public void showNewItemDialog(final TowarVO good) {
        // Same dismiss behaviour as in processResult, but this dialog is built from a good, so it
        // finds or creates the position itself.
        itemDialog = new ItemEditDialog(getContext(), good, getDocument()){
            @Override
            public void onDismiss(final DialogInterface dialog) {
                super.onDismiss(dialog);
                ((DokumentActivity)getActivity()).refreshPositions();
                resumeScanner();
            }
        };
        itemDialog.show();
    }
}
