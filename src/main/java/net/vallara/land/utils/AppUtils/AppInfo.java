/*
 * Holds basic details about one installed app and moves them between processes as a Parcelable.
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order;
 * the booleans travel as the ints 1 and 0. hashCode depends only on the package name.
 */
package net.vallara.land.utils.AppUtils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

public class AppInfo implements Parcelable {
    protected String packageName = "";

    protected String versionName = "";
    protected long updateTime = 0;
    protected String appLabel = "";
    protected String signature = "";
    protected boolean isSystemApp = false;
    protected boolean isEnabled = false;
    protected boolean isUpdated = false;
    protected boolean isInstalled = false;

    public AppInfo()
    {
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeLong(updateTime);
        dest.writeString(appLabel);
        dest.writeString(signature);
        dest.writeInt(isSystemApp ? 1 : 0);
        dest.writeInt(isEnabled ? 1 : 0);
        dest.writeInt(isUpdated ? 1 : 0);
        dest.writeInt(isInstalled ? 1 : 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any field added to one side
     * must be added to the other at the same position.
     */
    public AppInfo(Parcel in) {
        packageName = in.readString();
        versionName = in.readString();
        updateTime = in.readLong();
        appLabel = in.readString();
        signature = in.readString();
        isSystemApp = in.readInt() == 1;
        isEnabled = in.readInt() == 1;
        isUpdated = in.readInt() == 1;
        isInstalled = in.readInt() == 1;
    }


    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Keep
    public AppInfo(String packageStringWithName) {
        packageName = packageStringWithName.split(":")[0];
    }
}
