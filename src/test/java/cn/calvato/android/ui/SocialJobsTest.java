/*
 * Tests the contacts tab, the user and "me" pages, post writing, and three plain screens. The
 * main(tab) helper starts MainActivity and switches tabs through onTabChanged, and find looks up a
 * view inside the first fragment of the given page class. The names helper renders a list as
 * PinyinComparator's shown names, so an ordering reads as one string. The touchLetter helper
 * presses the SideBar at the middle of one of 27 equal slots. Tests change State or the
 * FriendsDBTask cache before loading, to steer what the contact list shows.
 */
package cn.calvato.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.R;
import cn.calvato.android.bean.UserBean;
import cn.calvato.android.dao.send.StatusNewMsgDao;
import cn.calvato.android.support.database.FriendsDBTask;
import cn.calvato.android.support.lib.PinyinComparator;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.contact.ContactFragment;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.send.WriteWeiboActivity;
import cn.calvato.android.ui.setting.PrintSetActivity;
import cn.calvato.android.ui.user.CertificationActivity;
import cn.calvato.android.ui.user.MyInfoActivity;
import cn.calvato.android.ui.user.NewFriendActivity;
import cn.calvato.android.ui.user.ProfileFragment;
import cn.calvato.android.ui.user.UserAvatarDialog;
import cn.calvato.android.ui.user.UserInfoActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.widget.SideBar;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.api.State;

public class SocialJobsTest extends AppTestCase {

	private static MainActivity main(int tab) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onTabChanged(String.valueOf(tab)); // what tapping the tab does
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static View find(MainActivity main, Class<?> page, int id) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (page.isInstance(f))
				return f.getView().findViewById(id);
		// Returns null when that page hasn't been created, so the caller's next use throws.
		return null;
	}

	private static String names(ListView list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			l.add(PinyinComparator.getShownName((UserBean) list.getItemAtPosition(i)));
		return l.toString();
	}

	private static void touchLetter(SideBar bar, int index) {
		// Presses slot i at its middle; for a 270 px bar, index 25 lands at y = 270 × 25.5 / 27 =
		// 255.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (index + 0.5f) / 27, 0));
	}

	private static String opened(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Drops the package, so a class name becomes its simple name, such as "NewFriendActivity";
		// a link intent gives its data string instead.
		return i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void writePostFromMenuPublishesItAndAPictureGoesThroughUpload() throws Exception {
		remember(1);
		MainActivity main = main(0);
		shadowOf(main).clickMenuItem(R.id.menu_write);
		Intent write = shadowOf(main).getNextStartedActivity();
		// The intent the menu started is reused, so the writer gets the extras the main screen
		// gives it.
		WriteWeiboActivity activity = Robolectric.buildActivity(WriteWeiboActivity.class, write).setup().get();
		((EditText) activity.findViewById(R.id.text)).setText("今天天气不错");
		activity.findViewById(R.id.send).performClick();
		waitFor(activity::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// State.posts holds the newest post at index 0.
		assertEquals("今天天气不错", State.posts.get(0).get("Content"));
		assertEquals(1L, State.posts.get(0).get("UserID"));
		// a picture set on the call is uploaded first and the post names it
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		// Sends through StatusNewMsgDao directly with a picture path, without the writing screen.
		new StatusNewMsgDao(State.tokenFor(1)).setPic(pic.getPath()).sendNewMsg("带图", "1", null);
		Map<String, Object> post = State.posts.get(0);
		// Removing every non-digit from Pictures gives the uploaded picture id. The whole field
		// must then be exactly [{"fi":"<id>"}], and that id's stored bytes must match the file.
		String id = String.valueOf(post.get("Pictures")).replaceAll("\\D", "");
		assertEquals("[{\"fi\":\"" + id + "\"}]", post.get("Pictures"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, State.pictures.get(id));
	}

	@Test
	public void contactsLoadSortJumpOpenHideSideBarAndReloadWhenServerIsNewer() {
		remember(1);
		MainActivity main = main(2);
		ListView list = (ListView) find(main, ContactFragment.class, R.id.country_lvcountry);
		// Waits until the list shows 7 friends plus the "新的朋友" entry and the account's friend
		// update time matches the server's, so the reload has been recorded as well as shown.
		waitFor(() -> list.getCount() == 8 && GlobalContext.getInstance().getAccountBean().getFriend_updatetime() == State.friendTime.get(1L));
		// Latin names come first, then the rest by pinyin, with "新的朋友" sorting among them under
		// its own reading.
		assertEquals("[Alice Green, Bob Smith, 陈静, 李娜, 王芳, 新的朋友, 张伟, 赵磊]", names(list));
		// The cache holds the 7 friends without the "新的朋友" entry.
		assertEquals(7, FriendsDBTask.get("1").size()); // cached for the next start
		SideBar bar = (SideBar) find(main, ContactFragment.class, R.id.sidrbar);
		touchLetter(bar, 25);
		// Slot 25 shows "Z" and selects position 6, 张伟, the first name under that letter.
		assertEquals(6, list.getSelectedItemPosition());
		assertEquals("Z", ((TextView) find(main, ContactFragment.class, R.id.dialog)).getText());
		// Position 5 is the "新的朋友" entry and position 0 is Alice.
		list.performItemClick(null, 5, 5);
		assertEquals("NewFriendActivity", opened(main));
		list.performItemClick(null, 0, 0);
		Intent user = shadowOf(main).getNextStartedActivity();
		assertEquals("alice", ((UserBean) user.getParcelableExtra("user")).getName());
		// The side bar hides while the pager is dragged and shows again once it settles.
		main.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		main.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// With user 9 added, the server's friend list is newer, so leaving the tab and coming back
		// reloads it: 8 + 1 = 9 rows.
		State.befriend(1, 9);
		main.onTabChanged("3");
		main.onTabChanged("2");
		waitFor(() -> list.getCount() == 9);
	}

	@Test
	public void contactsFromCacheSortByPinyinWithHashNamesLast() {
		// A friend update time of Long.MAX_VALUE is never older than the server's, so the list
		// comes from the six cached names plus the "新的朋友" entry.
		remember(1).setFriend_updatetime(Long.MAX_VALUE); // the cache is current
		List<UserBean> cache = new ArrayList<>();
		for (String n : new String[] { "@home", "Zoe", "3号", "张伟", "bob", "阿明" }) {
			UserBean u = new UserBean();
			u.setName(n);
			cache.add(u);
		}
		FriendsDBTask.replace(cache, "1");
		MainActivity main = main(2);
		ListView list = (ListView) find(main, ContactFragment.class, R.id.country_lvcountry);
		waitFor(() -> list.getCount() == 7);
		// Names are ordered by their first letter or pinyin: 阿明 before bob, 张伟 before Zoe. Names
		// starting with a digit or symbol come last.
		assertEquals("[阿明, bob, 新的朋友, 张伟, Zoe, 3号, @home]", names(list));
		touchLetter((SideBar) find(main, ContactFragment.class, R.id.sidrbar), 26);
		// The last slot selects position 5, 3号, the first of the names placed last.
		assertEquals(5, list.getSelectedItemPosition());
	}

	@Test
	public void userPageShowsProfileAndAvatarOpensLargeView() {
		remember(1);
		// The UserBean is built from State's JSON for user 2, the same form the server sends.
		UserBean user = new Gson().fromJson(State.json(State.user(2)), UserBean.class);
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("user", user)).setup().get();
		assertEquals("张伟", a.getSupportActionBar().getTitle());
		assertTrue(((TextView) a.findViewById(R.id.username)).getText().toString().startsWith("昵称: 张伟\n帐号: zhangwei\n手机: 13800000002"));
		ImageView avatar = (ImageView) a.findViewById(R.id.avatar);
		waitFor(() -> avatar.getDrawable() != null);
		avatar.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the avatar shows a UserAvatarDialog under the tag "".
		UserAvatarDialog big = (UserAvatarDialog) a.getSupportFragmentManager().findFragmentByTag("");
		assertTrue(big.getDialog().isShowing());
		assertTrue(((ImageView) big.getDialog().findViewById(R.id.imageview)).getDrawable() != null);
		// With a null rectangle the dialog opens plainly; clicking its content must remove it once
		// the looper has idled.
		UserAvatarDialog plain = UserAvatarDialog.newInstance(a.getCacheDir() + "/avatar.png", null); // no rectangle to open from
		plain.show(a.getSupportFragmentManager(), "plain");
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) plain.getDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!plain.isAdded());
	}

	@Test
	public void meTabShowsAvatarAndNameAndOpensItsEntries() {
		remember(1);
		MainActivity main = main(3);
		assertEquals("演示用户", ((TextView) find(main, ProfileFragment.class, R.id.username)).getText());
		waitFor(() -> ((ImageView) find(main, ProfileFragment.class, R.id.avatar)).getDrawable() != null);
		int[] ids = { R.id.profile_favorite, R.id.profile_order, R.id.profile_acct, R.id.profile_shop, R.id.profile_invite, R.id.profile_setup };
		// Expected values pair with ids by index: simple class names for screens, links for the
		// rest.
		String[] expected = { "MyFavActivity", "http://mb01.service.example/platform.html", "http://mb01.service.example/myaccount.html",
				"http://www.service.example/microsite/mySite", "http://m.service.example/envelopes.html", "SetupActivity" };
		for (int i = 0; i < ids.length; i++) {
			find(main, ProfileFragment.class, ids[i]).performClick();
			assertEquals(expected[i], opened(main));
		}
		find(main, ProfileFragment.class, R.id.profile_me).performClick();
		Intent me = shadowOf(main).getNextStartedActivity();
		assertEquals("演示用户", Robolectric.buildActivity(MyInfoActivity.class, me).setup().get().getSupportActionBar().getTitle());
		// PortalID 0 has no shop; group "0" invites through the partner site
		SettingUtility.setGroupID("0");
		remember(8);
		MainActivity other = main(3);
		assertEquals(View.GONE, find(other, ProfileFragment.class, R.id.profile_shop).getVisibility());
		find(other, ProfileFragment.class, R.id.profile_invite).performClick();
		assertEquals("http://partner.service.example/envelopes.html", opened(other));
	}

	@Test
	public void certificationNewFriendsAndPrintSettingsScreensOpen() {
		remember(1);
		Activity[] screens = { Robolectric.setupActivity(CertificationActivity.class), Robolectric.setupActivity(NewFriendActivity.class),
				Robolectric.setupActivity(PrintSetActivity.class) };
		String[] texts = { "认证/认证资料审核中", "新的朋友/暂无新的朋友", "打印设置/暂无可用的打印机" };
		for (int i = 0; i < 3; i++) {
			// Each screen's first content child is a TextView; the title and that text are joined
			// with "/" for one comparison.
			TextView content = (TextView) ((ViewGroup) screens[i].findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(texts[i], screens[i].getActionBar().getTitle() + "/" + content.getText());
		}
	}
}
