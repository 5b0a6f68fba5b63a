/*
 * Base class for Robolectric tests that talk to the local ApiServer. Before every test it starts
 * the server and resets State, so each test begins from the same data. waitFor blocks until
 * background threads finish by pumping the main looper. remember makes a given user the logged-in
 * account in every place the app looks for it.
 */
package cn.calvato.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calvato.android.bean.AccountBean;
import cn.calvato.android.bean.UserBean;
import cn.calvato.android.support.database.AccountDBTask;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.utils.GlobalContext;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;
import stub.api.State;

/** Starts the API stand-in with its demo data for each test; helpers to wait for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() {
		ApiServer.start();
		State.reset();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Fails after 15 seconds. Between checks, queued main-thread work such as onPostExecute
		// runs, then the thread sleeps 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Remembers user uid as the logged-in account, as LoginTask does, with a session the server knows. */
	public static AccountBean remember(long uid) {
		// The user is built from the server's own State JSON, so the bean carries the fields the
		// API would send; the token is one the server accepts for that uid.
		UserBean user = new Gson().fromJson(State.json(State.user(uid)), UserBean.class);
		AccountBean account = new AccountBean();
		account.setInfo(user);
		account.setAccess_token(State.tokenFor(uid));
		// Stored in the database, set as the default id and cached in GlobalContext, so both the
		// lazy load and the in-memory path see it.
		AccountDBTask.addOrUpdateAccount(account, true);
		SettingUtility.setDefaultAccountId(account.getUid());
		GlobalContext.getInstance().setAccountBean(account);
		return account;
	}
}
