// Stand-in for Google Play game services' OnScoreSubmittedListener (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener {
    void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
