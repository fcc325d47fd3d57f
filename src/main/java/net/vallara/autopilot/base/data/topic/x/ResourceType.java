/*
 * Names a resource kind by a string tag and compares instances by that tag. Three shared constants
 * cover the known tags, and fromString maps text to them. The parcel creator goes through
 * fromString, so an unparcelled instance is always one of those constants, never a fresh object.
 */
package net.vallara.autopilot.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import sdk.autopilot.api.internal.utils.Logger;

public class ResourceType implements Parcelable {
    public static final ResourceType TYPE_A = new ResourceType("a");
    public static final ResourceType TYPE_B = new ResourceType("b");
    public static final ResourceType TYPE_ERROR = new ResourceType("error");

    @NonNull
    private final String value;

    public ResourceType(@NonNull String value) {
        this.value = value;
    }

    public static final Creator<ResourceType> CREATOR = new Creator<ResourceType>() {
        @Override
        public ResourceType createFromParcel(Parcel in) {
            // A type built with any tag other than "a" or "b" comes back as TYPE_ERROR after a
            // round trip.
            return fromString(in.readString());
        }

        @Override
        public ResourceType[] newArray(int size) {
            return new ResourceType[size];
        }
    };

    public static ResourceType fromString(@NonNull String type) {
        switch (type) {
            default:
                // The literal "error" also reaches this branch, so it logs before returning
                // TYPE_ERROR. A null argument throws NullPointerException from the switch.
                Logger.error("err: unsupported resource type '%s'.", type);
                return TYPE_ERROR;
            case "a":
                return TYPE_A;
            case "b":
                return TYPE_B;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof ResourceType)) {
            return false;
        }
        // Equality uses the tag only, so new ResourceType("a") equals TYPE_A. hashCode uses the
        // same string, which keeps the two consistent.
        return TextUtils.equals(value, ((ResourceType) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(value);
    }
}
