/*
 * Parcelable description of a member resource: its value, its name within the collection, and
 * whether it comes from a LOCAL or REMOTE source.
 */
package net.vallara.autopilot.facade;

import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * X 成员资源
 */
public interface ApResource extends Parcelable {

    /**
     * 资源来源
     */
    enum ResourceSource {
        @SuppressWarnings("unused")
        REMOTE,
        @SuppressWarnings("unused")
        LOCAL,
    }

    /**
     * 本地资源key或线上资源url
     */
    @NonNull
    String getValue();

    /**
     * 资源来源
     */
    @NonNull
    ResourceSource getSource();

    /**
     * 资源在集合中的名字
     */
    @NonNull
    String getName();
}
