/*
 * Covers the post lists and the post screen: the home timeline, the square with its categories and
 * banners, a category's post list, the post screen's menu actions, and the favourites list. The
 * helpers drive widgets as a user would. Pull and scrollToEnd feed touch and scroll events to the
 * pull-to-refresh list, and tap offsets positions by the list's header count. The last and opened
 * helpers drain the application's started-activity queue and keep only the newest intent. Tests
 * change State under its class lock so the stub server answers differently, then wait for loaders
 * to settle before asserting.
 */
package cn.calvato.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.R;
import cn.calvato.android.bean.AccountBean;
import cn.calvato.android.bean.CategoryBean;
import cn.calvato.android.bean.MessageBean;
import cn.calvato.android.dao.market.MarketListDao;
import cn.calvato.android.ui.basefragment.AbstractMessageTimeLineFragment;
import cn.calvato.android.ui.browser.BrowserWeiboMsgActivity;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.market.MarketFragment;
import cn.calvato.android.ui.market.MarketListActivity;
import cn.calvato.android.ui.timeline.FriendsTimeLineFragment;
import cn.calvato.android.ui.user.MyFavActivity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.api.State;

public class PostJobsTest extends AppTestCase {

	@Test
	public void homeTimelineShowsFriendsPostsPullsNewScrollsOlderAndTapOpensPost() {
		remember(1);
		FriendsTimeLineFragment home = page(Robolectric.setupActivity(MainActivity.class), FriendsTimeLineFragment.class);
		// The first page holds 20 posts.
		waitFor(() -> home.getAdapter().getCount() == 20);
		assertEquals("Hi @demo, the new tea has arrived.", item(home, 0).getContent());
		// Copies post 2 and overrides its id, author and text, giving a post with id 900 at the
		// head of State.posts that a refresh should bring to the top.
		Map<String, Object> p = new HashMap<>(State.post(2L));
		p.putAll(Map.of("PostID", 900L, "UserID", 3L, "Content", "新的一条"));
		synchronized (State.class) {
			State.posts.add(0, p);
		}
		pull(home);
		waitFor(() -> item(home, 0).getId() == 900);
		scrollToEnd(home);
		waitFor(() -> home.getAdapter().getCount() > 20);
		// The older page is appended after position 19, and its first post must carry a lower id
		// than the last post of page one.
		assertTrue(item(home, 20).getId() < item(home, 19).getId());
		// Four more scrolls, each waiting until no loader runs, either load further pages or reach
		// the end.
		for (int i = 0; i < 4; i++) {
			scrollToEnd(home);
			waitFor(() -> !home.getLoaderManager().hasRunningLoaders());
		}
		int n = home.getAdapter().getCount();
		// If the count of distinct ids equals the item count, no page was appended twice; for
		// example, 40 items need 40 distinct ids.
		assertEquals(n, IntStream.range(0, n).mapToLong(i -> item(home, i).getId()).distinct().count());
		tap(home.getListView(), 0);
		assertEquals(900, opened(BrowserWeiboMsgActivity.class).<MessageBean> getParcelableExtra("msg").getId());
	}

	@Test
	public void squareShowsCategoriesAndServerBannersThenCachedBannersOfflineAndOpensThem() {
		remember(1);
		MarketFragment square = page(Robolectric.setupActivity(MainActivity.class), MarketFragment.class);
		AdapterView<?> grid = square.getView().findViewById(R.id.market_category);
		assertEquals(5, grid.getCount());
		assertEquals("美食", ((CategoryBean) grid.getItemAtPosition(0)).getCategoryTitle());
		tap(grid, 0);
		Intent list = opened(MarketListActivity.class);
		assertEquals("1", list.getStringExtra("category_id"));
		assertEquals("美食", list.getStringExtra("category_name"));
		// The last category opens a link and not a category list.
		tap(grid, 4);
		assertEquals("http://m.company.example/special.html", last().getDataString());
		BaseSliderView banner = banner(square);
		assertEquals("新品上市", banner.getDescription());
		banner.getView().performClick();
		assertEquals("http://www.company.example/activity/1.html", last().getDataString());

		Context app = RuntimeEnvironment.getApplication();
		// With no active network the square must fall back to its banner cache, and clearing
		// State.banners means any banner shown can't come from the server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		synchronized (State.class) {
			State.banners.clear();
		}
		// A fresh MainActivity must still show the banner saved by the first load.
		assertEquals("新品上市", banner(page(Robolectric.setupActivity(MainActivity.class), MarketFragment.class)).getDescription());
	}

	@Test
	public void categoryPostsLoadPageOneThenOlderPagesOpenLinkOrPostAndUpReturnsHome() {
		remember(1);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MarketListActivity.class)
				.putExtra("category_id", "1").putExtra("category_name", "美食");
		ActivityController<MarketListActivity> controller = Robolectric.buildActivity(MarketListActivity.class, in).setup();
		MarketListActivity activity = controller.get();
		assertEquals("美食", activity.getSupportActionBar().getTitle());
		AbstractMessageTimeLineFragment<?> list = (AbstractMessageTimeLineFragment<?>) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// Runs main-looper work posted up to 600 ms ahead, before waiting for the first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> list.getAdapter().getCount() == 20);
		scrollToEnd(list);
		// The second page adds 11 posts, so 20 + 11 = 31.
		waitFor(() -> list.getAdapter().getCount() == 31);
		scrollToEnd(list);
		// A third scroll must load nothing more, so the count stays at 31.
		waitFor(() -> !list.getLoaderManager().hasRunningLoaders());
		assertEquals(31, list.getAdapter().getCount());
		// Ids strictly decrease across all 31 items, so the pages join in order without overlap.
		for (int i = 1; i < 31; i++)
			assertTrue(item(list, i).getId() < item(list, i - 1).getId());
		tap(list.getListView(), 0);
		assertEquals("@demo 周末一起去看展吗？", opened(BrowserWeiboMsgActivity.class).<MessageBean> getParcelableExtra("msg").getContent());
		// Looks for the first item from position 1 that has a share link: 1 if it has one,
		// otherwise the loop starts at 2 and moves on past items without a link.
		int shared = item(list, 1).getShareLink() != null ? 1 : 2;
		while (item(list, shared).getShareLink() == null)
			shared++;
		// Tapping an item that has a share link opens that link instead of the post.
		tap(list.getListView(), shared);
		assertEquals(item(list, shared).getShareLink(), last().getDataString());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Up returns to main with CLEAR_TOP, so the existing main screen is reused.
		assertTrue((opened(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		controller.recreate(); // a rotation: the fragment comes back through its no-argument constructor
		AbstractMessageTimeLineFragment<?> again = (AbstractMessageTimeLineFragment<?>) controller.get().getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// The restored fragment must still know its category, so a pull reloads page one of the
		// same category.
		pull(again);
		waitFor(() -> again.getAdapter().getCount() == 20);
		assertEquals("@demo 周末一起去看展吗？", item(again, 0).getContent());
	}

	@Test
	public void postViewShowsLikersAndFavouritesUnfavouritesLikesUnlikesRecommends() throws Exception {
		AccountBean account = remember(1);
		// The first like in State names the post. The bean is fetched through MarketListDao from
		// category 1, page 1, so that post must appear on that page or get() throws.
		long id = (Long) State.likes.get(0).get("PostID");
		MessageBean msg = new MarketListDao(account.getAccess_token()).setCategory("1").setPage("1").getGSONMsgList()
				.getItemList().stream().filter(m -> m.getId() == id).findFirst().get();
		BrowserWeiboMsgActivity post = Robolectric.buildActivity(BrowserWeiboMsgActivity.class,
				BrowserWeiboMsgActivity.newIntent(msg, account.getAccess_token())).setup().get();
		assertEquals(State.post(id).get("Content"), text(post, R.id.text));
		assertTrue(text(post, R.id.username).startsWith("李娜  "));
		// Likers load asynchronously; the text gives their count and then their names.
		waitFor(() -> text(post, R.id.likes).equals("赞(4): 王芳、Alice Green、李娜、张伟"));
		// Item 1 favourites the post, and once the toast appears State.favs(1) must start with its
		// id.
		menu(post, 1, "收藏成功");
		assertEquals(id, (long) State.favs(1).get(0));
		menu(post, 2, "已取消收藏");
		assertTrue(!State.favs(1).contains(id));
		shadowOf(post).clickMenuItem(3);
		// Liking puts the account's own name first and raises the count to 5; unliking brings it
		// back to 4.
		waitFor(() -> text(post, R.id.likes).startsWith("赞(5): 演示用户、王芳"));
		shadowOf(post).clickMenuItem(4);
		waitFor(() -> text(post, R.id.likes).startsWith("赞(4): 王芳"));
		menu(post, 5, "推荐成功");
		// A recommendation records the post id, group "1" and user 1.
		assertEquals(Map.of("PostID", id, "GroupID", "1", "UserID", 1L), State.recommends.get(0));
	}

	@Test
	public void myFavouritesListsFavouritePostsAndTapOpensPost() {
		AccountBean account = remember(1);
		MyFavActivity activity = Robolectric.buildActivity(MyFavActivity.class,
				new Intent().putExtra("token", account.getAccess_token())).setup().get();
		// The list is the first child of the activity's content root.
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The adapter is set only once the favourites have loaded.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		// Items are plain strings of the form "author: content".
		assertEquals("李娜: 二手自行车转让，九成新", list.getItemAtPosition(0));
		assertEquals("演示用户: 新到一批有机蔬菜，欢迎选购", list.getItemAtPosition(1));
		tap(list, 1);
		assertEquals((long) State.favs(1).get(1), opened(BrowserWeiboMsgActivity.class).<MessageBean> getParcelableExtra("msg").getId());
	}

	private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
		// Takes the first fragment of that type held by the activity's manager; get() throws if
		// that page hasn't been created.
		return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
	}

	private static MessageBean item(AbstractMessageTimeLineFragment<?> f, int position) {
		return (MessageBean) f.getAdapter().getItem(position);
	}

	private static String text(BrowserWeiboMsgActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(AdapterView<?> view, int position) {
		// A ListView counts header views as positions, so position 0 with one header becomes 1;
		// other AdapterViews have no headers.
		int at = position + (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
		view.performItemClick(null, at, view.getItemIdAtPosition(at));
	}

	private static void menu(BrowserWeiboMsgActivity a, int item, String toast) {
		shadowOf(a).clickMenuItem(item);
		// The action's result comes back asynchronously, so the wait is on the toast's text.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A pull down on the list's top. */
	private static void pull(AbstractMessageTimeLineFragment<?> f) {
		// All events share one timestamp. At x 50 the finger goes down at y 10, moves through 30
		// and 32 to 600 and lifts there, a drag far down from the top that the list treats as a
		// pull.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 30 }, { MotionEvent.ACTION_MOVE, 32 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			f.getPullToRefreshListView().dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	/** Scrolls until the last item shows and the list comes to rest. */
	private static void scrollToEnd(AbstractMessageTimeLineFragment<?> f) {
		ListView list = f.getListView();
		int n = list.getCount();
		// onScroll with first visible n-1, one visible and n in total reports the last row as
		// shown, and the idle state that follows is what triggers the next page.
		f.getPullToRefreshListView().onScroll(list, n - 1, 1, n);
		f.getPullToRefreshListView().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static BaseSliderView banner(MarketFragment square) {
		SliderLayout slider = square.getView().findViewById(R.id.slider);
		// Stopping auto-cycle keeps the current slide where it is while the test reads it.
		slider.stopAutoCycle();
		waitFor(() -> {
			try {
				// Until banners arrive, getCurrentSlider can throw ArithmeticException, which
				// counts as not ready.
				return slider.getCurrentSlider() != null;
			} catch (ArithmeticException none) {
				return false;
			}
		});
		// Position 0 makes the first banner the one returned.
		slider.setCurrentPosition(0);
		return slider.getCurrentSlider();
	}

	/** The last activity started, the earlier ones dropped. */
	private static Intent last() {
		Intent i, last = null;
		// Drains the whole queue so later calls see only newer starts; returns null if nothing was
		// started.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			last = i;
		return last;
	}

	private static Intent opened(Class<?> activity) {
		Intent i = last();
		// Works only for intents with a component; a link intent has none and fails here.
		assertEquals(activity.getName(), i.getComponent().getClassName());
		return i;
	}
}
