/*
 * Immutable resource record holding a value string, a name string and an origin, with hand-written
 * Parcelable support. writeToParcel stores the origin by its enum constant name. The Parcel
 * constructor rebuilds the origin with valueOf, reading the three fields in the same order they
 * were written.
 */
package net.vallara.autopilot.module.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ApResource implements Parcelable {

    public enum ResourceOrigin {
        /**
         * 线上资源
         */
        REMOTE,
        /**
         * 本地资源
         */
        LOCAL,
    }

    @NonNull
    private final String value;
    @NonNull
    private final String name;
    @NonNull
    private final ResourceOrigin origin;

    /**
     * 构造资源实例
     * @param value     资源组件中的Value
     * @param name      资源组件在集合中的key
     * @param origin    资源来源
     */
    public ApResource(@NonNull String value, @NonNull String name, @NonNull ResourceOrigin origin) {
        this.value = value;
        this.name = name;
        this.origin = origin;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @NonNull
    public ResourceOrigin getOrigin() {
        return origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.name);
        // The origin is stored as the constant's name rather than its ordinal, so reordering the
        // constants keeps parcels readable.
        dest.writeString(this.origin.name());
    }

    protected ApResource(Parcel in) {
        this.value = in.readString();
        this.name = in.readString();
        // valueOf throws IllegalArgumentException for a name that is not a ResourceOrigin
        // constant, and NullPointerException if the string read is null.
        this.origin = ResourceOrigin.valueOf(in.readString());
    }

    public static final Parcelable.Creator<ApResource> CREATOR = new Parcelable.Creator<ApResource>() {
        @Override
        public ApResource createFromParcel(Parcel source) {
            return new ApResource(source);
        }

        @Override
        public ApResource[] newArray(int size) {
            return new ApResource[size];
        }
    };
}
