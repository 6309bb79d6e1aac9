/*
 * Bridges a native game layer to Google Play game services: native code calls the public methods,
 * and the services' results come back through the listener methods and are forwarded to the
 * private native callbacks. Calls flow from connect, which builds the GamesClient, through
 * achievements, leaderboards and multiplayer, and most of these first check isLoggedIn.
 * Achievement step counts are cached in two maps filled by onAchievementsLoaded, so
 * pullAchievements must finish before awardAchievement or updateAchievement can act. The
 * multiplayer state (mConnectedRoom, mRoomId, mParticipants, mMyId, mIncomingInvitation) is
 * written by the room and invitation callbacks and read by the room query and send methods.
 */
package com.drarovex.plusgames;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drarovex.Lifecycle;
import com.drarovex.activity.VerdeActivity;
import com.drarovex.utils.MetaData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as every listener the client needs, so one instance receives connection,
 * achievement, leaderboard, invitation, room, message and score callbacks and routes them to
 * native code.
 */
public class PlusGamesManager
    implements
        GooglePlayServicesClient.ConnectionCallbacks, 
        GooglePlayServicesClient.OnConnectionFailedListener,
        OnAchievementUpdatedListener,
        OnAchievementsLoadedListener,
        OnLeaderboardMetadataLoadedListener,
        OnInvitationReceivedListener,
        RoomUpdateListener,
        RoomStatusUpdateListener,
        RealTimeMessageReceivedListener,
        RealTimeReliableMessageSentListener,
        OnScoreSubmittedListener {

    public static String LOG = "PlusGamesManager";

    /**
     * Request codes passed to startActivityForResult for the error-resolution flow and each games
     * UI, so the activity result can be matched to the screen that produced it.
     */
    public static final int REQUEST_HANDLE_ERROR = 1337;
    public static final int REQUEST_ACHIEVEMENTS = 1338;
    public static final int REQUEST_LEADERBOARDS = 1339;
    public static final int REQUEST_SELECTPLAYERS = 1340;
    public static final int REQUEST_WAITING_ROOM  = 1341;
    public static final int REQUEST_SHOWINVITATIONINBOX = 1342;
    /**
     * Values for the mode argument of sendData: 0 selects a reliable send, and any other value is
     * sent unreliably.
     */
    public static final int SEND_DATA_MODE_RELIABLE = 0;
    public static final int SEND_DATA_MODE_UNRELIABLE = 1;

    private GamesClient.Builder mBuilder;
    private GamesClient mGamesClient;
    /**
     * Refreshed as a side effect of every isLoggedIn call that reaches the client.
     */
    public String playerID = "";

    /**
     * Integer handle given to the constructor and passed unchanged as the first argument of each
     * native callback.
     */
    private int mObject;
    private Activity mActivity;

    public static final int NOTIFICATION_ID_BASE = 21000;
    /**
     * Status handed to AchievementUpdateListener.onError when unlockAchievement or
     * incrementAchievement is called while not logged in.
     */
    public static final int NOT_LOGGED_IN_ERROR  = -2;

    /**
     * Id of the next invitation notification; it starts at 0 and grows by one per notification, so
     * each invite gets its own notification instead of replacing the last one.
     */
    private int mNotificationId;
    /**
     * Set when an invite arrives while the app is in the background, so the host can open the
     * invitation inbox on return; showInvitationInbox clears it.
     */
    private boolean mShouldShowInvitationInbox;

    /**
     * True only when the cached invitation came from the connection hint in onConnected, which
     * lets acceptInviteToRoom recognise a second accept of that same invitation.
     */
    private boolean mInvitationFromNotification;

    /**
     * Total and current steps per incremental achievement, keyed by achievement id; only
     * onAchievementsLoaded fills them, and updateAchievement keeps the current counts in step with
     * what it has sent.
     */
    private HashMap<String, Integer> mAchievementMaxes;
    private HashMap<String, Integer> mAchievementCurrents;
    /**
     * Becomes true after the first successful onAchievementsLoaded, once both maps are filled;
     * awardAchievement refuses to act until then.
     */
    private AtomicBoolean mAchievementsLoaded;

    /**
     * The room this manager is in, or null; set in onRoomConnected and cleared on leaving or
     * disconnecting, so later room changes know whether there is a room to leave first.
     */
    private Room mConnectedRoom;
    private Invitation mIncomingInvitation;
    private ArrayList<Invitation> mInvitationNotifications;

    /**
     * Room id, participant list and this player's participant id, captured together in
     * onRoomConnected and read by the room query and send helpers.
     */
    private String mRoomId;
    private String mMyId;
    private ArrayList<Participant> mParticipants;

    /**
     * Only stores the handle and activity and sets empty state; no client exists until connect is
     * called, so the calls that use mGamesClient depend on connect having run.
     */
    public PlusGamesManager(int obj, Activity activity)
    {
        mObject = obj;
        mActivity = activity;
        mAchievementMaxes = new HashMap<String, Integer>();
        mAchievementCurrents = new HashMap<String, Integer>();
        mAchievementsLoaded = new AtomicBoolean(false);
        mIncomingInvitation = null;
        mInvitationFromNotification = false;
        mConnectedRoom = null;
        mNotificationId = 0;
        mShouldShowInvitationInbox = false;
    }

    /**
     * Runs on the UI thread because the client was created and is driven there by connect.
     */
    public void reconnect() {
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mGamesClient.reconnect();
            }
        });
    }

    /**
     * Builds a fresh client on the UI thread and waits for the next layout pass of the primary
     * container before connecting, while the calling thread blocks until connect has been called.
     * Any previous client is disconnected first. Calling this from the UI thread would block the
     * very thread that must run the layout pass, so the wait would never end.
     */
    public void connect(final View popupView)
    {
        Log.d(LOG, "Connecting");
        final AtomicBoolean finished = new AtomicBoolean(false);
        final VerdeActivity activity = VerdeActivity.getActivity();
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (mGamesClient != null){
                    mGamesClient.disconnect();
                }
                mBuilder = new GamesClient.Builder(mActivity, PlusGamesManager.this, PlusGamesManager.this);
                mBuilder.setViewForPopups(popupView);
                final View view = activity.primaryContainer();
                mGamesClient = mBuilder.create();
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        synchronized (activity) {
                            // Connecting, removing the listener, setting the flag and notifying
                            // all happen while holding the activity's monitor, so the waiting
                            // thread cannot miss the notification between its flag check and its
                            // wait.
                            mGamesClient.connect();
                            // The listener is removed after its first call so connect happens only
                            // once per connect request, even though layout passes keep occurring.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            finished.set(true);
                            activity.notifyAll();
                        }
                    }
                });
                // Forces a layout pass so the global layout listener above fires even if nothing
                // else would trigger one.
                VerdeActivity.getActivity().primaryContainer().requestLayout();
            }
        });
        synchronized (activity) {
            // Interrupts are swallowed and the loop keeps waiting, so this method returns only
            // after the client's connect call has been made, not after the connection completes.
            while (!finished.get()) {
                try {
                    activity.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Signs out on the UI thread and drops the client, so afterwards isLoggedIn returns false
     * until connect builds a new one.
     */
    public void signOut() {
        Log.d(LOG,"PlusGames services signOut called");
        if (mGamesClient != null){
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // Checked again inside the runnable because the field may have been cleared by
                    // another queued signOut or disconnect before this one runs.
                    if (mGamesClient != null){
                        mGamesClient.signOut();
                        mGamesClient = null;
                    }
                } 
            });
        }
    }

    /**
     * Same pattern as signOut but only disconnects; the null field then makes every logged-in
     * check fail.
     */
    public void disconnect() {
        Log.d(LOG,"PlusGames services disconnect called");
        if (mGamesClient != null){
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if (mGamesClient != null){
                        mGamesClient.disconnect();
                        mGamesClient = null;
                    }
                } 
            });
        }
    }

    /**
     * Returns null before connect and after signOut or disconnect.
     */
    public GamesClient getGamesClient() {
        return mGamesClient;
    }

    /**
     * If the failure has a resolution, the resolution UI is started with REQUEST_HANDLE_ERROR and
     * the method returns without telling native code. Otherwise (including when starting the
     * resolution throws) native code receives the error code; for a user-recoverable error a
     * dialog is shown as well.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) 
    {
        Log.d(LOG, "PlusGames services connection failed");
        int error = result.getErrorCode();
        if (result.hasResolution()) {
            try {
                Log.d(LOG,"Error has resolution");
                result.startResolutionForResult(mActivity, REQUEST_HANDLE_ERROR);
                return;
            } catch (IntentSender.SendIntentException e) {
                Log.d(LOG, "Unable to recover from a connection failure.");
            }
        } 
        else if (GooglePlayServicesUtil.isUserRecoverableError(error)) { 
            Log.d(LOG,"Error is user recoverable");
            GooglePlayServicesUtil.getErrorDialog(error, mActivity, 0).show();
        } else {
            Log.d(LOG, "Unable to recover from a connection failure");
        }
        nativeOnConnectionFailed(mObject,error);
    }

    /**
     * While in the background the invite becomes a system notification and the inbox flag is
     * raised; in the foreground native code is told at once. Either way the invite is cached and
     * marked as not coming from a notification.
     */
    @Override
    public void onInvitationReceived(Invitation invitation) {
        mIncomingInvitation = invitation;
        mInvitationFromNotification = false;
        if (Lifecycle.isInBackground()){
            notificationForInvite(invitation);
            mShouldShowInvitationInbox = true;
        } else {
            nativeOnInvitationReceived(mObject, invitation);
        }
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
    }

    /**
     * Posts an auto-cancelling notification titled with the inviter's name; tapping it starts this
     * activity's own class again. The icon is looked up as a drawable named icon in the app
     * package, and the app name comes from the metadata key android.app_name.
     */
    public void notificationForInvite(Invitation inv) {
        if (inv != null) {
            String inviter = inv.getInviter().getDisplayName();
            String app_name = MetaData.getMetaData().getString("android.app_name");
            int icon_id = mActivity.getResources().getIdentifier("icon", "drawable", mActivity.getPackageName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity);
            builder.setSmallIcon(icon_id);
            builder.setContentTitle(inviter);
            builder.setContentText("Invites you to play " + app_name + "!");
            builder.setAutoCancel(true);

            Intent intent = new Intent(mActivity, mActivity.getClass());
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity,
                    0,
                    intent,
                    0
                    );
            builder.setContentIntent(pendingIntent);

            NotificationManager myNotificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

            myNotificationManager.notify(mNotificationId, builder.build());
            mNotificationId++;
        }
    }

    /**
     * Registers for invitations and reports the player's display name to native code. If the
     * connection hint carries an invitation with an id, it is cached, flagged as coming from a
     * notification, and accepted straight away; the room callbacks then report the result.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(LOG, "PlusGames services connected");
        mGamesClient.registerInvitationListener(this);
        nativeOnConnected(mObject,mGamesClient.getCurrentPlayer().getDisplayName());

        if (connectionHint != null) {
            Invitation inv = connectionHint.getParcelable("invitation");

            if (inv != null && inv.getInvitationId() != null) {
                // retrieve and cache the invitation
                Log.d(LOG,"connectionHint: inv:"+inv);
                mIncomingInvitation = inv;
                mInvitationFromNotification = true;
                // Accept automatically, the room callbacks follow
                acceptInviteToRoom(mIncomingInvitation.getInvitationId());
            }
        }
    }

    /**
     * Only forwards the event; the client field is left as it is, so a later reconnect can reuse
     * it.
     */
    @Override
    public void onDisconnected() {
        Log.d(LOG, "PlusGames services disconnected");
        nativeOnDisconnected(mObject);
    }

    /**
     * Returns true only when a client exists, getCurrentPlayerId does not throw, and the client
     * reports itself connected. The player id is copied into playerID before the connected check,
     * so it can be updated even when the result is false.
     */
    public boolean isLoggedIn() {
        boolean retval = false;
        if (mGamesClient == null) {
            Log.d(LOG, "mGamesClient = null");

        }else {
            try {
                playerID = "" + mGamesClient.getCurrentPlayerId();
            } catch (Exception e) {
                return retval;
            }
            retval = mGamesClient.isConnected();
        }
        return retval;
    }

    /**
     * Returns an empty string when not logged in or when the client has no current player.
     */
    public String userName() {
        if (!isLoggedIn())
            return "";
        if (mGamesClient.getCurrentPlayer() == null)
            return "";
        return mGamesClient.getCurrentPlayer().getDisplayName();
    }

    /**
     * Same guards as userName, returning the player id instead of the display name.
     */
    public String userId() {
        if (!isLoggedIn())
            return "";
        if (mGamesClient.getCurrentPlayer() == null)
            return "";
        return mGamesClient.getCurrentPlayerId();
    }

    /**
     * Does nothing when not logged in; the result returns with REQUEST_ACHIEVEMENTS.
     */
    public void showAchievements() {
        if(isLoggedIn()){
            mActivity.startActivityForResult(mGamesClient.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
        }
    }

    /**
     * Moves an incremental achievement forward to the given percentage and never backwards.
     * Example: total 10, cached current 3, percent 55 gives round(5.5) = 6, so 3 steps are sent
     * and 6 is cached; percent 20 gives 2, so nothing is sent and 3 stays cached.
     */
    public void updateAchievement(String achievementID, double percentComplete) {
        if (!isLoggedIn()) {
            Log.d(LOG,"User is not logged in to PlusGames");
            return;
        }
        int currentSteps;
        int totalSteps;
        // Both maps hold only incremental achievements, so for any other id the get returns null
        // and unboxing it into an int throws the NullPointerException caught below.
        try {
            currentSteps = mAchievementCurrents.get(achievementID);
            totalSteps = mAchievementMaxes.get(achievementID);
        } catch (NullPointerException e) {
            // A 100 percent request for an id without step data is left unreported, since
            // awardAchievement only routes incremental ids here; any other percentage is logged as
            // an error.
            if (percentComplete != 100.0) {
                Log.e(LOG, "Achievement " +
                        achievementID +
                        " was not initialized as an incremental achievement");
            }
            return;
        }

        int goalSteps = (int)Math.round((percentComplete / 100.0) * totalSteps);
        if (goalSteps > currentSteps) {
            mGamesClient.incrementAchievement(achievementID, (goalSteps - currentSteps));
        }
        // Caching the larger value keeps later calls from resending steps already sent.
        mAchievementCurrents.put(achievementID, Math.max(goalSteps, currentSteps));
    }

    /**
     * Works only after achievements are loaded, since only then do the maps tell incremental from
     * one-shot achievements: incremental ones are driven to 100 percent through updateAchievement,
     * others are unlocked directly. Calls made earlier are logged and dropped.
     */
    public void awardAchievement(String achievementID) {
        if (!isLoggedIn()) {
            Log.d(LOG,"User is not logged in to PlusGames");
            return;
        }
        if (mAchievementsLoaded.get()) {
            if (mAchievementMaxes.containsKey(achievementID)) {
                updateAchievement(achievementID, 100.0);
            }
            else {
                mGamesClient.unlockAchievement(achievementID);
            }
        } else {
            Log.d(LOG,"awardAchievement(" + achievementID + ") called before achievements are loaded");
        }
    }

    /**
     * Listener whose callbacks are implemented in native code; onError is called from Java
     * directly when the player is not logged in.
     */
    public class AchievementUpdateListener implements OnAchievementUpdatedListener {
        @Override
        public native void onAchievementUpdated(int statusCode, String achievementID);

        public native void onError(int statusCode, String achievementID);
    }

    /**
     * Uses the immediate unlock, which reports back through the given listener; when not logged in
     * the listener gets NOT_LOGGED_IN_ERROR instead.
     */
    public void unlockAchievement(String achievementID, AchievementUpdateListener listener) {
        if (!isLoggedIn()) {
            listener.onError(NOT_LOGGED_IN_ERROR, achievementID);
        } else {
            mGamesClient.unlockAchievementImmediate(listener, achievementID);
        }
    }

    /**
     * Like unlockAchievement, but adds the given number of steps; unlike updateAchievement it does
     * not update the cached current-step count.
     */
    public void incrementAchievement(String achievementID, int steps, AchievementUpdateListener listener) {
        if (!isLoggedIn()) {
            listener.onError(NOT_LOGGED_IN_ERROR, achievementID);
        } else {
            mGamesClient.incrementAchievementImmediate(listener, achievementID, steps);
        }
    }

    /**
     * The true argument forces a fresh load; the data arrives in onAchievementsLoaded, which fills
     * the step maps and sets the loaded flag.
     */
    public void pullAchievements() {
        if (!isLoggedIn()) {
            Log.d(LOG,"User must be logged in to PlusGames");
            return;
        }

        mGamesClient.loadAchievements(this, true);
    }

    /**
     * A null or empty id opens the list of all leaderboards; otherwise the named one is opened.
     */
    public void showLeaderboard(String leaderboardId){
        if (!isLoggedIn()){
            Log.d(LOG,"User must b elogged in to view leaderboards");
            return;
        }

        Intent lbIntent;
        if (leaderboardId == null || leaderboardId.equals(""))
            lbIntent = mGamesClient.getAllLeaderboardsIntent();
        else
            lbIntent = mGamesClient.getLeaderboardIntent(leaderboardId);

        mActivity.startActivityForResult(lbIntent, REQUEST_LEADERBOARDS);


    }

    /**
     * Passes false, so the load need not be forced; the data arrives in
     * onLeaderboardMetadataLoaded.
     */
    public void pullLeaderboardMetadata(){
        if (!isLoggedIn()) {
            Log.d(LOG,"User must be logged in to PlusGames");
            return;
        }
        mGamesClient.loadLeaderboardMetadata(this,false);
    }

    @Override
    public void onLeaderboardMetadataLoaded(int status, LeaderboardBuffer buff){
        Log.d(LOG,"onLeaderboardMetadataLoaded:status="+status+" buffer.getCount() = "+buff.getCount());

        JSONArray leaderboards = new JSONArray();
        for (int i = 0; i < buff.getCount(); i++) {
            Leaderboard leaderboard = buff.get(i);
            Log.d(LOG,"loaded leaderboard \"" + leaderboard.getDisplayName() + "\" with id:" + leaderboard.getLeaderboardId());
            try {
                JSONObject item = new JSONObject();
                item.put("leaderboardID", leaderboard.getLeaderboardId());
                item.put("name", leaderboard.getDisplayName());
                item.put("imageURI", leaderboard.getIconImageUri());
                item.put("scoreOrder", leaderboard.getScoreOrder());
                leaderboards.put(item);
            } catch(JSONException e) {
                Log.d(LOG,"Leaderboard JSON oops: " + e);
            }
        }
        buff.close();
        String leaderboards_string = leaderboards.toString();
        if (leaderboards_string != null) {
            nativeLeaderboardsReceivedCallback(mObject, leaderboards_string);
        } else {
            Log.d(LOG, "Could not send achievements JSON to client");
        }
    }

    /**
     * The result goes to a PlusGamesScoreLoadedListener built with this manager and the
     * leaderboard id; span and collection are passed to the client unchanged.
     */
    public void pullUserScore(String id, int span,int collection) {
        if (!isLoggedIn()) {
            Log.d(LOG, "User is not logged in to PlusGames. Cannot pull user score.");
            return;
        }
        mGamesClient.loadCurrentPlayerLeaderboardScore(new PlusGamesScoreLoadedListener(this,id),id,span,collection);
    }

    /**
     * Requests up to 25 scores centred on the current player, delivered to a
     * PlusGamesScoreLoadedListener for this leaderboard.
     */
    public void pullScores(String id,int span,int collection){
        if (!isLoggedIn()){
            Log.d(LOG, "User is not logged in to PlusGames. Cannot pull scores.");
            return;
        }
        mGamesClient.loadPlayerCenteredScores(new PlusGamesScoreLoadedListener(this,id),id,span,collection,25);
    }

    /**
     * Forwards an already-formatted scores string to native code.
     */
    public void callbackListenerReceivedCallback(String scoresStr){
        nativeScoresReceivedCallback(mObject,scoresStr);
    }

    /**
     * Submits without a listener, so nothing in this class learns the outcome of this call.
     */
    public void submitLeaderboardScore(String id, long score) {
        if (!isLoggedIn()){
            Log.d(LOG, "User is not logged in to PlusGames. Cannot submit score.");
            return;
        }
        mGamesClient.submitScore(id, score);
    }

    /**
     * Only logs; callers that need the outcome use AchievementUpdateListener instead.
     */
    @Override
    public void onAchievementUpdated (int status, String id){
        Log.d(LOG,"Achievement updated STATUS CODE"+status+" argument 1 "+id);
    }

    @Override
    public void onAchievementsLoaded(int status, AchievementBuffer achievements){
        Log.d(LOG,"onAchievementsLoaded:status="+status+" achievements.count="+achievements.getCount());

        // 0 is the OK status code
        if (status != 0){
            Log.d(LOG, "Could not load achievements. Status code returned "+status);
            achievements.close();
            return;
        }

        JSONArray userAchievements = new JSONArray();

        for (int i = 0; i < achievements.getCount(); i++) {
            try {
                JSONObject item = new JSONObject();
                Achievement achievement = achievements.get(i);
                Log.d(LOG,"got achievement name:"+achievement.getName());
                Log.d(LOG,"got achievement id:"+achievement.getAchievementId());
                Log.d(LOG,"got achievement state:"+achievement.getState());
                double progress = 0;

                if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                    Log.d(LOG,"got current steps:"+achievement.getCurrentSteps());
                    Log.d(LOG,"got total steps:"+achievement.getTotalSteps());
                    mAchievementMaxes.put(achievement.getAchievementId(), achievement.getTotalSteps());
                    mAchievementCurrents.put(achievement.getAchievementId(), achievement.getCurrentSteps());
                    // Progress is a percentage of steps, e.g. 3 of 10 steps gives 30.0; other
                    // achievements are 100.0 when unlocked and 0.0 otherwise.
                    progress = ((double)achievement.getCurrentSteps() / achievement.getTotalSteps()) * 100.0;
                } else {
                    if (achievement.getState() == Achievement.STATE_UNLOCKED)
                        progress = 100.0;
                    else
                        progress = 0.0;
                }

                item.put("achievementID", achievement.getAchievementId());
                item.put("name", achievement.getName());
                item.put("progress", progress);
                // Achievements that are not incremental report a single step, so native code can
                // treat all entries alike.
                item.put("totalSteps", (achievement.getType() == Achievement.TYPE_INCREMENTAL) ? achievement.getTotalSteps() : 1);
                item.put("description",achievement.getDescription());
                userAchievements.put(item);
            } catch(JSONException e) {
                Log.d(LOG,"Achievement JSON oops: " + e);
            }
        }
        achievements.close();

        String userAchievements_string = userAchievements.toString();
        if (userAchievements_string != null) {
            nativeUserAchievementsReceivedCallback(mObject, userAchievements_string);
        } else {
            Log.d(LOG, "Could not send achievements JSON to client");
        }

        // Set last, after the maps are filled, so awardAchievement never sees the flag without the
        // step data.
        mAchievementsLoaded.set(true);
    }

    /**
     * Logs failures only; a zero status is treated as success and ignored.
     */
    @Override
    public void onScoreSubmitted(int statusCode, SubmitScoreResult result){
        if (statusCode != 0){
            // fail...
            Log.d(LOG, "Could not report score for leaderboard " + result.getLeaderboardId());
        }
    }

    /// Multiplayer ===
    public void selectPlayers(int minPlayers, int maxPlayers) {
        Log.d(LOG,"selectPlayers:min:"+minPlayers+" max:"+maxPlayers);
        Intent intent = mGamesClient.getSelectPlayersIntent(minPlayers,maxPlayers);

        if (intent == null) {
            Log.e(LOG,"selectPlayersIntent intent is NULL.");
            return;
        }

        // If we currently are in a room lets leave...
        if (mConnectedRoom != null) {
            mGamesClient.leaveRoom(this, mConnectedRoom.getRoomId());
            mConnectedRoom = null;
        }

        VerdeActivity.getActivity().startActivityForResult(intent, REQUEST_SELECTPLAYERS);
    }

    public boolean getShouldShowInvitationInbox() {
        return mShouldShowInvitationInbox;
    }

    /**
     * Clears the pending-inbox flag before opening the inbox, so it is cleared even if the intent
     * turns out to be null.
     */
    public void showInvitationInbox() {
        Log.d(LOG,"showInvitationInbox");
        mShouldShowInvitationInbox = false;
        Intent intent = mGamesClient.getInvitationInboxIntent();

        if (intent == null) {
            Log.e(LOG,"showInvitationInboxIntent intent is NULL.");
            return;
        }

        VerdeActivity.getActivity().startActivityForResult(intent, REQUEST_SHOWINVITATIONINBOX);
    }

    /**
     * A cancelled inbox just returns. On success the chosen invitation is handed to native code,
     * which decides whether to call acceptInviteToRoom.
     */
    public void handleInvitationInboxResult(int response, Intent intent) {
        Log.d(LOG,"handleInvitationInboxResult:"+response);
        if (response != Activity.RESULT_OK) {
            Log.w(LOG, "*** invitation inbox UI cancelled, " + response);
            return;
        } else {
            Log.d(LOG, "Invitation inbox UI succeeded.");
        }

        Invitation inv = intent.getExtras().getParcelable("invitation");
        nativeOnInvitationAccepted(mObject,inv);
    }

    // Returns whether the select-players result carries an invitee list.
    boolean sanityCheckSelectPlayersResponse(Intent intent) {

        if (intent == null){
            Log.e(LOG, "*** select-players UI gave us null data");
            return false;
        }

        Bundle extras = intent.getExtras();
        if (extras == null){
            Log.e(LOG, "*** select-players UI gave us no extras");
            return false;
        }

        // get the invitee list
        final ArrayList<String> invitees = intent.getStringArrayListExtra("players");
        if (invitees == null){
            Log.e(LOG, "*** select-players UI gave us no invitee list");
            return false;
        }

        Log.d(LOG, "List of invitees (" + invitees.size() + " invitees)");
        for (String invitee : invitees) {
            Log.d(LOG, "  - " + invitee);
        }

        return true;
    }

    /**
     * A cancelled picker is reported to native code with the response code, but a failed sanity
     * check only logs. Otherwise a room is created with the chosen invitees and any auto-match
     * range; room progress then arrives through onRoomCreated and onRoomConnected.
     */
    public void selectPlayersResult(int response, Intent intent) {
        Log.d(LOG,"selectPlayersResult:"+response);

        if (response != Activity.RESULT_OK) {
            Log.w(LOG, "*** select players UI cancelled, " + response);
            nativeSelectPlayersFailed(mObject,response);
            return;
        } else {
            Log.d(LOG, "Select-players UI succeeded.");
        }

        // check that the response looks good
        if (!sanityCheckSelectPlayersResponse(intent)){
            Log.e(LOG, "*** select-players sanity check failed");
            return;
        }

        // get the invitee list
        final ArrayList<String> invitees = intent.getStringArrayListExtra("players");

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);

        Log.d(LOG,"automatch players: " + minAutoMatchPlayers + " - " + maxAutoMatchPlayers);

        // Auto-match criteria are built only when either bound is positive, e.g. min 1 and max 1
        // asks for one random opponent; the 0 passed last is the exclusive-bit mask.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0
                    );
        } else {
            autoMatchCriteria = null;
        }

        Log.d(LOG,"Creating match...");
        // create the room
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);

        if (invitees != null) {
            roomConfigBuilder.addPlayersToInvite(invitees);
        }

        roomConfigBuilder.setMessageReceivedListener(this);
        roomConfigBuilder.setRoomStatusUpdateListener(this);

        if (autoMatchCriteria != null) {
            roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }

        mGamesClient.createRoom(roomConfigBuilder.build());
        Log.d(LOG,"Match created, waiting for it to be ready...");
    }

    // if the user canceled, fail
    public void waitingRoomResult(int response, Intent intent) {
        Log.d(LOG,"waitingRoomResult:"+response);
        if (response != Activity.RESULT_OK) {
            Log.w(LOG, "*** waitingRoomResult UI cancelled, " + response);
            nativeWaitingRoomResult(mObject,response);
            return;
        }

        Room room = intent.getParcelableExtra("room");

    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(LOG, "onRoomConnected, code " + statusCode);
        if (statusCode != 0) {
            Log.e(LOG, "Error: onRoomConnected, statusCode " + statusCode);
            nativeRoomConnectedCallback(mObject,statusCode,"");
            return;
        }

        // get room ID, participants and my ID:
        mRoomId = room.getRoomId();
        mConnectedRoom = room;
        mParticipants = room.getParticipants();
        mMyId = room.getParticipantId(mGamesClient.getCurrentPlayerId());

        // print out the list of participants (for debug purposes)
        Log.d(LOG, "Room ID: " + mRoomId);
        Log.d(LOG, "Participants, count " + mParticipants.size());
        for (Participant p : mParticipants) {
            Log.d(LOG, " - " + p.getDisplayName() + ", id " + p.getParticipantId());
        }
        Log.d(LOG, "My ID "+ mMyId);

        // Room is now connected and we will start the game
        Log.d(LOG, "MATCH READY!");
        nativeRoomConnectedCallback(mObject,statusCode,mRoomId);
    }

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        if (room == null){
            Log.d(LOG, "waiting room UI is null.");
            nativeWaitingRoomResult(mObject,Activity.RESULT_CANCELED);
            return;
        }
        Log.d(LOG,"waiting room getParticipants:"+room.getParticipants());
        // minimum number of players required for our game:
        // everyone currently in the room must join before the game starts
        final int MIN_PLAYERS = room.getParticipants().size();
        Log.d(LOG, "Launching waiting room UI.");
        Intent intent = mGamesClient.getRealTimeWaitingRoomIntent(room, MIN_PLAYERS);

        if (intent == null) {
            Log.e(LOG, "*** Waiting room intent is NULL.");
            return;
        }

        mActivity.startActivityForResult(intent, REQUEST_WAITING_ROOM);
    }

    /**
     * Joining and creating a room both lead to the same waiting room; the null-room case is
     * handled in showWaitingRoom.
     */
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(LOG,"onJoinedRoom("+statusCode+", "+room+")");
        showWaitingRoom(room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(LOG, "onLeftRoom, code " + statusCode);
        nativeOnLeftRoom(mObject,statusCode,roomId);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(LOG,"onRoomCreated("+statusCode+", "+room+")");
        showWaitingRoom(room);
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(LOG,"onConnectedToRoom("+room+")");
    }

    /**
     * Clearing the cached room keeps selectPlayers and acceptInviteToRoom from trying to leave a
     * room that is already gone.
     */
    @Override
    public void onDisconnectedFromRoom(Room room) {
        Log.d(LOG,"onDisconnectedFromRoom("+room+")");
        mConnectedRoom = null;
        nativeOnDisconnectedFromRoom(mObject,room);
    }

    /**
     * Peer connect, disconnect, leave and join events are forwarded to native code with the room
     * and the affected participant ids; the remaining peer and status events below are only
     * logged.
     */
    @Override
    public void onPeersConnected(Room room, List<String> participantIds) {
        Log.d(LOG,"Got onPeersConnected ! arg0:"+room+" arg1:"+participantIds);
        nativeOnPeersConnected(mObject,room,participantIds);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> participantIds) {
        Log.d(LOG,"Got onPeersDisconnected ! arg0:"+room+" arg1:"+participantIds);
        nativeOnPeersDisconnected(mObject,room,participantIds);
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
        Log.d(LOG,"Got onPeerLeft ! arg0:"+room+" arg1:"+participantIds);
        nativeOnPeerLeft(mObject,room,participantIds);
    }

    @Override
    public void onP2PConnected(String participantId) {
        Log.d(LOG,"Got onP2PConnected ! participantId:"+participantId);
    }

    @Override
    public void onP2PDisconnected(String participantId){
        Log.d(LOG,"Got onP2PDisconnected ! participantId:"+participantId);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
        Log.d(LOG,"Got onPeerDeclined ! arg0:"+room+" arg1:"+participantIds);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
        Log.d(LOG,"Got onPeerInvitedToRoom ! arg0:"+room+" arg1:"+participantIds);
    }

    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
        Log.d(LOG,"Got onPeerJoined ! arg0:"+room+" arg1:"+participantIds);
        nativeOnPeerJoined(mObject,room,participantIds);
    }

    /**
     * Passes the sender's participant id and the raw payload bytes to native code.
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        String guid = rtm.getSenderParticipantId();
        byte[] buf = rtm.getMessageData();
        nativeOnRealTimeMessageReceived(mObject,guid,buf);
    }

    /**
     * Called for reliable sends, since sendData registers this object only for those.
     */
    @Override
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
        Log.d(LOG,"Got onRealTimeMessageSent status:"+statusCode+" tokenId:"+tokenId+" recipientParticipantId:"+recipientParticipantId);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        Log.d(LOG,"onRoomAutoMatching("+room+")");
    }

    @Override
    public void onRoomConnecting(Room room) {
        Log.d(LOG,"onRoomConnecting("+room+")");
    }

    ///
    /// User public callable API for multiplayer
    /// 
    // Accept the given invitation.
    public void acceptInviteToRoom(String invId) {
        if (invId == null) {
            Log.d(LOG,"Rejecting null invitation");
            return;
        }

        if (mConnectedRoom != null){
            Log.d(LOG,"Accepting invitation: " + invId + " but already have a connected room "+mConnectedRoom);
            Log.d(LOG,"mInvitationFromNotification: "+ mInvitationFromNotification);

            if (mInvitationFromNotification && invId.equals(mIncomingInvitation.getInvitationId())) {
                // Connected Room callback for the new notification
                nativeRoomConnectedCallback(mObject,0, mRoomId);
                return; 
            }

            // Leave the current room before joining the invited one
            mGamesClient.leaveRoom(this, mConnectedRoom.getRoomId());
            mConnectedRoom = null;
        }
        Log.d(LOG,"Accepting invitation: " + invId);
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);

        roomConfigBuilder
            .setInvitationIdToAccept(invId)
            .setMessageReceivedListener(this)
            .setRoomStatusUpdateListener(this);
        mGamesClient.joinRoom(roomConfigBuilder.build());
    }

    /**
     * Answers only for the room cached by onRoomConnected and returns 0 for any other id.
     */
    public int getRoomParticipantCount(String roomID) {
        Log.d(LOG,"getRoomParticipantCount: roomId"+roomID);
        if(mRoomId.equals(roomID)) {
            return mParticipants.size();
        }
        return 0;
    }

    /**
     * Returns null for any room other than the cached one; for that room the index must lie within
     * the participant list, or List.get throws.
     */
    public Participant getRoomParticipant(String roomID, int index)
    {
        Log.d(LOG,"getRoomParticipant: roomId"+roomID+" idx:"+index);
        Participant participant = null;
        if(mRoomId.equals(roomID)) {
            participant = mParticipants.get(index);
        }
        return participant;
    }

    public String getMyId()
    {
        Log.d(LOG,"getMyID: mMyId"+mMyId);
        return mMyId;
    }

    public Room getConnectedRoom()
    {
        Log.d(LOG,"getConnectedRoom");
        return mConnectedRoom;
    }

    /**
     * Leaves only if a room is held and clears it at once, so leaving twice does nothing.
     */
    public void leaveConnectedRoom()
    {
        Log.d(LOG,"leaveConnectedRoom");
        if (mConnectedRoom != null) {
            mGamesClient.leaveRoom(this, mConnectedRoom.getRoomId());
            mConnectedRoom = null;
        }
    }

    /**
     * Clears the cached room only when it is the very same object, compared by reference, yet
     * always asks the client to leave the given room.
     */
    public void leaveRoom(Room room)
    {
        Log.d(LOG,"leaveRoom:"+room);
        if (mConnectedRoom == room) 
            mConnectedRoom = null;

        mGamesClient.leaveRoom(this, room.getRoomId());
    }

    public Invitation getCurrentInvitation() {
        Log.d(LOG,"getCurrentInvitation");
        return mIncomingInvitation;
    }

    public boolean isInvitationFromNotification() {
        return mInvitationFromNotification;
    }

    /**
     * Searches only the participants cached by the last onRoomConnected and returns null when no
     * id matches.
     */
    public Participant getParticipant(String participantId) {
        Log.d(LOG,"getParticipant:id:" + participantId);
        // get the participant from the ID
        for (Participant p : mParticipants) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    ///
    /// Data sending
    /// 
    public boolean sendData(byte[] data, String recipientParticipantId, String roomID, int mode)
    {
        boolean bRet = true;
        int rc = -1;
        if (mode == SEND_DATA_MODE_RELIABLE) {
            rc = mGamesClient.sendReliableRealTimeMessage(this, data, roomID, recipientParticipantId);
        } else {
            rc = mGamesClient.sendUnreliableRealTimeMessage(data,roomID,recipientParticipantId);
        }

        // -1 is the real-time message failure status
        if (rc == -1) {
            Log.d(LOG,"sendUnreliableRealTimeMessage:STATUS_REAL_TIME_MESSAGE_FAILED");
            bRet = false;
        }

        return bRet;
    }

    /**
     * Defaults to an unreliable send.
     */
    public boolean sendData(byte[] data, String recipientParticipantId, String roomID)
    {
        return sendData(data,recipientParticipantId,roomID,SEND_DATA_MODE_UNRELIABLE);
    }

    public boolean isAchievementsLoaded() {
        return mAchievementsLoaded != null && mAchievementsLoaded.get();
    }

    /**
     * Implemented in native code through JNI; each takes the manager handle first so native code
     * receives the value given to the constructor.
     */
    private native void nativeOnConnected(int manager, String playerName);
    private native void nativeOnDisconnected(int manager);
    private native void nativeOnConnectionFailed(int manager, int errorCode);

    private native void nativeOnInvitationReceived(int manager, Invitation invitation);
    private native void nativeOnInvitationAccepted(int manager, Invitation invitation);
    private native void nativeOnRealTimeMessageReceived(int manager, String senderParticipantId, byte[] messageData);
    private native void nativeSelectPlayersFailed(int manager, int response);
    private native void nativeWaitingRoomResult(int manager, int response);
    private native void nativeOnDisconnectedFromRoom(int manager, Room room);
    private native void nativeOnPeersConnected(int manager, Room room, List<String> participantIds);
    private native void nativeOnPeersDisconnected(int manager, Room room, List<String> participantIds);
    private native void nativeOnPeerLeft(int manager, Room room, List<String> participantIds);
    private native void nativeOnPeerJoined(int manager, Room room, List<String> participantIds);
    private native void nativeOnLeftRoom(int manager, int statusCode, String roomId);
    private native void nativeRoomConnectedCallback(int manager, int statusCode, String roomId);
    private native void nativeUserAchievementsReceivedCallback(int manager, String achievementsJson);
    private native void nativeLeaderboardsReceivedCallback(int manager, String leaderboardsJson);
    private native void nativeScoresReceivedCallback(int manager, String scoresJson);
}
