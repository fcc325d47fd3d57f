/*
 * Bundles a string value, a display label and a ResourceType into one immutable parcelable. The
 * parcel layout is value, then label, then the nested type, and the Parcel constructor must read
 * them in exactly that order. The type is read through ResourceType's creator, so it comes back as
 * one of that class's shared constants.
 */
package net.vallara.autopilot.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ResourceValue implements Parcelable {
    @NonNull
    private final String value;
    @NonNull
    private final String label;
    @NonNull
    private final ResourceType type;

    public ResourceValue(@NonNull String value, @NonNull String label,
                         @NonNull ResourceType type) {
        this.value = value;
        this.label = label;
        this.type = type;
    }

    protected ResourceValue(Parcel in) {
        value = in.readString();
        label = in.readString();
        // ResourceType's class loader is passed so the parcel can load the nested class named in
        // the stream and find its creator.
        type = in.readParcelable(ResourceType.class.getClassLoader());
    }

    public static final Creator<ResourceValue> CREATOR = new Creator<ResourceValue>() {
        @Override
        public ResourceValue createFromParcel(Parcel in) {
            return new ResourceValue(in);
        }

        @Override
        public ResourceValue[] newArray(int size) {
            return new ResourceValue[size];
        }
    };

    @NonNull
    public ResourceType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(value);
        out.writeString(label);
        out.writeParcelable(type, flags);
    }

    @NonNull
    public String getLabel() {
        return label;
    }
}
