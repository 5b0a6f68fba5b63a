/*
 * Shows an indeterminate progress dialog with the message from its arguments. The code that starts
 * a task passes it in through setAsyncTask, so cancelling the dialog, e.g. with back, cancels that
 * task. The fragment is retained, so the task reference survives the activity being re-created.
 */
package cn.calvato.android.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.calvato.android.support.lib.MyAsyncTask;

/**
 * A progress dialog for a running task; cancelling the dialog cancels the task.
 */
public class ProgressDialogFragment extends DialogFragment {

    private MyAsyncTask asyncTask;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        frag.setRetainInstance(true);
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("message"));
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Without a task set, cancelling only closes the dialog.
        if (asyncTask != null) {
            // true allows the running doInBackground to be interrupted.
            asyncTask.cancel(true);
        }
        super.onCancel(dialog);
    }

    public void setAsyncTask(MyAsyncTask task) {
        asyncTask = task;
    }
}
