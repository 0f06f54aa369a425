// Stand-in for ksoap2's SoapEnvelope (not served by the registry): the SOAP version constant and
// the two steps a transport needs from an envelope, writing the request and reading the reply.
package org.ksoap2;

import java.io.InputStream;

/**
 * Abstract here; ksoap2's SoapEnvelope is concrete and works through XmlSerializer and
 * XmlPullParser.
 */
public abstract class SoapEnvelope {
    /** SOAP 1.1, the only version written. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document, to be sent as UTF-8. */
    public abstract String writeRequest();

    /** Reads the reply document; throws on a SOAP Fault or a reply without a body. */
    public abstract void readResponse(InputStream in) throws Exception;
}
