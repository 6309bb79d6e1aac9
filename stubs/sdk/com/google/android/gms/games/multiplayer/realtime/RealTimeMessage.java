// Stand-in for Google Play game services' RealTimeMessage (not served by Maven Central).
package com.google.android.gms.games.multiplayer.realtime;

/**
 * Not Parcelable here, unlike Play game services.
 */
public class RealTimeMessage {
    private final String mSenderParticipantId;
    private final byte[] mMessageData;

    public RealTimeMessage(String senderParticipantId, byte[] messageData) {
        mSenderParticipantId = senderParticipantId;
        mMessageData = messageData;
    }

    public String getSenderParticipantId() {
        return mSenderParticipantId;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
