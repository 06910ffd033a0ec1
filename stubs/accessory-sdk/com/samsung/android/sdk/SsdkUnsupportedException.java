/*
 * Stand-in for the accessory SDK's checked exception (the real SDK can't be had here): thrown by
 * SA.initialize where the SDK can't run.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
}
