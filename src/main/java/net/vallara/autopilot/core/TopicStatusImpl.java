/*
 * Reports two flags for a topic and parcels them: whether a variation has been received and
 * whether it is a remote config. Each flag is stored as an int, 1 for true and 0 for false. The
 * parcel carries these ints directly, and toString shows them as numbers.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.autopilot.api.TopicStatus;

public class TopicStatusImpl implements Parcelable, TopicStatus {
    /**
     * The shared starting status: no variation yet, with remote config set to true.
     */
    public static final TopicStatusImpl DEFAULT = new TopicStatusImpl(false, true);

    private final int hasGotVariation;
    private final int isRemoteConfig;

    private TopicStatusImpl(Parcel in) {
        hasGotVariation = in.readInt();
        isRemoteConfig = in.readInt();
    }

    public TopicStatusImpl(boolean hasGotVariation, boolean isRemoteConfig) {
        this.hasGotVariation = hasGotVariation ? 1 : 0;
        this.isRemoteConfig = isRemoteConfig ? 1 : 0;
    }

    @Override
    public boolean hasGotVariation() {
        // Only exactly 1 counts as true, so any other int read from a parcel reads as false.
        return hasGotVariation == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // LinkedHashMap keeps insertion order, so DEFAULT prints as {hasGotVariation=0,
        // isRemoteConfig=1}.
        Map<String, Integer> v = new LinkedHashMap<>();
        v.put("hasGotVariation", hasGotVariation);
        v.put("isRemoteConfig", isRemoteConfig);
        return v.toString();
    }

    public static final Creator<TopicStatusImpl> CREATOR = new Creator<TopicStatusImpl>() {
        @Override
        public TopicStatusImpl createFromParcel(Parcel in) {
            return new TopicStatusImpl(in);
        }

        @Override
        public TopicStatusImpl[] newArray(int size) {
            return new TopicStatusImpl[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(hasGotVariation);
        out.writeInt(isRemoteConfig);
    }

}
