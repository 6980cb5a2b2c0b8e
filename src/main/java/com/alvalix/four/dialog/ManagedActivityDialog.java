/*
 * Base for dialogs owned by a ManagedDialogsActivity. show asks that activity to display the
 * dialog by its id. Each button click runs the subclass hook first and then reports the button to
 * the activity, so state set in onClickHook is already updated when dialogFinished runs.
 */
package com.alvalix.four.dialog;

import android.content.DialogInterface;

abstract public class ManagedActivityDialog implements IDialogProtocol, DialogInterface.OnClickListener {

    private ManagedDialogsActivity mActivity;
    private int mDialogId;

    public ManagedActivityDialog(ManagedDialogsActivity activity, int dialogId) {
        mActivity = activity;
        mDialogId = dialogId;
    }

    public int getDialogId() {
        return mDialogId;
    }

    public void show() {
        mActivity.showDialog(mDialogId);
    }

    public void onClick(DialogInterface dialog, int which) {
        onClickHook(which);
        mActivity.dialogFinished(this, which);
    }
}
