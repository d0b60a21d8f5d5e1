// A small stand-in for kSOAP2's SoapEnvelope (org.ksoap2), written for this app, with only the
// members the app calls.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/** A SOAP 1.1 envelope: bodyOut is sent, bodyIn is the parsed reply. */
public abstract class SoapEnvelope {
    public static final int VER10 = 100;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document for bodyOut. */
    public abstract String write();

    /** Reads a reply document into bodyIn; a soap:Fault throws an IOException with its text. */
    public abstract void parse(InputStream in) throws IOException;
}
