/*
 * Singleton that turns game calls about achievements and high scores into OnlineApi requests.
 * showAchievement and showLeaderBoard open a dashboard window chosen from OpenFeintWindowId, while
 * reportLeaderBoard and reportAchievement submit a value. Each method logs its call under TAG
 * before it forwards.
 */
package com.arellomobile.callbacks;

import android.content.Context;
import android.util.Log;

import com.arellomobile.online.OnlineApi;
import com.arellomobile.online.OpenFeintWindowId;

public class Achievement {

    private static final String TAG = "Achievement";
    private static Achievement instance = null;

    private Context context = null;

    private Achievement() {
    }

    /**
     * Creation is lazy and synchronized, so callers that arrive together on first use still get
     * one shared instance.
     */
    public static synchronized Achievement getInstance() {
        if (instance == null) {
            instance = new Achievement();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showAchievement() {
        Log.d(TAG, "showAchievement()");
        OnlineApi.ShowOpenFeintDashboard(OpenFeintWindowId.OpenFeintWindowIDAchievments);
    }

    public void showLeaderBoard() {
        Log.d(TAG, "showLeaderBoard()");
        OnlineApi.ShowOpenFeintDashboard(OpenFeintWindowId.OpenFeintWindowIDHighscores);
    }

    public void reportLeaderBoard(int score) {
        Log.d(TAG, "reportLeaderBoard(" + score + ")");
        // The leaderboard argument is whatever OnlineApi.GetID returns, so the caller cannot
        // choose the board.
        OnlineApi.SubmitHighscoreToOF(score, OnlineApi.GetID());
    }

    public void reportAchievement(String achieveName) {
        Log.d(TAG, "reportAchievement(" + achieveName + ")");
        OnlineApi.SubmitAchievementToOF(achieveName);
    }
}
