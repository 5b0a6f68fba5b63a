// Start runner, not part of the app: starts the API stand-in, then the app's launcher activity under Robolectric
// (no device here), and prints what its screen shows. With a user and password as arguments it logs in through
// the form and prints the screen that opens (MainActivity shows its Me tab).
package stub.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.ui.user.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		if (args.length == 2) {
			System.setProperty("start.user", args[0]);
			System.setProperty("start.password", args[1]);
		}
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Activity activity = Robolectric.setupActivity(UserLoginActivity.class);
		print(activity);
		String user = System.getProperty("start.user");
		if (user == null)
			return;
		((EditText) activity.findViewById(R.id.user)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("start.password"));
		activity.findViewById(R.id.login).performClick();
		Intent next = null;
		for (int i = 0; i < 500 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		if (next == null) {
			print(activity); // the error dialog is not in the window; the form stays
			return;
		}
		Activity opened = Robolectric.buildActivity(activity.getClassLoader().loadClass(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		View pager = opened.findViewById(R.id.pager);
		if (pager instanceof ViewPager) {
			((ViewPager) pager).setCurrentItem(3);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(opened);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
