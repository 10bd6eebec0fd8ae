/*
 * Sends named analytics events through AnalyticsFacade.trackWithEvent, each time with null as the
 * third argument. Every method first asks GameActivity.getInstance() for the current activity and
 * sends nothing when it is null, so events raised before an activity exists or after it is gone
 * are dropped, not queued. Most methods send a fixed name. The level and IAP methods build the
 * name by putting their argument into a %s template with String.format.
 */
package com.arellomobile.stickylinky.common;

import android.app.Activity;

import com.welberex.biglib.facades.AnalyticsFacade;
import com.arellomobile.stickylinky.GameActivity;
import com.arellomobile.stickylinky.data.Purchases;

public class EventsStatistic
{

    /**
     * Templates take one %s; levelStart("3") sends "Level_3_Start", and a null argument gives
     * "Level_null_Start".
     */
    private static final String LEVEL_START = "Level_%s_Start";
    private static final String LEVEL_COMPLETE = "Level_%s_Complete";
    private static final String UNLOCK_TAP = "Unlock_Tap";
    private static final String UNLOCK_BUY = "Unlock_Buy";
    /**
     * These two names are sent verbatim, the space after the underscore included, so anything
     * matching on them must include it too.
     */
    private static final String UNLOCK_SUCCESS = "Unlock_ Success";
    private static final String UNLOCK_CLOSE = "Unlock_ Close";
    private static final String IAP_CATALOG_OPEN = "IAPCatalog_Open";
    private static final String IAP_BUY = "IAP_%s_Buy";
    private static final String IAP_SUCCESS = "IAP_%s_Success";
    private static final String IAP_CLOSE = "IAP_%s_Close";
    private static final String MORE_GAMES_TAP = "MoreGames_Tap";
    private static final String MORE_GAMES_CLOSE = "MoreGames_Close";
    private static final String SUBSCRIBE_TAP = "Subscribe_Tap";
    private static final String SUBSCRIBE_YES = "Subscribe_Yes";
    private static final String SUBSCRIBE_NO = "Subscribe_No";
    private static final String TWITTER_TAP = "Twitter_Tap";
    private static final String TWITTER_SEND = "Twitter_Send";
    private static final String TWITTER_CANCEL = "Twitter_Cancel";
    private static final String FACEBOOK_LIKE_TAP = "FacebookLike_Tap";
    private static final String RATE_IT_TAP = "RateIT_Tap";
    private static final String RATE_IT_YES = "RateIT_Yes";
    private static final String RATE_IT_NO = "RateIT_No";
    private static final String RATE_IT_LATER = "RateIT_Later";
    
    /**
     * Used only by installApp.
     */
    private static final String INSTALL_APP = "Install application";

    public static void installApp()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
        {
            AnalyticsFacade.trackWithEvent(activity, INSTALL_APP, null);
        }
    }
    
    /**
     * Sends a caller-supplied name unchanged, for events that have no constant of their own here.
     */
    public static void logEvent(String name)
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
        {
            AnalyticsFacade.trackWithEvent(activity, name, null);
        }
    }
    
    public static void levelStart(String name)
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
        {
            String eventName = String.format(LEVEL_START, name);
            AnalyticsFacade.trackWithEvent(activity, eventName, null);
        }
    }

    public static void levelComplete(String name)
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
        {
            String eventName = String.format(LEVEL_COMPLETE, name);
            AnalyticsFacade.trackWithEvent(activity, eventName, null);
        }
    }

    /**
     * Each unlock method sends one fixed event and keeps no state, so nothing here checks that
     * tap, buy, success and close arrive in any order.
     */
    public static void unlockTap()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, UNLOCK_TAP, null);
    }

    public static void unlockBuy()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, UNLOCK_BUY, null);
        
    }
    
    public static void unlockSuccess()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, UNLOCK_SUCCESS, null);
        
    }

    
    public static void unlockClose()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, UNLOCK_CLOSE, null);
        
    }
    
    
    public static void iapCatalogOpen()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, IAP_CATALOG_OPEN, null);
        
    }

    public static void iapBuy(String productId)
    {
        Activity activity = GameActivity.getInstance();
        
        if (activity != null)
        {
            // The product id is turned into a name through Purchases before formatting, so the
            // event carries that name rather than the store id; what an unknown id yields depends
            // on getNameById.
            String eventName = Purchases.getInstance().getNameById(productId);
            eventName = String.format(IAP_BUY, eventName);
            AnalyticsFacade.trackWithEvent(activity, eventName, null);
        }
        
    }

    public static void iapSuccess(String productId)
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
        {
            String eventName = Purchases.getInstance().getNameById(productId);
            eventName = String.format(IAP_SUCCESS, eventName);
            AnalyticsFacade.trackWithEvent(activity, eventName, null);
        }
    }

    /**
     * Unlike iapBuy and iapSuccess, the argument goes into the template unchanged, with no
     * Purchases lookup.
     */
    public static void iapClose(String nameItem)
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
        {
            String eventName = String.format(IAP_CLOSE, nameItem);
            AnalyticsFacade.trackWithEvent(activity, eventName, null);
        }
    }

    public static void moreGamesTap()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, MORE_GAMES_TAP, null);
    }
    
    public static void moreGamesClose()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, MORE_GAMES_CLOSE, null);
    }

    /**
     * The subscribe prompt is tracked as three separate events: the tap that opens it and the yes
     * or no answer.
     */
    public static void subscribeTap()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, SUBSCRIBE_TAP, null);
    }
    
    public static void subscribeYes()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, SUBSCRIBE_YES, null);
    }
    
    public static void subscribeNo()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, SUBSCRIBE_NO, null);
    }

    /**
     * Twitter and Facebook events carry no data beyond their name.
     */
    public static void twitterTap()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, TWITTER_TAP, null);
    }
    
    public static void twitterSend()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, TWITTER_SEND, null);
    }
    
    public static void twitterCancel()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, TWITTER_CANCEL, null);
    }
    
    public static void facebookLikeTap()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, FACEBOOK_LIKE_TAP, null);
    }

    
    /**
     * The rate prompt's answers are separate names rather than one event with a parameter, so each
     * answer is counted under its own name.
     */
    public static void rateItTap()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, RATE_IT_TAP, null);
    }
    
    public static void rateItYes()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, RATE_IT_YES, null);
    }
    
    public static void rateItNo()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, RATE_IT_NO, null);
    }
    
    public static void rateItLater()
    {
        Activity activity = GameActivity.getInstance();
        if (activity != null)
            AnalyticsFacade.trackWithEvent(activity, RATE_IT_LATER, null);
    }
}
