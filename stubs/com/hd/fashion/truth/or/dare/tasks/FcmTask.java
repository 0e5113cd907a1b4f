// Stand-in for the Google Play services Task returned by FirebaseInstanceId.getInstanceId():
// an already finished result; listeners are called posted on the main looper.
package com.hd.fashion.truth.or.dare.tasks;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.InstanceIdResult;

public class FcmTask {

    public interface OnCompleteListener {
        void onComplete(FcmTask task);
    }

    private final InstanceIdResult result;
    private final Exception exception;

    // Exactly one of result and exception is expected to be non-null.
    public FcmTask(InstanceIdResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public InstanceIdResult getResult() {
        return result;
    }

    public FcmTask addOnCompleteListener(final OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(FcmTask.this);
            }
        });
        return this;
    }
}
