/*
 * Turns Google Play Games leaderboard score results into a JSON array string and hands it to
 * PlusGamesManager.callbackListenerReceivedCallback. One instance can serve both the single player
 * score callback and the score list callback. Both build each entry with _scoreToJSONObject and
 * then add a leaderboardID. That id comes from the constructor for the player score and from the
 * received Leaderboard for the list. statusCode is only logged and never decides what is sent.
 */
package com.drarovex.plusgames;

import android.util.Log;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnPlayerLeaderboardScoreLoadedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusGamesScoreLoadedListener implements OnPlayerLeaderboardScoreLoadedListener, OnLeaderboardScoresLoadedListener {
    public static String TAG = "PlusGamesManager";

    /**
     * Used only by the player score callback; the list callback takes the id from the Leaderboard
     * it receives instead.
     */
    private String mLeaderboardID;
    private String mPlayerID;

    private PlusGamesManager mPGManager;

    public PlusGamesScoreLoadedListener(PlusGamesManager pgManager, String leaderboardID) {
        mLeaderboardID = leaderboardID;
        mPGManager = pgManager;

    }

    /**
     * Produces playerID, rank, value (raw score), formattedValue (display string) and timestamp in
     * milliseconds. Callers add leaderboardID. A JSONException is thrown out, so each caller
     * decides to skip that entry.
     */
    private JSONObject _scoreToJSONObject(LeaderboardScore score) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("playerID", score.getScoreHolder().getPlayerId());
        jsonObject.put("rank", score.getRank());
        jsonObject.put("value", score.getRawScore());
        jsonObject.put("formattedValue", score.getDisplayScore());
        jsonObject.put("timestamp", score.getTimestampMillis());
        return jsonObject;
    }


    @Override
    public void onPlayerLeaderboardScoreLoaded(int statusCode, LeaderboardScore leaderboardScore) {
        Log.d(TAG, "onPlayerLeaderboardScoreLoaded:status=" + statusCode + " score=" + leaderboardScore);

        // A null score sends nothing at all, so the manager gets no callback in that case.
        if (leaderboardScore != null) {
            JSONArray jsonArray = new JSONArray();

            // If building the entry fails, the array stays empty and "[]" is still sent.
            try {
                JSONObject jsonObject = _scoreToJSONObject(leaderboardScore);
                jsonObject.put("leaderboardID", mLeaderboardID);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Log.d(TAG, "Score JSON oops: " + e);
            }

            String resultString = jsonArray.toString();

            if (resultString != null) {
                mPGManager.callbackListenerReceivedCallback(resultString);
            } else {
                Log.d(TAG, "Could not send score JSON to client");
            }
        }
    }

    @Override
    public void onLeaderboardScoresLoaded(int statusCode, Leaderboard leaderboard,LeaderboardScoreBuffer leaderboardScores) {
        Log.d(TAG, "onLeaderboardScoresLoaded:status=" + statusCode + " buffer.getCount() = " + leaderboardScores.getCount());

        JSONArray jsonArray = new JSONArray();
        int count = leaderboardScores.getCount();

        // For example, a buffer of 3 scores gives a three-element array in buffer order. An entry
        // that throws JSONException is left out, so the array can be shorter than count.
        for (int idx = 0; idx < count; idx++) {
            LeaderboardScore leaderboardScore = leaderboardScores.get(idx);

            try {
                JSONObject jsonObject = _scoreToJSONObject(leaderboardScore);
                // This takes the id from the received Leaderboard, not from mLeaderboardID.
                jsonObject.put("leaderboardID", leaderboard.getLeaderboardId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Log.d(TAG, "Scores JSON oops: " + e);
            }
        }

        String resultString = jsonArray.toString();

        if (resultString != null) {
            // This is sent even for an empty buffer, as "[]".
            mPGManager.callbackListenerReceivedCallback(resultString);
        } else {
            Log.d(TAG, "Could not send scores JSON to client");
        }

    }
}
