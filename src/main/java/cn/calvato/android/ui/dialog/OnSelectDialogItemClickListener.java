/*
 * Callback for a selection dialog, reporting the chosen item as a string.
 */
package cn.calvato.android.ui.dialog;

public interface OnSelectDialogItemClickListener {
    void onSelectDialgItemClick(String index);
}
