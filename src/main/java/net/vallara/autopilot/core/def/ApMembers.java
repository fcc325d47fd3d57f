/*
 * Parcelable read-only view of a topic variation: its topic id, variation name and possibly-null
 * members value.
 */
package net.vallara.autopilot.core.def;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.vallara.autopilot.base.data.topic.x.MembersValue;

public interface ApMembers extends Parcelable {
    @NonNull
    String getVariationName();

    @Nullable
    MembersValue getMembersValue();

    @NonNull
    String getTopicId();
}
