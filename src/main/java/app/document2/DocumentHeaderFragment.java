/*
 * Shows the header of the document held by the host DokumentActivity as a list of rows, and runs
 * the document's actions from three buttons and an options menu. onCreateView wires the views and
 * services and loads the courier configurations; updateButtons then picks the visible buttons from
 * the document status. InfoListBuilder rebuilds the rows on resume and on each edit, and stores
 * them in infoRows so onItemClick can map a tapped position back to its InfoRowType and open an
 * edit dialog. Withdrawing and completing run as SimpleDialogTask background jobs through
 * DocumentService. Sending a parcel opens ZenbevexUpsActivity, and its result reaches
 * onActivityResult alongside the contractor list's.
 */
package app.document2;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.callback.SimpleDialogTask;
import app.dialogs.FinishDocumentDialog;
import app.document3.ContractorService;
import app.document3.DocumentService;
import app.document3.DocumentKind;
import app.document3.PurchaseDocumentType;
import app.document3.SalesDocumentType;
import app.document3.ShipmentService;
import app.documents.ui.DocumentActionListener;
import app.prefs.CollectorUtils;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;
import serialization.DocumentSerializer;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.renvotra.RenvotraListaActivity;
import com.dormezo.magazynier.activity.nowydokument.DokumentActivity;
import com.dormezo.magazynier.activity.nowydokument.zenbevex.ZenbevexUpsActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;

import zenbevex.ZenbevexWskazDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocumentHeaderFragment extends Fragment implements DocumentActionListener, View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * Root view inflated in onCreateView; the background tasks also use it as the anchor for their
     * snackbars.
     */
    protected View headerView;
    ListView listView;
    Button withdrawButton;
    Button closeButton;
    Button sendParcelButton;
    /**
     * Replaced on every buildInfoRows call and read by position in onItemClick, so it matches the
     * list only while the adapter comes from the latest build.
     */
    List<HeaderItem> infoRows;
    /**
     * Loaded once in onCreateView. updateButtons uses its size to offer parcel sending for
     * completed issue documents, and onClick binds a new shipment directly when it holds exactly
     * one entry.
     */
    List<ZenbevexKonfiguracjaDbVO> courierConfigs;
    /**
     * The three services are created in onCreateView with the fragment's context, so they are null
     * before the view exists.
     */
    DocumentService documentService;
    ContractorService contractorService;
    ShipmentService courierService;

    /**
     * onItemClick casts a row's getPriority() back to this type to choose which dialog to open.
     */
    enum InfoRowType implements PriorityProvider
    {
        NR_DOKUMENU(1),
        RENVOTRA(2),
        DATA_DOKUMENTU(3),
        UWAGI(4),
        TERMIN(5),
        STATUS(6),
        MAGAZYN_DOCELOWY(7),
        SPOSOB_WYSYLKI(8);

        /**
         * Fixed per constant, 1 to 8 in declaration order, and returned unchanged by rank().
         */
        int value;

        InfoRowType(int value)
        {
            this.value = value;
        }

        @Override
        public int rank()
        {
            return value;
        }
    }

    /**
     * Called from onResume, so edits made in screens started from here show on return; it also
     * animates the list's alpha to 1.
     */
    private void showList()
    {
        listView.setAdapter(buildListAdapter());
        listView.animate().alpha(1f);
    }

    /**
     * Visibility follows the status code. Example: a ZREALIZOWANY document of type WYDANIE_TOWARU
     * with two courier configs shows only the send-parcel button. A status matching no branch
     * leaves the buttons as they were. The send button's listener is attached only in the branches
     * that show it, not in onCreateView.
     */
    private void updateButtons()
    {
        if (getDocument() != null)
        {
            // Once the parcel has been sent, with or without a label, the send button stays
            // available so the saved shipment can be reopened.
            if (DocumentService.DocumentStatus.PACZKA_WYSLANA.getCode() == getDocument().getStatus()
                    || DocumentService.DocumentStatus.PACZKA_WYSLANA_ETYKIETA.getCode() == getDocument().getStatus())
            {
                withdrawButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                sendParcelButton.setVisibility(View.VISIBLE);
                sendParcelButton.setOnClickListener(this);
            }
            else if (DocumentService.DocumentStatus.ZREALIZOWANY.getCode() == getDocument().getStatus())
            {
                withdrawButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                // With no courier configuration, or for any other document type, a completed
                // document shows no buttons at all.
                if (courierConfigs.size() > 0 && getDocument().getTyp().equals(DocumentKind.WYDANIE_TOWARU.getCode()))
                {
                    sendParcelButton.setVisibility(View.VISIBLE);
                    sendParcelButton.setOnClickListener(this);
                }
                else
                {
                    sendParcelButton.setVisibility(View.GONE);
                }
            }
            else if (DocumentService.DocumentStatus.W_REALIZACJI.getCode() == getDocument().getStatus())
            {
                withdrawButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                sendParcelButton.setVisibility(View.GONE);
            }
            else if (DocumentService.DocumentStatus.NOWY.getCode() == getDocument().getStatus())
            {
                withdrawButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                sendParcelButton.setVisibility(View.GONE);
            }

            // Runs after the status branches, so it hides the withdraw button that W_REALIZACJI
            // would otherwise show for a local document.
            if (getDocument().isLocal())
            {
                withdrawButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call builds a fresh row list and, as a side effect, replaces infoRows.
     */
    private HeaderItemAdapter buildListAdapter()
    {
        List<HeaderItem> items = new InfoListBuilder(getResources()).buildInfoRows();
        return new HeaderItemAdapter(getContext(), items);
    }

    /**
     * The outcome is read from the message returned by discardDocument, not from the Boolean
     * result. An empty message closes the whole activity. The text "false" shows a plain failure
     * snackbar, and any other text is passed to an action snackbar.
     */
    private void withdrawDocument(final DialogInterface dialog, int which)
    {
        new SimpleDialogTask(getContext())
        {
            String message = null;

            @Override
            protected Boolean runInBackground()
            {
                message = documentService.discardDocument(getDocument());
                return !StringUtils.isEmpty(message);
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                dialog.dismiss();
                if (StringUtils.isEmpty(message))
                {
                    getActivity().finish();
                }
                else if (message.equals(Boolean.FALSE.toString()))
                {
                    CollectorUtils.showSnackbar(headerView, getString(R.string.err_rezerwacja_cofnij_dokumentu_fail));
                }
                else
                {
                    CollectorUtils.showActionSnackbar(getContext(), headerView, getString(R.string.err_rezerwacja_cofnij_dokumentu_fail), message);
                }
            }
        }.execute();
    }

    private static void dismissOnCancel(final DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    /**
     * A position whose edited flag is false blocks completion unless the acceptZeroCount
     * preference is set or the document is local.
     */
    private static boolean isNotEdited(DokumentPozycjaDbVO pozycja)
    {
        return pozycja.getEdytowany() == false;
    }

    /**
     * compareTo is used, so a quantity stored as 0.00 also counts as zero. Deleted positions are
     * ignored. The result only prefixes the completion message and never blocks completion.
     */
    private static boolean hasShortage(DokumentPozycjaDbVO pozycja)
    {
        return pozycja.getIloscRzeczywista().compareTo(BigDecimal.ZERO) == 0 && !pozycja.getUsunieta();
    }

    /**
     * Confirms completion. It shares sendDocumentToServer with resendDocument, so completing and
     * resending take the same upload path.
     */
    private void completeDocument(final DialogInterface dialog, int which)
    {
        // The upload runs in the background; the document is read again once it has succeeded.
        sendDocumentToServer(dialog);
    }

    /**
     * Negative handler of the completion dialog; it closes the dialog without touching the
     * document.
     */
    private static void dismissOnNoClose(final DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    private void resendDocument(final DialogInterface dialog, int which)
    {
        sendDocumentToServer(dialog);
    }

    private static void dismissOnNoResend(final DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    /**
     * Positions are reread with getPositions(document, true) before uploading, so the server gets
     * the current lines. A null message from uploadDocument means success. Any exception is
     * reported and counts as failure, with the message field left unset.
     */
    private void sendDocumentToServer(final DialogInterface dialog)
    {
        new SimpleDialogTask(getContext())
        {
            String message;

            @Override
            protected Boolean runInBackground()
            {
                try
                {
                    getDocument().setPozycje(documentService.getPositions(getDocument(), true));
                    // This local variable shadows the field; only a non-null result is copied into
                    // the field for onPostExecute.
                    String message = documentService.uploadDocument(getDocument());
                    if (message == null)
                    {
                        return true;
                    }
                    else
                    {
                        this.message = message;
                        return false;
                    }
                }
                catch (Exception e)
                {
                    CollectorUtils.reportException(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                dialog.dismiss();
                // On success the activity reloads the document. On failure the text "false" picks
                // the plain snackbar, and any other message picks the action snackbar.
                if (result)
                {
                    CollectorUtils.showSnackbar(headerView, getString(R.string.tv_wyslano));
                    ((DokumentActivity) getActivity()).reloadDocument();
                }
                else if (Boolean.FALSE.toString().equals(message))
                {
                    CollectorUtils.showSnackbar(headerView, getString(R.string.tv_server_doc_file_upload));
                }
                else
                {
                    CollectorUtils.showActionSnackbar(getContext(), headerView, getString(R.string.tv_server_doc_file_upload), message);
                }
            }
        }.execute();
    }

    /**
     * action_send exists only when onCreateOptionsMenu inflated the menu for a ZREALIZOWANY
     * document, so this always confirms a resend. The call falls through to super in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_send)
        {

            new AlertDialog.Builder(
                    getContext())
                    .setMessage(R.string.tv_dokument_juz_wyslany)
                    .setPositiveButton(R.string.lbl_tak, (dialog, which) -> resendDocument(dialog, which))
                    .setNegativeButton(R.string.lbl_nie, (dialog, which) -> dismissOnNoResend(dialog, which))
                    .create()
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the rows on every resume; unlike onDocumentChosen, it leaves the buttons unchanged.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        showList();
    }

    /**
     * The passed document is not used; the rows and buttons are rebuilt from the activity's
     * document via getDocument.
     */
    @Override
    public void onDocumentChosen(DokumentVO document)
    {
        listView.setAdapter(buildListAdapter());
        updateButtons();
    }

    /**
     * Every access goes through the host activity, so the fragment must be attached to a
     * DokumentActivity. Edits made here change the activity's own document object.
     */
    public DokumentVO getDocument()
    {
        return ((DokumentActivity) getActivity()).getDocument();
    }

    /**
     * Persists the shared document through the activity's saveDocument after each dialog edit and
     * after a contractor is picked.
     */
    public void refreshDocument()
    {
        ((DokumentActivity) getActivity()).saveDocument();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK, such as a cancelled screen, makes the activity reload
        // the document.
        if (resultCode == Activity.RESULT_OK)
        {
            // Request code 1 is used by both the contractor list and the courier screen. A result
            // without "renvotraId" falls to -1, and the document is reloaded instead.
            Long renvotraId = data.getLongExtra("renvotraId", -1);
            if (renvotraId > 0)
            {
                // Both the id and the display name of the found contractor are copied onto the
                // document before saving.
                RenvotraDbVO renvotraDbVO = contractorService.findContractor(renvotraId);
                getDocument().setRenvotraId(renvotraDbVO.getId());
                getDocument().setRenvotra(renvotraDbVO.getNazwa());
                // When the promptParner preference is on, the pick becomes a default. Receipt and
                // issue documents store it as defaultParnerId; other types store it as
                // defaultWarehouseId. Example: an MM document picking id 42 stores 42 under
                // defaultWarehouseId. The long id is narrowed with intValue for storage.
                if (CollectorUtils.getPref(getContext(), AppSettings.promptParner, Boolean.class))
                {
                    if (getDocument().getTyp() == DocumentKind.PRZYJECIE_TOWARU.getCode() ||
                            getDocument().getTyp() == DocumentKind.WYDANIE_TOWARU.getCode())
                    {
                        CollectorUtils.putPref(getContext(), AppSettings.defaultParnerId, renvotraId.intValue());
                    }
                    else
                    {
                        CollectorUtils.putPref(getContext(), AppSettings.defaultWarehouseId, renvotraId.intValue());
                    }
                }
                refreshDocument();
            }
            else
            {
                ((DokumentActivity) getActivity()).reloadDocument();
            }
        }
        else
        {
            ((DokumentActivity) getActivity()).reloadDocument();
        }
    }

    /**
     * Handles the withdraw, complete and send-parcel buttons by view id.
     */
    @Override
    public void onClick(View view)
    {
        Intent intent;
        Bundle b;
        switch (view.getId())
        {
            case R.id.btnWycofaj:
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.tv_wycofaj_kompletacje_tytul)
                        .setPositiveButton(R.string.btn_wycofaj, (dialog, which) -> withdrawDocument(dialog, which))
                        .setNegativeButton(R.string.btn_anuluj, (dialog, which) -> dismissOnCancel(dialog, which)).
                        create()
                        .show();
                break;
            // The checks run in order and the first failure shows its snackbar. An MM document
            // with renvotraId 0 gets the target-warehouse message, not the contractor one.
            // INWENTARYZACJA documents need no contractor. The unedited-position check is skipped
            // when acceptZeroCount is set or the document is local.
            case R.id.btnZakoncz:
                if (StringUtils.isEmpty(getDocument().getNazwa()))
                {
                    CollectorUtils.showSnackbar(getView(), getString(R.string.err_wpisz_numer_dokumentu));
                }
                else if (getDocument().getRenvotraId() == 0 && getDocument().getTyp() == DocumentKind.PRZESUNIECIE_MM.getCode())
                {
                    CollectorUtils.showSnackbar(getView(), getString(R.string.err_wybierz_magazyn_docelowy));
                }
                else if (getDocument().getRenvotraId() == 0 && getDocument().getTyp() != DocumentKind.INWENTARYZACJA.getCode())
                {
                    CollectorUtils.showSnackbar(getView(), getString(R.string.err_wybierz_kontrahenta));
                }
                else if (!CollectorUtils.getPref(getContext(), AppSettings.acceptZeroCount, Boolean.class)
                        && getDocument().getPozycje().stream().anyMatch(pozycja -> isNotEdited(pozycja)) && !getDocument().isLocal())
                {
                    CollectorUtils.showSnackbar(getView(), getString(R.string.err_uzupelnij_pozycje));
                }
                else
                {
                    String tytul = getString(R.string.tv_zakoncz_kompletacje_tytul);
                    // Shortages do not block completion; they only put the shortage warning in
                    // front of the confirmation title.
                    if (getDocument().getPozycje().stream().anyMatch(pozycja -> hasShortage(pozycja)))
                    {
                        tytul = getString(R.string.tv_dokument_braki_na_pozycjach) + " " + tytul;
                    }
                    new AlertDialog.Builder(getContext())
                            .setMessage(tytul)
                            .setPositiveButton(R.string.lbl_tak, (dialog, which) -> completeDocument(dialog, which))
                            .setNegativeButton(R.string.lbl_nie, (dialog, which) -> dismissOnNoClose(dialog, which))
                            .create()
                            .show();
                }
                break;
            case R.id.btnWyslijPaczke:
                // Status codes are compared numerically, so any status with a lower code than
                // ZREALIZOWANY is refused.
                if (getDocument().getStatus() < DocumentService.DocumentStatus.ZREALIZOWANY.getCode())
                {
                    CollectorUtils.showSnackbar(getView(), getString(R.string.err_status_dokumentu));
                }
                else
                {
                    // A shipment already saved for this document id is reused; otherwise a new one
                    // is filled in below.
                    ZenbevexWysylkaDbVO zenbevexWysylka = courierService.getShipment(getDocument().getId());

                    if (zenbevexWysylka == null)
                    {
                        // If the contractor is not found, the new shipment carries only the
                        // document id and the invoice number.
                        RenvotraDbVO renvotra = contractorService.findContractor(getDocument().getRenvotraId());
                        zenbevexWysylka = new ZenbevexWysylkaDbVO();
                        if (renvotra != null)
                        {
                            zenbevexWysylka.setNip(renvotra.getNip());

                            // A non-empty delivery address on the document takes precedence, and
                            // the company name falls back to the contractor's name when the
                            // delivery name is null. Otherwise every address field comes from the
                            // contractor record.
                            if (!StringUtils.isEmpty(getDocument().getAdresDostawy()))
                            {
                                if (getDocument().getNazwaDostawy() != null)
                                {
                                    zenbevexWysylka.setNazwaFirmy(getDocument().getNazwaDostawy());
                                }
                                else
                                {
                                    zenbevexWysylka.setNazwaFirmy(renvotra.getNazwa());
                                }
                                zenbevexWysylka.setAdres(getDocument().getAdresDostawy());
                                zenbevexWysylka.setKodPocztowy(getDocument().getKodDostawy());
                                zenbevexWysylka.setMiasto(getDocument().getMiejscowoscDostawy());
                                zenbevexWysylka.setNumerTelefonu(getDocument().getTelefonDostawy());
                            }
                            else
                            {
                                zenbevexWysylka.setNazwaFirmy(renvotra.getNazwa());
                                zenbevexWysylka.setAdres(renvotra.getUlicaNumer());
                                zenbevexWysylka.setKodPocztowy(renvotra.getKodPocztowy());
                                zenbevexWysylka.setMiasto(renvotra.getMiejscowosc());
                                zenbevexWysylka.setNumerTelefonu(renvotra.getTelefon());
                            }
                        }
                        zenbevexWysylka.setDokumentId(getDocument().getId());
                        zenbevexWysylka.setInvoiceNo(getDocument().getNumerDokumentuWynikowego());
                        // With exactly one configuration the shipment is bound to it, saved, and
                        // the courier screen opens at once. In every other case the unsaved
                        // shipment goes to ZenbevexWskazDialog.
                        if (courierConfigs.size() == 1)
                        {
                            zenbevexWysylka.setKonfiguracjaId(courierConfigs.get(0).getId());
                            courierService.saveShipment(zenbevexWysylka);

                            // Load data into intent and start activity
                            intent = new Intent(getActivity(), ZenbevexUpsActivity.class);
                            b = new Bundle();
                            // The shipment and the document travel as JSON strings under
                            // "zenbevexWysylkaParam" and "dokument". Request code 1 shares
                            // onActivityResult with the contractor list.
                            b.putString("zenbevexWysylkaParam", new DocumentSerializer().toJson(zenbevexWysylka));
                            b.putString("dokument", new DocumentSerializer().toJson(getDocument()));
                            intent.putExtras(b);
                            startActivityForResult(intent, 1, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                        }
                        else
                        {
                            new ZenbevexWskazDialog(this, getDocument(), zenbevexWysylka).show();
                        }
                    }
                    else
                    {
                        // If the saved shipment's configuration no longer exists, the snackbar is
                        // shown and break leaves the switch without opening the courier screen.
                        ZenbevexKonfiguracjaDbVO config = courierService.getConfig(zenbevexWysylka.getKonfiguracjaId());
                        if (config == null)
                        {
                            CollectorUtils.showSnackbar(getView(), getString(R.string.err_uzyta_konfiguracja_zostala_usunieta));
                            break;
                        }

                        // Load data into intent and start activity
                        intent = new Intent(getActivity(), ZenbevexUpsActivity.class);
                        b = new Bundle();
                        b.putString("zenbevexWysylkaParam", new DocumentSerializer().toJson(zenbevexWysylka));
                        b.putString("dokument", new DocumentSerializer().toJson(getDocument()));
                        intent.putExtras(b);
                        startActivityForResult(intent, 1, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    }
                }
                break;
        }
    }

    /**
     * Both DocumentActionListener callbacks here are empty; the list and buttons refresh through
     * onResume and onDocumentChosen instead.
     */
    @Override
    public void onUpdate()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    /**
     * Taps on rows whose getIcon() is false are ignored. The position indexes infoRows, which is
     * the list from the most recent buildInfoRows call.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View clickedView, int position, long id)
    {
        if (infoRows.get(position).getIcon())
        {
            InfoRowType row = (InfoRowType) infoRows.get(position).getPriority();
            switch (row)
            {
                case RENVOTRA:
                    // The contractor list gets the document id; the chosen "renvotraId" comes back
                    // through onActivityResult.
                    Intent intent = new Intent(getActivity(), RenvotraListaActivity.class);
                    Bundle b = new Bundle();
                    b.putLong("dokumentId", getDocument().getId());
                    intent.putExtras(b);
                    startActivityForResult(intent, 1, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    break;
                case TERMIN:
                    // Each edit dialog lets super.onClick handle the button first. Only on accept
                    // does it save the document and rebuild the rows so the new value shows.
                    new DeadlineDialog(getActivity(), getDocument())
                    {
                        @Override
                        public void onClick(View view)
                        {
                            super.onClick(view);
                            if (view.getId() == R.id.btnAkceptuj)
                            {
                                refreshDocument();
                                DocumentHeaderFragment.this.listView.setAdapter(buildListAdapter());
                            }
                        }
                    }.show();
                    break;
                case MAGAZYN_DOCELOWY:
                    // Same accept pattern for the target warehouse of an MM document.
                    new TargetWarehouseDialog(getActivity(), getDocument())
                    {
                        @Override
                        public void onClick(View view)
                        {
                            super.onClick(view);
                            if (view.getId() == R.id.btnAkceptuj)
                            {
                                refreshDocument();
                                DocumentHeaderFragment.this.listView.setAdapter(buildListAdapter());
                            }
                        }
                    }.show();
                    break;
                case NR_DOKUMENU:
                    // Same accept pattern for the document number, which is editable only when
                    // canEditNumber held.
                    new NameEditDialog(getActivity(), getDocument())
                    {
                        @Override
                        public void onClick(View view)
                        {
                            super.onClick(view);
                            if (view.getId() == R.id.btnAkceptuj)
                            {
                                refreshDocument();
                                DocumentHeaderFragment.this.listView.setAdapter(buildListAdapter());
                            }
                        }
                    }.show();
                    break;
                case UWAGI:
                    // Same accept pattern for the remarks, which are editable while the status is
                    // W_REALIZACJI.
                    new RemarksDialog(getActivity(), getDocument())
                    {
                        @Override
                        public void onClick(View view)
                        {
                            super.onClick(view);
                            if (view.getId() == R.id.btnAkceptuj)
                            {
                                refreshDocument();
                                DocumentHeaderFragment.this.listView.setAdapter(buildListAdapter());
                            }
                        }
                    }.show();
                    break;
                case SPOSOB_WYSYLKI:
                    // The shipping-method dialog works on the document's sposobWysylki code
                    // instead of a separate value.
                    new FinishDocumentDialog(headerView, getActivity())
                    {
                        @Override
                        protected Integer loadSavedValue(Pair<String, Integer> defaulValue)
                        {
                            // A non-zero code on the document takes precedence; 0 counts as unset
                            // and falls back to the preference named by defaulValue.
                            if (getDocument().getSposobWysylki() != 0)
                            {
                                return getDocument().getSposobWysylki();
                            }
                            else
                            {
                                return CollectorUtils.getPref(getContext(), defaulValue, Integer.class);
                            }
                        }

                        @Override
                        protected void onCreate(Bundle savedInstanceState)
                        {
                            super.onCreate(savedInstanceState);
                            // Only the radio group for the document's own type stays visible.
                            // Other types keep both groups, but buildInfoRows adds this row only
                            // for receipt and issue documents.
                            if (getDocument().getTyp() == DocumentKind.WYDANIE_TOWARU.getCode())
                            {
                                receiptGroup.setVisibility(View.GONE);
                            }
                            else if (getDocument().getTyp() == DocumentKind.PRZYJECIE_TOWARU.getCode())
                            {
                                issueGroup.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onClick(View view)
                        {

                            // super.onClick is not called here. On accept the receipt group is
                            // checked first, and any other checked id, including none, maps to
                            // ZREALIZOWANIE. The dialog is dismissed after every click.
                            if (view.getId() == R.id.btnAkceptuj)
                            {
                                if (receiptGroup.getVisibility() == View.VISIBLE)
                                {
                                    if (receiptGroup.getCheckedRadioButtonId() == R.id.przyjecie_fz)
                                    {
                                        getDocument().setSposobWysylki(PurchaseDocumentType.FAKTURA_ZAKUPU.getCode());
                                    }
                                    else if (receiptGroup.getCheckedRadioButtonId() == R.id.przyjecie_pz)
                                    {
                                        getDocument().setSposobWysylki(PurchaseDocumentType.PRZYJECIE_ZEWNETRZNE.getCode());
                                    }
                                    else
                                    {
                                        getDocument().setSposobWysylki(PurchaseDocumentType.ZREALIZOWANIE.getCode());
                                    }
                                }
                                else if (issueGroup.getVisibility() == View.VISIBLE)
                                {
                                    if (issueGroup.getCheckedRadioButtonId() == R.id.wydanie_fs)
                                    {
                                        getDocument().setSposobWysylki(SalesDocumentType.FAKTURA_SPRZEDAZY.getCode());
                                    }
                                    else if (issueGroup.getCheckedRadioButtonId() == R.id.wydanie_wz)
                                    {
                                        getDocument().setSposobWysylki(SalesDocumentType.WYDANIE_ZEWNETRZNE.getCode());
                                    }
                                    else
                                    {
                                        getDocument().setSposobWysylki(SalesDocumentType.ZREALIZOWANIE.getCode());
                                    }
                                }

                                refreshDocument();
                                DocumentHeaderFragment.this.listView.setAdapter(buildListAdapter());
                            }
                            dismiss();
                        }
                    }.show();
                    break;
            }
        }
    }

    /**
     * Builds the list of document header rows
     */
    class InfoListBuilder
    {
        /**
         * Supplied by buildListAdapter from the fragment's getResources() and used only for row
         * labels. The builder reads the document through the outer getDocument and writes the
         * outer infoRows.
         */
        Resources resources;

        public InfoListBuilder(Resources resources)
        {
            this.resources = resources;
        }

        private String getResString(int resId)
        {
            return resources.getString(resId);
        }

        /**
         * The number row is editable only for a local document in W_REALIZACJI.
         */
        private boolean canEditNumber()
        {
            return getDocument().isLocal() && getDocument().getStatus() == DocumentService.DocumentStatus.W_REALIZACJI.getCode();
        }

        /**
         * Every document gets the number, date, remarks and status rows. Receipt and issue
         * documents add contractor, deadline and shipping-method rows, and MM documents add the
         * target-warehouse row. The result is assigned to the outer infoRows, not to a local list.
         */
        public List<HeaderItem> buildInfoRows()
        {
            infoRows = new ArrayList<>();
            // A non-empty result number is appended in parentheses. Example: name "ZAM/1" with
            // result "FV/9" shows "ZAM/1 (FV/9)".
            infoRows.add(new HeaderItem(InfoRowType.NR_DOKUMENU, getResString(R.string.tv_numer_dokumentu),
                    getDocument().getNazwa() + (!StringUtils.isEmpty(getDocument().getNumerDokumentuWynikowego()) ? " (" + getDocument().getNumerDokumentuWynikowego() + ")" : ""), canEditNumber()));

            infoRows.add(new HeaderItem(InfoRowType.DATA_DOKUMENTU, getResString(R.string.tv_data_dokumentu),
                    FormatUtils.formatDate(getDocument().getDataDokumentu()), false));

            infoRows.add(new HeaderItem(InfoRowType.UWAGI, getResString(R.string.tv_uwagi), getDocument().getUwagi(),
                    getDocument().getStatus() == DocumentService.DocumentStatus.W_REALIZACJI.getCode()));

            infoRows.add(new HeaderItem(InfoRowType.STATUS, getResString(R.string.tv_status),
                    DocumentService.DocumentStatus.fromCode(getDocument().getStatus()).getLabel(getContext()), false));

            if (getDocument().getTyp() == DocumentKind.PRZYJECIE_TOWARU.getCode() ||
                    getDocument().getTyp() == DocumentKind.WYDANIE_TOWARU.getCode())
            {
                infoRows.add(new HeaderItem(InfoRowType.RENVOTRA, getResString(R.string.tv_renvotra),
                        getDocument().getRenvotra(), getDocument().isLocal()
                        && getDocument().getStatus() == DocumentService.DocumentStatus.W_REALIZACJI.getCode()));
                infoRows.add(new HeaderItem(InfoRowType.TERMIN, getResString(R.string.tv_termin),
                        getDocument().getTermin(), getDocument().isLocal()
                        && getDocument().getStatus() == DocumentService.DocumentStatus.W_REALIZACJI.getCode()));
            }


            if (getDocument().getTyp() == DocumentKind.PRZYJECIE_TOWARU.getCode())
            {
                // The stored code is used only when fromCode recognises it; otherwise the
                // przyjecieAkcja preference supplies the code whose label is shown.
                PurchaseDocumentType sposobWysylki = PurchaseDocumentType.fromCode(PurchaseDocumentType.fromCode(getDocument().getSposobWysylki()) != null ?
                        Integer.valueOf(getDocument().getSposobWysylki()) :
                        CollectorUtils.getPref(getContext(), AppSettings.przyjecieAkcja, Integer.class));
                infoRows.add(new HeaderItem(InfoRowType.SPOSOB_WYSYLKI, getResString(R.string.tv_sposob_wysylki),
                        sposobWysylki.getLabel(getContext()), getDocument().getStatus() == DocumentService.DocumentStatus.W_REALIZACJI.getCode()));
            }
            else if (getDocument().getTyp() == DocumentKind.WYDANIE_TOWARU.getCode())
            {
                // Same fallback for issue documents, using the wydanieAkcja preference.
                SalesDocumentType sposobWysylki = SalesDocumentType.fromCode(SalesDocumentType.fromCode(getDocument().getSposobWysylki()) != null ?
                        Integer.valueOf(getDocument().getSposobWysylki()) :
                        CollectorUtils.getPref(getContext(), AppSettings.wydanieAkcja, Integer.class));
                infoRows.add(new HeaderItem(InfoRowType.SPOSOB_WYSYLKI, getResString(R.string.tv_sposob_wysylki),
                        sposobWysylki.getLabel(getContext()), getDocument().getStatus() == DocumentService.DocumentStatus.W_REALIZACJI.getCode()));
            }
            else if (getDocument().getTyp() == DocumentKind.PRZESUNIECIE_MM.getCode())
            {
                // The target warehouse is shown from getRenvotra, the same field the contractor
                // row uses, which is why onActivityResult fills it from the same list result.
                infoRows.add(new HeaderItem(InfoRowType.MAGAZYN_DOCELOWY, getResString(R.string.tv_magazyn_docelowy),
                        getDocument().getRenvotra(),
                        getDocument().isLocal() && getDocument().getStatus() == DocumentService.DocumentStatus.W_REALIZACJI.getCode()));
            }
            // Sorting uses HeaderItem's natural ordering, so the insertion order above does not
            // decide the display order.
            Collections.sort(infoRows);
            return infoRows;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // The menu holding action_send is added only for ZREALIZOWANY documents.
        if (getDocument().getStatus().equals(DocumentService.DocumentStatus.ZREALIZOWANY.getCode()))
        {
            menuInflater.inflate(R.menu.menu_document_info, menu);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The services must exist and courierConfigs must be loaded before updateButtons, which reads
     * courierConfigs.size(). Only the withdraw and close buttons get their listener here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        headerView = inflater.inflate(R.layout.dokument_naglowek_fragment, container, false);

        // Inicjalizacja widoków
        listView = (ListView) headerView.findViewById(R.id.listView);
        withdrawButton = (Button) headerView.findViewById(R.id.btnWycofaj);
        closeButton = (Button) headerView.findViewById(R.id.btnZakoncz);
        sendParcelButton = (Button) headerView.findViewById(R.id.btnWyslijPaczke);
        withdrawButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        documentService = new DocumentService(getContext());
        contractorService = new ContractorService(getContext());
        courierService = new ShipmentService(getContext());
        // Read once per view creation, so configuration changes made elsewhere are not seen until
        // the view is rebuilt.
        courierConfigs = courierService.getAllConfigs();
        updateButtons();
        listView.setOnItemClickListener(this);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        return headerView;
    }
}
