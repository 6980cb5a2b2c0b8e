/*
 * Lifecycle a managed dialog exposes: an id, creating and preparing the Dialog, showing it, and a
 * click hook.
 */
package com.alvalix.four.dialog;

import android.app.Dialog;

public interface IDialogProtocol {
    public int getDialogId();
    public Dialog create();
    public void prepare(Dialog dialog);
    public void show();
    public void onClickHook(int resultCode);
}
