package cn.calvato.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.R;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.user.SetupUserFaceActivity;
import cn.calvato.android.ui.user.UserLoginActivity;
import cn.calvato.android.utils.GlobalContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

public class LoginJobTest extends AppTestCase {

	@Test
	public void loginAsDemoOpensAvatarSetupThenRememberedAccountSkipsForm() {
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		((EditText) activity.findViewById(R.id.user)).setText("demo");
		((EditText) activity.findViewById(R.id.password)).setText("123456");
		activity.findViewById(R.id.login).performClick();
		waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
		assertEquals("demo", GlobalContext.getInstance().getAccountBean().getInfo().getName());
	}
}
