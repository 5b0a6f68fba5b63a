package cn.calvato.android.support.lib;

import android.content.BroadcastReceiver;

/**
 * Base of the receivers an activity registers while it is in front (see MainActivity).
 */
public abstract class RecordOperationAppBroadcastReceiver extends BroadcastReceiver {
}
