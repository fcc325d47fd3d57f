/*
 * Wraps one named value so it can cross a Parcel, for four value kinds: Boolean, String, Double
 * and ResourceValue. writeToParcel records the key, then the value's runtime class name, then a
 * payload that depends on the kind. The Parcel constructor reads the same three things in the same
 * order and uses the class name to choose the decoder. A Parcel has no field markers, so the
 * branches on both sides must stay in step.
 */
package net.vallara.autopilot.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import sdk.autopilot.api.internal.utils.Logger;

public final class Member<T> implements Parcelable {

    @NonNull
    private final String key;

    @NonNull
    private final T value;


    public Member(@NonNull String key, @NonNull T value) {
        this.key = key;
        this.value = value;
    }

    protected Member(Parcel in) {
        key = in.readString();
        // The value's class name is written first so the reader knows how to decode it.
        String className = in.readString();
        Class<?> clazz;
        try {
            // The class is looked up through this class's own loader. An unknown name falls back
            // to Object, which lands in the unsupported branch and reads no payload.
            clazz = getClass().getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            clazz = Object.class;
        }
        T v;
        if (clazz.equals(Boolean.class)) {
            // Any non-zero byte decodes as true, which matches the 1 or 0 that writeToParcel
            // writes.
            v = (T) (Boolean) (in.readByte() != 0);
        } else if (clazz.equals(String.class)) {
            v = (T) in.readString();
        } else if (clazz.equals(Double.class)) {
            v = (T) (Double) in.readDouble();
        } else if (clazz.equals(ResourceValue.class)) {
            Parcelable readable = in.readParcelable(ResourceValue.class.getClassLoader());
            v = (T) readable;
        } else {
            // Unsupported kinds come back as an empty string, so the runtime type here may not
            // match T.
            v = (T) "";
            Logger.error("Member T type is not supported type!");
        }
        value = v;
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public T getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(value.getClass().getName());
        if (value instanceof Boolean) {
            out.writeByte((byte) ((Boolean) value ? 1 : 0));
        } else if (value instanceof String) {
            out.writeString((String) value);
        } else if (value instanceof Double) {
            out.writeDouble((Double) value);
        } else if (value instanceof ResourceValue) {
            out.writeParcelable((ResourceValue) value, flags);
        } else {
            Logger.error("Member T type is not supported type!");
        }
    }
}
