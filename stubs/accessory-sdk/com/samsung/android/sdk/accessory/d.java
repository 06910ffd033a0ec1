/*
 * Stand-in for the accessory SDK's lookup of the app's accessory services: the services that the
 * manifest declares and that are agents.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public final class d {
   private final Context a;

   private d(Context context) {
      this.a = context;
   }

   public static d a(Context context) {
      return new d(context);
   }

   /** The class names of the app's accessory services. */
   public List a() {
      List names = new ArrayList();
      try {
         ServiceInfo[] services = this.a.getPackageManager().getPackageInfo(this.a.getPackageName(), PackageManager.GET_SERVICES).services;
         if(services != null) {
            for(ServiceInfo service : services) {
               if(SAAgent.class.isAssignableFrom(Class.forName(service.name))) {
                  names.add(service.name);
               }
            }
         }
      } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
         e.printStackTrace();
      }
      return names;
   }
}
