/*
 * Rebuilds an SAServiceDescription by reading the eight fields in the order writeToParcel writes
 * them; the package constructor it calls sets retryCount and flags to 0.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class SAServiceDescriptionCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      ArrayList channels = new ArrayList();
      String name = parcel.readString();
      String description = parcel.readString();
      // List elements are unmarshalled with the class loader of SAServiceChannelDescription.
      parcel.readList(channels, SAServiceChannelDescription.class.getClassLoader());
      int profileId = parcel.readInt();
      String serviceType = parcel.readString();
      String serviceId = parcel.readString();
      String version = parcel.readString();
      int tag = parcel.readInt();
      return new SAServiceDescription(name, description, channels, profileId, serviceType, serviceId, version, tag);
   }

   public final Object[] newArray(int size) {
      return new SAServiceDescription[size];
   }
}
