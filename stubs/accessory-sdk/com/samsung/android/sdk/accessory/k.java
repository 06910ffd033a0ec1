/*
 * Stand-in for the accessory SDK's bridge to SAServiceDescription: its static block fills a with
 * com.samsung.accessory.api.j.
 */
package com.samsung.android.sdk.accessory;

public abstract class k {
   public static k a;
}
