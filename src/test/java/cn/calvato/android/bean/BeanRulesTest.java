/*
 * Checks the data beans' rules: Parcel round trips keep their content, and the category lookup
 * handles known, unknown and null ids. It also checks how LikeListBean merges newer, older and
 * empty pages and how it handles replacements and clearing.
 */
package cn.calvato.android.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.utils.GlobalContext;

import com.google.gson.Gson;

import org.junit.Test;

import stub.api.State;

public class BeanRulesTest extends AppTestCase {

	/**
	 * Writes the bean into a fresh parcel, rewinds to position 0 and reads it back through the
	 * creator.
	 */
	private static <T extends Parcelable> T copy(T bean, Parcelable.Creator<T> creator) {
		Parcel p = Parcel.obtain();
		bean.writeToParcel(p, 0);
		p.setDataPosition(0);
		return creator.createFromParcel(p);
	}

	/**
	 * Builds a page of n likes with consecutive ids from first and the given server total; for
	 * example, likes(2, 1, 2) holds ids 1 and 2.
	 */
	private static LikeListBean likes(int total, long first, int n) {
		LikeListBean l = new LikeListBean();
		for (long id = first; id < first + n; id++) {
			LikeBean b = new LikeBean();
			b.setId(id);
			l.getLikes().add(b);
		}
		l.setTotal_number(total);
		return l;
	}

	@Test
	public void parcelRoundTripsKeepItemsAndBannerUrlGetsPrefixOnce() {
		AccountBean a = copy(remember(2), AccountBean.CREATOR);
		assertEquals("zhangwei", a.getInfo().getName());
		Gson gson = new Gson();
		MessageListBean posts = gson.fromJson("{\"statuses\":[{\"PostID\":7,\"Content\":\"hi\",\"User\":{\"UserID\":2}}]}", MessageListBean.class);
		MessageBean m = copy(posts, MessageListBean.CREATOR).getItem(0);
		assertEquals("7 hi 2", m.getId() + " " + m.getContent() + " " + m.getUser().getUserID());
		BannerListBean banners = gson.fromJson("{\"data\":[{\"Title\":\"新品上市\",\"ImageUrl\":\"banner1.png\"}]}", BannerListBean.class);
		// The banner URL gains the pictures prefix on parsing, and the parcel copy must not add it
		// a second time.
		assertEquals(State.PICS + "banner1.png", copy(banners, BannerListBean.CREATOR).getLists().get(0).getImageUrl());
		// The bundled categories asset holds five entries.
		assertEquals(5, copy(GlobalContext.getInstance().getCategory(), CategoryListBean.CREATOR).getLists().size());
	}

	@Test
	public void categoryTitleLookup() {
		CategoryListBean cats = GlobalContext.getInstance().getCategory();
		assertEquals("活动专区", cats.getCategoryTitle("5"));
		assertNull(cats.getCategoryTitle("99"));
		// The id is parsed as a number, so null throws instead of returning null.
		assertThrows(NumberFormatException.class, () -> cats.getCategoryTitle(null));
	}

	@Test
	public void likeListMerges() {
		LikeListBean list = likes(2, 1, 2);
		list.addNewData(likes(3, 10, 1)); // short page goes on top, no gap marker
		list.addNewData(likes(3, 20, 0)); // empty page: nothing
		assertEquals(10, list.getItem(0).getId());
		list.addNewData(likes(40, 100, 20)); // full page (msg count 20): a null marks the gap
		// Worked sizes: the list holds 3 items (10, 1, 2); 20 new items plus one null gap give 24,
		// with the null at index 20, right after the new page.
		assertEquals(24, list.getSize());
		assertNull(list.getItem(20));
		assertEquals(40, list.getTotal_number());
		list.addOldData(likes(41, 2, 3)); // the first item repeats the last one held
		// Of the older ids 2, 3 and 4, only 3 and 4 are appended: 24 + 2 = 26, and the last item
		// is id 4.
		assertEquals(26, list.getSize());
		assertEquals(4, list.getItem(25).getId());
		list.replaceAll(new LikeListBean()); // empty: keeps the data
		assertEquals(26, list.getSize());
		list.replaceAll(likes(1, 7, 1));
		assertEquals(7, list.getItem(0).getId());
		list.clear();
		// clear empties the items and resets the total to zero.
		assertEquals(0, list.getSize() + list.getTotal_number());
	}
}
