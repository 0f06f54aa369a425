// Stand-in for ksoap2's SoapSerializationEnvelope (not served by the registry): writes a SOAP 1.1
// request from the output SoapObject and reads the reply's result element back as a SoapPrimitive
// (text only) or a SoapObject (child elements, or nothing at all, which reads as "anyType{}").
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: the parameters are qualified with the method's namespace, as ASP.NET services expect. */
    public boolean dotNet;

    private Object bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The method's result element, read by the last call; null when the reply had none. */
    public Object getResponse() {
        return response;
    }

    @Override
    public String writeRequest() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV)
                .append("\"><soap:Body>");
        String ns = escape(method.getNamespace());
        if (dotNet) {
            sb.append('<').append(method.getName()).append(" xmlns=\"").append(ns).append("\">");
        } else {
            sb.append("<n0:").append(method.getName()).append(" xmlns:n0=\"").append(ns).append("\">");
        }
        for (int i = 0; i < method.getPropertyCount(); i++) {
            String name = method.names.get(i);
            Object value = method.values.get(i);
            if (value == null) {
                sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
            } else {
                // No xsi:type attribute, which ksoap2 writes for each value unless implicitTypes
                // is set.
                sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        sb.append(dotNet ? "</" : "</n0:").append(method.getName()).append('>');
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    @Override
    public void readResponse(InputStream in) throws Exception {
        response = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(in);
        Element body = firstChild(doc.getDocumentElement());
        while (body != null && !"Body".equals(localName(body))) body = nextSibling(body);
        if (body == null) throw new IOException("SOAP reply without a Body");
        Element reply = firstChild(body);
        if (reply == null) return;
        if ("Fault".equals(localName(reply))) {
            // Thrown from call() here; ksoap2 stores the fault and throws it from getResponse().
            throw new SoapFault(childText(reply, "faultcode"), childText(reply, "faultstring"));
        }
        Element result = firstChild(reply);
        if (result != null) response = read(result);
    }

    /** Text only: SoapPrimitive; child elements: SoapObject of them; nothing: empty "anyType". */
    private static Object read(Element e) {
        Element child = firstChild(e);
        if (child == null) {
            String text = e.getTextContent();
            if (text.isEmpty()) return new SoapObject(e.getNamespaceURI(), "anyType");
            return new SoapPrimitive(text);
        }
        SoapObject object = new SoapObject(e.getNamespaceURI(), localName(e));
        for (; child != null; child = nextSibling(child)) {
            object.addProperty(localName(child), read(child));
        }
        return object;
    }

    private static String childText(Element parent, String name) {
        for (Element c = firstChild(parent); c != null; c = nextSibling(c)) {
            if (name.equals(localName(c))) return c.getTextContent();
        }
        return "";
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    private static Element firstChild(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static Element nextSibling(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
