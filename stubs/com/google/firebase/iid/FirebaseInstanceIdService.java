/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceIdService: the service told that the push
 * token changed. Starting it counts as a token refresh: onTokenRefresh() runs on a worker thread
 * (it may talk to a server), then the service stops itself. It cannot be bound.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Subclasses read the new token with FirebaseInstanceId.getInstance().getToken(). */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(() -> {
            onTokenRefresh();
            stopSelf(startId);
        }, "FirebaseInstanceIdService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
