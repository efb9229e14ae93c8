/*
 * Lists the stored barcode configurations (UstawieniaBarcodeDbVO) in a RecyclerView, and lets the
 * user add one through a dialog or swipe a row. BarcodeSettingsService holds the data. loadItems
 * reads it in a background task, hands the list to the adapter and swaps the progress bar for the
 * list. The list is reloaded on every onResume and after each add. onStop restores the loading
 * state so that a stale list is not shown on return.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ProgressBar;

import app.document3.BarcodeSettingsService;
import base.BaseActivity;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import java.util.ArrayList;
import java.util.List;

public class UstawieniaBarcodeKonfiguracjaActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    FloatingActionButton addButton;
    BarcodeConfigAdapter adapter;
    BarcodeSettingsService repository;

    /**
     * onPreExecute shows the progress bar and hides the list. doInBackground fetches all settings
     * and gives them to the adapter. onPostExecute notifies the adapter and shows the list again.
     */
    private void loadItems() {
        AsyncTask<Void, Void, List<UstawieniaBarcodeDbVO>> task = new AsyncTask<Void, Void, List<UstawieniaBarcodeDbVO>>() {
            @Override
            protected List<UstawieniaBarcodeDbVO> doInBackground(Void... voids) {
                List<UstawieniaBarcodeDbVO> items = repository.getAllBarcodeSettings();
                adapter.setItems(items);
                return items;
            }

            @Override
            protected void onPostExecute(List<UstawieniaBarcodeDbVO> barcodeSettings) {
                super.onPostExecute(barcodeSettings);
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
        task.execute();
    }

    /**
     * Grows the add button from the zero scale set in onCreate, once the screen has come in.
     */
    @Override
    protected void onScreenReady() {
        super.onScreenReady();
        ViewPropertyAnimator animator = addButton.animate();
        animator.scaleX(1f);
        animator.scaleY(1f);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.konfiguracja_kodow_zmiennowagowych);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The content view and views are set up before super.onCreate. addButton must already be
        // found by then, in case onScreenReady runs during it.
        setContentView(R.layout.ustawienia_barcode_configuration_list);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addButton = (FloatingActionButton) findViewById(R.id.btnDodajPozycje);

        super.onCreate(savedInstanceState);

        // The button starts invisible at scale 0, so it appears only when onScreenReady scales it
        // to 1.
        addButton.setScaleX(0);
        addButton.setScaleY(0);

        addButton.setOnClickListener(this);

        // A one-column vertical staggered grid, which lays out as a plain vertical list, with
        // dividers drawn along the same orientation.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                manager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty; rows arrive from loadItems, which onResume calls.
        adapter = new BarcodeConfigAdapter(new ArrayList<UstawieniaBarcodeDbVO>(), this, recyclerView);
        recyclerView.setAdapter(adapter);
        repository = new BarcodeSettingsService(this);
        // Rows can be swiped left or right; BarcodeSwipeCallback gets this activity and the
        // adapter to handle the swiped row.
        ItemTouchHelper helper = new ItemTouchHelper(new BarcodeSwipeCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this, adapter));
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(final View view) {
        // Only the add button is handled here; clicks from any other view are ignored.
        if (view.getId() == R.id.btnDodajPozycje) {
            UstawieniaBarcodeDbVO item = new UstawieniaBarcodeDbVO();
            BarcodeConfigDialog dialog = new BarcodeConfigDialog(this, item) {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    if (view.getId() == R.id.btnAkceptuj) {
                        // The new entry is stored only if its configuration text is non-empty and
                        // its precision is set; otherwise a snackbar reports empty data and
                        // nothing is saved.
                        if (StringUtils.isEmpty(barcodeConfig.getKonfiguracja())
                                || barcodeConfig.getPrecyzja() == null)
                        {
                            CollectorUtils.showSnackbar(recyclerView, getString(R.string.err_nie_mozna_dodac_pustych_danych));
                        }
                        else {
                            repository.addBarcodeSettings(barcodeConfig);
                            // read back, so that the new row carries its database id for edit and
                            // swipe-delete
                            loadItems();
                        }
                    }
                }
            };
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Returns to the loading state on stop, so after coming back the old list stays hidden
        // until the reload in onResume finishes.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
