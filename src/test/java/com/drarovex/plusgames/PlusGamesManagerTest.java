/*
 * Tests PlusGamesManager against a fake games client and NativeRuntime. Setup makes one player, a
 * standard achievement, a 10-step incremental one and one leaderboard, then builds the manager
 * with the handle OBJ. Sign-in, achievements, scores, rooms and invitations are each checked by
 * the native calls recorded, their JSON or argument payloads, and the activities started for
 * result. Most calls need connect() first: logged out, they send nothing to native, start nothing
 * and change nothing. Room tests follow one flow: pick players, get a waiting room, and get a
 * connected room. Messages are then sent, and the room is left when a new one starts.
 */
package com.drarovex.plusgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drarovex.R;
import com.drarovex.activity.VerdeActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import verde.NativeRuntime;
import verde.Start;

@RunWith(RobolectricTestRunner.class)
public class PlusGamesManagerTest {
    /**
     * The handle given to the manager; every native callback is expected to carry it as its first
     * argument.
     */
    static final int OBJ = 42;

    ActivityController<?> controller;
    Activity activity;
    PlusGamesManager manager;
    Achievement standard = new Achievement("std", "First", "Play once", Achievement.TYPE_STANDARD, 0);
    Achievement incremental = new Achievement("inc", "Ten", "Play ten times", Achievement.TYPE_INCREMENTAL, 10);

    @Before
    public void start() throws Exception {
        controller = Start.launch();
        activity = controller.get();
        // Resets the fake client with one signed-in player; reset(null) later leaves no player, so
        // connecting fails.
        GamesClient.reset(new Player("player-1", "Alice"));
        GamesClient.addAchievement(standard);
        GamesClient.addAchievement(incremental);
        GamesClient.addLeaderboard(new Leaderboard("lb", "High", Uri.parse("content://lb"), Leaderboard.SCORE_ORDER_LARGER_IS_BETTER));
        manager = new PlusGamesManager(OBJ, activity);
        // Setup calls are cleared so each test sees only its own.
        NativeRuntime.reset();
    }

    void connect() throws Exception {
        NativeRuntime.onGameThread(() -> {
            // Connects from the game thread with no connection hint.
            manager.connect(null);
            return null;
        });
    }

    /** The JSON that the latest call of that native method carried. */
    static JSONArray json(String nativeMethod) throws Exception {
        Object[] args = NativeRuntime.last(nativeMethod);
        assertEquals(OBJ, args[0]);
        // The second argument is JSON text, which is parsed for the field checks.
        return new JSONArray((String) args[1]);
    }

    Intent assertStarted(int requestCode, String action) {
        // This call takes the started activity off Robolectric's queue, so each activity can be
        // asserted only once; peek... leaves it for a later assert.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals("com.google.android.gms.games." + action, started.intent.getAction());
        return started.intent;
    }

    /** The room of the waiting room that was started. */
    Room waitingRoom() {
        return assertStarted(PlusGamesManager.REQUEST_WAITING_ROOM, "SHOW_REAL_TIME_WAITING_ROOM").getParcelableExtra("room");
    }

    @Test
    public void signInFromTheGameThreadThenSignOut() throws Exception {
        // Logged out until connect(); on connect, native gets the handle and the player's name.
        assertFalse(manager.isLoggedIn());
        connect();
        assertArrayEquals(new Object[] {OBJ, "Alice"}, NativeRuntime.last("nativeOnConnected"));
        assertTrue(manager.isLoggedIn());
        assertEquals("Alice", manager.userName());
        assertEquals("player-1", manager.userId());

        NativeRuntime.reset();
        // reconnect() reports the connection to native again.
        manager.reconnect();
        assertArrayEquals(new Object[] {OBJ, "Alice"}, NativeRuntime.last("nativeOnConnected"));

        manager.signOut();
        assertFalse(manager.isLoggedIn());
        // After sign-out the name and id are empty strings, not null.
        assertEquals("", manager.userName());
        assertEquals("", manager.userId());
        connect();
        // disconnect() also leaves the manager logged out.
        manager.disconnect();
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void connectionFailures() throws Exception {
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("resolve"), 0);
        // With a resolution, the error is sent for result with REQUEST_HANDLE_ERROR and native is
        // not told.
        manager.onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(PlusGamesManager.REQUEST_HANDLE_ERROR, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertNull(NativeRuntime.last("nativeOnConnectionFailed"));

        // With no resolution, an error dialog is shown and native gets the code, here 2.
        manager.onConnectionFailed(new ConnectionResult(2, null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new Object[] {OBJ, 2}, NativeRuntime.last("nativeOnConnectionFailed"));

        ShadowDialog.reset();
        GamesClient.reset(null);
        connect();
        // With no player, connecting fails with code 4 and no dialog is shown.
        assertArrayEquals(new Object[] {OBJ, 4}, NativeRuntime.last("nativeOnConnectionFailed"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void achievementsArePulledAwardedAndUpdated() throws Exception {
        connect();
        manager.awardAchievement("std");
        // Awarding before the achievements are pulled leaves the state unchanged at revealed;
        // after the pull the same call unlocks it.
        assertEquals(Achievement.STATE_REVEALED, standard.getState());

        manager.pullAchievements();
        JSONArray achievements = json("nativeUserAchievementsReceivedCallback");
        JSONObject first = achievements.getJSONObject(0);
        assertEquals("std", first.getString("achievementID"));
        assertEquals("First", first.getString("name"));
        assertEquals("Play once", first.getString("description"));
        // A standard achievement reports 1 total step and 0 progress.
        assertEquals(1, first.getInt("totalSteps"));
        assertEquals(0, first.getDouble("progress"), 0);
        assertEquals(10, achievements.getJSONObject(1).getInt("totalSteps"));

        manager.awardAchievement("std");
        assertEquals(Achievement.STATE_UNLOCKED, standard.getState());
        // A percent becomes steps of the 10. 35% is 3.5 steps, which ends as 4; 20% then leaves 4,
        // so steps don't drop; 50% gives 5.
        manager.updateAchievement("inc", 35);
        assertEquals(4, incremental.getCurrentSteps());
        manager.updateAchievement("inc", 20);
        manager.updateAchievement("inc", 50);
        assertEquals(5, incremental.getCurrentSteps());

        manager.pullAchievements();
        achievements = json("nativeUserAchievementsReceivedCallback");
        // Progress is a percent: 100 for the unlocked standard one, and 5 of 10 steps gives 50.
        assertEquals(100, achievements.getJSONObject(0).getDouble("progress"), 0);
        assertEquals(50, achievements.getJSONObject(1).getDouble("progress"), 0);
        // Awarding an incremental achievement unlocks it even with steps left.
        manager.awardAchievement("inc");
        assertEquals(Achievement.STATE_UNLOCKED, incremental.getState());

        manager.showAchievements();
        assertStarted(PlusGamesManager.REQUEST_ACHIEVEMENTS, "SHOW_ACHIEVEMENTS");
    }

    @Test
    public void achievementsWithTheNativeListener() throws Exception {
        // An inner-class listener tied to this manager; it reports results to native as
        // onAchievementUpdated or onError.
        PlusGamesManager.AchievementUpdateListener listener = manager.new AchievementUpdateListener();
        manager.unlockAchievement("std", listener);
        manager.incrementAchievement("inc", 3, listener);
        // Logged out, the listener gets NOT_LOGGED_IN_ERROR with the id, and the achievement is
        // not unlocked.
        assertArrayEquals(new Object[] {PlusGamesManager.NOT_LOGGED_IN_ERROR, "inc"}, NativeRuntime.last("onError"));
        assertEquals(Achievement.STATE_REVEALED, standard.getState());

        connect();
        manager.unlockAchievement("std", listener);
        // Logged in, the listener gets status 0 with the achievement id.
        assertArrayEquals(new Object[] {0, "std"}, NativeRuntime.last("onAchievementUpdated"));
        manager.incrementAchievement("inc", 3, listener);
        assertArrayEquals(new Object[] {0, "inc"}, NativeRuntime.last("onAchievementUpdated"));
        assertEquals(Achievement.STATE_UNLOCKED, standard.getState());
        // incrementAchievement adds raw steps, 3 here, not a percent.
        assertEquals(3, incremental.getCurrentSteps());
    }

    @Test
    public void leaderboardsAndScores() throws Exception {
        connect();
        manager.pullLeaderboardMetadata();
        JSONObject leaderboard = json("nativeLeaderboardsReceivedCallback").getJSONObject(0);
        assertEquals("lb", leaderboard.getString("leaderboardID"));
        assertEquals("High", leaderboard.getString("name"));
        assertEquals("content://lb", leaderboard.getString("imageURI"));
        // The score order is sent as its int constant.
        assertEquals(Leaderboard.SCORE_ORDER_LARGER_IS_BETTER, leaderboard.getInt("scoreOrder"));

        manager.submitLeaderboardScore("lb", 500);
        manager.pullUserScore("lb", 2, 0);
        JSONObject score = json("nativeScoresReceivedCallback").getJSONObject(0);
        assertEquals("player-1", score.getString("playerID"));
        // Rank 1, since this player's 500 is the board's only score.
        assertEquals(1, score.getLong("rank"));
        assertEquals(500, score.getLong("value"));
        assertEquals("500", score.getString("formattedValue"));
        assertTrue(score.getLong("timestamp") > 0);
        assertEquals("lb", score.getString("leaderboardID"));
        NativeRuntime.reset();
        manager.pullScores("lb", 2, 0);
        // With one player, pullScores gives the same entry as pullUserScore.
        assertEquals(score.toString(), json("nativeScoresReceivedCallback").getJSONObject(0).toString());

        // An empty id opens all leaderboards; a real id opens that one board, with its id as an
        // extra.
        manager.showLeaderboard("");
        assertStarted(PlusGamesManager.REQUEST_LEADERBOARDS, "SHOW_LEADERBOARDS");
        manager.showLeaderboard("lb");
        // Peeked so the id can be read while assertStarted still finds the intent.
        ShadowActivity.IntentForResult one = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("lb", one.intent.getStringExtra("leaderboard_id"));
        assertStarted(PlusGamesManager.REQUEST_LEADERBOARDS, "SHOW_LEADERBOARD");
    }

    @Test
    public void loggedOutNothingReachesTheServer() throws Exception {
        manager.awardAchievement("std");
        manager.updateAchievement("inc", 50);
        manager.pullAchievements();
        manager.showAchievements();
        manager.pullLeaderboardMetadata();
        manager.submitLeaderboardScore("lb", 500);
        manager.pullUserScore("lb", 2, 0);
        manager.pullScores("lb", 2, 0);
        manager.showLeaderboard("");
        // No native calls were made, no activity was started, and neither achievement changed.
        assertEquals(0, NativeRuntime.calls.size());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Achievement.STATE_REVEALED, standard.getState());
        assertEquals(0, incremental.getCurrentSteps());

        connect();
        // The score submitted while logged out was dropped, so there is no score to report.
        manager.pullUserScore("lb", 2, 0);
        assertNull(NativeRuntime.last("nativeScoresReceivedCallback"));
    }

    @Test
    public void selectedPlayersMakeARoomToPlayIn() throws Exception {
        connect();
        manager.selectPlayers(2, 4);
        // The chooser gets the maximum of 4.
        assertEquals(4, assertStarted(PlusGamesManager.REQUEST_SELECTPLAYERS, "SELECT_PLAYERS").getIntExtra("max_players", 0));
        // Two picked players, plus 1 to 2 automatch players.
        manager.selectPlayersResult(Activity.RESULT_OK, new Intent()
            .putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList("player-2", "player-3")))
            .putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 2));
        Intent waiting = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // With two picked players and an automatch minimum of 1, the waiting room asks for 3
        // participants to start.
        assertEquals(3, waiting.getIntExtra("min_participants_to_start", 0));
        Room room = waitingRoom();
        assertEquals(2, room.getAutoMatchCriteria().getInt("max_automatch_players"));
        String roomId = room.getRoomId();
        // Status 0 and the new room's id go to native, and the room becomes the connected one.
        assertArrayEquals(new Object[] {OBJ, 0, roomId}, NativeRuntime.last("nativeRoomConnectedCallback"));
        assertEquals(room, manager.getConnectedRoom());
        // Three participants: the local player as p1, with player-2 at index 1.
        assertEquals(3, manager.getRoomParticipantCount(roomId));
        assertEquals("player-2", manager.getRoomParticipant(roomId, 1).getDisplayName());
        assertEquals("p1", manager.getMyId());
        assertEquals("Alice", manager.getParticipant("p1").getDisplayName());

        byte[] data = {1, 2, 3};
        // Sending to a peer succeeds in both the default and reliable modes without a local echo;
        // sending to one's own id comes back as a received message.
        assertTrue(manager.sendData(data, "p2", roomId));
        assertTrue(manager.sendData(data, "p2", roomId, PlusGamesManager.SEND_DATA_MODE_RELIABLE));
        assertNull(NativeRuntime.last("nativeOnRealTimeMessageReceived"));
        assertTrue(manager.sendData(data, "p1", roomId));
        assertArrayEquals(new Object[] {OBJ, "p1", data}, NativeRuntime.last("nativeOnRealTimeMessageReceived"));

        // Starting a new selection first leaves the current room, so native hears of the leave and
        // sends then fail.
        manager.selectPlayers(2, 4);
        assertArrayEquals(new Object[] {OBJ, 0, roomId}, NativeRuntime.last("nativeOnLeftRoom"));
        assertNull(manager.getConnectedRoom());
        assertFalse(manager.sendData(data, "p2", roomId, PlusGamesManager.SEND_DATA_MODE_RELIABLE));
        assertFalse(manager.sendData(data, "p2", roomId));
    }

    @Test
    public void roomFailuresAndEvents() throws Exception {
        connect();
        manager.selectPlayersResult(Activity.RESULT_CANCELED, null);
        // Cancelling the player picker or the waiting room passes the result code to native.
        assertArrayEquals(new Object[] {OBJ, Activity.RESULT_CANCELED}, NativeRuntime.last("nativeSelectPlayersFailed"));
        manager.waitingRoomResult(Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[] {OBJ, Activity.RESULT_CANCELED}, NativeRuntime.last("nativeWaitingRoomResult"));

        // An empty player list with no automatch extras gives a room with null automatch criteria.
        manager.selectPlayersResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", new ArrayList<String>()));
        Room room = waitingRoom();
        assertNull(room.getAutoMatchCriteria());
        manager.onRoomConnected(6, room);
        // A non-zero status is passed on, and the room id is sent as an empty string.
        assertArrayEquals(new Object[] {OBJ, 6, ""}, NativeRuntime.last("nativeRoomConnectedCallback"));
        List<String> peers = Arrays.asList("p2");
        NativeRuntime.reset();
        manager.onPeersConnected(room, peers);
        manager.onPeerJoined(room, peers);
        manager.onPeersDisconnected(room, peers);
        manager.onPeerLeft(room, peers);
        manager.onDisconnectedFromRoom(room);
        // Each room event makes its own native call, in order, with the handle, room and peer
        // list.
        assertEquals(Arrays.asList("nativeOnPeersConnected", "nativeOnPeerJoined", "nativeOnPeersDisconnected",
            "nativeOnPeerLeft", "nativeOnDisconnectedFromRoom"), NativeRuntime.names());
        assertArrayEquals(new Object[] {OBJ, room, peers}, NativeRuntime.last("nativeOnPeerLeft"));
        // Being disconnected from the room leaves no connected room.
        assertNull(manager.getConnectedRoom());

        manager.leaveRoom(room);
        // Leaving a room still reports status 0 and its id.
        assertArrayEquals(new Object[] {OBJ, 0, room.getRoomId()}, NativeRuntime.last("nativeOnLeftRoom"));
    }

    @Test
    public void invitationsInTheForegroundGoToNativeAndAreAccepted() throws Exception {
        connect();
        Invitation invitation = GamesClient.invite(new Player("player-2", "Bob"));
        // In the foreground, native gets the invitation and the manager keeps it as the current
        // one.
        assertArrayEquals(new Object[] {OBJ, invitation}, NativeRuntime.last("nativeOnInvitationReceived"));
        assertEquals(invitation, manager.getCurrentInvitation());

        // A null id starts nothing.
        manager.acceptInviteToRoom(null);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        manager.acceptInviteToRoom(invitation.getInvitationId());
        Room room = waitingRoom();
        // The inviter is the room's first participant.
        assertEquals("Bob", room.getParticipants().get(0).getDisplayName());
        assertArrayEquals(new Object[] {OBJ, 0, room.getRoomId()}, NativeRuntime.last("nativeRoomConnectedCallback"));

        Invitation next = GamesClient.invite(new Player("player-3", "Carol"));
        // Accepting a second invitation first leaves the room from the first.
        manager.acceptInviteToRoom(next.getInvitationId());
        assertArrayEquals(new Object[] {OBJ, 0, room.getRoomId()}, NativeRuntime.last("nativeOnLeftRoom"));
        assertEquals("Carol", waitingRoom().getParticipants().get(0).getDisplayName());
    }

    @Test
    public void invitationsInTheBackgroundNotify() throws Exception {
        connect();
        controller.pause().stop();
        // In the background the invitation skips native; instead a notification is posted and the
        // inbox is flagged to show.
        Invitation invitation = GamesClient.invite(new Player("player-2", "Bob"));
        assertNull(NativeRuntime.last("nativeOnInvitationReceived"));
        assertTrue(manager.getShouldShowInvitationInbox());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(notification).getContentTitle().toString());
        assertEquals("Invites you to play Verde!", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        // Tapping the notification opens the game's main activity.
        assertEquals(VerdeActivity.class.getName(),
            shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        manager.showInvitationInbox();
        // Opening the inbox clears the flag.
        assertFalse(manager.getShouldShowInvitationInbox());
        assertStarted(PlusGamesManager.REQUEST_SHOWINVITATIONINBOX, "SHOW_INVITATIONS");
        // A cancelled inbox sends nothing; OK with an invitation extra passes it to native as
        // accepted.
        manager.handleInvitationInboxResult(Activity.RESULT_CANCELED, null);
        assertNull(NativeRuntime.last("nativeOnInvitationAccepted"));
        manager.handleInvitationInboxResult(Activity.RESULT_OK, new Intent().putExtra("invitation", invitation));
        assertArrayEquals(new Object[] {OBJ, invitation}, NativeRuntime.last("nativeOnInvitationAccepted"));
    }

    @Test
    public void invitationInTheConnectionHintIsAcceptedOnConnect() throws Exception {
        connect();
        Invitation invitation = GamesClient.invite(new Player("player-2", "Bob"));
        Bundle hint = new Bundle();
        hint.putParcelable("invitation", invitation);
        // An invitation in the connection hint is taken as coming from a notification and accepted
        // at once, so a waiting room starts.
        manager.onConnected(hint);
        assertTrue(manager.isInvitationFromNotification());
        assertEquals(invitation, manager.getCurrentInvitation());
        Room room = waitingRoom();

        NativeRuntime.reset();
        // Accepting that invitation again reports the same room as connected, without leaving it
        // or starting a new waiting room.
        manager.acceptInviteToRoom(invitation.getInvitationId());
        assertArrayEquals(new Object[] {OBJ, 0, room.getRoomId()}, NativeRuntime.last("nativeRoomConnectedCallback"));
        assertNull(NativeRuntime.last("nativeOnLeftRoom"));
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }
}
