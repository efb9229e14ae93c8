package com.dormezo.magazynier.activity.nowydokument;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;
import com.ixraria.calcdialog.CalcDialog;

import java.math.BigDecimal;

import app.callback.SimpleDialogTask;
import app.document3.DocumentService;
import app.documents.ui.DocumentActionListener;
import app.documents.ui.DocumentPagerAdapter;
import app.host.QuantityListener;
import app.prefs.CollectorUtils;
import base.BaseActivity;
import common.ScanMode;
import common.ScanModeProvider;
import serialization.DocumentSerializer;

/**
 * The document screen: header, positions and scan tabs over the document given as JSON in the
 * "dokument" extra. A server document that is not stored yet is started first: its positions are
 * fetched, its status goes to the server and it is stored locally.
 */
public class DokumentActivity extends BaseActivity implements CalcDialog.CalcDialogCallback, ScanModeProvider {

    ViewPager pager;
    TabLayout tabLayout;
    DocumentPagerAdapter pagerAdapter;
    DocumentService service;
    DokumentVO document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dokument_activity);
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        super.onCreate(savedInstanceState);
        service = new DocumentService(this);
        document = new DocumentSerializer().fromJson(getIntent().getStringExtra("dokument"), DokumentVO.class);
        setupToolbar();
        if (document.getId() != null) {
            showTabs(document);
        } else {
            startRealization();
        }
    }

    private void startRealization() {
        new SimpleDialogTask(this) {
            String message;

            @Override
            protected Boolean runInBackground() {
                document.setPozycje(service.getPositions(document, false));
                message = service.startRealization(document);
                return message == null;
            }

            @Override
            protected void onPostExecute(Boolean started) {
                super.onPostExecute(started);
                if (started) {
                    showTabs(document);
                } else {
                    CollectorUtils.showToast(DokumentActivity.this, message);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * The tabs are those of the document as it was opened; the screen works on its stored copy.
     */
    private void showTabs(DokumentVO opened) {
        document = service.loadDocument(opened.getId());
        showScreenTitle();
        pagerAdapter = new DocumentPagerAdapter(getSupportFragmentManager(), opened, this);
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        setTabTitles();
    }

    private void setTabTitles() {
        String[] titles = getResources().getStringArray(R.array.document_tabs);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    public String getScreenTitle() {
        return document != null ? document.getNazwa() : null;
    }

    /**
     * The scan tab's scanner always works through the camera.
     */
    @Override
    public ScanMode getCurrentTab() {
        return ScanMode.CAMERA;
    }

    public DokumentVO getDocument() {
        return document;
    }

    public void saveDocument() {
        service.saveDocument(document);
    }

    /**
     * Reads the document again and hands it to every tab.
     */
    public void reloadDocument() {
        document = service.loadDocument(document.getId());
        showScreenTitle();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocumentActionListener) {
                ((DocumentActionListener) fragment).onDocumentChosen(document);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        setTabTitles();
    }

    /**
     * A screen opened from here (a new position) may have changed the stored document.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN && pagerAdapter != null) {
            reloadDocument();
        }
    }

    public void refreshPositions() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocumentActionListener) {
                ((DocumentActionListener) fragment).onRefresh();
            }
        }
    }

    /**
     * The calculator's value goes to the tab whose quantity dialog asked for it.
     */
    @Override
    public void onValueEntered(int requestCode, BigDecimal value) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuantityListener && fragment.getUserVisibleHint()) {
                ((QuantityListener) fragment).onQuantityEntered(value, requestCode);
            }
        }
    }
}
