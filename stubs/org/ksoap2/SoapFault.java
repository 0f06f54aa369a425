// Stand-in for ksoap2's SoapFault (not served by the registry): thrown when a reply's body is a
// SOAP Fault; the message holds its faultcode and faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    /**
     * Keeps no faultcode or faultstring fields.
     */
    public SoapFault(String faultcode, String faultstring) {
        super("SOAP Fault " + faultcode + ": " + faultstring);
    }
}
