/*
 * Recommends the item id within group groupID, using the token, through RecommendDao on a
 * background thread. A DAO failure is saved and the task cancelled, so onCancelled shows the error
 * text. A reply of exactly "ok" shows the recommend-success toast; other replies are silent.
 */
package cn.calvato.android.ui.task;

import android.widget.Toast;

import cn.calvato.android.R;
import cn.calvato.android.dao.recommend.RecommendDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.utils.GlobalContext;

/**
 * 推荐 输入token&id&groupID
 */

public class RecommendAsyncTask extends MyAsyncTask<Void, Void, String> {
	private WeiboException e;
	private String token;
	private String id;
	private String groupID;

	public RecommendAsyncTask(String token, String id,String groupID) {
		this.token = token;
		this.id = id;
		this.groupID = groupID;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		RecommendDao dao = new RecommendDao(token, id, groupID);
		try {
			result = dao.RecommendIt();
		} catch (WeiboException e) {
			// The exception is kept in the field because onCancelled only receives the result,
			// which is null here.
			this.e = e;
			cancel(true);
		}
		return result;
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		// Both conditions are required: the toast appears only when the cancel came from a caught
		// DAO failure, not from an outside cancel.
		if (result == null && e != null) {
			Toast.makeText(GlobalContext.getInstance(), e.getError(),
					Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The success toast depends on the exact string "ok"; any other reply produces no feedback
		// at all.
		if (result.equals("ok")) {
			Toast.makeText(
					GlobalContext.getInstance(),
					GlobalContext.getInstance().getString(
							R.string.recommend_successfully),
					Toast.LENGTH_SHORT).show();
		}
	}
}
