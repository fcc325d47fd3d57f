/*
 * Wraps a core ApMembers snapshot and answers typed member lookups against its MembersValue.
 * getMember routes ApResource requests through ResourceValue members and converts them into
 * ApResourceImpl. Every other type goes straight to findMember's cast. Misses and type mismatches
 * both end as null, with an error log naming the topic and variation. The class parcels the same
 * three fields in the same order as the core MembersImpl.
 */
package net.vallara.autopilot.facade.impl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.core.common.util.log.ApLog;
import net.vallara.autopilot.base.data.topic.x.Member;
import net.vallara.autopilot.base.data.topic.x.MembersValue;
import net.vallara.autopilot.base.data.topic.x.ResourceValue;
import net.vallara.autopilot.facade.ApMembers;
import net.vallara.autopilot.facade.ApResource;

public class MembersImpl implements ApMembers, Parcelable {

    @NonNull
    private final String topicId;
    @NonNull
    private final String variationName;
    @Nullable
    private final MembersValue membersValue;

    /**
     * The topic id, the variation name and the members value reference are taken once, at
     * construction.
     */
    MembersImpl(@NonNull net.vallara.autopilot.core.def.ApMembers members) {
        this.topicId = members.getTopicId();
        this.variationName = members.getVariationName();
        this.membersValue = members.getMembersValue();
    }

    @Nullable
    @Override
    public <T> T getMember(@NonNull String name, Class<T> cls) {
        T config;
        // This is exact Class equality, so a subtype or ApResourceImpl.class passed as cls takes
        // the generic path instead.
        if (ApResource.class.equals(cls)) {
            final ResourceValue v = findMember(name, ResourceValue.class);
            if (v != null) {
                // The unchecked cast holds because cls is ApResource.class and ApResourceImpl
                // implements it; the label becomes the resource name and the type picks LOCAL or
                // REMOTE.
                config = (T) new ApResourceImpl(v.getValue(), v.getLabel(), v.getType());
            } else {
                config = null;
            }
        } else {
            // Other types get the member's value, checked against cls.
            config = findMember(name, cls);
        }

        // For example, an Integer member asked for as String fails the cast, so findMember logs a
        // value error and this branch then logs a not-found error too.
        if (config == null) {
            logMemberNotFound(name);
            return null;
        }
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topicId);
        dest.writeString(this.variationName);
        dest.writeParcelable(this.membersValue, flags);
    }

    protected MembersImpl(Parcel in) {
        this.topicId = in.readString();
        this.variationName = in.readString();
        this.membersValue = in.readParcelable(MembersValue.class.getClassLoader());
    }

    public static final Parcelable.Creator<MembersImpl> CREATOR = new Parcelable.Creator<MembersImpl>() {
        @Override
        public MembersImpl createFromParcel(Parcel source) {
            return new MembersImpl(source);
        }

        @Override
        public MembersImpl[] newArray(int size) {
            return new MembersImpl[size];
        }
    };

    private void logValueError(String memberName, String msg) {
        ApLog.e("valueWithMemberName error occur, topicID: '%s', variationName = '%s', memberName = '%s', msg = '%s'.", topicId, variationName, memberName, msg);
    }

    private void logMemberNotFound(@NonNull String memberName) {
        ApLog.e("getMember error: member '%s' is not found in topic '%s', variation '%s'", memberName, topicId, variationName);
    }

    /**
     * Returns null when there is no members value, no member with that name, or its value is not a
     * cls. Only the last case is logged here, as a value error.
     */
    private <T> T findMember(@NonNull String memberName, @NonNull Class<T> cls) {
        final MembersValue value = this.membersValue;
        if (value == null) {
            return null;
        }
        final Member member = value.getMember(memberName);
        if (member == null) {
            return null;
        }
        try {
            // cls.cast passes a null member value through unchanged, and getMember then treats
            // that null as not found.
            return cls.cast(member.getValue());
        } catch (Exception e) {
            logValueError(memberName, e.toString());
            return null;
        }
    }

}
