/*
 * Describes a service for parceling: name, id, version, profile id, tag, channel descriptions, and
 * a retryCount and flags that the plain parcel form leaves out. The public constructor takes
 * retryCount and flags and leaves description and serviceType empty. The package constructor, used
 * by SAServiceDescriptionCreator, sets retryCount and flags to zero, so those two come back only
 * through SAServiceDescriptionV2, which writes them after this class's fields. isValid checks the
 * fields before use.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.accessory.k;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SAServiceDescription implements Parcelable {
   private List channels;
   private String description;
   private int profileId;
   private String serviceType;
   private String name;
   private String serviceId;
   private String version;
   private int tag;
   private int retryCount;
   private int flags;
   public static final Parcelable.Creator CREATOR;

   public SAServiceDescription(String name, String version, List channels, int tag, int profileId, String serviceId, int retryCount, int flags) {
      // The channels argument below replaces this list, so a null argument leaves the field null
      // until getChannels swaps in an empty list.
      this.channels = new ArrayList();
      this.tag = tag;
      this.profileId = profileId;
      this.name = name;
      this.description = "";
      this.channels = channels;
      this.version = version;
      this.serviceId = serviceId;
      this.serviceType = "";
      this.retryCount = retryCount;
      this.flags = flags;
   }

   SAServiceDescription(String name, String description, List channels, int profileId, String serviceType, String serviceId, String version, int tag) {
      this.channels = new ArrayList();
      this.profileId = profileId;
      this.name = name;
      this.description = description;
      this.channels = channels;
      this.serviceType = serviceType;
      this.serviceId = serviceId;
      this.version = version;
      this.tag = tag;
      this.retryCount = 0;
      this.flags = 0;
   }

   /**
    * True for anything Float.parseFloat accepts: "1.0" and "2" pass, "1.0.1" fails. A null version
    * makes parseFloat throw NullPointerException, which is not caught here.
    */
   private boolean isVersionNumeric() {
      try {
         Float.parseFloat(this.version);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   final String getName() {
      return this.name;
   }

   final void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   final String getDescription() {
      return this.description;
   }

   final void setFlags(int flags) {
      this.flags = flags;
   }

   final String getServiceId() {
      return this.serviceId;
   }

   final int getProfileId() {
      return this.profileId;
   }

   public int describeContents() {
      return 0;
   }

   final String getServiceType() {
      return this.serviceType;
   }

   final String getVersion() {
      return this.version;
   }

   final int getTag() {
      return this.tag;
   }

   public final int getRetryCount() {
      return this.retryCount;
   }

   final int getFlags() {
      return this.flags;
   }

   /**
    * Stores the empty list it creates, so later calls and writeToParcel see that same list.
    */
   final List getChannels() {
      if(this.channels == null) {
         this.channels = new ArrayList();
      }

      return this.channels;
   }

   /**
    * Needs a non-empty name and serviceId, non-null channels with every element's a field above 0,
    * a version that parses as a float, and a profileId from 1 to 31 or exactly 255. For example,
    * 31 and 255 pass, while 0 and 32 fail. An empty channel list passes the channel check. A null
    * name or serviceId throws NullPointerException.
    */
   final boolean isValid() {
      if(this.name.length() != 0 && this.serviceId.length() != 0 && this.channels != null) {
         Iterator iterator = this.channels.iterator();

         do {
            if(!iterator.hasNext()) {
               if(this.isVersionNumeric() && (this.profileId > 0 && this.profileId <= 31 || this.profileId == 255)) {
                  return true;
               }

               return false;
            }
         } while(((SAServiceChannelDescription)iterator.next()).a > 0);

         return false;
      } else {
         return false;
      }
   }

   /**
    * Writes eight fields in the order SAServiceDescriptionCreator reads them; a change of order on
    * either side misreads every field after it. retryCount and flags are not written.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.name);
      parcel.writeString(this.description);
      parcel.writeList(this.channels);
      parcel.writeInt(this.profileId);
      parcel.writeString(this.serviceType);
      parcel.writeString(this.serviceId);
      parcel.writeString(this.version);
      parcel.writeInt(this.tag);
   }

   static {
      k.a = new j();
      // Set when the class loads, so CREATOR is ready before SAServiceDescriptionV2Creator
      // delegates to it.
      CREATOR = new SAServiceDescriptionCreator();
   }
}
