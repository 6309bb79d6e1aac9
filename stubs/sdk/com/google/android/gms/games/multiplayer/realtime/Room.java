// Stand-in for Google Play game services' Room (not served by Maven Central): a real-time room and its participants.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Stores only a room id, a participant list and an auto-match bundle, fewer fields than the
 * library's room, and parcels them in that order.
 */
public class Room implements Parcelable {
    private final String mRoomId;
    private final ArrayList<Participant> mParticipants;
    private final Bundle mAutoMatchCriteria;

    public Room(String roomId, ArrayList<Participant> participants, Bundle autoMatchCriteria) {
        mRoomId = roomId;
        mParticipants = participants;
        mAutoMatchCriteria = autoMatchCriteria;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }

    public Bundle getAutoMatchCriteria() {
        return mAutoMatchCriteria;
    }

    /** The participant id of a player in this room, or null. */
    public String getParticipantId(String playerId) {
        for (Participant p : mParticipants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mRoomId);
        out.writeTypedList(mParticipants);
        out.writeBundle(mAutoMatchCriteria);
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        public Room createFromParcel(Parcel in) {
            return new Room(in.readString(), in.createTypedArrayList(Participant.CREATOR), in.readBundle());
        }

        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
