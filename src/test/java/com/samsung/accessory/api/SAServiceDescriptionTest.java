/*
 * Robolectric tests of SAServiceDescription: writing it to a Parcel and reading it back through
 * CREATOR, the same through the SAServiceDescriptionV2 wrapper, and which field values isValid
 * accepts. A helper builds descriptions that differ only in version, profile id and the id of
 * their single channel. The retry count 4 and flags 9 it passes are lost by the plain parcel but
 * kept by the V2 one.
 */
package com.samsung.accessory.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAServiceDescriptionTest {
   /**
    * Name "camera", one channel, and fixed values 7, "/sample/camera", 4 and 9 for the other
    * arguments; the last two read back as retry count and flags.
    */
   private static SAServiceDescription description(String version, int profileId, int channel) {
      List channels = new ArrayList(Arrays.asList(new SAServiceChannelDescription(channel)));
      return new SAServiceDescription("camera", version, channels, 7, profileId, "/sample/camera", 4, 9);
   }

   /**
    * The read position is reset to 0 before reading, since writing leaves it at the end and
    * reading from there would find nothing.
    */
   private static Object roundTrip(android.os.Parcelable parcelable, android.os.Parcelable.Creator creator) {
      Parcel parcel = Parcel.obtain();
      parcelable.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      Object result = creator.createFromParcel(parcel);
      parcel.recycle();
      return result;
   }

   private static void assertSameFields(SAServiceDescription expected, SAServiceDescription actual) {
      assertEquals(expected.getName(), actual.getName());
      assertEquals(expected.getDescription(), actual.getDescription());
      assertEquals(expected.getProfileId(), actual.getProfileId());
      assertEquals(expected.getServiceType(), actual.getServiceType());
      assertEquals(expected.getServiceId(), actual.getServiceId());
      assertEquals(expected.getVersion(), actual.getVersion());
      assertEquals(expected.getTag(), actual.getTag());
      assertEquals(1, actual.getChannels().size());
      // Channel descriptions are compared by their field a, the only channel value the tests
      // check.
      assertEquals(((SAServiceChannelDescription)expected.getChannels().get(0)).a, ((SAServiceChannelDescription)actual.getChannels().get(0)).a);
   }

   @Test
   public void descriptionCrossesAParcelWithoutRetryCountAndFlags() {
      SAServiceDescription original = description("2.0", 5, 123);
      SAServiceDescription copy = (SAServiceDescription)roundTrip(original, SAServiceDescription.CREATOR);
      assertSameFields(original, copy);
      // The retry count and flags written as 4 and 9 come back as 0, so the plain parcel form
      // leaves them out.
      assertEquals(0, copy.getRetryCount());
      assertEquals(0, copy.getFlags());
   }

   @Test
   public void v2KeepsRetryCountAndFlags() throws Exception {
      SAServiceDescription original = description("2.0", 5, 123);
      SAServiceDescriptionV2 copy = (SAServiceDescriptionV2)roundTrip(new SAServiceDescriptionV2(original), SAServiceDescriptionV2.CREATOR);
      // The wrapped description is held in a private field named description, so it is read by
      // reflection.
      java.lang.reflect.Field field = SAServiceDescriptionV2.class.getDeclaredField("description");
      field.setAccessible(true);
      SAServiceDescription inner = (SAServiceDescription)field.get(copy);
      assertSameFields(original, inner);
      assertEquals(4, inner.getRetryCount());
      assertEquals(9, inner.getFlags());
   }

   @Test
   public void isValidRules() {
      // Profile ids 5, 31 and 255 are accepted here, while 0 and 32 are refused; version "1e3"
      // passes and "v2" does not.
      assertTrue(description("2.0", 5, 123).isValid());
      assertTrue(description("1e3", 255, 1).isValid());
      assertTrue(new SAServiceDescription("n", "1", new ArrayList(), 0, 31, "id", 0, 0).isValid());
      assertFalse(description("v2", 5, 123).isValid());
      assertFalse(description("2.0", 0, 123).isValid());
      assertFalse(description("2.0", 32, 123).isValid());
      // A channel id of 0 makes the description invalid.
      assertFalse(description("2.0", 5, 0).isValid());
      // An empty name, an empty sixth argument or a null channel list is refused, while an empty
      // channel list is accepted.
      assertFalse(new SAServiceDescription("", "1", new ArrayList(), 0, 5, "id", 0, 0).isValid());
      assertFalse(new SAServiceDescription("n", "1", new ArrayList(), 0, 5, "", 0, 0).isValid());
      assertFalse(new SAServiceDescription("n", "1", null, 0, 5, "id", 0, 0).isValid());
   }
}
