/*
 * Parcels an SAServiceDescription together with its retryCount and flags: a fixed version string,
 * then the eight base fields, then the two ints.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAServiceDescriptionV2 implements Parcelable {
   private SAServiceDescription description;
   public static final Parcelable.Creator CREATOR = new SAServiceDescriptionV2Creator();

   SAServiceDescriptionV2() {
   }

   public SAServiceDescriptionV2(SAServiceDescription description) {
      this.description = description;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      // SAServiceDescriptionV2Creator reads this and discards it; it only keeps the field
      // positions aligned.
      parcel.writeString("2.2.2");
      this.description.writeToParcel(parcel, flags);
      parcel.writeInt(this.description.getRetryCount());
      parcel.writeInt(this.description.getFlags());
   }
}
