/*
 * Shows the certification screen by inflating its layout and setting the action bar title from the
 * certification string when the activity is created.
 */
package cn.calvato.android.ui.user;

import android.os.Bundle;

import cn.calvato.android.R;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;

public class CertificationActivity extends AbstractAppActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificationactivity_layout);
		getSupportActionBar().setTitle(getString(R.string.certification));
	}
}
