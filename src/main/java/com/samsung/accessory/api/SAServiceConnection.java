/*
 * Relays connection events to a ConnectionCallback and shares one connection id with the channels
 * and the adapter. Events arrive at the receiver returned by getResultReceiver(): code 203 becomes
 * onError(521) or onError(522), and code 300 becomes onDisconnect(). notifyAdapter passes whatever
 * id is stored, so it must follow setConnectionId or it passes null. A RuntimeException thrown
 * while handling an event is posted to the main looper and thrown there.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class SAServiceConnection {
   private SAAdapter adapter;
   /**
    * Null until setConnectionId runs.
    */
   private String connectionId;
   /**
    * Raw list; setConnectionId casts each element to SAServiceChannel, so any other element type
    * throws ClassCastException there.
    */
   private List channels;
   private ConnectionCallback callback;
   private ConnectionEventResultReceiver resultReceiver;

   static {
      com.samsung.android.sdk.accessory.j.a = new i();
   }

   SAServiceConnection(SAAdapter adapter, List channels, ConnectionCallback callback) {
      this.adapter = adapter;
      this.channels = channels;
      this.callback = callback;
      // Created once per connection, so getResultReceiver returns this same non-null receiver
      // every time.
      this.resultReceiver = new ConnectionEventResultReceiver();
   }

   final ResultReceiver getResultReceiver() {
      return this.resultReceiver;
   }

   /**
    * Always returns true; with an empty channel list it only stores the id.
    */
   final boolean setConnectionId(String id) {
      this.connectionId = id;
      Iterator iterator = this.channels.iterator();

      while(iterator.hasNext()) {
         SAServiceChannel channel = (SAServiceChannel)iterator.next();
         Log.i("Channel", "setting connection id for THIS channel " + channel.b() + " with " + this.connectionId + " local variable value is : " + id);
         channel.a(this.connectionId);
      }

      return true;
   }

   final void notifyAdapter() {
      this.adapter.a(this.connectionId);
   }

   public class ConnectionEventResultReceiver extends ResultReceiver {
      private SAServiceConnection connection;

      public ConnectionEventResultReceiver() {
         // A null Handler means onReceiveResult runs directly on whichever thread delivers the
         // result, not on a chosen looper.
         super(null);
         this.connection = SAServiceConnection.this;
      }

      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
         try {
            switch(resultCode) {
            // A null bundle or an ErrorKey of 203 maps to 521. Any other ErrorKey maps to 522,
            // including a bundle without that key, because getInt then returns 0. With no callback
            // the event is only logged.
            case 203:
               Log.i("SAServiceConnection", "onError");
               if (this.connection.callback != null) {
                  if(resultData == null) {
                    Log.i("SAServiceConnection", "Accessory Detached");
                    this.connection.callback.onError(521);
                  } else if (resultData.getInt("ErrorKey") == 203) {
                     Log.i("SAServiceConnection", "Accessory Detached");
                     this.connection.callback.onError(521);
                  } else {
                    Log.i("SAServiceConnection", "Re transmission failed");
                    this.connection.callback.onError(522);
                  }
               }
               break;
            case 300:
               Log.i("SAServiceConnection", "DISCONNECT received");
               if(this.connection.callback != null) {
                  this.connection.callback.onDisconnect();
               }
               break;
            // Other codes are logged and dropped.
            default:
               Log.w("SAServiceConnection", "Unhandled connection event:" + resultCode);
            }
         } catch (final RuntimeException e) {
            // rethrow on the main thread
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
               @Override
               public void run() {
                  throw e;
               }
            });
         }

      }
   }

   /**
    * ConnectionEventResultReceiver ignores the values both methods return.
    */
   public interface ConnectionCallback {
      int onError(int code);

      int onDisconnect();
   }
}
