/*
 * Fetches one page of user posts and parses them into a MessageListBean. Configure the query with
 * the chainable setters, then call getGSONMsgList. It builds the GET parameters, wraps the
 * returned JSON array under a statuses key and parses the result with Gson. Count defaults to the
 * message count setting, while page and category stay null until they are set.
 */
package cn.calvato.android.dao.market;

import cn.calvato.android.bean.MessageListBean;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.settinghelper.SettingUtility;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class MarketListDao
{

    private String access_token;
    private String count;
    private String page;
    private String category;

    private String getMsgListJson() throws WeiboException
    {

        String url = "http://www.company.example/microsite/getUserPosts";

        // The group id is read from settings on each call, not when the object is constructed.
        String groupid = SettingUtility.getGroupID();

        Map<String, String> param = new HashMap<String, String>();
        // minid, maxid and type are always sent as "0"; only page, rows, groupid and category
        // vary.
        param.put("minid", "0");
        param.put("maxid", "0");
        param.put("groupid", groupid);
        param.put("page", page);
        param.put("rows", count);
        param.put("type", "0");
        param.put("category", category);

        String response = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, url, access_token, param);
        // wrap the returned array so it maps onto MessageListBean
        response = "{\"statuses\":" + response + "}";

        return response;
    }

    /**
     * Network errors surface as WeiboException. If the wrapped JSON fails to parse, the error is
     * logged and null is returned, so callers must check for null.
     */
    public MessageListBean getGSONMsgList() throws WeiboException
    {
        String jsonData = getMsgListJson();
        Gson gson = new Gson();
        MessageListBean statuses = null;
        try
        {
            statuses = gson.fromJson(jsonData, MessageListBean.class);
        } catch (JsonSyntaxException e)
        {
            AppLogger.e(e.getMessage());
        }
        return statuses;
    }

    /**
     * Count is read from settings once here, so a later change to the setting only affects this
     * instance if setCount is called.
     */
    public MarketListDao(String access_token)
    {
        super();
        this.access_token = access_token;
        this.count = SettingUtility.getMsgCount();
    }

    /**
     * Each setter returns this so that calls can be chained, for example new
     * MarketListDao(token).setPage("1").setCategory(c).getGSONMsgList().
     */
    public MarketListDao setCount(String count)
    {
        this.count = count;
        return this;
    }

    public MarketListDao setPage(String page)
    {
        this.page = page;
        return this;
    }

    public MarketListDao setCategory(String category)
    {
        this.category = category;
        return this;
    }


}
