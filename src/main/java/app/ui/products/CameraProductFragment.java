/*
 * Camera page for looking up products: decodeResult turns a scanned code into a product through a
 * GoodsService, and processResult shows a product in a ProductDetailsDialog that resumes the
 * scanner when it is closed. The GoodsService is created in onCreateView, so lookups rely on the
 * view having been created first.
 */
package app.ui.products;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.document3.GoodsService;
import app.host.ScannerFragment;
import app.prefs.CollectorUtils;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.przegladanie.PozycjeMagazynuPager;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import items.DocumentLine;

import app.prefs.PrefKeys;
import common.ScanMode;

public class CameraProductFragment extends ScannerFragment {

    GoodsService productRepository;

    @Override
    public void onResume() {
        super.onResume();
        // When the saved scan mode is the camera mode, the host pager is switched to the camera
        // page; the cast needs the host activity to be a PozycjeMagazynuPager.
        if (ScanMode.CAMERA.getPosition() == CollectorUtils.getPref(getContext(), PrefKeys.SCAN_MODE, Integer.class)) {
            ((PozycjeMagazynuPager) getActivity()).getPager().setCurrentItem(ScanMode.CAMERA.getPosition());
        }
    }

    @Override
    public void processResult(DocumentLine result) {
        // Expects a TowarDbVO, the type decodeResult returns; any other DocumentLine throws
        // ClassCastException here.
        TowarDbVO product = (TowarDbVO) result;
        // Back, cancel and button clicks each call resumeScanner after the dialog's own
        // handling.
        dialog = new ProductDetailsDialog(getActivity(), product, productRepository) {

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                resumeScanner();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                resumeScanner();
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                resumeScanner();
            }
        };
        dialog.show();
    }

    @Override
    protected TowarDbVO decodeResult(String barcode) {
        // Uses the repository created in onCreateView.
        return productRepository.findGoodsByCode(barcode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The camera menu is inflated before super runs, and the menu is then kept in the
        // inherited optionsMenu field.
        inflater.inflate(R.menu.menu_przegladaj_camera, menu);
        super.onCreateOptionsMenu(menu, inflater);
        this.optionsMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before super builds the view, so the repository exists for any lookup after view
        // creation.
        productRepository = new GoodsService(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
