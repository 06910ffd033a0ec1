/*
 * Robolectric tests of how result codes delivered to a peer agent reach the socket of the agent it
 * connected, and how a connection id set on a SAServiceConnection reaches its channels. The nested
 * Agent and Socket record each callback as a string in one static list, which the first test
 * compares as a whole after a fixed series of connection events.
 */
package com.samsung.accessory.api;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAServiceConnectionTest {
   /**
    * Shared by the test and the socket callbacks; the first test clears it first so earlier runs
    * leave no entries.
    */
   static final List events = new ArrayList();

   /**
    * A minimal agent whose socket records errors and connection losses; find-peer responses and
    * binding do nothing.
    */
   public static class Agent extends SAAgent {
      public Agent() {
         super("test", Socket.class);
      }

      public class Socket extends SASocket {
         public Socket() {
            super("socket");
         }

         public void onReceive(int channelId, byte[] data) {
         }

         public void onError(int channelId, String errorMessage, int errorCode) {
            events.add("error " + channelId + " " + errorCode);
         }

         protected void onServiceConnectionLost(int reason) {
            events.add("lost " + reason);
         }
      }

      protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
      }

      protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
         events.add("connected " + result);
      }

      public android.os.IBinder onBind(android.content.Intent intent) {
         return null;
      }
   }

   /**
    * Builds the extras bundle that connectionEvent reads its error key from, stored as an int
    * under "ErrorKey".
    */
   private static Bundle errorKey(int key) {
      Bundle bundle = new Bundle();
      bundle.putInt("ErrorKey", key);
      return bundle;
   }

   @Test
   public void resultCodesReachTheSocketThatTheAgentConnected() {
      events.clear();
      Agent agent = Robolectric.buildService(Agent.class).create().get();
      SAPeerAgent watch = new SAPeerAgent(104, new SAAuthenticationToken(1547, null));
      watch.requestServiceConnection(agent);
      watch.connectionEvent(203, errorKey(7));
      // Code 999 adds no entry to the expected list.
      watch.connectionEvent(999, null);
      watch.connectionEvent(203, errorKey(203));
      watch.connectionEvent(203, null);
      // Code 300 reaches the socket as a loss with reason 300, passed on unchanged.
      watch.connectionEvent(300, null);
      // ErrorKey 203 and a missing bundle are a detach (521); other keys a failed retransmission (522).
      assertEquals("[connected 0, error 104 522, lost 521, lost 521, lost 300]", events.toString());
   }

   @Test
   public void connectionIdReachesEveryChannel() {
      List channels = new ArrayList();
      channels.add(new SAServiceChannel(1));
      channels.add(new SAServiceChannel(2));
      SAServiceConnection connection = new SAServiceConnection(new SAAdapter(), channels, null);
      connection.setConnectionId("c7");
      connection.getResultReceiver().send(300, null);
      connection.getResultReceiver().send(203, null);
      for(Object channel : channels) {
         assertEquals("c7", ((SAServiceChannel)channel).connectionId);
      }
   }
}
