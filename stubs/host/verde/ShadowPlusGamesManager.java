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
    protected void nativeOnConnected(int manager, String a) {
        NativeRuntime.call("nativeOnConnected", manager, a);
    }

    @Implementation
    protected void nativeOnDisconnected(int manager) {
        NativeRuntime.call("nativeOnDisconnected", manager);
    }

    @Implementation
    protected void nativeOnConnectionFailed(int manager, int a) {
        NativeRuntime.call("nativeOnConnectionFailed", manager, a);
    }

    @Implementation
    protected void nativeOnInvitationReceived(int manager, Invitation a) {
        NativeRuntime.call("nativeOnInvitationReceived", manager, a);
    }

    @Implementation
    protected void nativeOnInvitationAccepted(int manager, Invitation a) {
        NativeRuntime.call("nativeOnInvitationAccepted", manager, a);
    }

    @Implementation
    protected void nativeOnRealTimeMessageReceived(int manager, String str, byte[] buf) {
        NativeRuntime.call("nativeOnRealTimeMessageReceived", manager, str, buf);
    }

    @Implementation
    protected void nativeSelectPlayersFailed(int manager, int a) {
        NativeRuntime.call("nativeSelectPlayersFailed", manager, a);
    }

    @Implementation
    protected void nativeWaitingRoomResult(int manager, int a) {
        NativeRuntime.call("nativeWaitingRoomResult", manager, a);
    }

    @Implementation
    protected void nativeOnDisconnectedFromRoom(int manager, Room a) {
        NativeRuntime.call("nativeOnDisconnectedFromRoom", manager, a);
    }

    @Implementation
    protected void nativeOnPeersConnected(int manager, Room a, List<String> b) {
        NativeRuntime.call("nativeOnPeersConnected", manager, a, b);
    }

    @Implementation
    protected void nativeOnPeersDisconnected(int manager, Room a, List<String> b) {
        NativeRuntime.call("nativeOnPeersDisconnected", manager, a, b);
    }

    @Implementation
    protected void nativeOnPeerLeft(int manager, Room a, List<String> b) {
        NativeRuntime.call("nativeOnPeerLeft", manager, a, b);
    }

    @Implementation
    protected void nativeOnPeerJoined(int manager, Room a, List<String> b) {
        NativeRuntime.call("nativeOnPeerJoined", manager, a, b);
    }

    @Implementation
    protected void nativeOnLeftRoom(int manager, int a, String roomId) {
        NativeRuntime.call("nativeOnLeftRoom", manager, a, roomId);
    }

    @Implementation
    protected void nativeRoomConnectedCallback(int manager, int a, String str) {
        NativeRuntime.call("nativeRoomConnectedCallback", manager, a, str);
    }

    @Implementation
    protected void nativeUserAchievementsReceivedCallback(int manager, String a) {
        NativeRuntime.call("nativeUserAchievementsReceivedCallback", manager, a);
    }

    @Implementation
    protected void nativeLeaderboardsReceivedCallback(int manager, String a) {
        NativeRuntime.call("nativeLeaderboardsReceivedCallback", manager, a);
    }

    @Implementation
    protected void nativeScoresReceivedCallback(int manager, String a) {
        NativeRuntime.call("nativeScoresReceivedCallback", manager, a);
    }
}
