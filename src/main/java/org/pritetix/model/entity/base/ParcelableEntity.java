package org.pritetix.model.entity.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base of the entities that travel in Intents and Bundles. The object is written to the Parcel as
 * one serialized value; Parcel finds the inherited CREATOR, and reading it back gives an object of
 * the original subclass.
 */
public abstract class ParcelableEntity implements Parcelable, Serializable {

    public static final Parcelable.Creator<ParcelableEntity> CREATOR = new Parcelable.Creator<ParcelableEntity>() {
        @Override
        public ParcelableEntity createFromParcel(Parcel in) {
            return (ParcelableEntity) in.readSerializable();
        }

        @Override
        public ParcelableEntity[] newArray(int size) {
            return new ParcelableEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
