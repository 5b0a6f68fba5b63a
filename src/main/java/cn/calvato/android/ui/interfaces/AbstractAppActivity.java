/*
 * Records each activity as GlobalContext's current activity when it is created and again each time
 * it resumes. Code that asks GlobalContext for the activity, such as UpdateManager, therefore gets
 * the one most recently brought to the front.
 */
package cn.calvato.android.ui.interfaces;

import android.os.Bundle;

import cn.calvato.android.utils.GlobalContext;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's activities: GlobalContext knows the activity in front.
 */
public class AbstractAppActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalContext.getInstance().setActivity(this);
    }
}
