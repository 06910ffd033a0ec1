/*
 * Stand-in for the watch (the real watch and its accessory framework can't be had here): it asks an
 * agent for a connection, sends bytes to the agent's socket, keeps what the phone sent, and ends the
 * connection through the connection's result receiver.
 */
package com.samsung.android.sdk.accessory;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAgent {
   private final int channelId;
   private final SAAuthenticationToken token;
   private final List received = new ArrayList();
   private SASocket socket;
   private ResultReceiver events;

   public SAPeerAgent(int channelId, SAAuthenticationToken token) {
      this.channelId = channelId;
      this.token = token;
   }

   public int getChannelId() {
      return this.channelId;
   }

   SAAuthenticationToken getAuthenticationToken() {
      return this.token;
   }

   public void requestServiceConnection(SAAgent agent) {
      agent.onServiceConnectionRequested(this);
   }

   final void a(SASocket socket, ResultReceiver events) {
      this.socket = socket;
      this.events = events;
   }

   /** What the phone sent on a channel. The service sends from its own threads. */
   final void a(int channelId, byte[] data) {
      synchronized(this.received) {
         this.received.add(new String(data));
         this.received.notifyAll();
      }
   }

   public void send(String message) {
      this.socket.onReceive(this.channelId, message.getBytes());
   }

   /** Waits up to timeoutMillis for count messages in all, and returns those received so far. */
   public List received(int count, long timeoutMillis) throws InterruptedException {
      long end = System.currentTimeMillis() + timeoutMillis;
      synchronized(this.received) {
         while(this.received.size() < count && System.currentTimeMillis() < end) {
            this.received.wait(Math.max(1, end - System.currentTimeMillis()));
         }
         return new ArrayList(this.received);
      }
   }

   /** Sends a connection event (300 disconnect, 203 error) as the framework would. */
   public void connectionEvent(int resultCode, Bundle resultData) {
      this.events.send(resultCode, resultData);
   }
}
