/*
 * Presents a promoted app as a titleless dialog that holds only its image. newInstance puts the
 * bitmap and package id into the fragment's arguments, and onCreateDialog and the click handler
 * read them back from there; the listener is kept in a plain field. A tap on the image opens the
 * app's store page and dismisses the dialog, while a cancel, such as back or a touch outside,
 * reaches the listener instead.
 */
package custom.online.adslib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a promoted app's image. A tap on it opens the app's store page; closing the dialog tells
 * the listener, where one is set.
 */
public class AddDialogFragment extends DialogFragment {

    public interface OnDialogClickListener {
        void onCancelClick();
    }

    private static final String ARG_BITMAP = "bitmap";
    private static final String ARG_PACKAGE_ID = "packageId";
    private OnDialogClickListener onDialogClickListener;

    public static AddDialogFragment newInstance(Bitmap bitmap, String packageId, OnDialogClickListener listener) {
        AddDialogFragment fragment = new AddDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BITMAP, bitmap);
        args.putString(ARG_PACKAGE_ID, packageId);
        fragment.setArguments(args);
        fragment.onDialogClickListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setImageBitmap((Bitmap) getArguments().getParcelable(ARG_BITMAP));
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getArguments().getString(ARG_PACKAGE_ID))));
                // dismiss() does not count as a cancel, so a tap on the image never calls
                // onCancelClick.
                dismiss();
            }
        });
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(image);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener lives only in the field set by newInstance, and that field may be null.
        if (onDialogClickListener != null) onDialogClickListener.onCancelClick();
    }
}
