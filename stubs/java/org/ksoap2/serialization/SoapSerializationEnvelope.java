// A small stand-in for kSOAP2's SoapSerializationEnvelope (org.ksoap2.serialization), written for
// this app, with only the members the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * .NET style: the method element declares its namespace as the default one, so its
     * parameters are in it too. Otherwise the method is prefixed and the parameters have none.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply, or null when there is none. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject reply = (SoapObject) bodyIn;
        return reply.values.isEmpty() ? null : reply.values.get(0);
    }

    @Override
    public String write() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String tag = dotNet ? method.name : "n0:" + method.name;
        sb.append("<").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(method.namespace)).append("\">");
        for (int i = 0; i < method.names.size(); i++) {
            String name = method.names.get(i);
            Object value = method.values.get(i);
            sb.append("<").append(name).append(">");
            if (value != null) {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(name).append(">");
        }
        sb.append("</").append(tag).append(">");
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("bad SOAP reply: " + e.getMessage(), e);
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element reply = body == null ? null : firstChild(body, null);
        if (reply == null) {
            throw new IOException("SOAP reply has no Body content");
        }
        if ("Fault".equals(localName(reply)) && ENV.equals(reply.getNamespaceURI())) {
            Element code = firstChild(reply, "faultcode");
            Element text = firstChild(reply, "faultstring");
            throw new IOException("SOAP Fault " + (code == null ? "" : code.getTextContent().trim())
                    + ": " + (text == null ? "" : text.getTextContent().trim()));
        }
        bodyIn = toSoapObject(reply);
    }

    /** Child elements become properties: text for a leaf, a nested SoapObject otherwise. */
    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) n;
            if (firstChild(child, null) != null) {
                object.addProperty(localName(child), toSoapObject(child));
            } else {
                object.addProperty(localName(child), child.getTextContent());
            }
        }
        return object;
    }

    /** The first child element with this local name, or the first child element for null. */
    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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
