// Stand-in for ksoap2's HttpTransportSE (not served by the registry): POSTs an envelope's SOAP 1.1
// request to the URL with the SOAPAction header and the timeout, and has the envelope read the
// reply; an HTTP error status or a SOAP Fault throws.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        byte[] request = envelope.writeRequest().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                // A fault comes with status 500; reading it throws with the fault's text.
                InputStream error = connection.getErrorStream();
                if (status == 500 && error != null) {
                    try (InputStream in = error) {
                        envelope.readResponse(in);
                    } catch (SoapFault fault) {
                        throw fault;
                    } catch (Exception notSoap) {
                        // not a SOAP reply: the status below says what failed
                    }
                }
                // A plain IOException; ksoap2 throws HttpResponseException, which carries the
                // status code.
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.readResponse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
