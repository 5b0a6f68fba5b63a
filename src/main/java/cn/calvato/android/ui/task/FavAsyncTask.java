/*
 * Adds the item with the given id to the user's favourites using the token, through FavDao, off
 * the main thread. A DAO failure turns into cancellation, so the error toast comes from
 * onCancelled. A reply of exactly "ok" shows the success toast.
 */
package cn.calvato.android.ui.task;

import android.widget.Toast;

import cn.calvato.android.R;
import cn.calvato.android.bean.FavBean;
import cn.calvato.android.dao.fav.FavDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.utils.GlobalContext;

/**
 * 收藏我的微吧 输入token&id
 */

public class FavAsyncTask extends MyAsyncTask<Void, FavBean, String> {
	private WeiboException e;
	private String token;
	private String id;

	public FavAsyncTask(String token, String id) {
		this.token = token;
		this.id = id;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		FavDao dao = new FavDao(token, id);
		try {
			result = dao.favIt();
		} catch (WeiboException e) {
			// Keeping the exception and cancelling routes the task to onCancelled instead of
			// onPostExecute. onCancelled then shows e.getError().
			this.e = e;
			cancel(true);
		}
		return result;
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		// A null result alone is not enough; the toast needs the saved exception, so a cancel from
		// elsewhere stays quiet.
		if (result == null && e != null) {
			Toast.makeText(GlobalContext.getInstance(), e.getError(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only the exact string "ok" counts as success; any other reply shows nothing.
		if(result.equals("ok")){
			Toast.makeText(
					GlobalContext.getInstance(),
					GlobalContext.getInstance().getString(
							R.string.fav_successfully), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
