// Stand-in for Google Play services' AdvertisingIdClient (not served by Maven Central): answers the id that a
// test set, else throws GooglePlayServicesNotAvailableException as on a device without the service.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    private static Info sInfo;

    /** Sets what the service answers; null: the service is missing. */
    public static void setAdvertisingIdInfo(Info info) {
        sInfo = info;
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        if (sInfo == null) {
            throw new GooglePlayServicesNotAvailableException();
        }
        return sInfo;
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            mId = id;
            mLimitAdTracking = limitAdTracking;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTracking;
        }
    }
}
