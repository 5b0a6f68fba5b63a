/*
 * Runs the app's main screen: a ViewPager fed by MainFragmentAdapter and a TabHost of four
 * indicator-only tabs are kept in step, with the tab tags "0" to "3" doubling as page positions.
 * On each page change the live fragment is looked up by its simple class name so that selection
 * and scroll-state events can be forwarded to it. onCreate resolves the theme and the account,
 * builds the action bar, pager and tabs, and then starts a version check. onResume registers a
 * prioritized new-message receiver and a music receiver, and onPause unregisters them. The options
 * menu opens a compose screen, a feedback link, a password dialog driven by UpdateUserTask, or a
 * logout.
 */
package cn.calvato.android.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.calvato.android.R;
import cn.calvato.android.bean.AccountBean;
import cn.calvato.android.bean.CommentListBean;
import cn.calvato.android.bean.MessageListBean;
import cn.calvato.android.component.ConnectionChangeReceiver;
import cn.calvato.android.component.MusicReceiver;
import cn.calvato.android.support.asyncdrawable.TimeLineBitmapDownloader;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.CustomHttpClient;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.lib.DummyTabContent;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.support.lib.RecordOperationAppBroadcastReceiver;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.interfaces.AbstractAppFragment;
import cn.calvato.android.ui.send.WriteWeiboActivity;
import cn.calvato.android.ui.task.CheckVersionTask;
import cn.calvato.android.ui.user.UserLoginActivity;
import cn.calvato.android.utils.AppEventAction;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.Utility;
import cn.calvato.android.utils.WebBrowserSelector;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listeners so that a tab click moves the pager (onTabChanged) and a swipe moves
 * the tab (onPageSelected).
 */
public class MainActivity extends MainParentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	public static final int REQUEST_CODE_UPDATE_FRIENDS_TIMELINE_COMMENT_REPOST_COUNT = 0;
	public static final int REQUEST_CODE_UPDATE_MENTIONS_WEIBO_TIMELINE_COMMENT_REPOST_COUNT = 1;
	public static final int REQUEST_CODE_UPDATE_MY_FAV_TIMELINE_COMMENT_REPOST_COUNT = 2;
	private AccountBean accountBean;
	/**
	 * Theme resource ID. It is 0 until onCreate reads it from settings or from saved state, and
	 * onSaveInstanceState writes it back so a recreated activity keeps the theme it started with.
	 */
	private int theme = 0;
	private View mainActionBarView;
	private MusicReceiver musicReceiver;
	private NewMsgInterruptBroadcastReceiver newMsgInterruptBroadcastReceiver;

	private FragmentPagerAdapter adapter;
	private ViewPager mPager;
	/**
	 * Last position passed to onPageSelected. onPageScrollStateChanged uses it to choose which
	 * fragment receives scroll-state events, and its start value of 0 matches the pager's first
	 * page.
	 */
	private int currentPage = 0;

	private ScrollableListFragment currentFragment;

	private CheckVersionTask checkVersionTask;

	private TabHost mTabHost;

	/**
	 * Builds the intent from the application context and adds no account extra, so onCreate falls
	 * back to the global account.
	 */
	public static Intent newIntent() {
		Intent intent = new Intent(GlobalContext.getInstance(),
				MainActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the theme comes from settings and the account from the launching
		// intent, trying "account" before "account_extra". After recreation only the theme is
		// restored, so accountBean stays null and is filled from GlobalContext below.
		if (savedInstanceState == null) {
			theme = SettingUtility.getAppTheme();
			Intent intent = getIntent();
			accountBean = intent.getParcelableExtra("account");
			if (accountBean == null) {
				accountBean = intent.getParcelableExtra("account_extra");
			}
		} else {
			theme = savedInstanceState.getInt("theme");
		}
		// Runs before setContentView so that the inflated views pick up the chosen theme.
		setTheme(theme);

		if (accountBean == null) {
			accountBean = GlobalContext.getInstance().getAccountBean();
		}
		GlobalContext.getInstance().setActivity(MainActivity.this);
		TimeLineBitmapDownloader.refreshThemePictureBackground();

		setContentView(R.layout.activity_main);
		initActionBar();
		initView();
		initTab();

		checkVersion();

	}

	/**
	 * Starts a check only when the device is connected and no earlier check is still running, so
	 * repeated calls don't stack tasks. The group ID setting selects the task's arguments: "0"
	 * picks the first pair and any other value picks the second.
	 */
	private void checkVersion() {
		if (Utility.isConnected(GlobalContext.getInstance())) {
			if (Utility.isTaskStopped(checkVersionTask)) {
				if (SettingUtility.getGroupID().equals("0")) {
					checkVersionTask = new CheckVersionTask(MainActivity.this,
							"baihe", "1");
				} else {
					checkVersionTask = new CheckVersionTask(MainActivity.this,
							"zssz", "1");
				}
				checkVersionTask
						.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private void initView() {

		// The adapter's positions 0 to 3 line up with the tab tags added in initTab.
		adapter = new MainFragmentAdapter(getSupportFragmentManager(), this);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before initTab adds tabs, because this TabHost is found by ID rather
		// than supplied by a TabActivity.
		mTabHost.setup();
		mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * Each tag, from "0" to "3", is parsed back into a pager position by onTabChanged, so the tab
	 * order must match getItem in MainFragmentAdapter. Tabs only show an indicator;
	 * DummyTabContent fills the content slot because the real pages live in the ViewPager.
	 */
	private void initTab() {
		LayoutInflater inflater = LayoutInflater.from(this);

		// tab1
		View homeView = inflater.inflate(R.layout.tab_home, null);
		TabHost.TabSpec tSpecHome = mTabHost.newTabSpec("0").setIndicator(homeView);
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(tSpecHome);
		// tab2
		View discoverView = inflater.inflate(R.layout.tab_discover, null);
		TabHost.TabSpec discoverTabSpec = mTabHost.newTabSpec("1").setIndicator(discoverView);
		discoverTabSpec.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(discoverTabSpec);
		
		// tab3
		View contactView = inflater.inflate(R.layout.tab_contact, null);
		TabHost.TabSpec tSpecContact = mTabHost.newTabSpec("2").setIndicator(contactView);
		tSpecContact.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(tSpecContact);
		// tab4
		View profileView = inflater.inflate(R.layout.tab_profile, null);
		TabHost.TabSpec profileTabSpec = mTabHost.newTabSpec("3").setIndicator(profileView);
		profileTabSpec.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(profileTabSpec);
	}

	/**
	 * Sets the action bar title to the application's label, as read through the package manager.
	 */
	private void initActionBar() {
		ApplicationInfo appInfo = GlobalContext.getInstance()
				.getApplicationInfo();
		PackageManager pm = GlobalContext.getInstance().getPackageManager();
		getSupportActionBar().setTitle(appInfo.loadLabel(pm));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.actionbar_menu_mainactivity,
				menu);
		// These two items use the plain IDs 4 and 6, which onOptionsItemSelected matches by
		// number, so both places must change together.
		menu.add(0, 4, 0, "修改密码");
		menu.add(0, 6, 0, "退出登录");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item ID, including IDs that no case below matches.
		switch (item.getItemId()) {

		case R.id.menu_write:
			// The compose screen receives the special token and the current global account as
			// extras.
			Intent intent = new Intent(MainActivity.this,
					WriteWeiboActivity.class);
			intent.putExtra("token", GlobalContext.getInstance()
					.getSpecialToken());
			intent.putExtra("account", GlobalContext.getInstance()
					.getAccountBean());
			startActivity(intent);
			break;
		case R.id.menu_feedback:
			WebBrowserSelector.openLink(GlobalContext.getInstance(),
					Uri.parse("http://mb01.feedback.example/addfeedback.html"));
			break;
		case 4:
			LayoutInflater inflater4 = getLayoutInflater();
			View layout4 = inflater4.inflate(R.layout.dialog_changepassword,
					(ViewGroup) findViewById(R.id.dialog_changepassword));
			final EditText etPwd = (EditText) layout4.findViewById(R.id.etPwd);
			final EditText etPwdAgain = (EditText) layout4
					.findViewById(R.id.etPwdAgain);
			// The positive button gets a null listener and is rewired after show(), since a
			// builder listener would always close the dialog. This way a mismatch leaves the
			// dialog open, and only a successful UpdateUserTask dismisses it.
			final AlertDialog dialog4 = new AlertDialog.Builder(this)
					.setTitle("修改密码").setView(layout4)
					.setPositiveButton("确定", null)
					.setNegativeButton("取消", null).show();
			Button positiveButton4 = dialog4.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both entries are trimmed before comparing, so values that differ only by
					// leading or trailing spaces count as equal.
					if (!etPwd.getText().toString().trim()
							.equals(etPwdAgain.getText().toString().trim())) {
						showMessage("错误提示", "密码不一致");
						etPwd.requestFocus();
					} else {
						// Type 1 is a password change. Two blank fields pass the check and send
						// null as the password, because an empty trimmed value is turned into
						// null.
						UpdateUserTask uut = new UpdateUserTask(1,
								MainActivity.this, dialog4, (etPwd.getText()
										.toString().trim().equals("") ? null : etPwd
										.getText().toString().trim()));
						uut.execute();
					}
				}
			});

			break;
		case 6:
			// Clears the global account and the stored default account ID, then calls the parent's
			// back handling directly. That call skips this class's bitmap eviction and explicit
			// finish.
			GlobalContext.getInstance().setAccountBean(null);
			SettingUtility.setDefaultAccountId("");
			super.onBackPressed();
			break;
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AccountBean account = GlobalContext.getInstance().getAccountBean();
		if (account == null) {
			// 跳转登陆页面
			Intent intentLogin = new Intent(GlobalContext.getInstance(),
					UserLoginActivity.class);
			startActivity(intentLogin);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Evicts every cached bitmap on leaving, then finishes explicitly after the base handling.
		super.onBackPressed();
		GlobalContext.getInstance().getBitmapCache().evictAll();
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("theme", theme);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Priority 1 lets this receiver handle the ordered broadcast before lower-priority
		// receivers, which is what makes its abortBroadcast call effective.
		IntentFilter filter = new IntentFilter(
				"cn.calvato.android.newmsg.priority");
		filter.setPriority(1);
		// A new receiver instance is created on every resume and unregistered in onPause, so it
		// listens only while the activity is in the foreground.
		newMsgInterruptBroadcastReceiver = new NewMsgInterruptBroadcastReceiver();
		Utility.registerReceiverIgnoredReceiverHasRegisteredHereException(
				MainActivity.this, newMsgInterruptBroadcastReceiver, filter);

		musicReceiver = new MusicReceiver();
		Utility.registerReceiverIgnoredReceiverHasRegisteredHereException(
				MainActivity.this, musicReceiver,
				AppEventAction.getSystemMusicBroadcastFilterAction());

		readClipboard();
		// Network status is judged again on every resume, not only at creation.
		ConnectionChangeReceiver.judgeNetworkStatus(this);
	}

	/**
	 * Reads only the first item of the primary clip. coerceToText turns a non-text item into text
	 * before it is compared with the last found account link kept in settings.
	 */
	private void readClipboard() {
		ClipboardManager cm = (ClipboardManager) getApplicationContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData cmContent = cm.getPrimaryClip();
		if (cmContent != null) {
			ClipData.Item item = cmContent.getItemAt(0);
			if (item != null) {
				String url = item.coerceToText(MainActivity.this).toString();
				if (!TextUtils.isEmpty(url)) {
					String lastUrl = SettingUtility.getLastFoundWeiboAccountLink();
					if (!url.equals(lastUrl)) {
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the two registrations in onResume, which replace these receiver fields with
		// fresh instances each time.
		Utility.unregisterReceiverIgnoredReceiverNotRegisteredException(
				MainActivity.this, newMsgInterruptBroadcastReceiver);

		Utility.unregisterReceiverIgnoredReceiverNotRegisteredException(
				MainActivity.this, musicReceiver);

		if (this.isFinishing()) {
		}

	}

	/**
	 * Shows an alert with one button that only closes it. It is used both for local validation
	 * errors and for server errors reported by the tasks.
	 */
	public void showMessage(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Nothing will be done
					}
				}).show();
	}

	/**
	 * Posts a user edit off the main thread and, on success, copies the changed values into the
	 * "PREF_NAME" preferences and closes the calling dialog. The type field selects the fields
	 * sent: 0 for profile fields (seven-argument constructor), 1 for the password and 2 for the
	 * category (four-argument constructor). A progress dialog stays up for the whole run.
	 */
	private class UpdateUserTask extends MyAsyncTask<Void, Void, String> {
		private ProgressFragment progressFragment = ProgressFragment
				.newInstance();
		private WeiboException e;
		/**
		 * Read only in onPreExecute, where the progress dialog is shown only if the activity is
		 * still reachable.
		 */
		private WeakReference<MainActivity> mMainActivityWeakReference;
		private int type;
		private DialogInterface dialog;
		private String categoryid;
		private String username;
		private String nakename;
		private String address;
		private String mobile;
		private String email;
		private String password;

		/**
		 * param is the password when type is 1 and the category ID when type is 2; any other type
		 * stores it nowhere.
		 */
		private UpdateUserTask(int type, MainActivity activity,
				DialogInterface dialog, String param) {
			this.type = type;
			this.dialog = dialog;
			this.mMainActivityWeakReference = new WeakReference<MainActivity>(
					activity);
			if (type == 1) {
				this.password = param;
			} else if (type == 2) {
				this.categoryid = param;
			}
		}

		private UpdateUserTask(int type, MainActivity activity,
				DialogInterface dialog, String username, String nakename,
				String mobile, String address, String email) {
			this.type = type;
			this.dialog = dialog;
			this.username = username;
			this.nakename = nakename;
			this.address = address;
			this.mobile = mobile;
			this.email = email;
			this.mMainActivityWeakReference = new WeakReference<MainActivity>(
					activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Linking the task before showing the dialog lets a cancel of the dialog reach this
			// task.
			progressFragment.setAsyncTask(this);
			MainActivity activity = mMainActivityWeakReference.get();
			if (activity != null) {
				progressFragment.show(
						activity.getSupportFragmentManager(), "");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String url = "https://www.service.example/api/user/editUser";
				Map<String, String> map = new HashMap<String, String>();
				// UserID is read from the same preferences in every case, and is put into the map
				// as null if it was never stored.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"PREF_NAME", Context.MODE_PRIVATE);
				switch (type) {
				case 0:
					map.put("UserID", sharedPreferences.getString("UserID",
							null));
					map.put("UserName", username);
					map.put("NakeName", nakename);
					map.put("address", address);
					map.put("email", email);
					map.put("Mobile", mobile);
					break;
				case 1:
					map.put("UserID", sharedPreferences.getString("UserID",
							null));
					map.put("Password", password);
					break;
				case 2:
					map.put("UserID", sharedPreferences.getString("UserID",
							null));
					map.put("UsersCategoryID", categoryid);
					break;
				}

				CustomHttpClient.HttpCallback callback = new CustomHttpClient.HttpCallback() {
					@Override
					public void complete(DefaultHttpClient httpClient) {}
				};
				// Sends the map by POST to the edit endpoint; the callback does nothing with the
				// client.
				String jsonData = HttpUtility.getInstance()
						.executeNormalTask(HttpMethod.Post, url, null,
								callback, map);
				try {
					JSONObject jsonObj = new JSONObject(jsonData);
					// An empty string means success. A body with an "error" key returns that
					// value, and a body that isn't JSON returns the parse message, so
					// onPostExecute shows both as errors. For example, {"error":"x"} yields "x".
					return !jsonObj.has("error") ? ""
							: jsonObj.getString("error");
				} catch (JSONException e) {
					AppLogger.e(e.getMessage());
					return e.getMessage();
				}
			} catch (WeiboException e) {
				// Keeps the exception and cancels the task, so onCancelled runs instead of
				// onPostExecute and shows e.getError().
				this.e = e;
				this.cancel(true);
				return e.getMessage();
			}
		}

		@Override
		protected void onCancelled(String s) {
			super.onCancelled(s);
			if (progressFragment != null) {
				// Dismissing with state loss allowed avoids a failure when the task ends after the
				// activity has saved its state.
				progressFragment.dismissAllowingStateLoss();
			}
			if (e != null) {
				showMessage("错误提示", e.getError());
			}
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (progressFragment != null) {
				progressFragment.dismissAllowingStateLoss();
			}
			// Any non-empty result is shown as an error and the edit dialog stays open, so the
			// user can retry.
			if (!s.equals("")) {
				showMessage("错误提示", s);
			} else {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"PREF_NAME", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				switch (type) {
				case 0:
					editor.putString("UserName", username);
					editor.putString("NakeName", nakename);
					editor.putString("Mobile", mobile);
					editor.putString("Address", address);
					editor.putString("Email", email);
					break;
				case 1:
					editor.putString("Password", password);
					break;
				case 2:
					editor.putString("UsersCategoryID", categoryid);
					break;
				}
				// commit() writes synchronously before the dialog is closed, so the stored values
				// are in place by the time it disappears.
				editor.commit();
				dialog.dismiss();
			}

		}
	}

	/**
	 * Fetches the user categories and fills the given RadioGroup with one button per category,
	 * checking the button whose ID matches the stored UsersCategoryID. doInBackground only keeps
	 * the parsed "data" array; the buttons are built in onPostExecute on the main thread.
	 */
	private class CategoriesTask extends MyAsyncTask<Void, Void, Boolean> {

		private JSONArray datas;
		private View layout;
		private RadioGroup radiogroup;

		public CategoriesTask(View layout, RadioGroup rg) {
			this.layout = layout;
			this.radiogroup = rg;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "http://www.service.example/api/user/getUsersCategories?portalID=92";
			CustomHttpClient.HttpCallback callback = new CustomHttpClient.HttpCallback() {
				@Override
				public void complete(DefaultHttpClient httpClient) {}
			};
			try {
				String jsonData = HttpUtility.getInstance().executeNormalTask(
						HttpMethod.Get, url, null, callback, null);
				try {
					JSONObject jsonObj = new JSONObject(jsonData);
					datas = (JSONArray) jsonObj.get("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			JSONObject c;
			SharedPreferences sharedPreferences = getSharedPreferences(
					"PREF_NAME", Context.MODE_PRIVATE);
			int check = 0;
			for (int i = 0; i < datas.length(); i++) {
				try {
					c = datas.getJSONObject(i);
					RadioButton rb = new RadioButton(layout.getContext());
					// Button IDs are offset to i + 1 + 9999, so index 0 gets 10000. The tag
					// carries the category ID for later reads.
					rb.setId(i + 1 + 9999);
					rb.setTag(c.get("UsersCategoryID"));
					rb.setText((String) c.get("CategoryName"));
					if (c.getString("UsersCategoryID").equals(
							sharedPreferences.getString(
									"UsersCategoryID", null))) {
						// Stores i + 1 rather than i so that 0 can mean no match. For example, the
						// third category gives check 3 and is selected below as ID 10002, the same
						// ID its button received.
						check = i + 1;
					}
					radiogroup.addView(rb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (check > 0) {
				radiogroup.check(check + 9999);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Progress dialog that can be cancelled by the user. It is retained across configuration
	 * changes, so the dialog and its task link survive a rotation.
	 */
	public static class ProgressFragment extends DialogFragment {

		private MyAsyncTask asyncTask = null;

		public static ProgressFragment newInstance() {
			ProgressFragment frag = new ProgressFragment();
			frag.setRetainInstance(true);
			Bundle args = new Bundle();
			frag.setArguments(args);
			return frag;
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage("正在保存,请稍候...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (asyncTask != null) {
				// cancel(true) interrupts the background work. The task's onCancelled then
				// dismisses this dialog.
				asyncTask.cancel(true);
			}
			super.onCancel(dialog);
		}

		void setAsyncTask(MyAsyncTask task) {
			asyncTask = task;
		}
	}

	/**
	 * Acts only on broadcasts for the account this activity shows. It sums the sizes of three
	 * optional lists, with a missing list counting 0, shows the total in a long toast, and aborts
	 * the broadcast so lower-priority receivers skip it. Broadcasts for other accounts pass
	 * through untouched.
	 */
	private class NewMsgInterruptBroadcastReceiver extends
			RecordOperationAppBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			AccountBean intentAccount = intent
					.getParcelableExtra("account_extra");
			if (accountBean.equals(intentAccount)) {
				// it is me
				MessageListBean mentionsWeibo = (MessageListBean) intent
						.getParcelableExtra("mentions_weibo_extra");
				CommentListBean mentionsComment = (CommentListBean) intent
						.getParcelableExtra("mentions_comment_extra");
				CommentListBean commentsToMe = (CommentListBean) intent
						.getParcelableExtra("comments_to_me_extra");
				// For example, 2 mentioned posts, no mention-comment list and 3 comments to me
				// give an unreadCount of 5.
				int unreadCount = (mentionsWeibo != null ? mentionsWeibo
						.getSize() : 0)
						+ (mentionsComment != null ? mentionsComment.getSize()
								: 0)
						+ (commentsToMe != null ? commentsToMe.getSize() : 0);
				String tip = String.format(
						context.getString(R.string.you_have_new_unread_count),
						String.valueOf(unreadCount));

				Toast.makeText(MainActivity.this, tip, Toast.LENGTH_LONG)
						.show();
				abortBroadcast();
			}
		}
	}

	/**
	 * Contract for pages that can scroll their list back to the top.
	 */
	public interface ScrollableListFragment {
		public void scrollToTop();
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tags set in initTab are numeric strings, so the tag parses directly to a pager
		// position.
		mPager.setCurrentItem(Integer.parseInt(tabId));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Pages are found among the fragment manager's fragments by simple class name, because the
		// adapter keeps no references to them. The order of the name array must match getItem in
		// MainFragmentAdapter, and the target is chosen by currentPage.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		String[] fragmentList = new String[] { "FriendsTimeLineFragment",
				"MarketFragment", "ContactFragment", "ProfileFragment" };

		AbstractAppFragment fragment = getFragmentByName(
				fragmentList[currentPage], list);

		fragment.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// currentPage is updated first so that later scroll-state events go to the newly selected
		// page; the tab is then synced to the swiped position.
		currentPage = position;
		List<Fragment> list = getSupportFragmentManager().getFragments();
		String[] fragmentList = new String[] { "FriendsTimeLineFragment",
				"MarketFragment", "ContactFragment", "ProfileFragment" };

		AbstractAppFragment fragment = getFragmentByName(
				fragmentList[position], list);

		fragment.onSelect();

		mTabHost.setCurrentTab(position);
	}

	/**
	 * Returns the first non-null fragment whose simple class name equals name, or null when no
	 * fragment matches.
	 */
	private AbstractAppFragment getFragmentByName(String name,
			List<Fragment> list) {
		for (Fragment f : list) {
			if (f != null && f.getClass().getSimpleName().equals(name)) {
				return (AbstractAppFragment) f;
			}
		}
		return null;
	}
}
