/*
 * Tests the settings and about screens. Each entry's click starts something, and next() reads the
 * next queued start as a class name or, for a link intent without a component, as the link. The
 * settings test checks the links for account 8's portal and the print and about entries, then
 * logout. Logout clears the account and starts a single-task screen which, handed to the running
 * main screen, forwards to login. Finally, account 1 must hide the apply entry.
 */
package cn.calvato.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.R;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.setting.AboutActivity;
import cn.calvato.android.ui.setting.PrintSetActivity;
import cn.calvato.android.ui.setting.SetupActivity;
import cn.calvato.android.ui.user.UserLoginActivity;
import cn.calvato.android.utils.GlobalContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SetupJobTest extends AppTestCase {

	/** The next started activity's class, or the link it opens. */
	private static String next() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A null component marks a link intent, so its data string is returned; if nothing was
		// started, i is null and this throws.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
	}

	@Test
	public void settingsOpenAddressApplyPrintAboutAndLogOut() throws Exception {
		remember(8); // PortalID 0
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		SetupActivity activity = Robolectric.setupActivity(SetupActivity.class);
		activity.findViewById(R.id.setup_address).performClick();
		assertEquals("http://www.portal.example/ship.html", next());
		activity.findViewById(R.id.setup_applysite).performClick();
		assertEquals("http://www.portal.example/apply.html", next());
		activity.findViewById(R.id.setup_print).performClick();
		assertEquals(PrintSetActivity.class.getName(), next());
		activity.findViewById(R.id.setup_about).performClick();
		assertEquals(AboutActivity.class.getName(), next());

		activity.findViewById(R.id.setup_logout).performClick();
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertNull(GlobalContext.getInstance().getAccountBean());
		// Single-task launch mode is why the intent goes to the existing main screen through
		// newIntent and not to a new instance.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		main.newIntent(back); // the main screen, brought to front, hands over to the login screen
		assertEquals(UserLoginActivity.class.getName(), next());

		remember(1); // PortalID 1: no apply
		activity = Robolectric.setupActivity(SetupActivity.class);
		// The entry is GONE, not merely INVISIBLE, so it takes no space in the layout.
		assertEquals(View.GONE, activity.findViewById(R.id.setup_applysite).getVisibility());
	}

	@Test
	public void aboutShowsVersionAndOpensFeedback() {
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
		activity.findViewById(R.id.about_feedback).performClick();
		assertEquals("http://mb01.portal.example/addfeedback.html", next());
	}
}
