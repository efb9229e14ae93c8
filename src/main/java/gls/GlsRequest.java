package gls;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.parcel.errors.ErrorMessages;
import remote.JsonNode;

/**
 * One call of the GLS Poland ADE-Plus WebAPI (SOAP). It goes to the test or the production host, as
 * the configuration's test flag says, or to the courier server of the settings when one is set.
 * A SOAP fault is thrown as an Exception with the Polish text of its error code.
 */
public abstract class GlsRequest<P> {

    private static final String PRODUCTION = "https://adeplus.gls-poland.com/adeplus/pm1/ade_webapi2.php";
    private static final String TEST = "https://ade-test.gls-poland.com/adeplus/pm1/ade_webapi2.php";

    /**
     * The courier server of the settings (PrefKeys.COURIER_SERVER), "" for GLS's own hosts; set by
     * ShipmentService.
     */
    public static String server = "";

    protected final Boolean test;
    protected final String session;

    protected GlsRequest(Boolean test, String session) {
        this.test = test;
        this.session = session;
    }

    protected abstract String method();

    /**
     * Appends the call's parameters after the session.
     */
    protected abstract void writeParameters(StringBuilder xml, P parameter);

    /**
     * Returns the answer's "return" element as a tree.
     */
    public JsonNode execute(P parameter) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:ade_webapi2\">"
                + "<SOAP-ENV:Body><ns1:" + method() + ">");
        element(xml, "session", session);
        writeParameters(xml, parameter);
        xml.append("</ns1:").append(method()).append("></SOAP-ENV:Body></SOAP-ENV:Envelope>");

        String address = Boolean.TRUE.equals(test) ? TEST : PRODUCTION;
        if (server != null && !server.isEmpty())
            address = server + new URL(address).getPath();
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "urn:ade_webapi2#" + method());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        Element answer;
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            connection.disconnect();
        }

        Element fault = find(answer, "Fault");
        if (fault != null) {
            String text = ErrorMessages.messages.get(find(fault, "faultcode").getTextContent().trim());
            throw new Exception(text != null ? text : find(fault, "faultstring").getTextContent());
        }
        return (JsonNode) read(find(answer, "return"));
    }

    /**
     * Appends &lt;name&gt;value&lt;/name&gt;; a null value appends nothing.
     */
    protected static void element(StringBuilder xml, String name, Object value) {
        if (value == null)
            return;
        String text = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static Element find(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                if (localName(child).equals(name))
                    return (Element) child;
                Element found = find((Element) child, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * An element without child elements is its text; one whose children are all "items" is an
     * array; any other is an object.
     */
    private static Object read(Element element) {
        Map<String, Object> fields = new LinkedHashMap<>();
        List<Object> items = new ArrayList<>();
        boolean onlyItems = true;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Object value = read((Element) child);
                fields.put(localName(child), value);
                items.add(value);
                onlyItems &= localName(child).equals("items");
            }
        }
        if (items.isEmpty())
            return element.getTextContent();
        return onlyItems ? new JsonNode(items) : new JsonNode(fields);
    }
}
