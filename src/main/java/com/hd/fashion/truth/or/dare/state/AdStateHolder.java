/*
 * Shows alert dialogs for a screen through one AlertDialog field: every show call first dismisses
 * the current dialog, then creates and shows the new one. showDialog builds the update prompt from
 * the backend response cached under last_responce_data; the other methods show given text. Calling
 * dismiss when the screen closes closes any dialog still open.
 */
package com.hd.fashion.truth.or.dare.state;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.android.objects.ResponseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hd.fashion.truth.or.dare.utils.AdTestDevices;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Logger;
import com.truth.or.dare.questions.spin.the.bottle.R;

/**
 * Holds the one message dialog a screen shows at a time: the update prompt, the connection alert
 * and plain messages. A new dialog replaces the one before it.
 */
public class AdStateHolder {
    /**
     * The dialog shown last, or null once dismissed.
     */
    private AlertDialog dialog;

    /**
     * The update prompt, built from the cached backend response. is_update 2 forces the update:
     * the prompt cannot be dismissed; 1 also offers "later".
     */
    public void showDialog(Activity activity) {
        try {
            // Gson parses the empty default to null, which ends the call without a dialog.
            ResponseApp response = new Gson().fromJson(AppUtils.loadString(activity, "last_responce_data", ""),
                    new TypeToken<ResponseApp>() {}.getType());
            if (response == null) {
                return;
            }
            // Any value other than 2, 0 included, gives the dismissible prompt with a later
            // button.
            boolean forced = response.update_app == 2;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.update_title)
                    .setMessage(R.string.update_msg)
                    .setCancelable(!forced)
                    .setPositiveButton(R.string.btn_update, (d, id) -> openUpdate(activity, response.update_url));
            if (!forced) {
                builder.setNegativeButton(R.string.btn_remind_later, (d, id) -> d.dismiss());
            }
            show(builder);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private static void openUpdate(Activity activity, String url) {
        // With no link in the response, the store page of this app's own package opens.
        if (url == null || url.length() == 0) {
            AdTestDevices.openPlayStore(activity, activity.getPackageName());
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * With finishOnOk, OK also closes the screen, which cannot work without the connection.
     */
    public void showAlertDialog(Activity activity, String title, String msg, boolean finishOnOk) {
        show(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(!finishOnOk)
                .setPositiveButton(android.R.string.ok, (d, id) -> {
                    d.dismiss();
                    if (finishOnOk) {
                        activity.finish();
                    }
                }));
    }

    public void showMessage(Activity activity, String msg) {
        show(new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, (d, id) -> d.dismiss()));
    }

    private void show(AlertDialog.Builder builder) {
        // Dismissing first means at most one dialog from this holder is on screen.
        dismiss();
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a second dismiss does nothing.
        dialog = null;
    }
}
