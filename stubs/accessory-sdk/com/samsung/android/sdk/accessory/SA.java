/*
 * Stand-in for the accessory SDK's entry point (the real SDK and the phone's accessory framework
 * can't be had here; this stand-in is the framework).
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
   public void initialize(Context context) throws SsdkUnsupportedException {
      if(context == null) {
         throw new IllegalArgumentException("context is null");
      }
   }
}
