/*
 * Shows a list of the user's favourite posts and opens a post when its row is tapped. onCreate
 * builds the list view, wires the click handler and starts FavListTask on the thread pool. The
 * task fetches one page with the token from the launching intent and parses it into the shared
 * favs field. onPostExecute then either shows the error as a toast or fills an adapter with one
 * "nickname: content" row per message.
 */
package cn.calvato.android.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.calvato.android.bean.MessageBean;
import cn.calvato.android.bean.MessageListBean;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.browser.BrowserWeiboMsgActivity;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyFavActivity extends AbstractAppActivity {
	private ListView mList;
	private MessageListBean favs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("我的收藏");
		mList = new ListView(this);
		setContentView(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes favs directly, so the adapter must keep the order of
				// favs.getItemList(); the token extra used for the fetch is passed on to the
				// message screen.
				startActivity(BrowserWeiboMsgActivity.newIntent(favs.getItem(position), getIntent().getStringExtra("token")));
			}
		});
		new FavListTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class FavListTask extends MyAsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Only the first page is ever requested; the page size comes from the message-count
			// setting.
			map.put("page", "1");
			map.put("rows", SettingUtility.getMsgCount());
			try {
				String json = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get,
						"http://www.company.example/api/microsite/getFavorites", getIntent().getStringExtra("token"), map);
				// 返回的是数组，包一层以对应MessageListBean
				favs = new Gson().fromJson("{\"statuses\":" + json + "}", MessageListBean.class);
				// A null result means success; otherwise the exception's error text goes to
				// onPostExecute for the toast.
				return null;
			} catch (WeiboException e) {
				return e.getError();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (error != null) {
				Toast.makeText(MyFavActivity.this, error, Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyFavActivity.this, android.R.layout.simple_list_item_1);
			for (MessageBean msg : favs.getItemList()) {
				adapter.add(msg.getUser().getNakeName() + ": " + msg.getContent());
			}
			mList.setAdapter(adapter);
		}
	}
}
