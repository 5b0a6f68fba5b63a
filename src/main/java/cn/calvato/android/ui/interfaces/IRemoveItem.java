/*
 * Callback to remove the item at a position, or cancel removal.
 */
package cn.calvato.android.ui.interfaces;

public interface IRemoveItem {
    void removeItem(int mPosition);
    void removeCancel();
}
