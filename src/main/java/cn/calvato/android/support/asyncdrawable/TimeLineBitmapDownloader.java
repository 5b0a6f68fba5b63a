package cn.calvato.android.support.asyncdrawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.calvato.android.bean.UserBean;
import cn.calvato.android.support.http.CustomHttpClient;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.utils.GlobalContext;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Avatars: downloaded to a cache file, decoded, kept in GlobalContext's bitmap cache.
 */
public class TimeLineBitmapDownloader {
	private static final TimeLineBitmapDownloader instance = new TimeLineBitmapDownloader();

	// the url each view waits for, so a recycled list row shows only its latest avatar
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static TimeLineBitmapDownloader getInstance() {
		return instance;
	}

	/**
	 * The app has one theme, so the pictures' background needs no change.
	 */
	public static void refreshThemePictureBackground() {
	}

	public void downloadAvatar(final ImageView view, UserBean user) {
		final String url = user.getFace();
		wanted.put(view, url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap bitmap = GlobalContext.getInstance().getBitmapCache().get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		new MyAsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				String path = new File(GlobalContext.getInstance().getCacheDir(), "avatar/" + url.hashCode())
						.getAbsolutePath();
				return CustomHttpClient.doGetSaveFile(url, path, null) ? BitmapFactory.decodeFile(path) : null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					GlobalContext.getInstance().getBitmapCache().put(url, bitmap);
					if (url.equals(wanted.get(view))) {
						view.setImageBitmap(bitmap);
					}
				}
			}
		}.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
	}
}
