/*
 * Carries a name, a version and a target class across a Parcel. A Class object cannot be
 * parcelled, so it travels as its fully qualified name and is looked up again on the reading side.
 * Fields are written as name, version, class name and read back in that same order.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AutopilotConfig implements Parcelable {
    @NonNull
    private final String version;
    @NonNull
    private final Class<?> targetClass;

    @NonNull
    private final String name;

    public AutopilotConfig(@NonNull String name, @NonNull String version, @NonNull Class<?> targetClass) {
        this.name = name;
        this.version = version;
        this.targetClass = targetClass;
    }

    protected AutopilotConfig(Parcel in) {
        name = in.readString();
        version = in.readString();
        String className = in.readString();
        Class<?> clazz;
        try {
            // The lookup uses this class's own loader, so the target class must be visible to it.
            // A name that loader cannot find yields Object.class instead of an exception.
            clazz = AutopilotConfig.class.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            clazz = Object.class;
        }
        targetClass = clazz;
    }

    public static final Creator<AutopilotConfig> CREATOR = new Creator<AutopilotConfig>() {
        @Override
        public AutopilotConfig createFromParcel(Parcel in) {
            return new AutopilotConfig(in);
        }

        @Override
        public AutopilotConfig[] newArray(int size) {
            return new AutopilotConfig[size];
        }
    };

    @NonNull
    public String getVersion() {
        return version;
    }

    @NonNull
    public Class getTargetClass() {
        return targetClass;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(version);
        // getName gives the binary name, for example Outer$Inner for a nested class, which is the
        // form loadClass expects.
        out.writeString(targetClass.getName());
    }

}
