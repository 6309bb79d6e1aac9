// Part of the native runtime's stand-in: PlusGamesManager's native methods.
package verde;

import com.drarovex.plusgames.PlusGamesManager;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlusGamesManager.class)
public class ShadowPlusGamesManager {
    @Implementation
    protected void nativeOnConnected(int manager, String playerName) {
        NativeRuntime.call("nativeOnConnected", manager, playerName);
    }

    @Implementation
    protected void nativeOnDisconnected(int manager) {
        NativeRuntime.call("nativeOnDisconnected", manager);
    }

    @Implementation
    protected void nativeOnConnectionFailed(int manager, int errorCode) {
        NativeRuntime.call("nativeOnConnectionFailed", manager, errorCode);
    }

    @Implementation
    protected void nativeOnInvitationReceived(int manager, Invitation invitation) {
        NativeRuntime.call("nativeOnInvitationReceived", manager, invitation);
    }

    @Implementation
    protected void nativeOnInvitationAccepted(int manager, Invitation invitation) {
        NativeRuntime.call("nativeOnInvitationAccepted", manager, invitation);
    }

    @Implementation
    protected void nativeOnRealTimeMessageReceived(int manager, String senderParticipantId, byte[] messageData) {
        NativeRuntime.call("nativeOnRealTimeMessageReceived", manager, senderParticipantId, messageData);
    }

    @Implementation
    protected void nativeSelectPlayersFailed(int manager, int response) {
        NativeRuntime.call("nativeSelectPlayersFailed", manager, response);
    }

    @Implementation
    protected void nativeWaitingRoomResult(int manager, int response) {
        NativeRuntime.call("nativeWaitingRoomResult", manager, response);
    }

    @Implementation
    protected void nativeOnDisconnectedFromRoom(int manager, Room room) {
        NativeRuntime.call("nativeOnDisconnectedFromRoom", manager, room);
    }

    @Implementation
    protected void nativeOnPeersConnected(int manager, Room room, List<String> participantIds) {
        NativeRuntime.call("nativeOnPeersConnected", manager, room, participantIds);
    }

    @Implementation
    protected void nativeOnPeersDisconnected(int manager, Room room, List<String> participantIds) {
        NativeRuntime.call("nativeOnPeersDisconnected", manager, room, participantIds);
    }

    @Implementation
    protected void nativeOnPeerLeft(int manager, Room room, List<String> participantIds) {
        NativeRuntime.call("nativeOnPeerLeft", manager, room, participantIds);
    }

    @Implementation
    protected void nativeOnPeerJoined(int manager, Room room, List<String> participantIds) {
        NativeRuntime.call("nativeOnPeerJoined", manager, room, participantIds);
    }

    @Implementation
    protected void nativeOnLeftRoom(int manager, int statusCode, String roomId) {
        NativeRuntime.call("nativeOnLeftRoom", manager, statusCode, roomId);
    }

    @Implementation
    protected void nativeRoomConnectedCallback(int manager, int statusCode, String roomId) {
        NativeRuntime.call("nativeRoomConnectedCallback", manager, statusCode, roomId);
    }

    @Implementation
    protected void nativeUserAchievementsReceivedCallback(int manager, String achievementsJson) {
        NativeRuntime.call("nativeUserAchievementsReceivedCallback", manager, achievementsJson);
    }

    @Implementation
    protected void nativeLeaderboardsReceivedCallback(int manager, String leaderboardsJson) {
        NativeRuntime.call("nativeLeaderboardsReceivedCallback", manager, leaderboardsJson);
    }

    @Implementation
    protected void nativeScoresReceivedCallback(int manager, String scoresJson) {
        NativeRuntime.call("nativeScoresReceivedCallback", manager, scoresJson);
    }
}
