// Stand-in for Google Play game services' LeaderboardBuffer (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardBuffer {
    private final List<Leaderboard> mLeaderboards;

    public LeaderboardBuffer(List<Leaderboard> leaderboards) {
        mLeaderboards = leaderboards;
    }

    public int getCount() {
        return mLeaderboards.size();
    }

    public Leaderboard get(int index) {
        return mLeaderboards.get(index);
    }

    public void close() {
        mLeaderboards.clear();
    }
}
