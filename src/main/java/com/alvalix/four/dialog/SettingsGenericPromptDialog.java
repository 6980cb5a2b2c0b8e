/*
 * Managed dialog that inflates a layout resource id given at construction and wraps it, with an
 * optional message, in a SettingsDialog made by its Builder. create keeps both the inflated view
 * and the dialog, so callers reach the input widgets through getPromptView and close the dialog
 * with hide. The prepare, onClickHook and registerDialogs methods do nothing.
 */
package com.alvalix.four.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class SettingsGenericPromptDialog extends ManagedActivityDialog {

	/**
	 * The activity that constructed this dialog.
	 */
	private Context context = null;
    private String mPromptMessage = null;
    private View promptView = null;
    String promptValue = null;
    Dialog ad = null;
    int viewId=0;

    public SettingsGenericPromptDialog(ManagedDialogsActivity activity, int dialogID, String promptMessage,int id) {
        super(activity, dialogID);
        mPromptMessage = promptMessage;
        this.context = activity;
        viewId=id;
    }

    public void registerDialogs() {
    }

    /**
     * Takes effect only at the next create, since prepare leaves an existing dialog unchanged.
     */
    public void setText(String newText) {
        mPromptMessage = newText;
    }

    public View getPromptView() {
        return promptView;
    }

    /**
     * Inflates a fresh view on each call, replacing the one getPromptView returns.
     */
    public Dialog create() {
    	
    	  LayoutInflater li = LayoutInflater.from(context);
          promptView = li.inflate(viewId, null);
          SettingsDialog.Builder builder= new SettingsDialog.Builder(context);
        if (mPromptMessage != null) {
            builder.setMessage(mPromptMessage);
        }
        builder.setContentView(promptView);
        
          ad = builder.create();
        return ad;
       
    }
    
    /**
     * Requires create to have run first; until then ad is null.
     */
    public void hide(){
    	ad.dismiss();
    }
    
    public void prepare(Dialog dialog) {
    }

    public void onClickHook(int resultCode) {
    }
}
