/*
 * When the Firebase instance token is refreshed, the service waits on the shared static lock until
 * READ_PHONE_STATE is granted, then has ServerApi send the token through refreshToken.
 * permissionPending is raised while it waits. The wait ends only when other code calls notify on
 * lock, so granting the permission on its own does not wake this thread.
 */
package com.dormezo.magazynier.model.firebase;

import android.Manifest;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceIdService;

import app.net.ServerApi;

import android.support.v4.content.ContextCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService
{
    public static Object lock = new Object();
    public static AtomicBoolean permissionPending = new AtomicBoolean(false);

    private Boolean readDeviceId()
    {
        synchronized (FirebaseInstanceIDService.lock)
        {
            // Block until the phone state permission has been granted and the lock is notified
            while (ContextCompat.checkSelfPermission(FirebaseInstanceIDService.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                try
                {
                    FirebaseInstanceIDService.permissionPending.set(true);
                    // wait releases lock while blocked; after each wake, including an interrupt,
                    // the loop checks the permission again.
                    FirebaseInstanceIDService.lock.wait();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
        }

        ServerApi api = new ServerApi(getApplication().getApplicationContext());
        return api.refreshToken();
    }


    @Override
    public void onTokenRefresh()
    {
        readDeviceId();
    }
}
