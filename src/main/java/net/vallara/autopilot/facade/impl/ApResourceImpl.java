/*
 * Adapts the module-level ApResource to the facade ApResource interface, translating between the
 * two source enums. A resource is built either from a raw value, name and ResourceType, or by
 * wrapping an existing module resource. Either way, every getter delegates to the wrapped object.
 * Parceling writes only that wrapped object, so the Parcel layout is the module class's own.
 */
package net.vallara.autopilot.facade.impl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import net.vallara.autopilot.base.data.topic.x.ResourceType;
import net.vallara.autopilot.facade.ApResource;

public final class ApResourceImpl implements ApResource, Parcelable {

    /**
     * Fully qualified because its simple name clashes with the facade ApResource interface
     * implemented here.
     */
    @NonNull
    private final net.vallara.autopilot.module.base.ApResource resource;

    public ApResourceImpl(@NonNull String value, @NonNull String name, @NonNull ResourceType resourceType) {
        // TYPE_B is the local type; any other ResourceType becomes REMOTE origin.
        net.vallara.autopilot.module.base.ApResource.ResourceOrigin origin = (resourceType.equals(ResourceType.TYPE_B)) ? net.vallara.autopilot.module.base.ApResource.ResourceOrigin.LOCAL : net.vallara.autopilot.module.base.ApResource.ResourceOrigin.REMOTE;
        this.resource = new net.vallara.autopilot.module.base.ApResource(value, name, origin);
    }

    public ApResourceImpl(@NonNull net.vallara.autopilot.module.base.ApResource resource) {
        this.resource = resource;
    }

    @NonNull
    @Override
    public ResourceSource getSource() {
        // Only LOCAL maps to LOCAL, and any other origin reports REMOTE; a TYPE_B resource built
        // by the first constructor therefore reports LOCAL here.
        if (resource.getOrigin() == net.vallara.autopilot.module.base.ApResource.ResourceOrigin.LOCAL) {
            return ResourceSource.LOCAL;
        }
        return ResourceSource.REMOTE;
    }

    @NonNull
    @Override
    public String getValue() {
        return resource.getValue();
    }

    @NonNull
    @Override
    public String getName() {
        return this.resource.getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.resource, flags);
    }

    protected ApResourceImpl(Parcel in) {
        // Reads back the single nested Parcelable written by writeToParcel, using the module
        // class's loader to resolve it.
        this.resource = in.readParcelable(net.vallara.autopilot.module.base.ApResource.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApResourceImpl> CREATOR = new Parcelable.Creator<ApResourceImpl>() {
        @Override
        public ApResourceImpl createFromParcel(Parcel source) {
            return new ApResourceImpl(source);
        }

        @Override
        public ApResourceImpl[] newArray(int size) {
            return new ApResourceImpl[size];
        }
    };
}
