/*
 * Shows one product in a dialog built from a layout, filling it from the product field plus the
 * ingredient and parameter lookups. Refresh and Save each start a ServerTask, whose
 * runInBackground replaces or sends product and whose onPostResult redraws through showProduct on
 * success. So product is the state shared between the screen and the task, and the edit fields
 * hold the user's changes until Save copies them back into it.
 */
package app.ui.products;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import app.callback.SimpleDialogTask;
import app.db.dao.IngredientDao;
import app.document3.GoodsService;
import app.prefs.CollectorUtils;
import app.prefs.FormatUtils;

/**
 * One product: name, symbol, barcode and stock, the extra barcode it was found by, its
 * ingredients and parameters. "Odśwież" reloads it from the server; where editing goods is on,
 * name, barcode and symbol can be changed and "Zapisz" sends them to the server.
 */
public class ProductDetailsDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    protected final Activity host;
    protected final GoodsService goodsService;
    /**
     * Not final, because a refresh replaces it with the product the server returns.
     */
    protected TowarDbVO product;
    EditText nameEdit;
    EditText barcodeEdit;
    EditText symbolEdit;
    TextView stockText;
    TextView extraCodeText;
    TextView ingredientsText;
    TextView paramsText;

    public ProductDetailsDialog(Activity host, TowarDbVO product, GoodsService goodsService) {
        super(host);
        this.host = host;
        this.product = product;
        this.goodsService = goodsService;
        setOnCancelListener(this);
    }

    public ProductDetailsDialog(Activity host, long productId, GoodsService goodsService) {
        // The product is looked up by id through goodsService, on the calling thread, before the
        // dialog is built.
        this(host, goodsService.getGoods(productId), goodsService);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_details);
        // Set after the content, so the dialog spans the screen's width while its height follows
        // its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameEdit = (EditText) findViewById(R.id.etNazwa);
        barcodeEdit = (EditText) findViewById(R.id.etKodKreskowy);
        symbolEdit = (EditText) findViewById(R.id.etSymbol);
        stockText = (TextView) findViewById(R.id.tvStan);
        extraCodeText = (TextView) findViewById(R.id.tvDodatkowyKod);
        ingredientsText = (TextView) findViewById(R.id.tvSkladniki);
        paramsText = (TextView) findViewById(R.id.tvParametry);
        findViewById(R.id.btnOdswiez).setOnClickListener(this);
        findViewById(R.id.btnZamknij).setOnClickListener(this);
        View saveButton = findViewById(R.id.btnZapisz);
        saveButton.setOnClickListener(this);

        // The goods-editing setting decides whether the three edit fields are enabled and whether
        // Save is shown at all.
        boolean editable = CollectorUtils.getPref(host, AppSettings.pluginEdycjaTowaru, Boolean.class);
        nameEdit.setEnabled(editable);
        barcodeEdit.setEnabled(editable);
        symbolEdit.setEnabled(editable);
        saveButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        showProduct();
    }

    protected void showProduct() {
        nameEdit.setText(product.getNazwa());
        barcodeEdit.setText(product.getKodKreskowy());
        symbolEdit.setText(product.getSymbol());
        // formatQuantity drops trailing zeros, so 12.500 with unit "kg" shows as "12.5 kg"; a null
        // quantity gives an empty number.
        stockText.setText(FormatUtils.formatQuantity(product.getIlosc()) + " " + product.getJednostkaMiary());

        // Only a TowarVO carries the extra code and the count per pack, shown as, e.g., "CODE ×
        // 6". For any other product, this field keeps its text.
        if (product instanceof TowarVO && ((TowarVO) product).getDodatkowyKod() != null) {
            TowarVO found = (TowarVO) product;
            extraCodeText.setText(found.getDodatkowyKod() + " × " + FormatUtils.formatQuantity(found.getIloscWOpakowaniu()));
        }

        StringBuilder ingredients = new StringBuilder();
        // Each ingredient is named by its own product when goodsService finds it, and by its id
        // otherwise, one "name × quantity" line each. The trim removes the last line break.
        for (SkladnikDbVO ingredient : new IngredientDao(host).findIngredientsByProductId(product.getId())) {
            TowarDbVO part = goodsService.getGoods(ingredient.getSkladnikId());
            ingredients.append(part != null ? part.getNazwa() : String.valueOf(ingredient.getSkladnikId()))
                    .append(" × ").append(FormatUtils.formatQuantity(ingredient.getIlosc())).append('\n');
        }
        ingredientsText.setText(ingredients.toString().trim());

        StringBuilder params = new StringBuilder();
        // Parameters are listed as "name: value" lines, in the order getParams returns them.
        for (ParametryTowaruDbVO param : goodsService.getParams(product.getId())) {
            params.append(param.getNazwa()).append(": ").append(param.getWartosc()).append('\n');
        }
        paramsText.setText(params.toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOdswiez:
                new ServerTask(false).execute();
                break;
            case R.id.btnZapisz:
                // The edits are copied into product before the task starts, because pushGoods
                // sends product, not the fields.
                product.setNazwa(nameEdit.getText().toString());
                product.setKodKreskowy(barcodeEdit.getText().toString());
                product.setSymbol(symbolEdit.getText().toString());
                new ServerTask(true).execute();
                break;
            case R.id.btnZamknij:
                dismiss();
                break;
        }
    }

    /**
     * Called when the dialog is cancelled with back or a touch outside it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Sends the edit, or reloads the product, off the main thread; an error is shown as a toast.
     */
    class ServerTask extends SimpleDialogTask {
        /**
         * Set per click: true sends product, and false fetches it again.
         */
        final boolean push;
        String error;

        ServerTask(boolean push) {
            super(host);
            this.push = push;
        }

        @Override
        protected Boolean runInBackground() {
            try {
                // pushGoods answers with an error text or null. pullGoods answers with the product
                // that replaces the dialog's own. An IllegalStateException from either call gives
                // its message as the error.
                if (push) error = goodsService.pushGoods(product);
                else product = goodsService.pullGoods(product);
            } catch (IllegalStateException e) {
                error = e.getMessage();
            }
            // Success means that no error text was set.
            return error == null;
        }

        @Override
        protected void onPostResult(Boolean success) {
            if (success) {
                // Redraws from product, which after a refresh is the fetched one.
                showProduct();
                CollectorUtils.showToast(host, host.getString(push ? R.string.product_saved : R.string.product_refreshed));
            } else {
                CollectorUtils.showToast(host, error);
            }
        }
    }
}
