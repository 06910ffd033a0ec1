/*
 * Stand-in for the accessory SDK's bridge into com.samsung.accessory.api: SAServiceConnection's
 * static block fills a with com.samsung.accessory.api.i, through which SAAgent builds connections.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceConnection;

import java.util.List;

public abstract class j {
   public static j a;

   /** A connection over the channels whose events end in the callback. */
   public abstract SAServiceConnection a(SAAdapter adapter, List channels, SAServiceConnection.ConnectionCallback callback);

   /** Gives the connection its id and tells the adapter. */
   public abstract void a(SAServiceConnection connection, String connectionId);

   /** Where the connection's events are sent. */
   public abstract ResultReceiver b(SAServiceConnection connection);
}
