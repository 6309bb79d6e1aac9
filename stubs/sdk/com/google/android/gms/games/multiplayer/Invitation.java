// Stand-in for Google Play game services' Invitation (not served by Maven Central): an invitation to a room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries fewer fields than the library's invitation: an id, an inviter and a room id, parcelled
 * in that order with the inviter written inline.
 */
public class Invitation implements Parcelable {
    private final String mInvitationId;
    private final Participant mInviter;
    private final String mRoomId;

    public Invitation(String invitationId, Participant inviter, String roomId) {
        mInvitationId = invitationId;
        mInviter = inviter;
        mRoomId = roomId;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Participant getInviter() {
        return mInviter;
    }

    /** The room that accepting the invitation joins. */
    public String getRoomId() {
        return mRoomId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mInvitationId);
        mInviter.writeToParcel(out, flags);
        out.writeString(mRoomId);
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(), Participant.CREATOR.createFromParcel(in), in.readString());
        }

        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
