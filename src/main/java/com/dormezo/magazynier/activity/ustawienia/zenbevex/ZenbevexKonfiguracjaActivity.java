/*
 * Lists the stored courier configurations in a RecyclerView and lets the user add one through
 * KurierConfigDialog or act on rows by swiping. onCreate wires up the views, an initially empty
 * KurierConfigAdapter, the ShipmentService and the swipe helper. Every onResume then reloads the
 * list through loadCouriers, which fetches configs from the service in an AsyncTask and refreshes
 * the adapter when it finishes. The progress bar and the list swap visibility around each load,
 * and onStop puts them back into the loading state.
 */
package com.dormezo.magazynier.activity.ustawienia.zenbevex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ProgressBar;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.helper.ItemTouchHelper;
import app.document3.ShipmentService;
import base.BaseActivity;
import courier.ui.KurierConfigAdapter;
import courier.ui.KurierConfigDialog;
import courier.ui.KurierSwipeCallback;

public class ZenbevexKonfiguracjaActivity extends BaseActivity implements View.OnClickListener {

    KurierConfigAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    FloatingActionButton addButton;
    ShipmentService service;


    /**
     * Runs one AsyncTask per call. onPreExecute shows the spinner, doInBackground asks
     * ShipmentService for all configs and hands them to the adapter, and onPostExecute notifies
     * the adapter and shows the list again. Because the call runs on every onResume, coming back
     * from another screen reloads the list.
     */
    private void loadCouriers() {

        AsyncTask<Void, Void, List<ZenbevexKonfiguracjaDbVO>> task = new AsyncTask<Void, Void, List<ZenbevexKonfiguracjaDbVO>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            protected List<ZenbevexKonfiguracjaDbVO> doInBackground(Void... voids) {
                List<ZenbevexKonfiguracjaDbVO> configs = service.getAllConfigs();
                adapter.setItems(configs);
                return configs;
            }

            @Override
            protected void onPostExecute(List<ZenbevexKonfiguracjaDbVO> zenbevexKonfiguracjaDbVOS) {
                super.onPostExecute(zenbevexKonfiguracjaDbVOS);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        };
        task.execute();
    }

    @Override
    protected void onScreenReady() {
        super.onScreenReady();
        // A ViewPropertyAnimator starts by itself on the next frame, so this scales the button up
        // from the zero scale set in onCreate without an explicit start call.
        ViewPropertyAnimator propertyAnimator = addButton.animate();
        propertyAnimator.scaleX(1.0f);
        propertyAnimator.scaleY(1.0f);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.konfiguracja_kurierow_title);
    }

    @Override
    public void onClick(View view) {
        // Only the add button is handled; clicks from any other view are ignored.
        if(view.getId() == R.id.btnDodajPozycje){
            KurierConfigDialog dialog = new KurierConfigDialog(this);
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are looked up before super.onCreate, so these fields are
        // already assigned when BaseActivity's onCreate runs.
        setContentView(R.layout.ustawienia_zenbevex_configuration_list);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addButton = (FloatingActionButton) findViewById(R.id.btnDodajPozycje);

        super.onCreate(savedInstanceState);
        setupToolbar();

        // Hidden by zero scale rather than visibility until onScreenReady grows it.
        addButton.setScaleX(0f);
        addButton.setScaleY(0f);
        addButton.setOnClickListener(this);

        // A staggered grid with a single span lays rows out as one vertical list. The divider
        // takes the same orientation, so its lines fall between rows.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts with an empty list; loadCouriers fills it on the first onResume.
        adapter = new KurierConfigAdapter(new ArrayList<ZenbevexKonfiguracjaDbVO>(), this, recyclerView);
        recyclerView.setAdapter(adapter);

        service = new ShipmentService(this);

        // Passing 0 as the drag directions turns dragging off, so only left and right swipes reach
        // KurierSwipeCallback.
        KurierSwipeCallback callback = new KurierSwipeCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this, adapter);
        ItemTouchHelper swipeHelper = new ItemTouchHelper(callback);
        swipeHelper.attachToRecyclerView(recyclerView);
    }



    @Override
    protected void onResume() {
        super.onResume();
        loadCouriers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Restores the same loading state that onPreExecute sets, so the screen comes back showing
        // the spinner until the next load completes.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
