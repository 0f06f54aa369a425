// Stand-in for ksoap2's SoapPrimitive (not served by the registry): a reply element that held only
// text; toString() gives that text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    /**
     * No namespace or name, unlike ksoap2.
     */
    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
