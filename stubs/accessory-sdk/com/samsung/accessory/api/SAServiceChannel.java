/*
 * Stand-in for the accessory SDK's channel of a connection: its id and the connection it belongs to.
 */
package com.samsung.accessory.api;

public class SAServiceChannel {
   private final int id;
   String connectionId;

   public SAServiceChannel(int id) {
      this.id = id;
   }

   final void a(String connectionId) {
      this.connectionId = connectionId;
   }

   final int b() {
      return this.id;
   }
}
