// Stand-in for Google Play game services' Participant (not served by Maven Central): a player in a room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps just three strings from its constructor, fewer fields than the library's participant, and
 * parcels them in the order given.
 */
public class Participant implements Parcelable {
    private final String mParticipantId;
    private final String mPlayerId;
    private final String mDisplayName;

    public Participant(String participantId, String playerId, String displayName) {
        mParticipantId = participantId;
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mParticipantId);
        out.writeString(mPlayerId);
        out.writeString(mDisplayName);
    }

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        public Participant createFromParcel(Parcel in) {
            return new Participant(in.readString(), in.readString(), in.readString());
        }

        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
