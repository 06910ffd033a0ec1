/*
 * Stand-in for the accessory SDK's bridge to SAServiceDescription (see
 * com.samsung.android.sdk.accessory.k); nothing here calls through it.
 */
package com.samsung.accessory.api;

final class j extends com.samsung.android.sdk.accessory.k {
}
