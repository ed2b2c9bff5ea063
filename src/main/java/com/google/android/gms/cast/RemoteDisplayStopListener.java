/*
 * Reacts to the end of the task that stops a CastRemoteDisplayLocalService's remote display. It
 * logs the outcome, reports an error status to the service's callbacks on failure, and then clears
 * the service's display whether the stop succeeded or not.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class RemoteDisplayStopListener implements OnCompleteListener<Void> {
    /**
     * The service whose log, callbacks and display this listener uses; set once by the
     * constructor.
     */
    private CastRemoteDisplayLocalService service;

    RemoteDisplayStopListener(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        // A failed stop reaches the callbacks as status 2202, but only when one is present.
        // Success only logs.
        if (task.isSuccessful()) {
            this.service.log("remote display stopped");
        } else {
            this.service.log("Unable to stop the remote display, result unsuccessful");
            if (this.service.callbacks.get() != null) {
                this.service.callbacks.get().onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // Runs after either outcome.
        CastRemoteDisplayLocalService.setDisplay(this.service, null);
    }
}
