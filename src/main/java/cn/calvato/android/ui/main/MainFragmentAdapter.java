/*
 * Supplies the main screen's four pages to the ViewPager. Positions 0 to 3 always create the
 * timeline, market, contact and profile fragments in that fixed order, and MainActivity's tab tags
 * and name lookups rely on that order.
 */
package cn.calvato.android.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.calvato.android.ui.contact.ContactFragment;
import cn.calvato.android.ui.interfaces.AbstractAppFragment;
import cn.calvato.android.ui.market.MarketFragment;
import cn.calvato.android.ui.timeline.FriendsTimeLineFragment;
import cn.calvato.android.ui.user.ProfileFragment;

public class MainFragmentAdapter extends FragmentPagerAdapter {

	private static final int FRAGMENT_COUNT = 4;
	private Context mContext;

	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	public MainFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {

		AbstractAppFragment fragment;

		// Positions outside 0 to 3 fall through to null; getCount keeps the pager within that
		// range.
		switch (position) {
		case 0:
			fragment = FriendsTimeLineFragment.newInstance();
			return fragment;
		case 1:
			fragment = MarketFragment.newInstance();
			return fragment;
		case 2:
			fragment = ContactFragment.newInstance();
			return fragment;
		case 3:
			fragment = ProfileFragment.newInstance();
			return fragment;
		}
		return null;
	}

	@Override
	public int getItemPosition(final Object object) {
		// POSITION_NONE makes the pager treat every current page as removed whenever
		// notifyDataSetChanged runs.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return FRAGMENT_COUNT;
	}
}
