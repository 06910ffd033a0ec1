/*
 * Stand-in for the accessory SDK's authentication token: what a peer presents when the agent asks
 * it to authenticate.
 */
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {
   private final int type;
   private final byte[] key;

   public SAAuthenticationToken(int type, byte[] key) {
      this.type = type;
      this.key = key;
   }

   public int getAuthenticationType() {
      return this.type;
   }

   public byte[] getKey() {
      return this.key;
   }
}
