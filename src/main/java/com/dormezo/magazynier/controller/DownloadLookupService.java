/*
 * A started service that downloads lookup data (contractors, then goods with their barcodes,
 * ingredients and parameters) from the server into the local database on a background thread,
 * showing progress in a foreground notification. Each start command goes through startDownload,
 * which only warns about missing settings, and then startDownloadTask, which flags any previous
 * task as cancelled and submits a new LookupDownloadTask to the single-thread executor. The task
 * writes everything inside one transaction: it marks existing rows stale, saves the new data,
 * deletes what is still stale, and commits unless it was cancelled. On success it records the
 * update time, posts a summary and sends the ACTION_PROCESSED local broadcast.
 */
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
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.ustawienia.SettingsActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.TowarOnlineVO;
import com.dormezo.magazynier.model.orm.DodatkowyKodKreskowyDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;

import app.document3.ServerApi;

import app.callback.AsyncDialogTask;

import app.db.dao.DatabaseWriter;
import app.db.dao.IngredientDao;
import app.db.dao.SqliteDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.prefs.PrefKeys;

import net.SyncHelper;

import org.joda.time.LocalDateTime;

import app.prefs.CollectorUtils;

import com.google.gson.JsonParseException;

public class DownloadLookupService extends Service {

    /**
     * The service itself, used as the Context by the inner task and the helpers it creates.
     */
    Context context = this;

    /**
     * Static and replaced with a new single-thread executor whenever a service instance is
     * constructed, so tasks submitted to one executor run one after another.
     */
    public static ExecutorService executor;
    /**
     * Set true when a task is submitted and back to false in the finally block of run, whatever
     * the outcome.
     */
    public static Boolean isRunning = false;
    /**
     * Action of the local broadcast sent after a successful download.
     */
    public static final String ACTION_PROCESSED = "com.controlj.copame.backend.COPAService.REQUEST_PROCESSED";
    /**
     * The most recently submitted task; it is flagged as cancelled before a replacement is
     * created.
     */
    LookupDownloadTask downloadTask;

    AsyncDialogTask asyncTask;

    public DownloadLookupService() {
        executor = Executors.newSingleThreadExecutor();
    }


    /**
     * Records the running state in both the static field and the lookupRunning preference.
     * Cancelling only sets a flag: the earlier task keeps running, and the new one waits behind it
     * on the single-thread executor.
     */
    public void startDownloadTask() {
        isRunning = true;
        CollectorUtils.putPref(context, PrefKeys.lookupRunning, isRunning);

        // only one download task at a time
        if (downloadTask != null) {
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
            // A warehouse id of 0 is treated as not set.
            if (magazynId == 0) {
                CollectorUtils.showToast(context,getString(R.string.err_noMagId));
            }
        }

        // Errors while submitting the task, such as a rejected submission, end in a toast instead
        // of propagating out of onStartCommand.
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

        /**
         * Written by cancel() from the service's thread and read on the executor thread, hence
         * atomic.
         */
        private AtomicBoolean cancelled = new AtomicBoolean(false);

        /**
         * Creates the notification channel that the builder in run posts to; Android 8.0 and later
         * require one, and creating an existing channel id again does not add a second channel.
         * The partial wake lock keeps the CPU running with the screen off between acquire in run
         * and release.
         */
        @SuppressLint("InvalidWakeLockTag")
        public LookupDownloadTask() {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.channel_name);

                String channelId = "mobicPlus1";
                int importanceLevel = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel(channelId, name, importanceLevel);


                notificationManager.createNotificationChannel(channel);
            }

            syncHelper = new SyncHelper(context);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "DownloadLookupController");

        }

        /**
         * Saves each good, then its extra barcodes, ingredients and parameters, each tagged with
         * the good's id. Progress goes up 1% every size/100 items: for 25000 goods the step is
         * 250, so chunkCount reaches 251 after 250 saves and progress ends at 100%. For fewer than
         * 100 goods the step is 0, so every item adds 1%, and 40 goods finish at 40%. The return
         * value is the list size; an empty list changes no notification and returns 0.
         */
        private int saveGoodsWithProgress(NotificationCompat.Builder uploadingBuilder, List<TowarOnlineVO> goods, DatabaseWriter dbWriter, Integer currentPage , Integer maxPages) {
            int saved = 0;
            int maxProgress = 100;
            int chunkSize = maxProgress;
            int chunkSizeAdjusted = goods.size() / chunkSize;
            int chunkCount = 1;
            int progress = 0;
            saved = goods.size();
            if (saved > 0) {

                // reset the notification progress to 0%
                if (currentPage==maxPages && currentPage.equals(0) ) {
                    uploadingBuilder.setContentText("0%");
                } else {
                    uploadingBuilder.setContentText( currentPage  + "/" + maxPages + " - 0%");
                }
                uploadingBuilder.setProgress(maxProgress, 0, false);
                notificationManager.notify(1, uploadingBuilder.build());
                for (TowarOnlineVO g : goods) {
                    dbWriter.saveProduct(g);

                    List<DodatkowyKodKreskowyDbVO> add_kody = g.fillDodatkoweKodyList();
                    for (DodatkowyKodKreskowyDbVO dkk : add_kody) {
                        dkk.setTowarId(g.getId());
                        dbWriter.saveBarcode(dkk);
                    }

                    List<SkladnikDbVO> skladniki = g.fillSkladniki();
                    for (SkladnikDbVO sklad : skladniki) {
                        sklad.setTowarId(g.getId());
                        dbWriter.saveIngredient(sklad);
                    }

                    List<ParametryTowaruDbVO> parametryTowaru = g.fillParametryTowaru();
                    for (ParametryTowaruDbVO parTowar : parametryTowaru) {
                        parTowar.setTowarId(g.getId());
                        dbWriter.saveParameter(parTowar);
                    }

                    chunkCount = chunkCount + 1;

                    if (chunkCount > chunkSizeAdjusted && progress < 100) {
                        chunkCount = 1;
                        progress = progress + 1;
                        uploadingBuilder.setProgress(maxProgress, progress, false);


                        if (currentPage==maxPages && currentPage.equals(0) ) {
                            uploadingBuilder.setContentText(progress + "%");
                        } else {
                            uploadingBuilder.setContentText(currentPage + "/" + maxPages + " - " + progress + "%");
                        }

                        notificationManager.notify(1, uploadingBuilder.build());
                    }
                }

                // After a paged call, switches to an indeterminate bar labelled with the following
                // page number while the next request runs. The unpaged (0, 0) call skips this.
                if (currentPage!= maxPages || currentPage!= 0) {
                    uploadingBuilder.setProgress(0, 0, true);
                    uploadingBuilder.setContentText(currentPage + 1 + "/" + maxPages);
                    notificationManager.notify(1, uploadingBuilder.build());
                }

            }
            return saved;
        }

        /**
         * Same 1%-per-size/100 progress scheme as saveGoodsWithProgress, without page labels;
         * returns the list size.
         */
        private int saveContractorsWithProgress(NotificationCompat.Builder uploadingBuilder, List<RenvotraDbVO> kontrahenci, DatabaseWriter dbWriter) {
            int saved = 0;
            int maxProgress = 100;
            int chunkSize = maxProgress;
            int chunkSizeAdjusted = kontrahenci.size() / chunkSize;
            int chunkCount = 1;
            int progress = 0;
            saved = kontrahenci.size();
            if (saved > 0) {
                // reset the notification progress to 0%
                uploadingBuilder.setContentText("0%");
                uploadingBuilder.setProgress(maxProgress, 0, false);
                notificationManager.notify(1, uploadingBuilder.build());
                for (RenvotraDbVO g : kontrahenci) {
                    dbWriter.saveContractor(g);

                    chunkCount = chunkCount + 1;

                    if (chunkCount > chunkSizeAdjusted && progress < 100) {
                        chunkCount = 1;
                        progress = progress + 1;
                        uploadingBuilder.setProgress(maxProgress, progress, false);
                        uploadingBuilder.setContentText(progress + "%");
                        notificationManager.notify(1, uploadingBuilder.build());
                    }
                }
            }
            return saved;
        }

        /**
         * Leaves the foreground (which takes the ongoing notification away), posts the failure
         * notification and releases the wake lock. The service is stopped only when the task was
         * not cancelled. Always returns true.
         */
        private Boolean showLoadFailure(NotificationCompat.Builder uploadingBuilder, Context context, Exception ex) {
            Boolean failed = true;
            try {
                CollectorUtils.reportException(ex);
            } catch (IllegalStateException notStarted) {
                // crash reporting was not started (no network at the app's start)
            }
            ex.printStackTrace();
            stopForeground(true);
            uploadingBuilder.setContentTitle(context.getString(R.string.notification_loading_lookup_fail_title)).setProgress(0, 0, false)
                    .setContentText(context.getString(R.string.notification_loading_lookup_fail_json_err));
            notificationManager.notify(1, uploadingBuilder.build());
            wakeLock.release();
            // cancel() is only called when a replacement task is about to be submitted, so a
            // cancelled task leaves the service alive for it.
            if (!cancelled.get()) {
                stopSelf();
            }
            return failed;
        }

        /**
         * Does not interrupt run: the flag is checked only before the commit and before stopSelf,
         * so a cancelled task still downloads but its transaction is not marked successful.
         */
        public void cancel() {
            this.cancelled.set(true);
        }

        @Override
        public void run() {
            Integer savedGoods = 0;
            Integer savedKontrahenci = 0;
            Boolean failed = false;
            // Held for the whole run and released at the end, or earlier by showLoadFailure.
            wakeLock.acquire();
            Intent backIntent = new Intent(context, SettingsActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backIntent.putExtra("WithoutTransition", true);
            // Tapping the notification reopens SettingsActivity. The auto-cancel set below
            // dismisses the notification on tap.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, backIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // foreground notification that shows the download progress
            NotificationCompat.Builder uploadingBuilder = new NotificationCompat.Builder(context, "mobicPlus1");
            uploadingBuilder.setAutoCancel(true).setContentTitle(context.getString(R.string.notificaion_loadingLookup_datak)).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(contentIntent);

            uploadingBuilder.setProgress(0, 0, true);
            // Every later notify uses id 1, so each update replaces this same notification.
            DownloadLookupService.this.startForeground(1, uploadingBuilder.build());

            try {
            ServerApi serverApi = new ServerApi(DownloadLookupService.this.context);

            // Both requests finish before the database is opened. A null from either ends the run
            // with an error notification, and nothing is written.
            Integer goodsCount = serverApi.getGoodsCount();
            List<RenvotraDbVO> kontrahenci = serverApi.getCustomers();
            if (goodsCount == null || kontrahenci == null) {
                uploadingBuilder.setContentTitle(context.getString(R.string.notification_loading_lookup_failed_title)).setProgress(0, 0, false)
                        .setContentText(context.getString(R.string.err_online_server_error));
                notificationManager.notify(1, uploadingBuilder.build());
                failed = true;
            } else {
                Context applicationContext = DownloadLookupService.this.getApplicationContext();
                DatabaseWriter dbWriter = null;
                try {
                    dbWriter = new DatabaseWriter(applicationContext);
                    // Opening and closing are serialised with other users of SqliteDao.lock; the
                    // writes in between are not.
                    synchronized (SqliteDao.lock) {
                        dbWriter.open();
                    }

                    dbWriter.beginTransaction();
                    // Marks every existing row stale at the start of the transaction; deleteStale
                    // after the saves removes the rows that are still marked.
                    dbWriter.markAllStale();

                    savedKontrahenci = saveContractorsWithProgress(uploadingBuilder, kontrahenci, dbWriter);

                    uploadingBuilder.setContentTitle(applicationContext.getString(R.string.notificaion_loadingLookup_datat));
                    uploadingBuilder.setProgress(0, 0, true);
                    // A count of 0 fetches all goods in one request, page 0 with page size
                    // Integer.MAX_VALUE, and reports progress as plain percentages.
                    if (goodsCount == 0) {
                        notificationManager.notify(1, uploadingBuilder.build());
                        List<TowarOnlineVO> goods_all = serverApi.getGoodsPage(CollectorUtils.getPref(applicationContext, AppSettings.magazynId,Integer.class), 0, Integer.MAX_VALUE);
                        savedGoods += saveGoodsWithProgress(uploadingBuilder, goods_all, dbWriter, 0, 0);
                    } else {
                        // Download the goods page by page, 25000 items per page
                        Integer currentPage = 0;
                        // Page count is goodsCount / 25000 + 1. For example, 60000 goods give pages 0 to
                        // 2, labelled 1/3 to 3/3. The page index is what goes to the server.
                        Integer goodsPerPage = 25000;
                        uploadingBuilder.setContentText((currentPage + 1) + "/" + ((goodsCount / goodsPerPage) + 1));
                        notificationManager.notify(1, uploadingBuilder.build());

                        // Loops over pages 0 to goodsCount / 25000 inclusive, passing i + 1 as the
                        // page label. For example, exactly 25000 goods give pages 0 and 1; an
                        // empty second page returns 0 and leaves the notification unchanged.
                        for (int i = 0; i <= (goodsCount / goodsPerPage); i++) {
                            List<TowarOnlineVO> goods = serverApi.getGoodsPage(CollectorUtils.getPref(applicationContext, AppSettings.magazynId,Integer.class), i, goodsPerPage);
                            savedGoods += saveGoodsWithProgress(uploadingBuilder, goods, dbWriter, i + 1, ((goodsCount / goodsPerPage) + 1));
                        }
                    }

                    // what the server no longer sends goes
                    dbWriter.deleteStale();
                    // When cancelled, the transaction is never marked successful, so
                    // endTransaction discards the whole download.
                    if (!cancelled.get()) {
                        dbWriter.setTransactionSuccessful();
                    }
                } catch(Exception e) {
                    // Catches any failure in the database section. Because failed is set, the
                    // finally block does not call stopForeground again, since showLoadFailure has
                    // already done so.
                    showLoadFailure(uploadingBuilder, applicationContext, e);
                    failed = true;
                } finally{
                    // Leaving the foreground here removes the ongoing notification, so the summary
                    // posted later appears as an ordinary notification (after a failure
                    // showLoadFailure has left it already and posted its own).
                    if (!failed) {
                        DownloadLookupService.this.stopForeground(true);
                    }
                    if (dbWriter != null) {
                        // commits, or after a failure rolls back, before the connection closes
                        dbWriter.endTransaction();
                        synchronized(SqliteDao.lock) {
                            dbWriter.close();
                        }
                    }
                    // Runs whether or not the save succeeded: reads the ingredients back from
                    // whatever the database now holds.
                    new IngredientDao(DownloadLookupService.this).findAllIngredients();
                }

                }
            } catch (JsonParseException e) {
                // Only parse errors from creating ServerApi and the two first requests reach here;
                // errors in the database section are handled by the inner catch.
                failed = showLoadFailure(uploadingBuilder, context, e);
                e.printStackTrace();
            }finally {
                // Cleared on every outcome, while the lookupRunning preference is reset only in
                // the success branch below.
                isRunning = false;
            }

            // Success path only: stores the completion time as "yyyy-MM-dd HH:mm:ss" and posts a
            // summary with the goods and contractor counts returned by the save helpers.
            if (!failed) {
                String updateTimeStamp = LocalDateTime.now().toString("yyyy-MM-dd HH:mm:ss");

                CollectorUtils.putPref(context, PrefKeys.lookupRunning, false);
                CollectorUtils.putPref(context, PrefKeys.lastLookupUpdate, updateTimeStamp);

                uploadingBuilder.setContentTitle(context.getString(R.string.notification_loading_data_title)).setProgress(0, 0, false)
                        .setContentText(String.format(context.getString(R.string.notification_loading_data_text), savedGoods,savedKontrahenci));
                notificationManager.notify(1, uploadingBuilder.build());

                // The broadcast is sent only after the summary has been posted.
                DownloadLookupService.this.sendProcessedBroadcast();
            }

            // A cancelled task leaves the service running, because its replacement is already
            // queued.
            if (!cancelled.get()) {
                DownloadLookupService.this.stopSelf();
            }
            // showLoadFailure has released it already after a failure
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Sends ACTION_PROCESSED through LocalBroadcastManager, so only receivers in this app get it.
     */
    public void sendProcessedBroadcast() {
        if (getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PROCESSED));
        }
    }

    /**
     * Every start command begins a new download and cancels the previous task, even if that task
     * is still running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Start-only service: binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
