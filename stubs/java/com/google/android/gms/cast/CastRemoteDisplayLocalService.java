/*
 * Stand-in for Cast's remote display service, which no registry here serves; only the members
 * that its stop listener, RemoteDisplayStopListener, uses.
 */
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public abstract class CastRemoteDisplayLocalService extends Service {
    public interface Callbacks {
        /**
         * Declares only the error callback; Cast's interface also has onServiceCreated and
         * onRemoteDisplaySessionStarted.
         */
        void onRemoteDisplaySessionError(Status status);
    }

    WeakReference<Callbacks> callbacks = new WeakReference<Callbacks>(null);
    private Object display;

    void log(String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    static void setDisplay(CastRemoteDisplayLocalService service, Object display) {
        service.display = display;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
