/*
 * Empty subclass that inherits all Unity hosting and payment bridging from
 * UnityPlayerNativeActivity.
 */
package com.veldevik.bszdkdb.egame;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
