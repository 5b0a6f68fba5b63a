/*
 * Exercises two DAO calls against the local server: fetching push 1 by id, and uploading a face
 * picture for user 1.
 */
package cn.calvato.android.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.dao.push.PushDao;
import cn.calvato.android.dao.user.UploadAvatarDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.api.State;

public class PushAndAvatarCallsTest extends AppTestCase {

	@Test
	public void pushByIdComesFromServer() throws Exception {
		String json = new PushDao(State.tokenFor(1), "1").getGSONPush();
		// The JSON only has to contain that push's title from State; the assertion message shows
		// the whole body on failure.
		assertTrue(json, json.contains(String.valueOf(State.pushes.get(1L).get("Title"))));
	}

	@Test
	public void avatarUploadChangesUsersFace() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		Files.write(png.toPath(), State.pictures.get("face2"));
		assertEquals("{\"status\":1}", new UploadAvatarDao(State.tokenFor(1), png.getPath()).upload());
		String face = (String) State.user(1).get("Face");
		// Face holds a URL; removing everything up to the last slash and a trailing .png turns
		// ".../abc.png" into "abc", the picture key whose bytes must equal the uploaded file.
		assertArrayEquals(State.pictures.get("face2"), State.pictures.get(face.replaceAll(".*/|\\.png$", "")));
	}
}
