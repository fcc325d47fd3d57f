/*
 * Holds a read-only lookup of Member objects by key and parcels them as a plain array. Writing
 * drops the map keys and sends only the members. Reading rebuilds the map from each member's own
 * key, so after a round trip each key equals getKey() of its member.
 */
package net.vallara.autopilot.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sdk.autopilot.api.internal.utils.CollectionUtils;

public final class MembersValue implements Parcelable {
    @NonNull
    private final Map<String, Member<?>> members;

    public MembersValue(@NonNull Map<String, Member<?>> members) {
        // The map is wrapped, not copied, so later changes the caller makes to the passed map show
        // through.
        this.members = Collections.unmodifiableMap(members);
    }

    protected MembersValue(Parcel in) {
        Parcelable[] arr = in.readParcelableArray(Member.class.getClassLoader());
        Map<String, Member<?>> dup = new HashMap<>();
        for (Parcelable item : arr) {
            Member member = (Member) item;
            // If two members share a key, the one read later replaces the earlier one.
            dup.put(member.getKey(), member);
        }
        members = CollectionUtils.toUnmodifiable(dup);
    }

    public static final Creator<MembersValue> CREATOR = new Creator<MembersValue>() {
        @Override
        public MembersValue createFromParcel(Parcel in) {
            return new MembersValue(in);
        }

        @Override
        public MembersValue[] newArray(int size) {
            return new MembersValue[size];
        }
    };

    @Nullable
    public Member<?> getMember(String key) {
        // Returns null when no member has this key.
        return members.get(key);
    }

    @NonNull
    public Map<String, Member<?>> getMembers() {
        return members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelableArray(members.values().toArray(new Member[0]), flags);
    }
}
