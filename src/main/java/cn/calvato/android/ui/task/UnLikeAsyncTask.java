/*
 * Withdraws a like for the item id with the token through LikeDao, undoing LikeAsyncTask. On a
 * normal finish it reports the position given at construction through UnLikeTaskComplete, so the
 * caller can refresh that row. A DAO failure is saved and the task cancelled, and onCancelled then
 * shows the error message as a toast.
 */
package cn.calvato.android.ui.task;

import android.widget.Toast;

import cn.calvato.android.dao.like.LikeDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.utils.GlobalContext;

/**
 * 取消点赞 输入token&id&position&callback
 */

public class UnLikeAsyncTask extends MyAsyncTask<Void, Void, String> {
	/**
	 * Same shape as LikeAsyncTask's callback: only the stored list position is passed back, never
	 * the server reply.
	 */
	public interface UnLikeTaskComplete {
		abstract void complete(int postion);
	}

	private UnLikeAsyncTask.UnLikeTaskComplete callback;
	private WeiboException e;
	private String token;
	private String id;
	private int position;

	public UnLikeAsyncTask(String token, String id, int position,
			UnLikeAsyncTask.UnLikeTaskComplete callback) {
		this.token = token;
		this.id = id;
		this.position = position;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		LikeDao dao = new LikeDao(token, id);
		try {
			result = dao.unLikeIt();
		} catch (WeiboException e) {
			// Storing the exception before cancelling lets onCancelled show its text; the callback
			// is then skipped because onPostExecute does not run.
			this.e = e;
			cancel(true);
		}
		return result;
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		if (result == null && e != null) {
			Toast.makeText(GlobalContext.getInstance(), e.getError(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The callback fires on every non-cancelled finish, whatever string unLikeIt returned, so
		// the caller updates the row without checking the reply.
		if (callback != null) {
			callback.complete(position);
		}
	}
}
