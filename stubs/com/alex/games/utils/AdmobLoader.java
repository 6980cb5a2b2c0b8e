package com.alex.games.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ad loader (an ad service): it loads and shows no ads. Its exit question is
 * kept: yes finishes the activity, no closes the question.
 */
public class AdmobLoader {
    public AdmobLoader(AdView adView, Activity activity) {
    }

    public void setInterstetialKey(String key) {
    }

    public void loadBanner() {
    }

    public void loadOnlyInterestetial() {
    }

    public void showExitDialogWInterestetial(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
