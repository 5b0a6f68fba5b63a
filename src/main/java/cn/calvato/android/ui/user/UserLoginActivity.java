/*
 * Acts as the login screen and skips straight to the main screen when an account is already known.
 * Otherwise the login button runs LoginTask with the trimmed user name and the untrimmed password.
 * On completion, a user whose account info has no face goes to SetupUserFaceActivity and anyone
 * else goes to the main screen. Both paths finish this activity, so Back does not return to it.
 */
package cn.calvato.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.calvato.android.R;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.ui.task.LoginTask;
import cn.calvato.android.utils.GlobalContext;

/**
 * 登录页（启动页）：已记住帐号时直接进入主页
 */
public class UserLoginActivity extends AbstractAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAccountBean may load the default account from the database here, so an earlier login
		// is enough to skip the form.
		if (GlobalContext.getInstance().getAccountBean() != null) {
			openMain();
			return;
		}
		setContentView(R.layout.userloginactivity_layout);
		final EditText user = (EditText) findViewById(R.id.user);
		final EditText password = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginTask(UserLoginActivity.this, user.getText().toString().trim(),
						password.getText().toString(), new LoginTask.LoginTaskComplete() {
					@Override
					public void complete() {
						// 第一次进入（还没有头像）先设置头像
						if (TextUtils.isEmpty(GlobalContext.getInstance().getAccountBean().getInfo().getFace())) {
							startActivity(new Intent(UserLoginActivity.this, SetupUserFaceActivity.class));
							finish();
						} else {
							openMain();
						}
					}
				}).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	private void openMain() {
		// The main screen receives the current account as the "account" extra.
		startActivity(MainActivity.newIntent().putExtra("account", GlobalContext.getInstance().getAccountBean()));
		finish();
	}
}
