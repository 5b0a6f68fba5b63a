/*
 * Exercises the login screen end to end. The login helper fills the user and password fields and
 * clicks login, then returns at once; each test waits for the resulting navigation or error
 * dialog. The first test runs three steps in order and relies on GlobalContext and SettingUtility
 * state carried between them: a first login without an avatar, a restart with the remembered
 * account, and a second user who has an avatar.
 */
package cn.calvato.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.R;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.user.SetupUserFaceActivity;
import cn.calvato.android.ui.user.UserLoginActivity;
import cn.calvato.android.utils.GlobalContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginJobTest extends AppTestCase {

	/**
	 * Login runs asynchronously, so callers must wait on isFinishing or a dialog before asserting.
	 */
	private UserLoginActivity login(String user, String password) {
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		((EditText) activity.findViewById(R.id.user)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	@Test
	public void loginOpensAvatarSetupOrMainThenRememberedAccountSkipsForm() {
		UserLoginActivity activity = login("lulu", "123456"); // no avatar yet
		// The screen finishing is the sign that the asynchronous login succeeded and navigation
		// started.
		waitFor(activity::isFinishing);
		assertEquals(SetupUserFaceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("lulu", GlobalContext.getInstance().getAccountBean().getInfo().getName());

		GlobalContext.getInstance().setAccountBean(null); // a new start reads the remembered account back
		activity = Robolectric.setupActivity(UserLoginActivity.class);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("lulu", GlobalContext.getInstance().getAccountBean().getInfo().getName());

		GlobalContext.getInstance().setAccountBean(null);
		// An empty default account id keeps the next login screen from forwarding to main on its
		// own, so the form is used for demo.
		SettingUtility.setDefaultAccountId("");
		UserLoginActivity other = login("demo", "123456"); // has an avatar
		waitFor(other::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithWrongPasswordShowsError() {
		login("demo", "654321");
		// A ProgressDialog is also an AlertDialog and shows while the request runs, so it is
		// skipped to reach the error dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("帐号或密码错误!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused login leaves no account in GlobalContext.
		assertEquals(null, GlobalContext.getInstance().getAccountBean());
	}
}
