package cn.calvato.android.support.lib;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * The tabs only drive the ViewPager, so each tab's content is an empty view.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context context;

	public DummyTabContent(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(context);
	}
}
