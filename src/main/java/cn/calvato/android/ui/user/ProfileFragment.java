/*
 * Builds the "me" tab. onCreateView inflates the profile layout, and initViews makes this fragment
 * the click listener for every menu row. It also fills in the signed-in user's avatar and
 * nickname, and hides the shop row for accounts without a portal. onClick routes by view id: some
 * rows start an in-app activity with the special token from GlobalContext, and others open a fixed
 * web page through WebBrowserSelector. All user data is read from GlobalContext's account bean, so
 * that account must be loaded before the view is created.
 */
package cn.calvato.android.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.UserBean;
import cn.calvato.android.support.asyncdrawable.TimeLineBitmapDownloader;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.interfaces.AbstractAppFragment;
import cn.calvato.android.ui.setting.SetupActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.WebBrowserSelector;
import cn.calvato.android.widget.ProfileTopAvatarImageView;

public class ProfileFragment extends AbstractAppFragment implements View.OnClickListener{

	/**
	 * Root view from onCreateView. initViews looks up every child through it, so it must be
	 * assigned before initViews runs.
	 */
	private View view;
    private LinearLayout mSetup;
    private LinearLayout mMe;
    private TextView mUserName;
    private LinearLayout mfavorite;
    private LinearLayout mOrder;
    private LinearLayout mShop;
    private LinearLayout mAcct;
    private ProfileTopAvatarImageView mAvatar;
    private LinearLayout mInvite;
    /**
     * The fragment takes no arguments because all its data comes from GlobalContext when the view
     * is created.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    @Override
    public void onSelect() {
    	// Sets the action bar title when this tab is selected. The title is a fixed literal, not a
    	// string resource.
    	getSherlockActivity().getSupportActionBar().setTitle("我");		
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root is not attached here and its layout
		// params are not resolved against the container.
		view=inflater.inflate(R.layout.profilefragment_layout, null);
		//给存在的界面init实例
		initViews();
		return view;
	}
	
	private void initViews(){
		mMe = (LinearLayout) view.findViewById(R.id.profile_me);
		mMe.setOnClickListener(this);
		
		mfavorite=(LinearLayout) view.findViewById(R.id.profile_favorite);
		mfavorite.setOnClickListener(this);
		
		mOrder=(LinearLayout) view.findViewById(R.id.profile_order);
		mOrder.setOnClickListener(this);
		
		mShop=(LinearLayout) view.findViewById(R.id.profile_shop);
		mShop.setOnClickListener(this);
		// A portal ID of zero hides the shop row, so its case in onClick cannot be reached for
		// that account.
		if(GlobalContext.getInstance().getAccountBean().getInfo().getPortalID() == 0){
			mShop.setVisibility(View.GONE);
		}
		
		mAcct=(LinearLayout) view.findViewById(R.id.profile_acct);
		mAcct.setOnClickListener(this);
		
		mSetup = (LinearLayout) view.findViewById(R.id.profile_setup);
		mSetup.setOnClickListener(this);
		
		mAvatar= (ProfileTopAvatarImageView) view.findViewById(R.id.avatar);
		UserBean me =GlobalContext.getInstance().getAccountBean().getInfo();
		// checkVerified gets the same UserBean whose avatar is downloaded next, so the badge and
		// the picture describe one account.
		mAvatar.checkVerified(me);
		 
		TimeLineBitmapDownloader
		.getInstance().downloadAvatar(
				mAvatar.getImageView(),me);
		
		mUserName= (TextView) view.findViewById(R.id.username);
		mUserName.setText(me.getNakeName());
		
		mInvite = (LinearLayout) view.findViewById(R.id.profile_invite);
		mInvite.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.profile_me:
			Intent intentProfile = new Intent(GlobalContext.getInstance().getActivity(),MyInfoActivity.class); 
			// The profile screen receives both the token and the whole UserBean, under the extras
			// "token" and "user".
			intentProfile.putExtra("token", GlobalContext.getInstance().getSpecialToken());
			intentProfile.putExtra("user", GlobalContext.getInstance().getAccountBean().getInfo());
			startActivity(intentProfile);
			break;
		case R.id.profile_acct:
			WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse("http://mb01.service.example/myaccount.html"));
			break;		
		case R.id.profile_favorite:		
			Intent intentMyFav = new Intent(GlobalContext.getInstance().getActivity(),MyFavActivity.class); 
			intentMyFav.putExtra("token", GlobalContext.getInstance().getSpecialToken());
			startActivity(intentMyFav);
			break;
		case R.id.profile_order:
			WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse("http://mb01.service.example/platform.html"));
			break;
		case R.id.profile_shop:
			WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse("http://www.service.example/microsite/mySite"));
			break;	
		case R.id.profile_invite:
			String url ;
			// Group ID "0" selects one envelope page and any other value selects the other.
			// getGroupID must not return null here, or equals throws.
			if(SettingUtility.getGroupID().equals("0")){
				url ="http://partner.service.example/envelopes.html";
			}else{
				url ="http://m.service.example/envelopes.html";
			}
			WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse(url));
			break;	
		case R.id.profile_setup:	
			Intent intentSetup = new Intent(GlobalContext.getInstance().getActivity(),SetupActivity.class); 
			startActivity(intentSetup);
			break;
		}
		
	}	 
}
