/*
 * Lets the user view and change one document position, a DokumentPozycjaDbVO, and stores it
 * through DocumentService.savePosition. The constructors chain down to the three-argument
 * DocumentService one, which sets the host, the services and the document. The product constructor
 * then reuses the first position that matches the code or builds a new one, and the parent-item
 * constructor turns that position into a set component. onCreate finds the views and calls
 * bindItem, so documentItem must be set before show. Saving starts from the accept button or the
 * enter/done key, and on a WYDANIE_TOWARU document a quantity above the known stock first needs
 * confirmation.
 */
package documents;

import app.host.QuantityListener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;

import base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;

import app.ui.products.ProductDetailsDialog;

import app.document3.DocumentKind;
import app.document3.DocumentService;
import app.document3.GoodsService;
import app.document3.ItemRole;

import app.prefs.CollectorUtils;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;

/**
 * Acts as its own listener for clicks, cancel, editor actions and dismiss, and as a
 * QuantityListener so a calculator result can be pushed in through onQuantityEntered.
 */
public class ItemEditDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener, TextView.OnEditorActionListener, DialogInterface.OnDismissListener, QuantityListener {

    final BaseActivity host;
    LinearLayout  stockLayout;
    LinearLayout  infoLayout;
    LinearLayout nameLayout;
    public TextView barcodeText;
    public TextView nameText;
    TextView stockText;
    TextView packagingText;
    TextView repeatedText;
    EditText nameEdit;
    EditText quantityEdit;
    TowarVO product;
    ImageView boxImage;
    ImageView boxesImage;
    ImageView calcButton;
    public Button acceptButton;
    public Button cancelButton;
    /**
     * The position being edited; every binding and save reads or writes this object, so it must be
     * non-null before onCreate runs.
     */
    DokumentPozycjaDbVO documentItem;
    /**
     * Passed unchanged to savePosition; it stays null unless the five-argument constructor
     * supplies it.
     */
    String remark;
    DocumentService service;
    DokumentVO document;
    GoodsService productRepo;

    public ItemEditDialog(Context context, TowarVO product, DokumentVO document, DokumentPozycjaDbVO parentItem) {
        this(context,product,document);
        // Without a set being edited, the dialog works as the three-argument one.
        if (parentItem == null) {
            return;
        }
        // The parent's local id and its getTowarId become this position's two set links.
        documentItem.setZestawId(parentItem.getId());
        documentItem.setZestawRemoteId(parentItem.getTowarId());
        documentItem.setTypId(ItemRole.SKLADNIK.getValue());
        // Id and real quantity are reset, so even a position found by barcode is stored as a
        // SKLADNIK component linked to parentItem.
        documentItem.setId(0L);
        documentItem.setIloscRzeczywista(BigDecimal.ZERO);
    }

    public ItemEditDialog(Context context, TowarVO product, DokumentVO document) {
        this(context, new DocumentService(context), document);
        this.product = product;
        // When the product has an additional code, that code replaces the main barcode, both for
        // the lookup and for a newly built position.
        String barcode = product.getKodKreskowy();
        if (!StringUtils.isEmpty(product.getDodatkowyKod())) {
            barcode = product.getDodatkowyKod();
        }
        // documentItem is still null here because the chained constructor does not set it, so an
        // INWENTARYZACJA document, which skips the lookup, always gets a newly built position.
        if (!document.getTyp().equals(DocumentKind.INWENTARYZACJA.getCode())) {
            documentItem = service.findFirstPosition(document.getId(), barcode);
        }
        if (documentItem == null) {
            documentItem = new DokumentPozycjaDbVO();
            // Name, goods id and unit are copied only when the product has a name; otherwise they
            // stay unset on the new position.
            if (!StringUtils.isEmpty(product.getNazwa())) {
                documentItem.setNazwa(product.getNazwa());
                documentItem.setTowarId(product.getId());
                documentItem.setJednostkaMiary(product.getJednostkaMiary());
            }
            documentItem.setDokumentId(document.getId());
            documentItem.setKodKreskowy(barcode);
            documentItem.setSymbol(product.getSymbol());
            // stan w opakowaniach, gdy towar ma zdefiniowaną ilość w opakowaniu
            if (product.getIloscWOpakowaniu() != null && product.getIloscWOpakowaniu().compareTo(BigDecimal.ZERO) != 0) {
                // Two decimals with HALF_DOWN: for example, 25 units at 10 per package give 2.50,
                // and 10 units at 3 per package give 3.33.
                documentItem.setStanMagazynowy(product.getIlosc().divide(product.getIloscWOpakowaniu(), 2, RoundingMode.HALF_DOWN));
            } else {
                documentItem.setStanMagazynowy(product.getIlosc());
            }
        }
    }

    /**
     * Same as the four-argument form, plus a remark that is handed to every savePosition call.
     */
    public ItemEditDialog(Context context, DocumentService service, DokumentVO document, DokumentPozycjaDbVO documentItem, String remark) {
        this(context,service,document,documentItem);
        this.remark = remark;
    }
    /**
     * Edits an existing position as given, with no barcode lookup, so product stays null and the
     * info row loads the goods by getTowarId.
     */
    public ItemEditDialog(Context context, DocumentService service, DokumentVO document, DokumentPozycjaDbVO documentItem) {
        this(context,service,document);
        this.documentItem = documentItem;
        setOnDismissListener(this);
    }

    public ItemEditDialog(Context context, DocumentService service, DokumentVO document) {
        super(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException; host
        // supplies the fragment manager for the calculator and is passed to the product details
        // dialog.
        this.host = (BaseActivity) context;
        this.service = service;
        this.productRepo = new GoodsService(context);
        this.document = document;
        // Registering itself as the dismiss listener sends every close, whether by save, cancel or
        // back, to onDismiss, which subclasses can override.
        this.setOnDismissListener(this);
    }

    /**
     * The real quantity is shown when it is non-zero, otherwise the getIlosc value if present. A
     * null stock hides the stock row and shows the editable name row instead, and saveItem then
     * takes the name from that field.
     */
    private void bindItem() {
        barcodeText.setText(documentItem.getKodKreskowy());
        nameText.setText(documentItem.getNazwa());
        if(documentItem.getIloscRzeczywista() != null && documentItem.getIloscRzeczywista().compareTo(BigDecimal.ZERO) != 0) {
            quantityEdit.setText(FormatUtils.formatQuantity(documentItem.getIloscRzeczywista()));
        }else if(documentItem.getIlosc() != null ){
            quantityEdit.setText(FormatUtils.formatQuantity(documentItem.getIlosc()));
        }
        if(documentItem.getStanMagazynowy() == null){
            stockLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            nameEdit.setText(documentItem.getNazwa());
        }else{
            // The unit is appended directly after the formatted stock, with no separator.
            stockText.setText(FormatUtils.formatQuantity(documentItem.getStanMagazynowy()) + documentItem.getJednostkaMiary());
        }

        // A position whose getTowarId is 0 has no info row to open product details.
        if(documentItem.getTowarId() == 0){
            infoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pokazuje dialog wprowadzania ilości i przekazuje aktualną wartość.
     */
    private void showCalculator(com.ixraria.calcdialog.CalcDialog dialog, View view){
        // Seeds the calculator with the current field text and the default locale's decimal and
        // grouping separators, then shows it on the host's fragment manager under the tag
        // calc_dialog.
        dialog.setValue(FormatUtils.parseDecimal(quantityEdit.getText().toString(), BigDecimal.ZERO));
        dialog.setFormatSymbols(DecimalFormatSymbols.getInstance().getDecimalSeparator(), DecimalFormatSymbols.getInstance().getGroupingSeparator());
        dialog.show(host.getSupportFragmentManager(), "calc_dialog");
    }

    /**
     * Positive choice of the stock warning: it saves the quantity even though it exceeds the
     * stock, then closes the alert and this dialog.
     */
    private void confirmStockOverride(BigDecimal quantity, DialogInterface dialogInterface, int i){
        documentItem.setIloscRzeczywista(quantity);
        documentItem.setEdytowany(true);
        service.savePosition(documentItem, document, remark);
        dialogInterface.dismiss();
        dismiss();
    }

    /**
     * Negative choice: it closes only the alert, so this dialog stays open and the quantity can be
     * corrected.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }

    /**
     * Copies the current window attributes first so other settings are kept, then stretches the
     * dialog to full width and pins it to the top of the screen.
     */
    private void configureWindow(){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        CollectorUtils.setKeyboardModeDefault(getWindow());
    }

    @Override
    public void onQuantityEntered(BigDecimal quantity, int id) {
        // A null quantity is ignored; clearing and then requesting focus puts focus back on the
        // quantity field after the calculator result is written.
        if(quantity != null) {
            quantityEdit.setText(FormatUtils.formatQuantity(quantity));
            quantityEdit.clearFocus();
            quantityEdit.requestFocus();
        }
    }

    protected void saveItem(){
        // An empty field counts as 1, so accepting without typing saves a single unit.
        BigDecimal quantity = quantityEdit.getText().toString().isEmpty() ? FormatUtils.parseDecimal("1") : FormatUtils.parseDecimal(quantityEdit.getText().toString());
        if(documentItem.getStanMagazynowy() == null){
            documentItem.setNazwa(nameEdit.getText().toString());
        }
        // Only WYDANIE_TOWARU documents with a known stock check the limit. For example, with a
        // stock of 3 and a quantity of 5 the warning opens, and nothing is saved until the user
        // picks save.
        if(documentItem.getStanMagazynowy() != null && quantity.compareTo(documentItem.getStanMagazynowy()) > 0 && document.getTyp().equals(DocumentKind.WYDANIE_TOWARU.getCode())){
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.tv_stan_magazynowy_err)
                    .setPositiveButton(R.string.lbl_zapisz, ( d,  i) -> this.confirmStockOverride(quantity, d,i))
                    .setNegativeButton(R.string.tv_popraw, (d,i) -> dismissDialog(d,i))
                    .create()
                    .show();
        }else {
            // Marks the position as edited and sets its quantity before saving, then closes the
            // dialog.
            documentItem.setEdytowany(true);
            documentItem.setIloscRzeczywista(quantity);
            service.savePosition(documentItem, document, remark);
            this.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llInfo:
                // Uses the loaded product when there is one; otherwise the details dialog is built
                // from getTowarId.
                ProductDetailsDialog dialog = product == null ?
                        new ProductDetailsDialog(host, documentItem.getTowarId(),productRepo) :
                        new ProductDetailsDialog(host, product, productRepo);
                dialog.show();
                break;
            case R.id.btnAkceptuj:
                saveItem();
                break;
            case R.id.btnAnuluj:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dokument_pozycja_dialog);
        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        cancelButton = (Button) findViewById(R.id.btnAnuluj);
        calcButton = (ImageView) findViewById(R.id.ivCalc);
        barcodeText = (TextView) findViewById(R.id.tvKodKreskowy);
        nameText = (TextView) findViewById(R.id.tvNazwa);
        stockText = (TextView) findViewById(R.id.tvStan);
        infoLayout = (LinearLayout) findViewById(R.id.llInfo);
        stockLayout = (LinearLayout) findViewById(R.id.llStan);
        nameLayout =  (LinearLayout) findViewById(R.id.llNazwa);
        nameEdit = (EditText) findViewById(R.id.etNazwa);
        quantityEdit = (EditText) findViewById(R.id.etIlosc);
        // The quantity field is editable only when the manualCuntEdit preference is on or the
        // document is local; the calculator button below follows the same rule.
        quantityEdit.setEnabled(CollectorUtils.getPref(getContext(), AppSettings.manualCuntEdit, Boolean.class) || document.isLocal());
        packagingText = (TextView) findViewById(R.id.tvOpakowanie);
        repeatedText = (TextView) findViewById(R.id.tvPowtorzonaPozycja);
        boxImage = (ImageView) findViewById(R.id.ivBox);
        boxesImage = (ImageView) findViewById(R.id.ivBoxes);
        // Must run after every findViewById above, because bindItem writes to these views.
        bindItem();
        quantityEdit.setOnEditorActionListener(this);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        configureWindow();

        // One CalcDialog is created per onCreate and reused by every click of the calculator
        // button; when editing is not allowed, the button gets no listener.
        com.ixraria.calcdialog.CalcDialog dialog = com.ixraria.calcdialog.CalcDialog.newInstance(100);
        if(CollectorUtils.getPref(getContext(), AppSettings.manualCuntEdit, Boolean.class) || document.isLocal()){
            calcButton.setOnClickListener(v -> showCalculator(dialog, v));
        }

        if(documentItem != null) {
            // A null quantity or a non-zero one shows the repeated-position notice.
            if(documentItem.getIloscRzeczywista() == null || documentItem.getIloscRzeczywista().compareTo(BigDecimal.ZERO) != 0){
                repeatedText.setVisibility(View.VISIBLE);
            }
        }
        // The package notice appears only for a product with a positive per-package amount, so
        // positions opened without a product never show it.
        if(product != null && product.getIloscWOpakowaniu() != null && product.getIloscWOpakowaniu().compareTo(BigDecimal.ZERO) > 0){
            packagingText.setVisibility(View.VISIBLE);
            packagingText.setText(getContext().getString(R.string.wrn_opakowanie, FormatUtils.formatQuantity(product.getIloscWOpakowaniu())));
        }
        // Initial focus goes to the name field for a position without stock, otherwise to the
        // quantity field when editing is allowed, and otherwise to the accept button.
        if (documentItem.getStanMagazynowy() == null){
            nameEdit.requestFocus();
        }else if (CollectorUtils.getPref(getContext(), AppSettings.manualCuntEdit, Boolean.class) || document.isLocal()){
            quantityEdit.requestFocus();
        }else {
            acceptButton.requestFocus();
        }
        // ZESTAW positions show the multi-box icon, and every other role shows the single box.
        if(ItemRole.ZESTAW.getValue() == documentItem.getTypId()){
            boxImage.setVisibility(View.GONE);
            boxesImage.setVisibility(View.VISIBLE);
        }else{
            boxImage.setVisibility(View.VISIBLE);
            boxesImage.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either a hardware enter key or the soft keyboard's done action saves through the same
        // path as the accept button; returning false keeps the default handling.
        if( (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE){
            this.onClick(acceptButton);
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
