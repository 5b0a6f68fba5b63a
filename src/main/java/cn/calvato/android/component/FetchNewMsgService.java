package cn.calvato.android.component;

import android.app.IntentService;
import android.content.Intent;

import cn.calvato.android.bean.AccountBean;
import cn.calvato.android.bean.CommentListBean;
import cn.calvato.android.dao.maintimeline.MentionsCommentTimeLineDao;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.utils.GlobalContext;

/**
 * Started by AppNewMsgAlarm: fetches the current account's new mentions and, when there are any,
 * tells MainActivity through the ordered new-message broadcast.
 */
public class FetchNewMsgService extends IntentService
{
    public FetchNewMsgService()
    {
        super("FetchNewMsgService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        AccountBean account = GlobalContext.getInstance().getAccountBean();
        if (account == null)
            return;
        try
        {
            CommentListBean mentions = new MentionsCommentTimeLineDao(account.getAccess_token()).getGSONMsgList();
            if (mentions != null && mentions.getSize() > 0)
            {
                Intent broadcast = new Intent("cn.calvato.android.newmsg.priority");
                broadcast.putExtra("account_extra", account);
                broadcast.putExtra("mentions_comment_extra", mentions);
                sendOrderedBroadcast(broadcast, null);
            }
        }
        catch (WeiboException e)
        {
            AppLogger.e(e.getError());
        }
    }
}
