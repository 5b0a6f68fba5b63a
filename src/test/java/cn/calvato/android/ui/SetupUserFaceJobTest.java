/*
 * Tests the avatar setup screen. The choose helper taps the avatar, runs the looper so the source
 * dialog appears, and picks item 0 for camera or 1 for gallery. The gallery test follows the whole
 * chain: pick, crop, preview, upload, then the main screen. It writes the crop's output file under
 * FileManager's upload path itself. The camera test checks that the photo's output Uri survives
 * recreation while the camera runs, and the last test uploads an empty file and expects the
 * server's refusal.
 */
package cn.calvato.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.R;
import cn.calvato.android.support.file.FileManager;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.user.SetupUserFaceActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.api.State;

public class SetupUserFaceJobTest extends AppTestCase {

	private static void choose(SetupUserFaceActivity activity, int item) {
		activity.findViewById(R.id.face).performClick();
		// The dialog is shown through the main looper; without idling, getLatestAlertDialog could
		// return null or an older dialog.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void avatarFromGalleryIsCroppedUploadedThenMainOpens() throws Exception {
		remember(1);
		SetupUserFaceActivity activity = Robolectric.setupActivity(SetupUserFaceActivity.class);
		choose(activity, 0); // camera: none under Robolectric
		// With no camera activity to resolve, the screen shows this toast and starts nothing.
		assertEquals("没有可用的相机应用", ShadowToast.getTextOfLatestToast());

		choose(activity, 1);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Returning the picked Uri must make the screen start a crop on that same Uri.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals(picked, crop.getData());

		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The upload reads this temp file, not the bitmap, so writing banner1's bytes lets the
		// final check compare exactly what was uploaded.
		Files.write(Paths.get(FileManager.getUploadPicTempFile()), State.pictures.get("banner1")); // the crop's output
		// The bitmap in the "data" extra becomes the preview shown on the avatar view.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(photo, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.face)).getDrawable()).getBitmap());

		activity.findViewById(R.id.bnFinish).performClick();
		waitFor(activity::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		synchronized (State.class) {
			String face = (String) State.user(1).get("Face");
			// Face holds a path; removing everything up to the last slash and a trailing .png
			// gives the picture key, whose bytes must equal the file written above.
			assertArrayEquals(State.pictures.get("banner1"), State.pictures.get(face.replaceAll(".*/|\\.png$", "")));
		}
	}

	@Test
	public void cameraPhotoReachesTheCropAfterTheScreenIsRecreatedWhileTheCameraRuns() {
		remember(1);
		ActivityController<SetupUserFaceActivity> controller = Robolectric.buildActivity(SetupUserFaceActivity.class).setup();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Registering a resolver for ACTION_IMAGE_CAPTURE makes a camera available, so item 0
		// starts it instead of showing a toast.
		shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		choose(controller.get(), 0);
		Intent shot = shadowOf(controller.get()).getNextStartedActivity();
		Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreation drops the first instance, and the result goes to the new one, which must
		// still know the EXTRA_OUTPUT Uri in order to crop it.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(shot, Activity.RESULT_OK, new Intent());
		assertEquals(photo, shadowOf(controller.get()).getNextStartedActivity().getData());
	}

	@Test
	public void avatarUploadRefusedShowsServersMessage() throws Exception {
		remember(9); // no avatar yet
		SetupUserFaceActivity activity = Robolectric.setupActivity(SetupUserFaceActivity.class);
		// An empty upload file makes the server refuse the avatar.
		Files.write(Paths.get(FileManager.getUploadPicTempFile()), new byte[0]);
		activity.findViewById(R.id.bnFinish).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("没有收到头像图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refusal leaves user 9 without a Face.
		assertEquals(null, State.user(9).get("Face"));
	}
}
