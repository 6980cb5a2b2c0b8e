/*
 * Builds a plain Dialog through a chained builder: setMessage and setContentView only store their
 * values, and create() makes the dialog, sets the title only when a message was given and then
 * installs the stored view. The setters return the builder itself, so calls can chain before
 * create().
 */
package com.alvalix.four.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that shows the given content view, with the message as its title when there is one.
 */
public class SettingsDialog extends Dialog {

    public SettingsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message = null;
        private View contentView = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public SettingsDialog create() {
            SettingsDialog dialog = new SettingsDialog(context);
            if (message != null) {
                dialog.setTitle(message);
            }
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
