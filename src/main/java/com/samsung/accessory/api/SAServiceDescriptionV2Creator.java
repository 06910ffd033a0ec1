/*
 * Reads the layout SAServiceDescriptionV2 writes, then restores retryCount and flags onto the base
 * description.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

final class SAServiceDescriptionV2Creator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      // Skips the leading version string so the base fields are read from the right position.
      parcel.readString();
      SAServiceDescription description = (SAServiceDescription)SAServiceDescription.CREATOR.createFromParcel(parcel);
      description.setRetryCount(parcel.readInt());
      description.setFlags(parcel.readInt());
      return new SAServiceDescriptionV2(description);
   }

   public final Object[] newArray(int size) {
      return new SAServiceDescriptionV2[size];
   }
}
