/*
 * Shows a titled screen whose only content is a fixed text view saying there are no new friends
 * yet; it loads nothing.
 */
package cn.calvato.android.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import cn.calvato.android.ui.interfaces.AbstractAppActivity;

/**
 * 新的朋友
 */
public class NewFriendActivity extends AbstractAppActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("新的朋友");
		TextView view = new TextView(this);
		view.setText("暂无新的朋友");
		setContentView(view);
	}
}
