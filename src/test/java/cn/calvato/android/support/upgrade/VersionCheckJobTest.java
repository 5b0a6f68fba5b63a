/*
 * Drives the main screen's version check against State, the stub server's data. When State holds a
 * version answer under "zssz/1", a dialog shows its VersionDesc. A positive click downloads
 * State.apks' bytes and starts an install intent for that file. The second test replaces the
 * answer with one that has no version code, and waits on the activity's private checkVersionTask
 * to prove no dialog ever appears.
 */
package cn.calvato.android.support.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.ui.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.api.State;

public class VersionCheckJobTest extends AppTestCase {

	@Test
	public void newVersionOnServerAsksThenDownloadsAndOpensTheApk() throws Exception {
		remember(1);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message must equal the server's description exactly, so any text the app adds around
		// it fails here.
		assertEquals(State.versions.get("zssz/1").get("VersionDesc"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path points at the downloaded file, so comparing its bytes
		// checks the whole download and not just that one started.
		assertArrayEquals(State.apks.get("zssz"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void versionAnswerWithoutVersionCodeAsksNothing() {
		remember(1);
		synchronized (State.class) {
			State.versions.put("zssz/1", Map.of("VersionDesc", "说明"));
		}
		// A missing dialog can't be waited for, so the test waits on the task's status instead;
		// the field name must match the activity's private field.
		MyAsyncTask<?, ?, ?> check = ReflectionHelpers.getField(Robolectric.setupActivity(MainActivity.class), "checkVersionTask");
		waitFor(() -> check.getStatus() == MyAsyncTask.Status.FINISHED);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
