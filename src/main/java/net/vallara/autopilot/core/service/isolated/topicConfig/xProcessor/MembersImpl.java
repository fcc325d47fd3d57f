/*
 * Holds a topic id, a variation name and a nullable members value as an immutable Parcelable, so
 * they can be written to and rebuilt from an Android Parcel. Instances come from the
 * package-private constructor or, on the receiving side, from CREATOR. CREATOR reads the fields
 * back in the order writeToParcel wrote them.
 */
package net.vallara.autopilot.core.service.isolated.topicConfig.xProcessor;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.vallara.autopilot.base.data.topic.x.MembersValue;
import net.vallara.autopilot.core.def.ApMembers;

public final class MembersImpl implements ApMembers {
    @NonNull
    private final String topicId;
    @NonNull
    private final String variationName;
    @Nullable
    private final MembersValue membersValue;
    /**
     * Package-private, so code outside this package gets instances only through CREATOR.
     */
    MembersImpl(@NonNull String topicId, @NonNull String variationName, @Nullable MembersValue membersValue) {
        this.topicId = topicId;
        this.variationName = variationName;
        this.membersValue = membersValue;
    }

    @NonNull
    @Override
    public String getVariationName() {
        return variationName;
    }

    @Nullable
    @Override
    public MembersValue getMembersValue() {
        return membersValue;
    }

    @NonNull
    @Override
    public String getTopicId() {
        return topicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the Parcel layout: the Parcel constructor must read topicId,
        // variationName and membersValue in this same sequence.
        dest.writeString(this.topicId);
        dest.writeString(this.variationName);
        dest.writeParcelable(this.membersValue, flags);
    }

    protected MembersImpl(Parcel in) {
        this.topicId = in.readString();
        this.variationName = in.readString();
        // MembersValue's class loader lets its Parcelable class be found when unmarshalling; a
        // null membersValue that was written reads back as null.
        this.membersValue = in.readParcelable(MembersValue.class.getClassLoader());
    }

    public static final Creator<MembersImpl> CREATOR = new Creator<MembersImpl>() {
        @Override
        public MembersImpl createFromParcel(Parcel source) {
            return new MembersImpl(source);
        }

        @Override
        public MembersImpl[] newArray(int size) {
            return new MembersImpl[size];
        }
    };
}
