/*
 * Stand-in for the accessory SDK's bridge from com.samsung.android.sdk.accessory into this
 * package's connection members (see com.samsung.android.sdk.accessory.j).
 */
package com.samsung.accessory.api;

import android.os.ResultReceiver;

import java.util.List;

final class i extends com.samsung.android.sdk.accessory.j {
   public SAServiceConnection a(SAAdapter adapter, List channels, SAServiceConnection.ConnectionCallback callback) {
      return new SAServiceConnection(adapter, channels, callback);
   }

   public void a(SAServiceConnection connection, String connectionId) {
      connection.setConnectionId(connectionId);
      connection.notifyAdapter();
   }

   public ResultReceiver b(SAServiceConnection connection) {
      return connection.getResultReceiver();
   }
}
