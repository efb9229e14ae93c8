/*
 * Binds each position of a DokumentVO to a list row and turns row gestures into editing, deletion,
 * set-position editing and packing-list printing. onBindViewHolder fills a row from the entry at
 * the same index in document.getPozycje() and attaches handlers that capture that index, so each
 * handler reads the list by index when it fires. Deletion writes through DocumentService and then
 * redraws all rows. Quantities typed elsewhere arrive through onQuantityEntered and go to
 * whichever ItemEditDialog a row tap opened last.
 */
package documents;

import app.host.QuantityListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.pozycje.nowapozycja.NowaPozycjaActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;

import app.callback.SimpleDialogTask;
import app.document3.DocumentService;
import app.net.ServerApi;
import base.BaseActivity;
import app.prefs.CollectorUtils;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;
import android.support.v4.content.ContextCompat;
import serialization.DocumentSerializer;
import pdf.PdfGenerator;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static app.document3.ItemRole.SKLADNIK;
import static app.document3.ItemRole.ZESTAW;

public class DocumentPositionAdapter
        extends RecyclerView.Adapter<DocumentPositionAdapter.ItemViewHolder>
        implements QuantityListener {

    /**
     * Host activity: source of resources, preferences and assets, context for the PDF generator,
     * and launcher for NowaPozycjaActivity.
     */
    private final BaseActivity activity;

    /**
     * Document whose getPozycje() list backs the rows; setDocument replaces it without redrawing,
     * so callers notify afterwards.
     */
    private DokumentVO document;

    /**
     * Current search filter, null until setSearchText is called; rows highlight its
     * space-separated terms only when it is not blank.
     */
    String searchText;

    /**
     * Most recent dialog opened by a row tap; the reference is kept after dismissal, so
     * onQuantityEntered checks isShowing before forwarding.
     */
    ItemEditDialog editDialog;

    /**
     * Built from the activity in the constructor and also handed to every ItemEditDialog the
     * adapter opens.
     */
    DocumentService repository;

    /**
     * Icon font loaded once from assets and applied to the print label of fully matched set rows.
     */
    Typeface typeface;

    /**
     * View that snackbars are anchored to; the fragment passes its own root view.
     */
    View rootView;

    public DocumentPositionAdapter(BaseActivity activity, DokumentVO document, View rootView) {
        this.activity = activity;
        this.document = document;
        this.repository = new DocumentService(activity);
        this.rootView = rootView;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "font-awesome-solid.otf");
    }

    /**
     * Wraps the text in a span and marks, for each term of searchText split on single spaces, the
     * first place the normalized lower-case term occurs in the normalized lower-case text. Null
     * text leaves the view unchanged. onBindViewHolder calls this only when searchText is not
     * blank, so the split never sees null.
     */
    private void highlightMatches(TextView textView, String text) {
        if (text != null) {
            Spannable spanText = new SpannableString(text);
            for (String searchTerm : searchText.split(" ")) {
                String originalLower = FormatUtils.normalize(text.toLowerCase());
                String searchTermLower = FormatUtils.normalize(searchTerm.toLowerCase());

                if (originalLower.contains(searchTermLower)) {
                    // Only the first occurrence of each term is marked; later repeats stay plain.
                    int startPosition = originalLower.indexOf(searchTermLower, 0);
                    // The end comes from the raw term's length, so a three-character term found at
                    // index 4 is marked from 4 to 7.
                    int endPosition = startPosition + searchTerm.length();
                    spanText.setSpan(new BackgroundColorSpan(ContextCompat.getColor(activity, R.color.accentLight)),
                            startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The spanned text replaces whatever onBindViewHolder put into the view earlier.
            textView.setText(spanText);
        }
    }


    /**
     * Builds the packing-list PDF for a set and its components, then hands it to an external PDF
     * viewer.
     */
    private void openPackingList(DokumentPozycjaDbVO dokumentPozycja, List<DokumentPozycjaDbVO> subItems) {
        String outputFilename = activity.getString(R.string.lbl_packing_list);
        generatePdf(outputFilename, dokumentPozycja.getNazwa(), subItems);

        ServerApi serverApi = new ServerApi(activity);

        // The file is looked up in the collector directory under the same name passed to
        // generatePdf, so both must agree on the location.
        File file = new File(serverApi.getCollectorDirectory(), outputFilename);

        // Turns the file into a content URI through the FileProvider authority string, which has
        // to match the provider declared for the app.
        Uri contentUri = FileProvider.getUriForFile(activity,
                "mobicmagazynier.com.dormezo.fileprovider", file);
        // ACTION_VIEW plus the read grant lets the viewer open the content URI;
        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack once the user leaves it.
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setStream(contentUri)
                .setType("application/pdf")
                .getIntent()
                .setAction(Intent.ACTION_VIEW)
                .setDataAndType(contentUri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        activity.startActivity(shareIntent);
    }

    /**
     * Writes the PDF for the current document using the given positions. An IOException is only
     * printed, so openPackingList goes on to open the file either way.
     */
    public void generatePdf(String outputFileName, String productName, List<DokumentPozycjaDbVO> content) {

        try {
            new PdfGenerator(activity)
                    .generate(document, content, outputFileName, productName);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public DokumentVO getDocument() {
        return document;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Holds the row's views, looked up once, and the handlers that act on the position index
     * passed at bind time.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final View root;

        TextView nameView;

        LinearLayout contentLayout;

        TextView symbolView;

        TextView barcodeView;

        TextView documentQuantityView;

        TextView stockQuantityView;

        TextView stockView;

        LinearLayout stockLayout;

        LinearLayout infoLayout;

        ImageView boxesIcon;

        ImageView boxIcon;

        LinearLayout setLayout;

        LinearLayout partLayout;

        LinearLayout parentLayout;

        LinearLayout printButton;

        TextView printLabel;

        public ItemViewHolder(View root) {
            super(root);
            this.root = root;
            nameView = root.findViewById(R.id.tvNazwa);
            contentLayout = root.findViewById(R.id.llContent);
            symbolView = root.findViewById(R.id.tvSymbol);
            barcodeView = root.findViewById(R.id.tvKodKreskowy);
            documentQuantityView = root.findViewById(R.id.tvIloscDok);
            stockQuantityView = root.findViewById(R.id.tvIloscMag);
            stockView = root.findViewById(R.id.tvStan);
            stockLayout = root.findViewById(R.id.llStan);
            infoLayout = root.findViewById(R.id.llContentInfo);

            boxIcon = root.findViewById(R.id.ivBox);
            boxesIcon = root.findViewById(R.id.ivBoxes);
            setLayout = root.findViewById(R.id.llZestaw);
            partLayout = root.findViewById(R.id.llSkladnik);
            parentLayout = root.findViewById(R.id.llParentContent);
            printButton = root.findViewById(R.id.llPrintButton);
            printLabel = root.findViewById(R.id.tvPrintButton);

        }

        /**
         * Runs the packing-list work through SimpleDialogTask. Components are the positions whose
         * getZestawId equals the set's getId, kept in document order: for a set with id 7 and
         * entries with zestawId 7, 3, 7, the first and third are taken.
         */
        private void printPackingList(final int position, View view) {
            new SimpleDialogTask(activity) {

                private boolean isSubItemOf(DokumentPozycjaDbVO parent, DokumentPozycjaDbVO child) {
                    return child.getZestawId() == parent.getId();
                }

                @Override
                protected Boolean runInBackground() {
                    DokumentPozycjaDbVO dokumentPozycjaDbVO = document.getPozycje().get(position);

                    List<DokumentPozycjaDbVO> subItems = document.getPozycje().stream()
                            .filter(i -> isSubItemOf(dokumentPozycjaDbVO, i))
                            .collect(Collectors.toList());
                    openPackingList(dokumentPozycjaDbVO, subItems);

                    return true;
                }

            }.execute();

        }

        /**
         * Opens NowaPozycjaActivity for an existing position, passing the document id and the
         * position serialized to JSON by DocumentSerializer under the keys dokumentId and pozycja.
         */
        private void openNewPosition(final int position, View view) {
            DokumentPozycjaDbVO dokumentPozycjaDbVO = document.getPozycje().get(position);

            Map<String, String> params = new HashMap<>();
            params.put("dokumentId", String.valueOf(document.getId()));
            params.put("pozycja", new DocumentSerializer().toJson(dokumentPozycjaDbVO));

            activity.openActivity(NowaPozycjaActivity.class, params);
        }

        /**
         * Runs when deletion is confirmed from onItemLongClick. A position whose getRemoteId is
         * blank or "0" is deleted from storage and from the list. Any other stays stored with
         * getIloscRzeczywista set to zero; if addNewDocumentPosition is on and the position is not
         * a SKLADNIK, it is also flagged setUsunieta and removed from the list before saving.
         */
        private void deleteItem(final int position, DialogInterface dialog, int id) {
            DokumentPozycjaDbVO pozycja = document.getPozycje().get(position);
            if (StringUtils.isBlank(pozycja.getRemoteId()) || "0".equals(pozycja.getRemoteId())) {
                repository.deletePosition(pozycja.getId());
                document.getPozycje().remove(position);
            } else {
                if (CollectorUtils.getPref(activity, AppSettings.addNewDocumentPosition, Boolean.class) &&
                        SKLADNIK.getValue() != document.getPozycje().get(position).getTypId()) {
                    pozycja.setUsunieta(Boolean.TRUE);
                    document.getPozycje().remove(position);
                }

                // Zeroing and saving happen for every position with a remote id, whether or not it
                // was flagged above.
                pozycja.setIloscRzeczywista(BigDecimal.ZERO);
                repository.savePosition(pozycja, document, getSearchText());
            }

            // Redraws every row because a removal shifts the indices that all bound handlers
            // captured.
            notifyDataSetChanged();
            dialog.dismiss();
        }

        private void dismissDialog(DialogInterface dialog, int id) {
            dialog.dismiss();
        }

        /**
         * Deletion needs a document with status W_REALIZACJI and is never offered for a set
         * (ZESTAW). Only the branch that asks returns true, which consumes the press so no click
         * follows.
         */
        private boolean onItemLongClick(final int position, View v) {
            if (DocumentService.DocumentStatus.W_REALIZACJI.getCode() != document.getStatus()) {
                CollectorUtils.showSnackbar(rootView, activity.getString(R.string.lbl_najpierw_przyjmij_dokument));
                return false;
            }

            DokumentPozycjaDbVO pozycja = document.getPozycje().get(position);
            if (ZESTAW.getValue() == pozycja.getTypId()) {
                CollectorUtils.showSnackbar(rootView, activity.getString(R.string.lbl_blokada_dodawania_kompletu));
                return false;
            }

            // Nothing is deleted unless the positive button is pressed; the negative button only
            // closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.tv_pozycjaDoumentu_usun_potwierdzenie_tytul)
                    .setMessage(R.string.tv_pozycjaDoumentu_usun_potwierdzenie_tekst)
                    .setPositiveButton(R.string.lbl_tak, (dialog, id) -> deleteItem(position, dialog, id))
                    .setNegativeButton(R.string.btn_anuluj, (dialog, id) -> dismissDialog(dialog, id))
                    .create().show();

            // Runs as soon as the dialog is shown, before the user answers; the redraw after an
            // actual deletion comes from deleteItem.
            notifyDataSetChanged();
            return true;
        }

        /**
         * Attached only to set rows, from onBindViewHolder.
         */
        public void bindPrintButton(final int position) {
            printButton.setOnClickListener(view -> printPackingList(position, view));
        }

        /**
         * Attached only to set rows, and only while edytujSkladnikiKompletow is on.
         */
        public void bindSetClick(final int position) {
            setLayout.setOnClickListener(view -> openNewPosition(position, view));
        }

        public LinearLayout getContentLayout() {
            return contentLayout;
        }

        /**
         * Editing needs a document with status W_REALIZACJI. It also needs manualEdit or a local
         * document, and sets are excluded unless pozwalajDodawacKomplety is on. The dialog is kept
         * in editDialog so that onQuantityEntered can reach it, and dismissing it redraws every row.
         */
        public void bindClick(final int position) {
            getContentLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DocumentService.DocumentStatus.W_REALIZACJI.getCode() != document.getStatus()) {
                        CollectorUtils.showSnackbar(rootView, activity.getString(R.string.lbl_najpierw_przyjmij_dokument));
                        return;
                    }

                    // Example: with manualEdit off on a remote document, a tap always ends in the
                    // snackbar; with manualEdit on, a set row opens the dialog only if
                    // pozwalajDodawacKomplety is also on.
                    if ((CollectorUtils.getPref(activity, AppSettings.manualEdit, Boolean.class) || document.isLocal())
                            && (ZESTAW.getValue() != document.getPozycje().get(position).getTypId() ||
                            CollectorUtils.getPref(activity, AppSettings.pozwalajDodawacKomplety, Boolean.class))) {
                        editDialog = new ItemEditDialog(activity, repository, document,
                                document.getPozycje().get(position), getSearchText()) {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                super.onDismiss(dialog);
                                DocumentPositionAdapter.this.notifyDataSetChanged();
                            }
                        };
                        editDialog.show();
                    } else {
                        CollectorUtils.showSnackbar(rootView, activity.getString(R.string.lbl_blokada_dodawania_kompletu));
                    }
                }
            });
            // The long-press handler is attached together with the tap handler on every bind.
            getContentLayout().setOnLongClickListener(view -> onItemLongClick(position, view));
        }

    }

    /**
     * Every row uses the same layout; viewType is not consulted.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dokument_pozycja_list_item, null);
        return new ItemViewHolder(view);
    }

    /**
     * Attaches the handlers first, then fills the row only when the position is not flagged
     * getUsunieta. Holders are reused, so each visibility and colour set here replaces what an
     * earlier position left in them.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindClick(position);

        DokumentPozycjaDbVO pozycja = document.getPozycje().get(position);
        if (!pozycja.getUsunieta()) {
            String originalText = pozycja.getNazwa();

            // The shown number is one-based: index 0 appears as "1. ".
            holder.nameView.setText((position + 1) + ". " + originalText);
            holder.barcodeView.setText(pozycja.getKodKreskowy());

            if (StringUtils.isBlank(pozycja.getSymbol())) {
                holder.symbolView.setVisibility(View.GONE);
            } else {
                holder.symbolView.setVisibility(View.VISIBLE);
                holder.symbolView.setText(pozycja.getSymbol());
            }

            // A blank or "0" getRemoteId is handled the same way deleteItem handles it; such
            // positions get no tv_ilosc_dok line.
            if (!StringUtils.isBlank(pozycja.getRemoteId()) && !"0".equals(pozycja.getRemoteId())) {
                holder.documentQuantityView.setVisibility(View.VISIBLE);
                holder.documentQuantityView.setText(
                        activity.getResources().getString(R.string.tv_ilosc_dok) +
                                " " + FormatUtils.formatQuantity(pozycja.getIlosc()) +
                                (pozycja.getJednostkaMiary()));
            } else {
                holder.documentQuantityView.setVisibility(View.GONE);
            }

            if (pozycja.getStanMagazynowy() != null) {
                holder.stockLayout.setVisibility(View.VISIBLE);
                holder.stockView.setText(FormatUtils.formatQuantity(pozycja.getStanMagazynowy()) + pozycja.getJednostkaMiary());
            } else {
                holder.stockLayout.setVisibility(View.GONE);
            }

            // A position with getId 0 shows no tv_ilosc_mag line at all.
            if (pozycja.getId() == 0L) {
                holder.stockQuantityView.setVisibility(View.GONE);
            } else {
                holder.stockQuantityView.setVisibility(View.VISIBLE);
                holder.stockQuantityView.setText(
                        activity.getResources().getString(R.string.tv_ilosc_mag) + " " +
                                FormatUtils.formatQuantity(pozycja.getIloscRzeczywista())
                                + (pozycja.getJednostkaMiary() != null ? pozycja.getJednostkaMiary() : ""));

                // Colour rule for positions with a remote id: green when getIlosc and
                // getIloscRzeczywista are equal by compareTo, so 5.0 and 5.00 match; red when both
                // are set, differ and the position is not getEdytowany; accent otherwise.
                // Positions without a remote id stay dark.
                if (!StringUtils.isBlank(pozycja.getRemoteId()) && !"0".equals(pozycja.getRemoteId())) {
                    if (pozycja.getIlosc() != null && pozycja.getIloscRzeczywista() != null &&
                            pozycja.getIlosc().compareTo(pozycja.getIloscRzeczywista()) == 0) {
                        holder.stockQuantityView.setTextColor(ContextCompat.getColor(activity, R.color.zielen1));

                        // A fully matched set row also shows its print button, drawn with the icon
                        // font.
                        if (ZESTAW.getValue() == pozycja.getTypId()) {
                            holder.printButton.setVisibility(View.VISIBLE);
                            holder.printLabel.setTypeface(typeface);
                        }
                    } else if (pozycja.getIlosc() != null && pozycja.getIloscRzeczywista() != null &&
                            !pozycja.getEdytowany()) {
                        holder.stockQuantityView.setTextColor(ContextCompat.getColor(activity, R.color.czerwony));
                    } else {
                        holder.stockQuantityView.setTextColor(ContextCompat.getColor(activity, R.color.accent));
                    }
                } else {
                    holder.stockQuantityView.setTextColor(ContextCompat.getColor(activity, R.color.ciemna_czarny));
                }
            }

            // The name is rebuilt with the same numbering as above, so the highlight offsets line
            // up with the text on screen.
            if (!StringUtils.isBlank(searchText)) {
                String value = (position + 1) + ". " + pozycja.getNazwa();
                highlightMatches(holder.nameView, value);

                value = pozycja.getKodKreskowy();
                highlightMatches(holder.barcodeView, value);

                value = pozycja.getSymbol();
                highlightMatches(holder.symbolView, value);
            }

            // Set rows get the grey background, the set layout and the print handler; SKLADNIK
            // rows show the part layout; all other rows show neither.
            if (ZESTAW.getValue() == pozycja.getTypId()) {
                holder.boxIcon.setVisibility(View.GONE);
                holder.boxesIcon.setVisibility(View.VISIBLE);
                holder.setLayout.setVisibility(View.VISIBLE);
                holder.partLayout.setVisibility(View.GONE);
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey));
                holder.bindPrintButton(position);

                if (CollectorUtils.getPref(activity, AppSettings.edytujSkladnikiKompletow, Boolean.class)) {
                    holder.bindSetClick(position);
                }
            } else if (SKLADNIK.getValue() == pozycja.getTypId()) {
                holder.printButton.setVisibility(View.GONE);
                holder.boxIcon.setVisibility(View.VISIBLE);
                holder.boxesIcon.setVisibility(View.GONE);
                holder.setLayout.setVisibility(View.GONE);
                holder.partLayout.setVisibility(View.VISIBLE);
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.biel));
            } else {
                holder.printButton.setVisibility(View.GONE);
                holder.boxIcon.setVisibility(View.VISIBLE);
                holder.boxesIcon.setVisibility(View.GONE);
                holder.setLayout.setVisibility(View.GONE);
                holder.partLayout.setVisibility(View.GONE);
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.biel));
            }
        }
    }

    /**
     * Only swaps the reference; the rows are redrawn when the caller notifies.
     */
    public void setDocument(DokumentVO dokument) {
        this.document = dokument;
    }


    /**
     * A document whose getPozycje() is null shows no rows.
     */
    @Override
    public int getItemCount() {
        if (document.getPozycje() == null) {
            return 0;
        }

        return document.getPozycje().size();
    }

    /**
     * Takes effect at the next bind; the fragment's loadItems sets it just before notifying.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Quantities that arrive while no edit dialog is showing are dropped.
     */
    @Override
    public void onQuantityEntered(BigDecimal quantity, int position) {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.onQuantityEntered(quantity, position);
        }
    }

}
