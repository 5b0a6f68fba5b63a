/*
 * Follows the unread-message path end to end. With user 1 remembered, resuming MainActivity
 * schedules an alarm, and firing it starts FetchNewMsgService. Running that service fetches user
 * 1's mentions, marks them read on the server and leads to a toast with the count. The network is
 * then dropped, and ConnectionChangeReceiver must cancel the alarm.
 */
package cn.calvato.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stub.api.State;

public class NewMsgAlarmJobTest extends AppTestCase {

	@Test
	public void alarmFetchesMentionsMarksThemReadAndMainScreenToastsUnreadCount() {
		remember(1);
		Robolectric.setupActivity(MainActivity.class); // online: onResume starts the alarm
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Fires the scheduled alarm directly instead of waiting for its time; the next started
		// service must be the one its intent targets.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals(FetchNewMsgService.class.getName(), fetch.getComponent().getClassName());
		// Builds the service and runs it synchronously on the test thread with the captured
		// intent.
		Robolectric.buildIntentService(FetchNewMsgService.class, fetch).create().handleIntent();
		// Runs queued main-thread work so the toast is shown before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你有2条新消息", ShadowToast.getTextOfLatestToast());
		// The data holds two mentions for user 1, and the fetch leaves none of them unread.
		assertTrue(State.mentions(1).isEmpty());
		// offline: the connection receiver stops the alarm
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
