/*
 * Handles incoming Firebase data messages by reading their "message" entry and acting on its text.
 * "DOWNLOAD_LOOKUP" starts DownloadLookupService. Any other text can post a high-importance
 * notification that opens MainActivity. That happens only when the notificationsEnabled preference
 * is on and the text names the warehouse id stored under AppSettings.magazynId.
 */
package com.dormezo.magazynier.model.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.MainActivity;
import com.dormezo.magazynier.controller.DownloadLookupService;
import com.dormezo.magazynier.model.AppSettings;

import java.util.Arrays;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
    /**
     * Compares as text: the stored Integer is turned into a string, so "12" matches 12 but " 12"
     * or "012" do not.
     */
    private boolean isCurrentWarehouseId(String id)
    {
        return id.equals(String.valueOf(CollectorUtils.getPref(getApplicationContext(), AppSettings.magazynId, Integer.class)));
    }

    private void handleMessage(String messageBody)
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Built before the branch but used only as the notification's content intent.
        intent.putExtra("WithoutTransition", Boolean.TRUE);

        if (messageBody.equals("DOWNLOAD_LOOKUP"))
        {
            Intent service = new Intent(this, DownloadLookupService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From Android O a background app has to start the service as a foreground
                // service.
                startForegroundService(service);
            }
            else
            {
                startService(service);
            }
        }
        else if (CollectorUtils.getPref(getApplicationContext(), PrefKeys.notificationsEnabled, Boolean.class))
        {
            // Every "DOKUMENTY_" is removed and the rest split on commas, e.g. "DOKUMENTY_3,7"
            // gives "3" and "7", and the notification follows if either equals the current
            // warehouse id.
            if (messageBody.startsWith("DOKUMENTY_") && Arrays.stream(messageBody.replaceAll("DOKUMENTY_", "").split(",")).anyMatch(s -> isCurrentWarehouseId(s)))
            {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mobicPlus1")
                        .setAutoCancel(true)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle((new NotificationCompat.BigTextStyle()).bigText(getApplicationContext().getString(R.string.lbl_nowe_dokumenty_powiadomienie))).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    String channelName = getString(R.string.channel_name);
                    NotificationChannel notificationChannel = new NotificationChannel("mobicPlus1", channelName, NotificationManager.IMPORTANCE_HIGH);
                    // On O and later a notification on channel "mobicPlus1" is shown only once
                    // that channel exists, so it is created before notify.
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // The fixed id 1 makes each new notification replace the previous one.
                notificationManager.notify(1, builder.build());
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // A payload without a "message" entry gives null here and is left alone.
        String messageBody = remoteMessage.getData().get("message");
        if (messageBody != null) handleMessage(messageBody);
    }
}
