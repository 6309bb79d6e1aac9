// Stand-in for Google Play game services' GamesClient (not served by Maven Central), with the game server behind
// it kept in memory: one signed-in player, achievements, leaderboards and the player's scores, rooms and
// invitations. A test sets the server up with reset(), addAchievement(), addLeaderboard() and invite().
// Every participant is in a room at once, so a room that is created or joined is connected at once.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnPlayerLeaderboardScoreLoadedListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GamesClient {
    private static final int STATUS_OK = 0;
    private static final int STATUS_ERROR = 1;
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SEND_FAILED = -1;

    private static Player sPlayer;
    private static final Map<String, Achievement> sAchievements = new LinkedHashMap<String, Achievement>();
    private static final Map<String, Leaderboard> sLeaderboards = new LinkedHashMap<String, Leaderboard>();
    private static final Map<String, LeaderboardScore> sScores = new HashMap<String, LeaderboardScore>();
    private static final Map<String, Room> sRooms = new HashMap<String, Room>();
    private static final Map<String, Invitation> sInvitations = new HashMap<String, Invitation>();
    /** The rooms that this client is in, with its message listener for each. */
    private static final Map<String, RealTimeMessageReceivedListener> sJoined = new HashMap<String, RealTimeMessageReceivedListener>();
    private static OnInvitationReceivedListener sInvitationListener;
    private static int sNextId;

    private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
    private boolean mConnected;

    private GamesClient(Builder builder) {
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    /** A new server with this signed-in player (null: none). */
    public static void reset(Player player) {
        sPlayer = player;
        sAchievements.clear();
        sLeaderboards.clear();
        sScores.clear();
        sRooms.clear();
        sInvitations.clear();
        sJoined.clear();
        sInvitationListener = null;
    }

    public static void addAchievement(Achievement achievement) {
        sAchievements.put(achievement.getAchievementId(), achievement);
    }

    public static void addLeaderboard(Leaderboard leaderboard) {
        sLeaderboards.put(leaderboard.getLeaderboardId(), leaderboard);
    }

    /** Another player makes a room and invites the signed-in player, who is told if a listener is registered. */
    public static Invitation invite(Player inviter) {
        Participant host = new Participant("p1", inviter.getPlayerId(), inviter.getDisplayName());
        ArrayList<Participant> participants = new ArrayList<Participant>();
        participants.add(host);
        Room room = new Room("room" + (++sNextId), participants, null);
        sRooms.put(room.getRoomId(), room);
        Invitation invitation = new Invitation("inv" + (++sNextId), host, room.getRoomId());
        sInvitations.put(invitation.getInvitationId(), invitation);
        if (sInvitationListener != null) {
            sInvitationListener.onInvitationReceived(invitation);
        }
        return invitation;
    }

    public void connect() {
        if (sPlayer == null) {
            mFailedListener.onConnectionFailed(new ConnectionResult(SIGN_IN_REQUIRED, null));
            return;
        }
        mConnected = true;
        // Play games services connect asynchronously and call onConnected later, but this stub
        // calls it, or onConnectionFailed, before connect() returns.
        mCallbacks.onConnected(null);
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        mConnected = false;
    }

    public void signOut() {
        mConnected = false;
    }

    /**
     * Only this method reads mConnected. Play games services throw IllegalStateException when a
     * client that is not connected is used, but no call in this stub checks it.
     */
    public boolean isConnected() {
        return mConnected;
    }

    public Player getCurrentPlayer() {
        return sPlayer;
    }

    public String getCurrentPlayerId() {
        return sPlayer.getPlayerId();
    }

    public void registerInvitationListener(OnInvitationReceivedListener listener) {
        sInvitationListener = listener;
    }

    private static Intent intent(String action) {
        return new Intent("com.google.android.gms.games." + action);
    }

    public Intent getAchievementsIntent() {
        return intent("SHOW_ACHIEVEMENTS");
    }

    public Intent getAllLeaderboardsIntent() {
        return intent("SHOW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return intent("SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
    }

    public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
        return intent("SELECT_PLAYERS").putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    public Intent getInvitationInboxIntent() {
        return intent("SHOW_INVITATIONS");
    }

    public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return intent("SHOW_REAL_TIME_WAITING_ROOM").putExtra("room", room)
            .putExtra("min_participants_to_start", minParticipantsToStart);
    }

    private static int unlock(String achievementId) {
        Achievement achievement = sAchievements.get(achievementId);
        if (achievement == null) {
            return STATUS_ERROR;
        }
        achievement.unlock();
        return STATUS_OK;
    }

    private static int increment(String achievementId, int steps) {
        Achievement achievement = sAchievements.get(achievementId);
        if (achievement == null || achievement.getType() != Achievement.TYPE_INCREMENTAL) {
            return STATUS_ERROR;
        }
        achievement.increment(steps);
        return STATUS_OK;
    }

    public void unlockAchievement(String achievementId) {
        unlock(achievementId);
    }

    public void incrementAchievement(String achievementId, int steps) {
        increment(achievementId, steps);
    }

    public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId) {
        listener.onAchievementUpdated(unlock(achievementId), achievementId);
    }

    public void incrementAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId, int steps) {
        listener.onAchievementUpdated(increment(achievementId, steps), achievementId);
    }

    public void loadAchievements(OnAchievementsLoadedListener listener, boolean forceReload) {
        // forceReload is ignored, so the list always shows the in-memory achievements; the real
        // client may answer from its cache when forceReload is false.
        listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(new ArrayList<Achievement>(sAchievements.values())));
    }

    public void loadLeaderboardMetadata(OnLeaderboardMetadataLoadedListener listener, boolean forceReload) {
        listener.onLeaderboardMetadataLoaded(STATUS_OK, new LeaderboardBuffer(new ArrayList<Leaderboard>(sLeaderboards.values())));
    }

    /** Keeps the player's best score on a known leaderboard. */
    public void submitScore(String leaderboardId, long score) {
        Leaderboard leaderboard = sLeaderboards.get(leaderboardId);
        if (leaderboard == null) {
            return;
        }
        LeaderboardScore best = sScores.get(leaderboardId);
        boolean larger = leaderboard.getScoreOrder() == Leaderboard.SCORE_ORDER_LARGER_IS_BETTER;
        if (best == null || (larger ? score > best.getRawScore() : score < best.getRawScore())) {
            // The rank is fixed at 1 here, where the server would compute it, and only the
            // signed-in player's score is kept for each leaderboard.
            sScores.put(leaderboardId, new LeaderboardScore(sPlayer, 1, score, System.currentTimeMillis()));
        }
    }

    public void loadCurrentPlayerLeaderboardScore(OnPlayerLeaderboardScoreLoadedListener listener, String leaderboardId,
            int span, int leaderboardCollection) {
        // span and leaderboardCollection are ignored, whereas the real client filters by time span
        // and by public or social collection.
        listener.onPlayerLeaderboardScoreLoaded(STATUS_OK, sScores.get(leaderboardId));
    }

    public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
            int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
        // maxResults only decides between no score and the one kept score.
        if (sScores.containsKey(leaderboardId) && maxResults > 0) {
            scores.add(sScores.get(leaderboardId));
        }
        listener.onLeaderboardScoresLoaded(STATUS_OK, sLeaderboards.get(leaderboardId), new LeaderboardScoreBuffer(scores));
    }

    private static Participant me(Room room) {
        return new Participant("p" + (room.getParticipants().size() + 1), sPlayer.getPlayerId(), sPlayer.getDisplayName());
    }

    /** A room of the player and the invitees. */
    public void createRoom(RoomConfig config) {
        // The auto-match criteria are stored on the room, but no players are auto-matched, unlike
        // the real service.
        Room room = new Room("room" + (++sNextId), new ArrayList<Participant>(), config.getAutoMatchCriteria());
        room.getParticipants().add(me(room));
        for (String playerId : config.getInvitedPlayerIds()) {
            room.getParticipants().add(new Participant("p" + (room.getParticipants().size() + 1), playerId, playerId));
        }
        sRooms.put(room.getRoomId(), room);
        sJoined.put(room.getRoomId(), config.getMessageReceivedListener());
        config.getRoomUpdateListener().onRoomCreated(STATUS_OK, room);
        config.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
    }

    /** Joins the room of the invitation to accept. */
    public void joinRoom(RoomConfig config) {
        Invitation invitation = sInvitations.remove(config.getInvitationId());
        Room room = invitation == null ? null : sRooms.get(invitation.getRoomId());
        if (room == null) {
            config.getRoomUpdateListener().onJoinedRoom(STATUS_ERROR, null);
            return;
        }
        room.getParticipants().add(me(room));
        sJoined.put(room.getRoomId(), config.getMessageReceivedListener());
        config.getRoomUpdateListener().onJoinedRoom(STATUS_OK, room);
        config.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
    }

    public void leaveRoom(RoomUpdateListener listener, String roomId) {
        sJoined.remove(roomId);
        listener.onLeftRoom(STATUS_OK, roomId);
    }

    /** Sends within a room that this client is in; the message reaches its recipient if that is this player. */
    private static int send(byte[] data, String roomId, String recipientParticipantId) {
        if (!sJoined.containsKey(roomId)) {
            return SEND_FAILED;
        }
        String myId = sRooms.get(roomId).getParticipantId(sPlayer.getPlayerId());
        if (myId.equals(recipientParticipantId)) {
            sJoined.get(roomId).onRealTimeMessageReceived(new RealTimeMessage(myId, data));
        }
        return STATUS_OK;
    }

    public int sendUnreliableRealTimeMessage(byte[] data, String roomId, String recipientParticipantId) {
        return send(data, roomId, recipientParticipantId);
    }

    public int sendReliableRealTimeMessage(RealTimeReliableMessageSentListener listener, byte[] data, String roomId,
            String recipientParticipantId) {
        if (send(data, roomId, recipientParticipantId) == SEND_FAILED) {
            return SEND_FAILED;
        }
        int token = ++sNextId;
        // The real client reports delivery later; here the listener learns the token before the
        // caller receives it as the return value.
        listener.onRealTimeMessageSent(STATUS_OK, token, recipientParticipantId);
        return token;
    }

    public static final class Builder {
        private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        /**
         * The view is ignored here, while the real client uses it to place its popups.
         */
        public Builder setViewForPopups(View view) {
            return this;
        }

        public GamesClient create() {
            return new GamesClient(this);
        }
    }
}
