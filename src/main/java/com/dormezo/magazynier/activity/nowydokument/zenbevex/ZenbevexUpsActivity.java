/*
 * Shows one courier shipment that belongs to a document, and lets the user edit its recipient, add
 * packages, send it to the courier, print labels and delete it. readArguments rebuilds the
 * shipment and document from JSON intent extras and looks up the courier configuration. onResume
 * then loads the packages in the background. The send and print tasks change the document status
 * and settle it. updateButtons maps that status to the visible controls. The shipment, document,
 * courierConfig and packages fields are shared by all handlers and both background tasks.
 */
package com.dormezo.magazynier.activity.nowydokument.zenbevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import base.BaseActivity;
import courier.ui.CourierType;
import serialization.DocumentSerializer;
import zenbevex.ZenbevexOdbiorcaEditDialog;
import zenbevex.ZenbevexPaczkaAdapter;
import zenbevex.ZenbevexPaczkaEditDialog;
import zenbevex.SwipeDeleteCallback;
import app.receipt.ZebraPrinter;
import app.document3.DocumentService;
import app.document3.ShipmentService;
import android.support.v7.widget.helper.ItemTouchHelper;
import app.callback.SimpleDialogTask;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ZenbevexUpsActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout contentLayout;
    TextView recipientView;
    FloatingActionButton addPackageButton;
    ProgressBar progressBar;
    ShipmentService shipmentService;
    DocumentService documentService;
    RecyclerView recyclerView;
    ZenbevexPaczkaAdapter adapter;
    TextView senderView;
    TextView iconView;
    Button sendButton;
    Button printLabelButton;
    /**
     * Recipient and shipment record. It is replaced and saved whenever the recipient dialog is
     * accepted, and its getDokumentId keys the package and delete calls.
     */
    ZenbevexWysylkaDbVO shipment;
    /**
     * Its status decides which controls updateButtons shows, and the send and print tasks
     * overwrite that status before settling the document.
     */
    DokumentVO document;
    /**
     * Courier configuration looked up by the shipment's getKonfiguracjaId. It supplies the sender
     * text, screen title, courier type and label print size.
     */
    ZenbevexKonfiguracjaDbVO courierConfig;
    /**
     * Null until the first loadPackages finishes, so the send and print branches of onClick do
     * nothing before then.
     */
    List<ZenbevexWysylkaPaczkaDbVO> packages;
    StaggeredGridLayoutManager layoutManager;

    /**
     * Three status cases. With PACZKA_WYSLANA_ETYKIETA everything is hidden. With PACZKA_WYSLANA
     * only the print button stays. With any other status the add, send and edit controls show and
     * the recipient becomes clickable again.
     */
    private void updateButtons() {
        if (DocumentService.DocumentStatus.PACZKA_WYSLANA_ETYKIETA.getCode().equals(document.getStatus())) {
            addPackageButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            recipientView.setOnClickListener(null);
            printLabelButton.setVisibility(View.GONE);
        } else if (DocumentService.DocumentStatus.PACZKA_WYSLANA.getCode().equals(document.getStatus())) {
            addPackageButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            recipientView.setOnClickListener(null);
            printLabelButton.setVisibility(View.VISIBLE);
        } else {
            addPackageButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            recipientView.setOnClickListener(this);
            printLabelButton.setVisibility(View.GONE);
        }
    }

    /**
     * When the configuration has no getNazwaFirmy value, the sender line is hidden rather than
     * showing an empty or null text.
     */
    private void showHeader() {
        recipientView.setText(shipment.getText());

        if (courierConfig.getNazwaFirmy() == null)
            senderView.setVisibility(View.GONE);
        else senderView.setText(courierConfig.toString());
    }

    /**
     * Needs shipmentService to exist already, because the configuration is fetched right after the
     * shipment is parsed. Without extras, shipment, document and courierConfig all stay null.
     */
    private void readArguments() {
        Bundle parameters = getIntent().getExtras();
        if (parameters != null) {
            String param = parameters.getString("zenbevexWysylkaParam");
            shipment = new DocumentSerializer().fromJson(param, ZenbevexWysylkaDbVO.class);
            courierConfig = shipmentService.getConfig(shipment.getKonfiguracjaId());
            param = parameters.getString("dokument");
            document = new DocumentSerializer().fromJson(param, DokumentVO.class);
        }
    }

    /**
     * Removes the shipment by its document id, then closes the dialog and the screen, so the user
     * lands back on the previous activity.
     */
    private void deleteShipment(DialogInterface dialog, int which) {
        shipmentService.deleteShipment(shipment.getDokumentId());
        dialog.dismiss();
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Each call starts a new task. The progress bar replaces the list until the packages arrive,
     * and repeated calls can overlap.
     */
    private void loadPackages() {
        final AsyncTask<Void, Void, List<ZenbevexWysylkaPaczkaDbVO>> asyncTask = new AsyncTask<Void, Void, List<ZenbevexWysylkaPaczkaDbVO>>() {
            @Override
            protected List<ZenbevexWysylkaPaczkaDbVO> doInBackground(Void... params) {
                // Runs off the main thread on every load, including each onResume. The packages
                // list and the adapter's data are replaced in onPostExecute, on the main thread,
                // right before the adapter is told to redraw.
                return shipmentService.getPackages(shipment.getDokumentId());
            }

            @Override
            protected void onPostExecute(List<ZenbevexWysylkaPaczkaDbVO> d) {
                super.onPostExecute(d);
                // Both the field and the adapter point at the new list, so the send and print
                // tasks work on exactly what is displayed.
                packages = d;
                adapter.setPaczki(packages);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        };
        asyncTask.execute();
    }

    /**
     * Returns null when no configuration was loaded.
     */
    @Override
    public String getScreenTitle() {
        return courierConfig != null ? courierConfig.getNazwaKonfiguracji() : null;
    }

    /**
     * Always reports RESULT_OK with an empty intent, so the caller cannot tell a finished shipment
     * from a simple back navigation.
     */
    @Override
    public void finishAfterTransition() {
        setResult(RESULT_OK, new Intent());
        super.finishAfterTransition();
    }

    /**
     * Dispatches on the clicked view id. Either the edit icon or the recipient text opens the
     * recipient dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.etEditIcon || v.getId() == R.id.tvOdbiorca) {
            new ZenbevexOdbiorcaEditDialog(this, shipment) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // Only the accept button persists the edited recipient. Other buttons just run
                    // the dialog's own handling.
                    if (v.getId() == R.id.btnAkceptuj) {
                        shipment = this.getOdbiorca();
                        shipmentService.saveShipment(shipment);
                        recipientView.setText(shipment.getText());
                        CollectorUtils.showSnackbar(contentLayout, getContext().getString(R.string.tv_zapisano));
                    }
                }
            }.show();
        } else if (v.getId() == R.id.btnDodajPaczke) {
            // A null argument opens the dialog for a new package.
            new ZenbevexPaczkaEditDialog(this, null) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    if (v.getId() == R.id.btnAkceptuj) {
                        // A blank weight or description makes accept return without saving, after
                        // the dialog's own onClick has already run.
                        if (StringUtils.isEmpty(this.wagaEdit.getText().toString()))
                            return;
                        if (StringUtils.isEmpty(this.opisEdit.getText().toString()))
                            return;
                        // Links the package to this shipment's document id before saving. After
                        // saving, the whole list is reloaded rather than the new item being
                        // inserted.
                        this.getPaczka().setDokumentId(shipment.getDokumentId());
                        shipmentService.savePackage(this.getPaczka());
                        CollectorUtils.showSnackbar(contentLayout, this.getContext().getString(R.string.tv_zapisano));
                        loadPackages();
                    }
                }
            }.show();
        } else if (v.getId() == R.id.btnWyslij && packages != null) {
            // Sending needs at least one package and filled recipient data; otherwise only a
            // message is shown. A tap before the packages are first loaded does nothing.
            if (packages.size() == 0)
                CollectorUtils.showSnackbar(contentLayout, getString(R.string.err_nalezy_dadac_conajmniej_jedna_paczke));
            else if (shipment.isEmpty())
                CollectorUtils.showSnackbar(contentLayout, getString(R.string.err_nalezy_podac_dane_odbiorcy));
            else {
                // The progress message is shown while runInBackground runs, and onPostExecute
                // reports the outcome on the main thread.
                new SimpleDialogTask(this) {

                    String erpMessage;

                    @Override
                    protected String getProgressMessage() {
                        return getString(R.string.tv_wysylanie_info_do_kuriera);
                    }

                    @Override
                    protected Boolean runInBackground() {
                        // The value fetched by the document's remote id is passed to sendShipment
                        // as the document number.
                        String documentNumber = shipmentService.getAdditionalShipmentInfo(document.getRemoteId());
                        // A non-empty errorMessage is the error text from the courier call; empty means
                        // the shipment was accepted.
                        this.errorMessage = shipmentService.sendShipment(courierConfig,
                                shipment, packages, documentNumber);
                        // The second call happens only when sending succeeded and the document has
                        // a remote id. It sends the waybill numbers joined by commas, for example
                        // "111,222", plus the courier type name derived from the configuration
                        // code.
                        if (StringUtils.isEmpty(this.errorMessage))
                            if (document.getRemoteId() != null)
                                erpMessage = shipmentService.getShipmentInfo(String.valueOf(document.getRemoteId()), packages.stream().map(paczka -> paczka.getNumerListuPrzewozowego()).collect(Collectors.joining(",")), CourierType.fromCode(courierConfig.getTyp()).name());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // A send error leaves the status unchanged, so the send button stays and
                        // the user can retry.
                        if (!StringUtils.isEmpty(this.errorMessage)) {
                            CollectorUtils.showActionSnackbar(getContext(), contentLayout, getString(R.string.err_nieoczekiwany_blad), this.errorMessage);
                        } else {
                            if (!StringUtils.isEmpty(erpMessage))
                                CollectorUtils.showActionSnackbar(getContext(), contentLayout, getString(R.string.tv_zamowiono_kuriera_erp_err), erpMessage);
                            // The document becomes PACZKA_WYSLANA and is settled. Every package is
                            // then saved again so its current values are stored, and updateButtons
                            // switches to the print-only state.
                            document.setStatus(DocumentService.DocumentStatus.PACZKA_WYSLANA.getCode());
                            documentService.settleDocument(document);
                            adapter.notifyDataSetChanged();
                            for (ZenbevexWysylkaPaczkaDbVO paczka : packages)
                                shipmentService.savePackage(paczka);
                            updateButtons();
                            // At most one success message appears: either the ERP message or the
                            // plain confirmation.
                            if (StringUtils.isEmpty(erpMessage))
                                CollectorUtils.showSnackbar(contentLayout, getString(R.string.tv_zamowiono_kuriera));
                        }
                    }
                }.execute();
            }
        } else if (v.getId() == R.id.btnDrukujEtykiete && packages != null) {
            // Prints one label per package on a background thread. The last error message decides
            // the outcome.
            new SimpleDialogTask(this) {

                @Override
                protected String getProgressMessage() {
                    return getString(R.string.tv_drukowanie);
                }

                @Override
                protected Boolean runInBackground() {
                    for (ZenbevexWysylkaPaczkaDbVO paczka : packages) {
                        // Packages without a waybill number have no label file and are skipped.
                        if (paczka.getNumerListuPrzewozowego() == null)
                            continue;
                        // GLS configurations print a ZPL template, for example
                        // "<storage>/MobileCollector/123.zpl". All other types print a GIF scaled
                        // by the configured width, length and dpi.
                        if (courierConfig.getTyp() == CourierType.GLS.getTyp())
                            this.errorMessage = ZebraPrinter.printTemplate(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileCollector/" + paczka.getNumerListuPrzewozowego() + ".zpl", getContext(), "mobicmagazynier.com.dormezo.fileprovider");
                        else
                            this.errorMessage = ZebraPrinter.printGraphic(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileCollector/" + paczka.getNumerListuPrzewozowego() + ".gif", this.getContext(), courierConfig.getSzerokoscDruku(), courierConfig.getDlugoscDruku(), courierConfig.getDpi());
                        // Stops at the first failed print. That package's file is kept, and later
                        // packages are not printed.
                        if (!StringUtils.isEmpty(this.errorMessage))
                            break;
                        // The .gif path is removed after each successful print, whatever the
                        // courier type.
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileCollector/" + paczka.getNumerListuPrzewozowego() + ".gif").delete();

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Any error leaves the status at PACZKA_WYSLANA, so the print button remains
                    // for another attempt.
                    if (!StringUtils.isEmpty(errorMessage)) {
                        CollectorUtils.showActionSnackbar(getContext(), contentLayout, getString(R.string.err_nieoczekiwany_blad), this.errorMessage);
                    } else {
                        // Moving to PACZKA_WYSLANA_ETYKIETA hides every control, so labels cannot
                        // be printed again from this screen.
                        document.setStatus(DocumentService.DocumentStatus.PACZKA_WYSLANA_ETYKIETA.getCode());
                        documentService.settleDocument(document);
                        updateButtons();
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and views are bound before super.onCreate. The services are created before
        // readArguments because that method uses shipmentService.
        setContentView(R.layout.zenbevex_ups_activity);

        contentLayout = findViewById(R.id.llContent);
        senderView = findViewById(R.id.tvNadawca);
        recipientView = findViewById(R.id.tvOdbiorca);
        iconView = findViewById(R.id.etEditIcon);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.listView);
        sendButton = findViewById(R.id.btnWyslij);
        printLabelButton = findViewById(R.id.btnDrukujEtykiete);

        shipmentService = new ShipmentService(this);
        documentService = new DocumentService(this);
        readArguments();

        // Recycler View settings
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list that loadPackages fills later. It also receives
        // the document and the content layout.
        adapter = new ZenbevexPaczkaAdapter(this, new ArrayList<>(), contentLayout, document);

        recyclerView.setAdapter(adapter);

        // ListView Item Swipe (left | right swipe directions)
        SwipeDeleteCallback swipeCallback = new SwipeDeleteCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this, adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        addPackageButton = findViewById(R.id.btnDodajPaczke);

        // Utils
        Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf");

        // Events
        iconView.setTypeface(myTypeface);
        // Listeners are attached unconditionally here. updateButtons, at the end of onCreate,
        // removes the recipient listener for sent shipments.
        recipientView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        addPackageButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        printLabelButton.setOnClickListener(this);

        // Called after the views and arguments are ready. setupToolbar and showHeader follow it
        // and rely on courierConfig being set.
        super.onCreate(savedInstanceState);

        this.setupToolbar();
        showHeader();
        updateButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zenbevex_wyslij, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Delete shipment
        if (id == R.id.action_delete) {
            // Deletion is refused for any status whose code is at least that of PACZKA_WYSLANA.
            if (document.getStatus() >= DocumentService.DocumentStatus.PACZKA_WYSLANA.getCode()) {
                CollectorUtils.showSnackbar(contentLayout, getString(R.string.err_nie_mozna_anulowac_wysylania_zenbevex_juz_zamowiony));
            } else
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(getString(R.string.usuniecie_wysylki_potwierdzenie))
                        .setPositiveButton(getString(R.string.lbl_tak), (dialog, which) -> deleteShipment(dialog, which))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.lbl_nie), (dialog, which) -> dismissDialog(dialog, which))
                        .show();
        }

        // Every item, including delete, still goes through the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the packages on every return to the screen, including the first start, which is
        // when packages first becomes non-null.
        loadPackages();
    }
}
