/*
 * Fetches the warehouse list in the background and adds one radio button per warehouse to the
 * dialog's group. It preselects the warehouse whose id equals the id passed in.
 */
package app.dialogs;

import android.widget.RadioButton;

import com.dormezo.magazynier.model.orm.MagazynDbVO;

import java.util.List;

import app.prefs.StringUtils;

class LoadWarehousesTask extends WarehouseDataDialog.ContentLoadingTask {
        List<MagazynDbVO> warehouses;
        final WarehouseDataDialog dialog;
        final Integer warehouseId;

        LoadWarehousesTask(WarehouseDataDialog dialog, Integer warehouseId) {
            // The base class is an inner class of WarehouseDataDialog, so constructing it needs
            // this enclosing instance.
            dialog.super();
            this.dialog = dialog;
            this.warehouseId = warehouseId;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs first, so the progress layout is hidden before the buttons are added.
            super.onPostExecute(result);
            if (warehouses != null) {
                for (MagazynDbVO magazyn: warehouses) {
                    RadioButton radioButton = new RadioButton(dialog.getContext());
                    String warehouseName = magazyn.getNazwa();
                    // A non-empty symbol is appended in brackets: name A with symbol S shows as "A
                    // (S)".
                    if (!StringUtils.isEmpty(magazyn.getSymbol())) {
                        warehouseName += " ("+magazyn.getSymbol()+")";
                    }
                    radioButton.setText(warehouseName);
                    // The button id is the warehouse id, which SaveWarehouseTask later reads back
                    // as the checked id.
                    radioButton.setId(magazyn.getMagId());
                    if (magazyn.getMagId() == warehouseId) {
                        radioButton.setChecked(true);
                    }
                    dialog.warehouseGroup.addView(radioButton);
                }
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            warehouses = dialog.warehouseService.getWarehouses();
            return null;
        }
    }
