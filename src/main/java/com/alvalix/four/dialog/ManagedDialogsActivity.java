package com.alvalix.four.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

/**
 * The base of an activity whose dialogs are IDialogProtocol objects, registered by id and shown
 * as the activity's managed dialogs.
 */
abstract public class ManagedDialogsActivity extends FragmentActivity implements IDialogFinishedCallBack {

    abstract public void registerDialogs();

    abstract public void registerDialog(IDialogProtocol idp);

    /**
     * A host that calls only this form still reaches onCreateDialog(id, args), where the
     * subclass builds its dialogs.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return onCreateDialog(id, null);
    }
}
