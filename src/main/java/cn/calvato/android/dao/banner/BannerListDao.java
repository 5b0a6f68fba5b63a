/*
 * Fetches the links of a named group from the server and parses the JSON reply into a
 * BannerListBean. getGSONBannerList calls getBannerListJson, which picks the host from the group
 * id setting and sends a GET request carrying the access token and the group name.
 */
package cn.calvato.android.dao.banner;

import cn.calvato.android.bean.BannerListBean;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.settinghelper.SettingUtility;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class BannerListDao
{
    private String access_token;
    private String groupName;

    public BannerListDao(String access_token, String groupName)
    {
        super();
        this.access_token = access_token;
        this.groupName = groupName;
    }

    private String getBannerListJson() throws WeiboException
    {
        String url;
        // A group id of "0" selects the partner host; every other id uses the m host.
        if (SettingUtility.getGroupID().equals("0"))
            url = "http://partner.company.example/api/link/getLinkByGroup";
        else
            url = "http://m.company.example/api/link/getLinkByGroup";

        Map<String, String> param = new HashMap<String, String>();
        param.put("groupname", groupName);

        String response = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, url, access_token, param);

        return response;
    }


    /**
     * Network and server errors propagate as WeiboException. Malformed JSON is only logged and
     * yields null, so callers must check the result for null.
     */
    public BannerListBean getGSONBannerList() throws WeiboException
    {
        String jsonData = getBannerListJson();
        Gson gson = new Gson();
        BannerListBean bannerBean = null;
        try
        {
            bannerBean = gson.fromJson(jsonData, BannerListBean.class);
        } catch (JsonSyntaxException e)
        {
            AppLogger.e(e.getMessage());
        }
        return bannerBean;
    }
}
