/*
 * Stand-in for the accessory framework's adapter: it is told of each connection that is set up.
 */
package com.samsung.accessory.api;

import android.util.Log;

public class SAAdapter {
   final void a(String connectionId) {
      Log.i("SAAdapter", "connection " + connectionId + " is up");
   }
}
