/*
 * Shows one user's profile: the avatar downloaded into an image view, and a text block of
 * nickname, account, mobile, email and address taken from the UserBean passed as the "user" extra.
 * Tapping the avatar writes the bitmap currently shown to a PNG in the cache directory. It then
 * opens UserAvatarDialog with that path and the avatar's on-screen bounds.
 */
package cn.calvato.android.ui.user;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.UserBean;
import cn.calvato.android.support.asyncdrawable.TimeLineBitmapDownloader;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用户资料页，点头像看大图
 */
public class UserInfoActivity extends AbstractAppActivity implements View.OnClickListener {
	private ImageView mAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfoactivity_layout);
		// The intent must carry a "user" parcelable, because the following lines dereference it
		// without a check.
		UserBean user = getIntent().getParcelableExtra("user");
		getSupportActionBar().setTitle(user.getNakeName());
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mAvatar.setOnClickListener(this);
		TimeLineBitmapDownloader.getInstance().downloadAvatar(mAvatar, user);
		((TextView) findViewById(R.id.username)).setText("昵称: " + orEmpty(user.getNakeName()) + "\n帐号: " + orEmpty(user.getName())
				+ "\n手机: " + orEmpty(user.getMobile()) + "\n邮箱: " + orEmpty(user.getEmail()) + "\n地址: " + orEmpty(user.getAddress()));
	}

	/**
	 * Keeps missing fields from printing as "null" in the profile text.
	 */
	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/** 把显示中的头像存成文件交给UserAvatarDialog */
	@Override
	public void onClick(View view) {
		// The same cache file is overwritten on every tap. When the drawable is not a
		// BitmapDrawable, nothing is written, yet the dialog still receives this path.
		String path = new File(getCacheDir(), "avatar.png").getPath();
		Drawable d = mAvatar.getDrawable();
		if (d instanceof BitmapDrawable) {
			try {
				FileOutputStream out = new FileOutputStream(path);
				((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				AppLogger.e(e.getMessage());
			}
		}
		// Passes the avatar's visible bounds, in the window's coordinates, to the dialog.
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		UserAvatarDialog.newInstance(path, rect).show(getSupportFragmentManager(), "");
	}
}
