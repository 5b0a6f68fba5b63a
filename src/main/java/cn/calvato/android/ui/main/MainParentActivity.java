package cn.calvato.android.ui.main;

import cn.calvato.android.ui.interfaces.AbstractAppActivity;

/**
 * Base of MainActivity.
 */
public class MainParentActivity extends AbstractAppActivity {
}
