/*
 * Settings menu whose five rows share one click handler. Logout drops the current account and
 * returns to MainActivity. Two rows open fixed web pages, and two start PrintSetActivity and
 * AboutActivity. initViews dereferences the current account's info, so GlobalContext must hold a
 * signed-in account when this screen is created.
 */
package cn.calvato.android.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.calvato.android.R;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.WebBrowserSelector;

import com.actionbarsherlock.view.MenuItem;

public class SetupActivity extends AbstractAppActivity implements
		View.OnClickListener {
	private LinearLayout mLogout,mAddress,mPrint,mAbout,mApply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle(
				getString(R.string.setting));
		setContentView(R.layout.setupactivity_layout);
		initViews();
	}

	private void initViews() {
		mLogout = (LinearLayout)findViewById(R.id.setup_logout);
		mLogout.setOnClickListener(this);
		mAddress = (LinearLayout)findViewById(R.id.setup_address);
		mAddress.setOnClickListener(this);
		mPrint = (LinearLayout)findViewById(R.id.setup_print);
		mPrint.setOnClickListener(this);
		mAbout = (LinearLayout)findViewById(R.id.setup_about);
		mAbout.setOnClickListener(this);
		mApply = (LinearLayout)findViewById(R.id.setup_applysite);
		mApply.setOnClickListener(this);
		// The apply row is only ever made visible, and only when the portal ID is exactly 0. No
		// branch hides it, so for other IDs it keeps the visibility set in the layout.
		if(GlobalContext.getInstance().getAccountBean().getInfo().getPortalID()==0){
			mApply.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setup_logout:
			// Logout clears both the in-memory account and the stored default account id, set to
			// an empty string, so the next start does not restore the old account.
			GlobalContext.getInstance().setAccountBean(null);
			SettingUtility.setDefaultAccountId("");
			Intent intentMain = MainActivity.newIntent();
			// CLEAR_TOP removes every activity above an existing MainActivity in the task, so this
			// screen is closed by the restart rather than by finish().
			intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentMain);	
			break;
		case R.id.setup_address:
			WebBrowserSelector.openLink(
					GlobalContext.getInstance(), Uri.parse("http://www.portal.example/ship.html"));
			break;
		case R.id.setup_applysite:
			WebBrowserSelector.openLink(
					GlobalContext.getInstance(), Uri.parse("http://www.portal.example/apply.html"));
			break;
		case R.id.setup_print:
			// Both screen intents are built from the activity that GlobalContext currently tracks,
			// not from this one.
			Intent intentSetupPrint = new Intent(
					GlobalContext.getInstance().getActivity(),
					PrintSetActivity.class);
			startActivity(intentSetupPrint);
			break;
		case R.id.setup_about:
			Intent intentAbout = new Intent(
					GlobalContext.getInstance().getActivity(),
					AboutActivity.class);
			startActivity(intentAbout);
			break;
		}
	}
}
