/*
 * Shows an avatar image full screen in a dialog that zooms out from, and back into, the image's
 * on-screen origin. newInstance packs the file path and the source Rect into arguments, and
 * onCreateDialog decodes the file. After the first layout pass, the image is placed over the
 * source rectangle and animated to full size. Tapping anywhere or pressing back calls
 * animateClose, which runs the reverse animation and dismisses the dialog only when it ends.
 * Without a Rect the dialog opens and closes with no animation.
 */
package cn.calvato.android.ui.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import cn.calvato.android.R;
import cn.calvato.android.utils.Utility;

public class UserAvatarDialog extends DialogFragment {

	/**
	 * The Rect holds the source's screen bounds. It may be null, which turns off both animations.
	 */
	public static UserAvatarDialog newInstance(String path,Rect rect) {
		UserAvatarDialog dialog = new UserAvatarDialog();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		bundle.putParcelable("rect", rect);
		dialog.setArguments(bundle);
		return dialog;
	}
	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String path = getArguments().getString("path");
		final Rect ori = getArguments().getParcelable("rect");
		// Decoded at full size on the calling thread. A missing or unreadable file yields null,
		// leaving the ImageView empty.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		final View content = getActivity().getLayoutInflater().inflate(
				R.layout.useravatardialog_layout, null);
		final ImageView avatar = (ImageView) content
				.findViewById(R.id.imageview);
		avatar.setImageBitmap(bitmap);
		avatar.setClickable(true);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateClose(avatar, ori);
			}
		});
		Dialog dialog = new Dialog(getActivity(), R.style.UserAvatarDialog) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only the first key-down of back is consumed, so holding back does not restart
				// the close animation. Other keys keep their default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					animateClose(avatar, ori);
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the opening animation
						// runs once, after view sizes are known. When Utility.isJB() is false, the
						// older removal method name is used.
						if (Utility.isJB()) {
							content.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							content.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						if (ori != null) {
							int[] avatarLocation = new int[2];
							avatar.getLocationOnScreen(avatarLocation);
							// Example: a source at (40, 100) sized 80 by 80, with the image laid
							// out at (0, 300) sized 720 by 720, gives a translation of (40, -200)
							// and a scale of 80/720, about 0.11, on each axis.
							int transX = ori.left - avatarLocation[0];
							int transY = ori.top - avatarLocation[1];

							float scaleX = (float) ori.width()
									/ avatar.getWidth();
							float scaleY = (float) ori.height()
									/ avatar.getHeight();

							avatar.setTranslationX(transX);
							avatar.setTranslationY(transY);
							// The pivot is the top-left corner, so scaling keeps that corner on
							// the translated point, which matches the source rectangle's top-left.
							avatar.setPivotX(0);
							avatar.setPivotY(0);
							avatar.setScaleX(scaleX);
							avatar.setScaleY(scaleY);
							if (Utility.isJB()) {
								// Both branches animate translation, scale and alpha back to
								// identity over 300 ms; their end actions do nothing.
								avatar.animate().translationX(0.0F)
										.translationY(0.0F).scaleY(1.0F)
										.scaleX(1.0F).alpha(1.0F)
										.setDuration(300L)
										.withEndAction(new Runnable() {

											@Override
											public void run() {
											}

										});
							} else {
								avatar.animate().translationX(0).translationY(0)
										.scaleY(1).scaleX(1).alpha(1)
										.setDuration(300)
										.setListener(
												new AnimatorListenerAdapter() {
													public void onAnimationEnd(
															Animator animation) {

													}
												});
							}
						}
					}
				});

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return dialog;
	}
	
	@SuppressLint("NewApi")
	private void animateClose(final ImageView avatar, Rect ori){	
		// With no source rectangle there is nothing to shrink back to, so the dialog is dismissed
		// at once.
		if (ori == null) {
			dismissAllowingStateLoss();
			return;
		}
		int[] avatarLocation = new int[2];
		avatar.getLocationOnScreen(avatarLocation);
		// Same calculation as on open, taken from the current location, so the image lands back on
		// the source rectangle. The pivot is still 0,0 from the opening step.
		int transX = ori.left - avatarLocation[0];
		int transY = ori.top - avatarLocation[1];

		float scaleX = (float) ori.width() / avatar.getWidth();
		float scaleY = (float) ori.height() / avatar.getHeight();
		
		// In both branches the image shrinks and fades to 0.7 alpha, and dismissal waits until the
		// animation ends. Allowing state loss lets the dismiss go through even after the activity
		// has saved its state.
		if (Utility.isJB()) {
			avatar.animate()
			.translationX(transX)
			.translationY(transY)
			.scaleY(scaleY)
			.scaleX(scaleX)
			.alpha(0.7f)
			.rotationY(0.0f)
			.setDuration(300L)
			.withEndAction(new Runnable() {	
				@Override
				public void run() {
					dismissAllowingStateLoss();
				}
				
			});
		} else {
			avatar.animate()
            .translationX(transX)
            .translationY(transY)
            .scaleY(scaleY)
            .scaleX(scaleX)
            .alpha(0.7f)
            .rotationY(0.0f)
            .setDuration(300)
            .setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					dismissAllowingStateLoss();		
				}
            	
            });
		}		
	}
}
