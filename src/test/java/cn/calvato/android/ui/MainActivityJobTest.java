/*
 * Tests the main screen's tabs, pager, theme and menu. The main helper makes account 1 the
 * remembered one and starts MainActivity. The tab test checks that the TabHost and ViewPager move
 * together and set the action bar title per page. The recreation test checks the theme on a second
 * instance and paging after a ProgressFragment is dismissed. The menu test walks write, feedback,
 * the change-password dialog (mismatch, success, server failure) and logout in that order,
 * steering the password change through the "UserID" preference.
 */
package cn.calvato.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.R;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.send.WriteWeiboActivity;
import cn.calvato.android.utils.GlobalContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.api.State;

public class MainActivityJobTest extends AppTestCase {

	private MainActivity main() {
		remember(1);
		return Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void mainScreenTabsAndPagesFollowEachOther() {
		MainActivity activity = main();
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		String labels = "";
		// Tags run "0" to "3"; the indicator texts joined in tab order must give the expected
		// label string.
		for (int i = 0; i < 4; i++) // Robolectric's TabHost keeps the specs, not the widget's views
			labels += ((TextView) shadowOf(shadowOf(tabs).getSpecByTag("" + i)).getIndicatorAsView()).getText();
		assertEquals("首页广场通讯录我", labels);
		assertEquals(4, pager.getAdapter().getCount());
		// setCurrentTab must move the pager; the reverse direction is checked below with
		// setCurrentItem.
		tabs.setCurrentTab(3); // what a tap on the tab does
		assertEquals(3, pager.getCurrentItem());
		assertEquals("我", activity.getSupportActionBar().getTitle());
		pager.setCurrentItem(1);
		assertEquals(1, tabs.getCurrentTab());
		// Page 1's title differs from its tab label, so titles come from the pages and not from
		// the tab labels.
		assertEquals("独墅湖广场", activity.getSupportActionBar().getTitle());
		pager.setCurrentItem(2);
		assertEquals(2, tabs.getCurrentTab());
		assertEquals("通讯录", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void mainScreenKeepsItsThemeOnRecreationAndPagesPastADismissedDialog() {
		remember(1);
		// recreate() comes before get(), so the theme check runs on the second instance.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		assertEquals(R.style.Theme_Sherlock_Light, activity.getThemeResId());
		MainActivity.ProgressFragment dialog = MainActivity.ProgressFragment.newInstance();
		dialog.show(activity.getSupportFragmentManager(), "");
		// Idling runs the pending fragment transaction, so the dialog is really added before the
		// pager moves.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(3); // pages 2 and 3 come after the dialog
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2);
		assertEquals("通讯录", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void mainMenuWritesFeedsBackChangesPasswordAndLogsOut() {
		MainActivity activity = main();
		shadowOf(activity).clickMenuItem(R.id.menu_write);
		assertEquals(WriteWeiboActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_feedback);
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://mb01.feedback.example/addfeedback.html", feedback.getDataString());

		// With UserID 1 the accepted change lands on State.user(1), which is checked after
		// success.
		activity.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).edit().putString("UserID", "1").commit(); // as LoginTask keeps it
		shadowOf(activity).clickMenuItem(4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etPwd)).setText("abc123");
		((EditText) dialog.findViewById(R.id.etPwdAgain)).setText("abc124");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The mismatch shows a message dialog but leaves the password dialog open, so the same
		// dialog's fields are edited again below.
		assertEquals("密码不一致", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) dialog.findViewById(R.id.etPwdAgain)).setText("abc123");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog closes only once the server has accepted the change.
		waitFor(() -> !dialog.isShowing());
		synchronized (State.class) {
			assertEquals("abc123", State.user(1).get("Password"));
		}
		activity.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).edit().putString("UserID", "x").commit(); // the server fails (500)
		shadowOf(activity).clickMenuItem(4);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait skips both the old password dialog and the progress dialog, to reach the error
		// message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != again && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("网络连接超时", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// Once the main looper has idled after the failure, no fragment tagged "" may remain.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));

		shadowOf(activity).clickMenuItem(6);
		// Logout finishes the screen and clears the in-memory account.
		assertTrue(activity.isFinishing());
		assertNull(GlobalContext.getInstance().getAccountBean());
	}
}
