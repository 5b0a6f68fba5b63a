/*
 * Exercises CustomHttpClient against the local server: a form POST login that exposes the client's
 * cookie store, an authenticated GET, a multipart upload and a download with progress callbacks.
 * It also checks failures: a non-200 answer throws WeiboException, a missing download returns
 * false, and a version check for an unknown app gives null.
 */
package cn.calvato.android.support.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.dao.version.VersionDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.file.FileDownloaderHttpHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.api.State;

public class CustomHttpClientTest extends AppTestCase {
	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	@Test
	public void postLoginHandsBackCookieThenGetUploadAndDownloadWithProgress() throws Exception {
		// A one-element array lets the lambda hand the cookie value back out.
		String[] cookie = new String[1];
		// POST form; the callback sees the client holding the login cookie (answers come gzipped: the client asks)
		String login = CustomHttpClient.doPost("http://api.portal.example/api/user/login", null,
				c -> cookie[0] = "auth=" + c.getCookieStore().getCookies().get(0).getValue(), Map.of("user", "demo", "password", "123456"));
		assertTrue(login, login.contains("\"errcode\":0"));
		// The cookie string is the second argument; count=1 limits the answer to one comment.
		String mentions = CustomHttpClient.doGet("http://www.company.example/comments/mentions.json", cookie[0], null, Map.of("count", "1"));
		assertEquals(1, new JSONObject(mentions).getJSONArray("comments").length());
		File up = new File(dir, "up.png");
		Files.write(up.toPath(), State.pictures.get("banner1"));
		// Uploads the file under form field "uf" and reads the new picture id from data.id in the
		// JSON answer.
		String id = new JSONObject(CustomHttpClient.doUploadFile("https://www.microsite.example/api/picture/upload", cookie[0],
				Map.of(), up.getPath(), "uf", null)).getJSONObject("data").getString("id");
		File down = new File(dir, "down.png");
		// Slots hold the last done value, the last max value and the number of completed calls.
		int[] progress = new int[3];
		assertTrue(CustomHttpClient.doGetSaveFile(State.PICS + id + ".png", down.getPath(), new FileDownloaderHttpHelper.DownloadListener() {
			public void pushProgress(int done, int max) {
				progress[0] = done;
				progress[1] = max;
			}

			public void completed() {
				progress[2]++;
			}
		}));
		assertArrayEquals(State.pictures.get("banner1"), Files.readAllBytes(down.toPath()));
		// The final progress report must give the file length as both done and max, and completed
		// must fire exactly once.
		assertArrayEquals(new int[] { (int) down.length(), (int) down.length(), 1 }, progress);
	}

	@Test
	public void non200AnswersFailAndVersionCheckGivesNull() throws Exception {
		WeiboException e = assertThrows(WeiboException.class, () -> CustomHttpClient.doGet(
				"http://www.company.example/comments/mentions.json", null, null, Map.of())); // 401: no login
		// A 401 is reported with the same message text as a timeout.
		assertEquals("网络连接超时", e.getMessage());
		assertThrows(WeiboException.class, () -> CustomHttpClient.doPost("http://www.company.example/none", null, null, Map.of()));
		assertFalse(CustomHttpClient.doGetSaveFile("http://www.app.example/download/none.apk", new File(dir, "x.apk").getPath(), null));
		remember(1);
		assertNull(new VersionDao("none", "1").GetVersion());
	}
}
