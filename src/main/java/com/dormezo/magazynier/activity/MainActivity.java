/*
 * Shows a menu of seven LinearLayout tiles and opens a screen for each one. onCreate binds the
 * tiles and makes this activity their single click listener. It then runs the entry animation and
 * shows a notification message, if there is one, from the launching intent or from
 * TempXmlInitializer. onClick picks the target by view id. The Wydanie, Przyjecie, PrzesuniecieMM
 * and Inwentaryzacja tiles open only after four ActionGuard checks pass; the other three open
 * directly.
 */
package com.dormezo.magazynier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.hisotriadokumentow.PrzegladanieDokumentowActivity;
import com.dormezo.magazynier.activity.inwentaryzacja.InwentaryzacjaActivity;
import com.dormezo.magazynier.activity.nowydokument.PrzesuniecieMMActivity;
import com.dormezo.magazynier.activity.nowydokument.PrzyjecieActivity;
import com.dormezo.magazynier.activity.nowydokument.WydanieActivity;
import com.dormezo.magazynier.activity.przegladanie.PozycjeMagazynuPager;
import com.dormezo.magazynier.activity.ustawienia.SettingsActivity;

import base.BaseActivity;

import guard.ActionGuard;

import app.document3.TempXmlInitializer;

import app.prefs.CollectorUtils;

/**
 * Acts as its own click listener, so one onClick switch serves every tile.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All seven tiles are found in onCreate, wired to onClick, and listed again in animateViews
     * and hideViews, so a new tile must be added in all four places.
     */
    LinearLayout wydanieButton;
    LinearLayout przyjecieButton;
    LinearLayout przegladanieButton;
    LinearLayout narzedziaButton;
    LinearLayout inwentaryzacjaButton;
    LinearLayout przegladanieTowButton;
    LinearLayout przesuniecieMMButton;
    /**
     * Content container; onClick anchors its fallback snackbar here rather than on
     * getSnackbarView().
     */
    LinearLayout contentLayout;

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and every field is bound before super.onCreate, so the views already
        // exist when the base class setup runs.
        setContentView(R.layout.main_activity);
        wydanieButton = (LinearLayout)findViewById(R.id.btnWydanie);
        przyjecieButton = (LinearLayout)findViewById(R.id.btnPrzyjecie);
        przegladanieButton = (LinearLayout)findViewById(R.id.btnPrzegladanie);
        narzedziaButton = (LinearLayout)findViewById(R.id.btnNarzedzia);
        inwentaryzacjaButton = (LinearLayout)findViewById(R.id.btnInwentaryzacja);
        przegladanieTowButton = (LinearLayout)findViewById(R.id.btnPrzegladanieTow);
        przesuniecieMMButton = (LinearLayout)findViewById(R.id.btnPrzesuniecieMM);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        super.onCreate(savedInstanceState);
        wydanieButton.setOnClickListener(this);
        przyjecieButton.setOnClickListener(this);
        przesuniecieMMButton.setOnClickListener(this);
        przegladanieButton.setOnClickListener(this);
        narzedziaButton.setOnClickListener(this);
        inwentaryzacjaButton.setOnClickListener(this);
        przegladanieTowButton.setOnClickListener(this);
        animateViews();
        handleNotificationParam();
    }

    @Override
    protected float getAnimationOffset() {
        return -250;
    }

    /**
     * Picks the message to show. The value stored under TempXmlInitializer.NOTIFICATION_PARAM is
     * the default, but whenever the intent carries any extras it is replaced by the
     * notificationParam extra, even when that key is absent and the result is null. Example: a
     * stored message plus an intent with only unrelated extras shows nothing, while an intent with
     * no extras at all shows the stored message.
     */
    public void handleNotificationParam() {

        Bundle extras = getIntent().getExtras();
        String notificationParam = new TempXmlInitializer(this).getString(TempXmlInitializer.NOTIFICATION_PARAM);
        if (extras != null) {
            notificationParam = extras.getString("notificationParam");
        }
        if (notificationParam != null) {
            CollectorUtils.showSnackbar(getSnackbarView(), notificationParam);
        }

    }

    /**
     * Routes by clicked view id. Guarded tiles run the ActionGuard checks left to right with
     * short-circuit &&, so the first failing check (license, warehouse, user, then sync) skips the
     * rest and the activity is not opened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWydanie:
                if (!ActionGuard.isLicenseInvalid(settings, this)
                        && !ActionGuard.isWarehouseMissing(settings, this)
                        && !ActionGuard.isUserMissing(settings, this)
                        && !ActionGuard.isSyncRequired(settings, this)) {
                    openActivity(WydanieActivity.class);
                }
                break;
            case R.id.btnPrzyjecie:
                if (!ActionGuard.isLicenseInvalid(settings, this)
                        && !ActionGuard.isWarehouseMissing(settings, this)
                        && !ActionGuard.isUserMissing(settings, this)
                        && !ActionGuard.isSyncRequired(settings, this)) {
                    openActivity(PrzyjecieActivity.class);
                }
                break;
            case R.id.btnPrzesuniecieMM:
                if (!ActionGuard.isLicenseInvalid(settings, this)
                        && !ActionGuard.isWarehouseMissing(settings, this)
                        && !ActionGuard.isUserMissing(settings, this)
                        && !ActionGuard.isSyncRequired(settings, this)) {
                    openActivity(PrzesuniecieMMActivity.class);
                }
                break;

            // PrzegladanieDokumentowActivity, SettingsActivity and PozycjeMagazynuPager open
            // without any ActionGuard check.
            case R.id.btnPrzegladanie:
                openActivity(PrzegladanieDokumentowActivity.class);
                break;
            case R.id.btnNarzedzia:
                openActivity(SettingsActivity.class);
                break;
            case R.id.btnInwentaryzacja:
                if (!ActionGuard.isLicenseInvalid(settings, this)
                        && !ActionGuard.isWarehouseMissing(settings, this)
                        && !ActionGuard.isUserMissing(settings, this)
                        && !ActionGuard.isSyncRequired(settings, this)) {
                    openActivity(InwentaryzacjaActivity.class);
                }
                break;
            case R.id.btnPrzegladanieTow:
                openActivity(PozycjeMagazynuPager.class);
                break;
            // Reached only for a view that has this listener but no case here.
            default:
                CollectorUtils.showSnackbar(contentLayout, "Opcja niedostępna.");
                break;
        }
    }

    @Override

    protected void animateViews() {
        super.animateViews();
        animateView(wydanieButton, 200L);
        animateView(przyjecieButton, 200L);
        animateView(przegladanieButton, 200L);
        animateView(inwentaryzacjaButton, 200L);
        animateView(przegladanieTowButton, 200L);
        animateView(narzedziaButton, 200L);
        animateView(przesuniecieMMButton, 200L);
    }

    @Override
    protected void hideViews() {
        super.hideViews();
        przyjecieButton.setAlpha(0);
        wydanieButton.setAlpha(0);
        przegladanieButton.setAlpha(0);
        narzedziaButton.setAlpha(0);
        inwentaryzacjaButton.setAlpha(0);
        przegladanieTowButton.setAlpha(0);
        przesuniecieMMButton.setAlpha(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }
}
