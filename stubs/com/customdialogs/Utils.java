package com.customdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/** Stand-in for the custom dialogs library: its rate-the-game popup. */
public class Utils {
    /**
     * Counts the showing in "show_rate_counter". "Rate" opens the game's store page; "Not now"
     * closes the popup and calls notNow with its button.
     */
    public static void ShowRatePopUp(SharedPreferences prefs, final Activity activity,
            final View.OnClickListener notNow) {
        prefs.edit().putInt("show_rate_counter", prefs.getInt("show_rate_counter", 0) + 1).commit();
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        notNow.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }
}
