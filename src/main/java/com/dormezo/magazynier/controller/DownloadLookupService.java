package com.dormezo.magazynier.controller;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.b0_2;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.ustawienia.SettingsActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.TowarOnlineVO;
import com.dormezo.magazynier.model.orm.DodatkowyKodKreskowyDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;

import api.ServerApi;

import app.callback.AsyncDialogTask;

import app.db.dao.DatabaseWriter;
import app.db.dao.IngredientDao;
import app.db.dao.SqliteDao;

import j.c_2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.prefs.PrefKeys;

import net.SyncHelper;

import org.joda.time.LocalDateTime;

import app.prefs.CollectorUtils;

import t2.n_2;

/**
 * Started service: every start command triggers a full re-download of lookup data (contractors and
 * goods) into the local database.
 */
public class DownloadLookupService extends Service {

    Context context = this;

    public static ExecutorService executor;
    public static Boolean isRunning = false;
    LookupDownloadTask downloadTask;

    AsyncDialogTask asyncTask;

    public DownloadLookupService() {
        // The executor is static but replaced each time a service instance is constructed; it runs
        // one task at a time.
        executor = Executors.newSingleThreadExecutor();
    }


    public void startDownloadTask() {
        isRunning = true;
        // The preference is set back to false in run() only after a download that did not fail.
        CollectorUtils.putPref(context, PrefKeys.lookupRunning, isRunning);

        // only one download task at a time
        if (downloadTask != null) {
            // Cancelling only sets a flag. The old task keeps running, and the new one, queued on
            // the same single-thread executor, starts after it returns.
            downloadTask.cancel();
        }

        downloadTask = new LookupDownloadTask();
        executor.submit(downloadTask);
    }

    public void startDownload() {
        // missing settings only produce a warning, the download starts anyway
        String userName = CollectorUtils.getPref(context, PrefKeys.username, String.class);
        if (userName == null) {
            CollectorUtils.showToast(context,getString(R.string.err_noUsername));
        } else {
            Integer magazynId = CollectorUtils.getPref(context, AppSettings.magazynId, Integer.class);
            if (magazynId == 0) {
                CollectorUtils.showToast(context,getString(R.string.err_noMagId));
            }
        }

        try {
            startDownloadTask();
        } catch (Exception e) {
            e.printStackTrace();
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
            CollectorUtils.showToast(context, getString(R.string.err_downloadLookup));
        }
    }

    // Downloads lookup data into the local database and reports progress in a notification
    public class LookupDownloadTask implements Runnable {

        private final NotificationManager notificationManager;
        private final PowerManager.WakeLock wakeLock;

        private final SyncHelper syncHelper;
        private final PowerManager powerManager;

        private AtomicBoolean cancelled = new AtomicBoolean(false);

        @SuppressLint("InvalidWakeLockTag")
        public LookupDownloadTask() {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26; the id must match the one given to the
            // builder in run().
            if (Build.VERSION.SDK_INT >= 26) {
                CharSequence name = getString(R.string.channel_name);

                String channelId = "mobicPlus1";
                int importanceLevel = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel(channelId, name, importanceLevel);


                notificationManager.createNotificationChannel(channel);
            }

            syncHelper = new SyncHelper(context);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running through a long download with the screen
            // off.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "DownloadLookupController");

        }

        /**
         * Saves one page of goods with their extra barcodes, ingredients and parameters, and
         * returns how many goods the page held.
         */
        private int saveGoodsWithProgress(b0_2.c_2 uploadingBuilder, List<TowarOnlineVO> goods, DatabaseWriter dbWriter, Integer currentPage , Integer maxPages) {
            int saved = 0;
            int maxProgress = 100;
            int chunkSize = maxProgress;
            // Items per percent step: 25000 goods give 250, so progress rises 1% every 250
            // inserts. Fewer than 100 goods give 0, so every insert adds 1%. Progress is capped at
            // 100.
            int chunkSizeAdjusted = goods.size() / chunkSize;
            int chunkCount = 1;
            int progress = 0;
            saved = goods.size();
            if (saved > 0) {

                // reset the notification progress to 0%
                if (currentPage==maxPages && currentPage.equals(0) ) {
                    // Page 0 of 0 marks the single unpaged download, so only the percentage is
                    // shown.
                    uploadingBuilder.g("0%");
                } else {
                    uploadingBuilder.g( currentPage  + "/" + maxPages + " - 0%");
                }
                uploadingBuilder.l(maxProgress, 0, false);
                notificationManager.notify(1, uploadingBuilder.a());
                for (TowarOnlineVO g : goods) {
                    dbWriter.insertTowar(g);

                    List<DodatkowyKodKreskowyDbVO> add_kody = g.fillDodatkoweKodyList();
                    for (DodatkowyKodKreskowyDbVO dkk : add_kody) {
                        // Child rows are tied to their goods row by the goods id.
                        dkk.setTowarId(g.getId());
                        dbWriter.insertDodatkowyKod(dkk);
                    }

                    List<SkladnikDbVO> skladniki = g.fillSkladniki();
                    for (SkladnikDbVO sklad : skladniki) {
                        sklad.setTowarId(g.getId());
                        dbWriter.insertSkladnik(sklad);
                    }

                    List<ParametryTowaruDbVO> parametryTowaru = g.fillParametryTowaru();
                    for (ParametryTowaruDbVO parTowar : parametryTowaru) {
                        parTowar.setTowarId(g.getId());
                        dbWriter.insertParametryTowaru(parTowar);
                    }

                    chunkCount = chunkCount + 1;

                    if (chunkCount > chunkSizeAdjusted && progress < 100) {
                        chunkCount = 1;
                        progress = progress + 1;
                        uploadingBuilder.l(maxProgress, progress, false);


                        if (currentPage==maxPages && currentPage.equals(0) ) {
                            uploadingBuilder.g(progress + "%");
                        } else {
                            uploadingBuilder.g(currentPage + "/" + maxPages + " - " + progress + "%");
                        }

                        notificationManager.notify(1, uploadingBuilder.a());
                    }
                }

                if (currentPage!= maxPages || currentPage!= 0) {
                    uploadingBuilder.l(0, 0, true);
                    uploadingBuilder.g(currentPage + 1 + "/" + maxPages);
                    notificationManager.notify(1, uploadingBuilder.a());
                }

            }
            return saved;
        }

        private int saveContractorsWithProgress(b0_2.c_2 uploadingBuilder, List<RenvotraDbVO> kontrahenci, DatabaseWriter dbWriter) {
            int saved = 0;
            int maxProgress = 100;
            int chunkSize = maxProgress;
            // Same stepping as for goods: 1000 contractors advance 1% every 10 inserts.
            int chunkSizeAdjusted = kontrahenci.size() / chunkSize;
            int chunkCount = 1;
            int progress = 0;
            saved = kontrahenci.size();
            if (saved > 0) {
                // reset the notification progress to 0%
                uploadingBuilder.g("0%");
                uploadingBuilder.l(maxProgress, 0, false);
                notificationManager.notify(1, uploadingBuilder.a());
                for (RenvotraDbVO g : kontrahenci) {
                    dbWriter.insertRenvotra(g);

                    chunkCount = chunkCount + 1;

                    if (chunkCount > chunkSizeAdjusted && progress < 100) {
                        chunkCount = 1;
                        progress = progress + 1;
                        uploadingBuilder.l(maxProgress, progress, false);
                        uploadingBuilder.g(progress + "%");
                        notificationManager.notify(1, uploadingBuilder.a());
                    }
                }
            }
            return saved;
        }

        /**
         * Posts the failure notification, releases the wake lock and leaves the foreground. The
         * service is stopped only when the task was not cancelled. Always returns true.
         */
        private Boolean showLoadFailure(b0_2.c_2 uploadingBuilder, Context context, Exception ex) {
            Boolean failed = true;
            CollectorUtils.reportException(ex);
            ex.printStackTrace();
            uploadingBuilder.h(context.getString(R.string.notification_loading_lookup_fail_title)).l(0, 0, false)
                    .g(context.getString(R.string.notification_loading_lookup_fail_json_err));
            notificationManager.notify(1, uploadingBuilder.a());
            wakeLock.release();
            stopForeground(true);
            if (!cancelled.get()) {
                stopSelf();
            }
            return failed;
        }

        public void cancel() {
            this.cancelled.set(true);
        }

        @Override
        public void run() {
            // Notification id 1 is shared by the foreground notification and every progress
            // update, so each post replaces the previous one.
            Integer savedGoods = 0;
            Integer savedKontrahenci = 0;
            Boolean failed = false;
            wakeLock.acquire();
            Intent backIntent = new Intent(context, SettingsActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backIntent.putExtra("WithoutTransition", true);
            // Tapping the notification returns to the settings screen and clears the activities
            // above it.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, backIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // foreground notification that shows the download progress
            b0_2.c_2 uploadingBuilder = new b0_2.c_2(context, "mobicPlus1");
            uploadingBuilder.c(true).h(context.getString(R.string.notificaion_loadingLookup_datak)).m(R.mipmap.ic_launcher).f(contentIntent);

            uploadingBuilder.l(0, 0, true);
            DownloadLookupService.this.startForeground(1, uploadingBuilder.a());

            try {
            ServerApi serverApi = new ServerApi((DownloadLookupService.this.context));

            // Both server calls finish before the database is touched, so a null from either
            // leaves local data as it was.
            Integer ret = serverApi.getTowarCount();
            List<RenvotraDbVO> kontrahenci = serverApi.getKontrahenci();
            if (ret == null || kontrahenci == null) {
                uploadingBuilder.h(context.getString(R.string.notification_loading_lookup_failed_title)).l(0, 0, false)
                        .g(context.getString(R.string.err_online_server_error));
                notificationManager.notify(1, uploadingBuilder.a());
                failed = true;
            } else {
                Context applicationContext = DownloadLookupService.this.getApplicationContext();
                DatabaseWriter dbWriter = null;
                try {
                    dbWriter = new DatabaseWriter(applicationContext);
                    // Opening and closing the writer are guarded by the same lock as other
                    // database access.
                    synchronized (SqliteDao.lock) {
                        dbWriter.open();
                    }

                    // Clearing and all inserts share one transaction. It is marked successful only
                    // if the task was not cancelled by then.
                    dbWriter.beginTransaction();
                    dbWriter.clearTables();

                    savedKontrahenci = saveContractorsWithProgress(uploadingBuilder, kontrahenci, dbWriter);

                    uploadingBuilder.h(applicationContext.getString(R.string.notificaion_loadingLookup_datat));
                    uploadingBuilder.l(0, 0, true);
                    if (ret == 0) {
                        notificationManager.notify(1, uploadingBuilder.a());
                        // A count of 0 triggers one request for all goods; passing page 0 of 0
                        // gives the plain percentage label.
                        List<TowarOnlineVO> goods_all = serverApi.getTowary(CollectorUtils.getPref(applicationContext, AppSettings.magazynId,Integer.class), 0, Integer.MAX_VALUE);
                        savedGoods += saveGoodsWithProgress(uploadingBuilder, goods_all, dbWriter, 0, 0);
                    } else {
                        // Download the goods page by page, 25000 items per page
                        Integer currentPage = 0;
                        // Page count is ret / 25000 + 1. For example, 60000 goods give pages 0 to
                        // 2, labelled 1/3 to 3/3. The page index is what goes to the server.
                        Integer goodsPerPage = 25000;
                        uploadingBuilder.g((currentPage + 1) + "/" + ((ret / goodsPerPage) + 1));
                        notificationManager.notify(1, uploadingBuilder.a());

                        for (int i = 0; i <= (ret / goodsPerPage); i++) {
                            List<TowarOnlineVO> goods = serverApi.getTowary(CollectorUtils.getPref(applicationContext, AppSettings.magazynId,Integer.class), i, goodsPerPage);
                            savedGoods += saveGoodsWithProgress(uploadingBuilder, goods, dbWriter, i + 1, ((ret / goodsPerPage) + 1));
                        }
                    }

                    if (!cancelled.get()) {
                        dbWriter.setTransactionSuccessful();
                    }
                    dbWriter.endTransaction();
                } catch(Exception e) {
                    showLoadFailure(uploadingBuilder, applicationContext, e);
                    failed = true;
                } finally{
                    // Leaving the foreground here removes the ongoing notification, so the summary
                    // posted later appears as an ordinary notification.
                    DownloadLookupService.this.stopForeground(true);
                    if (dbWriter != null) {
                        dbWriter.closeStatements();
                        synchronized(SqliteDao.lock) {
                            dbWriter.close();
                        }
                    }
                    // Runs whether or not the save succeeded, so the ingredient cache reflects
                    // whatever the database now holds.
                    new IngredientDao(DownloadLookupService.this).refresh();
                }

                }
            } catch (n_2 e) {
                failed = showLoadFailure(uploadingBuilder, context, e);
                e.printStackTrace();
            }finally {
                // Cleared even on failure, so a new start request is never blocked.
                isRunning = false;
            }

            if (!failed) {
                // Stored as local time text in this pattern.
                String updateTimeStamp = LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss");

                CollectorUtils.putPref(context, PrefKeys.lookupRunning, false);
                CollectorUtils.putPref(context, PrefKeys.lastLookupUpdate, updateTimeStamp);

                uploadingBuilder.h(context.getString(R.string.notification_loading_data_title)).l(0, 0, false)
                        .g(String.format(context.getString(R.string.notification_loading_data_text), savedGoods,savedKontrahenci));
                notificationManager.notify(1, uploadingBuilder.a());

                DownloadLookupService.this.sendProcessedBroadcast();
            }

            if (!cancelled.get()) {
                DownloadLookupService.this.stopSelf();
            }
            wakeLock.release();
        }
    }

    public void sendProcessedBroadcast() {
        if (getApplicationContext() != null) {
            // Receivers must register for this exact action string to learn that lookup data was
            // refreshed.
            Intent mapBroadCast = new Intent("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED");
            c_2.c(context).d(mapBroadCast);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
