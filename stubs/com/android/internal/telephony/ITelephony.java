package com.android.internal.telephony;

/**
 * Stand-in for the phone's hidden telephony interface as this app calls it: the SDK does not
 * publish it, and the device's own one is reached through TelephonyManager at run time. Ending a
 * call needs a real phone.
 */
public interface ITelephony {

    void endCall();
}
