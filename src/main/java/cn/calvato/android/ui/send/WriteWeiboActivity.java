/*
 * Lets the user write a post and pick its category from the categories held by GlobalContext. It
 * sends the post on the thread pool through StatusNewMsgDao, using the token from the intent. A
 * toast reports the outcome. On success the activity closes; on failure it stays open with the
 * text kept, so the user can send again.
 */
package cn.calvato.android.ui.send;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.calvato.android.R;
import cn.calvato.android.bean.CategoryBean;
import cn.calvato.android.dao.send.StatusNewMsgDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.utils.GlobalContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布：文字 + 分类
 */
public class WriteWeiboActivity extends AbstractAppActivity {
	private EditText mText;
	private Spinner mCategory;
	private List<CategoryBean> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("发布");
		setContentView(R.layout.writeweiboactivity_layout);
		mText = (EditText) findViewById(R.id.text);
		mCategory = (Spinner) findViewById(R.id.category);
		// The spinner titles are built in the same order as this list, so a spinner position
		// indexes it directly.
		categories = GlobalContext.getInstance().getCategory().getLists();
		List<String> titles = new ArrayList<String>();
		for (CategoryBean c : categories) {
			titles.add(c.getCategoryTitle());
		}
		mCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, titles));
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the selected spinner position back to its CategoryBean. E.g. position 2
				// sends the id of the third category.
				String categoryId = String.valueOf(categories.get(mCategory.getSelectedItemPosition()).getCategoryID());
				// The text and the category id reach doInBackground as params[0] and params[1].
				new SendTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, mText.getText().toString(), categoryId);
			}
		});
	}

	/** 返回null表示发送成功，否则为错误信息 */
	private class SendTask extends MyAsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				new StatusNewMsgDao(getIntent().getStringExtra("token")).sendNewMsg(params[0], params[1], null);
				return null;
			} catch (WeiboException e) {
				// The error text returned here becomes the toast message.
				return e.getError();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			Toast.makeText(WriteWeiboActivity.this, error == null ? "发送成功" : error, Toast.LENGTH_SHORT).show();
			if (error == null) {
				finish();
			}
		}
	}
}
