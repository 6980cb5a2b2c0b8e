package com.alvalix.four.dialog;

import android.app.Dialog;
import android.util.SparseArray;

/**
 * Holds the registered dialogs by their ids, and builds and prepares each one on request.
 */
public class DialogRegistry {

    private SparseArray<IDialogProtocol> dialogs = new SparseArray<IDialogProtocol>();

    public void registerDialog(IDialogProtocol idp) {
        dialogs.put(idp.getDialogId(), idp);
    }

    public Dialog create(int id) {
        return dialogs.get(id).create();
    }

    public void prepare(Dialog dialog, int id) {
        dialogs.get(id).prepare(dialog);
    }
}
