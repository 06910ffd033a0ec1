/*
 * Stand-in for the accessory SDK's socket: what it sends goes to the connected watch (SAPeerAgent),
 * and the events on its connection end in its callbacks.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAServiceConnection;

import java.io.IOException;

public abstract class SASocket {
   private final String name;
   private volatile SAPeerAgent peer;
   private int channelId;

   protected SASocket(String name) {
      this.name = name;
   }

   public void send(int channelId, byte[] data) throws IOException {
      SAPeerAgent peerAgent = this.peer;
      if(peerAgent == null) {
         throw new IOException(this.name + " is not connected");
      }
      peerAgent.a(channelId, data);
   }

   public abstract void onReceive(int channelId, byte[] data);

   public abstract void onError(int channelId, String errorMessage, int errorCode);

   protected abstract void onServiceConnectionLost(int reason);

   final void a(SAPeerAgent peerAgent, int channelId) {
      this.peer = peerAgent;
      this.channelId = channelId;
   }

   /** The connection's callback: a detach (521) or a disconnect loses the connection. */
   final SAServiceConnection.ConnectionCallback a() {
      return new SAServiceConnection.ConnectionCallback() {
         public int onError(int code) {
            if(code == 521) {
               SASocket.this.peer = null;
               SASocket.this.onServiceConnectionLost(code);
            } else {
               SASocket.this.onError(SASocket.this.channelId, "Re transmission failed", code);
            }
            return 0;
         }

         public int onDisconnect() {
            SASocket.this.peer = null;
            SASocket.this.onServiceConnectionLost(300);
            return 0;
         }
      };
   }
}
