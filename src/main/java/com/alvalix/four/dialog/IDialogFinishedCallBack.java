/*
 * Callback through which a managed dialog reports the button that closed it.
 */
package com.alvalix.four.dialog;

import android.content.DialogInterface;

public interface IDialogFinishedCallBack {
    /**
     * Equal to DialogInterface button codes, so they match the resultCode forwarded from onClick.
     */
    static final int CANCEL_BUTTON      = DialogInterface.BUTTON_NEGATIVE;
    static final int OK_BUTTON          = DialogInterface.BUTTON_POSITIVE;

    public void dialogFinished(ManagedActivityDialog dialog, int resultCode);
}
