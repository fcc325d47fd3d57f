/*
 * Parcelable lookup of a typed member by name, returning null when it cannot be supplied.
 */
package net.vallara.autopilot.facade;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ApMembers extends Parcelable {
    @Nullable
    <T> T getMember(@NonNull String name, @SuppressWarnings("unused") Class<T> cls);
}
