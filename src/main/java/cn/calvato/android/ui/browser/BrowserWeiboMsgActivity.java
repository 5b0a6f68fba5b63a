/*
 * Shows one post passed in the intent, with its author, time and text, and the users who liked it.
 * An options menu favourites, unfavourites, likes, unlikes or recommends the post, using the token
 * from the intent. Each action runs as its own task on the thread pool. This activity is the
 * completion listener for like and unlike, whose complete fetches the likes again so the shown
 * list follows the change. The likes are also fetched once when the screen opens.
 */
package cn.calvato.android.ui.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.LikeBean;
import cn.calvato.android.bean.LikeListBean;
import cn.calvato.android.bean.MessageBean;
import cn.calvato.android.dao.timeline.LikesTimeLineByIdDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.ui.task.FavAsyncTask;
import cn.calvato.android.ui.task.LikeAsyncTask;
import cn.calvato.android.ui.task.RecommendAsyncTask;
import cn.calvato.android.ui.task.UnFavAsyncTask;
import cn.calvato.android.ui.task.UnLikeAsyncTask;
import cn.calvato.android.utils.GlobalContext;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情：内容、点赞的人，菜单里收藏/取消收藏/赞/取消赞/推荐
 */
public class BrowserWeiboMsgActivity extends AbstractAppActivity implements
		LikeAsyncTask.LikeTaskComplete, UnLikeAsyncTask.UnLikeTaskComplete {
	/**
	 * Menu item ids are index + 1, so 收藏 is 1 and 推荐 is 5. onOptionsItemSelected switches on those
	 * numbers, so reordering this array changes which task each entry runs.
	 */
	private static final String[] ACTIONS = { "收藏", "取消收藏", "赞", "取消赞", "推荐" };
	private String token;
	private String id;
	private TextView mLikes;

	/**
	 * onCreate reads both extras back. It needs msg to be a MessageBean, since it reads the id,
	 * user and content from it.
	 */
	public static Intent newIntent(MessageBean msg, String token) {
		Intent intent = new Intent(GlobalContext.getInstance(), BrowserWeiboMsgActivity.class);
		intent.putExtra("msg", msg);
		intent.putExtra("token", token);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browserweibomsgactivity_layout);
		MessageBean msg = getIntent().getParcelableExtra("msg");
		token = getIntent().getStringExtra("token");
		// The tasks and the likes query take the post id as text.
		id = String.valueOf(msg.getId());
		((TextView) findViewById(R.id.username)).setText(msg.getUser().getNakeName() + "  " + msg.getListviewItemShowTime());
		((TextView) findViewById(R.id.text)).setText(msg.getContent());
		mLikes = (TextView) findViewById(R.id.likes);
		// Fetches the likes on start through the same path a finished like or unlike takes.
		complete(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < ACTIONS.length; i++) {
			menu.add(0, i + 1, 0, ACTIONS[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			new FavAsyncTask(token, id).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 2:
			new UnFavAsyncTask(token, id).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 3:
			// This activity is passed as the LikeTaskComplete listener, together with position 0.
			new LikeAsyncTask(token, id, 0, this).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 4:
			new UnLikeAsyncTask(token, id, 0, this).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 5:
			// Recommends into the group stored in settings, which is "1" when none has been
			// chosen.
			new RecommendAsyncTask(token, id, SettingUtility.getGroupID()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
			break;
		}
		return true;
	}

	/** 点赞/取消赞完成后重新读取点赞列表 */
	@Override
	public void complete(int position) {
		new LikesTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LikesTask extends MyAsyncTask<Void, Void, LikeListBean> {
		@Override
		protected LikeListBean doInBackground(Void... params) {
			try {
				// A failed query returns null, which onPostExecute skips, so the previous likes
				// text stays.
				return new LikesTimeLineByIdDao(token, id).getGSONMsgList();
			} catch (WeiboException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(LikeListBean result) {
			if (result != null) {
				List<String> names = new ArrayList<String>();
				for (LikeBean like : result.getLikes()) {
					names.add(like.getUser().getNakeName());
				}
				// E.g. two likers A and B, with a total of 2, show as 赞(2): A、B.
				mLikes.setText("赞(" + result.getTotal_number() + "): " + TextUtils.join("、", names));
			}
		}
	}
}
