package cn.calvato.android.ui.user;

/**
 * 
 * 个人信息页
 * 
 *
 */
public class MyInfoActivity extends UserInfoActivity {

}
