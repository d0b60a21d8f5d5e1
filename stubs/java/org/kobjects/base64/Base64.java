// A small stand-in for kObjects' Base64 (org.kobjects.base64), written for this app, with only the
// members the app calls.
package org.kobjects.base64;

public class Base64 {
    /** Standard base64 with padding and no line breaks. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
