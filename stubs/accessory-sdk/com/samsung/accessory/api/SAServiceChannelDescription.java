/*
 * Stand-in for the accessory SDK's description of a service channel: a is the channel id.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAServiceChannelDescription implements Parcelable {
   final int a;
   public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
      public Object createFromParcel(Parcel parcel) {
         return new SAServiceChannelDescription(parcel.readInt());
      }

      public Object[] newArray(int size) {
         return new SAServiceChannelDescription[size];
      }
   };

   public SAServiceChannelDescription(int a) {
      this.a = a;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.a);
   }
}
