/*
 * Shows a screen titled 打印设置 whose only content is a text view saying no printer is available. It
 * has nothing to read or save.
 */
package cn.calvato.android.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.calvato.android.ui.interfaces.AbstractAppActivity;

/**
 * 打印设置
 */
public class PrintSetActivity extends AbstractAppActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("打印设置");
		TextView view = new TextView(this);
		view.setText("暂无可用的打印机");
		setContentView(view);
	}
}
