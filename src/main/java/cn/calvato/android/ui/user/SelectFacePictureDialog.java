/*
 * Builds a two-item alert dialog for choosing where a new face picture comes from, and sends the
 * tapped index straight to the hosting activity.
 */
package cn.calvato.android.ui.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.calvato.android.R;

/**
 * Camera (0) or gallery (1), handed to the activity's DialogInterface.OnClickListener.
 */
public class SelectFacePictureDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] items = {getString(R.string.select_face_camera), getString(R.string.select_face_gallery)};
		// The host activity must implement DialogInterface.OnClickListener, or this cast throws
		// ClassCastException when the dialog is built.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.select_face_title)
				.setItems(items, (DialogInterface.OnClickListener) getActivity())
				.create();
	}
}
