/*
 * Forwards attached and detached broadcasts to services: the same Intent is started once for each
 * class name in the collection returned by d.a(context).a().
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;

public final class DeviceAttachedBroadcastReceiver extends BroadcastReceiver {
   private String tag = "DeviceAttachedBroadcastReceiver";

   public final void onReceive(Context context, Intent intent) {
      // A null intent or action is ignored. Any other action is logged, and nothing is started.
      if(intent != null && intent.getAction() != null) {
         Log.i(this.tag, "Intent action is " + intent.getAction());
         Iterator iterator = d.a(context).a().iterator();
         String className;
         // The attached action is matched ignoring case; the detached action only matches exactly.
         if(intent.getAction().equalsIgnoreCase("android.accessory.device.action.ATTACHED")) {
            while(iterator.hasNext()) {
               className = (String)iterator.next();
               Log.v(this.tag, "Consumer IntentService class: " + className);
               // setClassName overwrites the component of the one Intent on each pass, so every
               // startService gets an explicit target with the original action and extras.
               intent.setClassName(context, className);
               context.startService(intent);
            }
         } else if(intent.getAction().equals("android.accessory.device.action.DETACHED")) {
            while(iterator.hasNext()) {
               className = (String)iterator.next();
               Log.v(this.tag, "IntentService class: " + className);
               intent.setClassName(context, className);
               context.startService(intent);
            }
         }

      }
   }
}
