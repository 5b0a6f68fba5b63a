/*
 * Shows the about screen: the installed app's version name, plus a feedback row that opens a fixed
 * web page through WebBrowserSelector. The activity is its own click listener. The up arrow closes
 * it. onCreate must set the content view before calling initViews, because initViews looks its
 * views up by id.
 */
package cn.calvato.android.ui.setting;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.WebBrowserSelector;

import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends AbstractAppActivity implements
		View.OnClickListener {
	private LinearLayout mFeedback;
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Showing the up arrow while hiding the home icon makes the action bar's only tappable
		// item arrive in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle(
				getString(R.string.pref_about_title));
		setContentView(R.layout.aboutactivity_layout);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		mVersion = (TextView) findViewById(R.id.version);
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			// Flag 0 asks for no extra package data; only versionName is read. If the lookup
			// fails, the version view keeps the text it has in the layout.
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			mVersion.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mFeedback = (LinearLayout) findViewById(R.id.about_feedback);
		mFeedback.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		// Returning false reports every other menu item as not consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.about_feedback:
			// The link is opened with the application-wide context from GlobalContext, not with
			// this activity.
			WebBrowserSelector.openLink(
					GlobalContext.getInstance(), Uri.parse("http://mb01.portal.example/addfeedback.html"));
			break;
		}
	}
}
