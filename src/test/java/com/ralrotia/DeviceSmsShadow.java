/*
 * Cuts text into consecutive 70-character substrings with a shorter last part, e.g. 150 characters
 * give 70, 70 and 10, and an empty text gives an empty list. AccountTabTest installs this through
 * @Config so the SDK's SMS send can split its message.
 */
package com.ralrotia;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * The device's part for SMS: Robolectric's SmsManager has no SMS service behind divideMessage,
 * so this splits a text into 70-character parts (UCS-2 SMS) as the device's service would.
 * Sent texts are recorded by Robolectric's ShadowSmsManager.
 */
@Implements(SmsManager.class)
public class DeviceSmsShadow extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 70) parts.add(text.substring(i, Math.min(text.length(), i + 70)));
        return parts;
    }
}
