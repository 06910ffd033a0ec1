/*
 * Stand-in for the accessory SDK's agent service (the real SDK and the phone's accessory framework
 * can't be had here): it accepts a watch's connection request, builds the agent's socket and the
 * connection behind it, and reports the outcome through the callbacks that the service overrides.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;
import com.samsung.accessory.api.SAServiceConnection;

import java.util.ArrayList;
import java.util.List;

public abstract class SAAgent extends Service {
   private static int nextConnectionId = 1;
   private final String name;
   private final Class socketClass;
   private final SAAdapter adapter = new SAAdapter();

   static {
      try {
         // Its static block fills j.a.
         Class.forName(SAServiceConnection.class.getName());
      } catch (ClassNotFoundException e) {
         throw new IllegalStateException(e);
      }
   }

   protected SAAgent(String name, Class socketClass) {
      this.name = name;
      this.socketClass = socketClass;
   }

   protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

   protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

   protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
      this.acceptServiceConnectionRequest(peerAgent);
   }

   protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
   }

   protected void authenticatePeerAgent(SAPeerAgent peerAgent) {
      this.onAuthenticationResponse(peerAgent, peerAgent.getAuthenticationToken(), 0);
   }

   /** Builds the agent's socket (an inner class of the agent) and connects it to the peer. */
   protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
      SASocket socket;
      try {
         socket = (SASocket)this.socketClass.getDeclaredConstructor(this.socketClass.getEnclosingClass()).newInstance(this);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(this.name + " can't build " + this.socketClass, e);
      }
      List channels = new ArrayList();
      channels.add(new SAServiceChannel(peerAgent.getChannelId()));
      SAServiceConnection connection = j.a.a(this.adapter, channels, socket.a());
      synchronized(SAAgent.class) {
         j.a.a(connection, this.name + "-" + nextConnectionId++);
      }
      socket.a(peerAgent, peerAgent.getChannelId());
      peerAgent.a(socket, j.a.b(connection));
      this.onServiceConnectionResponse(peerAgent, socket, 0);
   }
}
