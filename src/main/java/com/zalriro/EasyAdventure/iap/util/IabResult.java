/*
 * Pairs a billing response code with a label; only 0 counts as success, and toString gives e.g.
 * "Buy x (response 7)".
 */
package com.zalriro.EasyAdventure.iap.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public boolean isSuccess() { return mResponse == 0; }
    public String toString() { return mMessage + " (response " + mResponse + ")"; }
}
