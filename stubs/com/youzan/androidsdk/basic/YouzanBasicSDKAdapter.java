// Stand-in for the Youzan shop SDK's YouzanBasicSDKAdapter (the shop's basic web-page kernel): the shop service cannot be had here.
package com.youzan.androidsdk.basic;

/**
 * Chooses the basic kernel for the shop's pages; it carries no settings of its own.
 */
public class YouzanBasicSDKAdapter {
}
