// Stand-in for the courier web services (not the real ones), on one port of this machine:
// GLS Poland's ADE-Plus WebAPI for the SOAP calls the app makes (login, preparing box insert,
// labels, pickup, delete, logout) and UPS's Shipping API for its JSON shipment call. It keeps the
// consignments it is sent and answers with tracking numbers and labels made from them (ZPL for GLS,
// GIF for UPS). One account (user, password) serves both couriers.
//
// Compile and run with only the JDK and Gson:
//   javac -cp gson-2.11.0.jar -d out stubs/couriers/src/stubs/couriers/CourierServer.java
//   java -cp out:gson-2.11.0.jar stubs.couriers.CourierServer [port] [user] [password]
package stubs.couriers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CourierServer {

    /** A consignment as the courier keeps it: its fields, one weight and tracking number per parcel. */
    public static class Consignment {
        public final int id;
        public final Map<String, String> fields;
        public final List<Integer> weights;
        public final List<String> trackingNumbers = new ArrayList<>();

        Consignment(int id, Map<String, String> fields, List<Integer> weights) {
            this.id = id;
            this.fields = fields;
            this.weights = weights;
        }
    }

    private static class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // What the couriers hold, for tests to read.
    public final Map<Integer, Consignment> glsPreparingBox = new ConcurrentHashMap<>();
    public final List<Consignment> glsPickedUp = new CopyOnWriteArrayList<>();
    public final Set<String> glsSessions = ConcurrentHashMap.newKeySet();
    public final List<Consignment> upsShipments = new CopyOnWriteArrayList<>();

    private final String user;
    private final String password;
    private int lastId;
    private long lastParcelNumber = 10000000000L;
    private HttpServer server;
    private ExecutorService executor;

    private CourierServer(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static CourierServer start(int port, String user, String password) throws IOException {
        CourierServer s = new CourierServer(user, password);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/adeplus/", s::handleGls);
        s.server.createContext("/ship/", s::handleUps);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        CourierServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "kurier", args.length > 2 ? args[2] : "tajne");
        System.out.println("listening on http://127.0.0.1:" + s.getPort());
    }

    // ---- GLS (SOAP) ----

    private void handleGls(HttpExchange ex) throws IOException {
        String method = "";
        try {
            Element call = firstElement(firstElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(ex.getRequestBody()).getDocumentElement()));
            method = localName(call);
            Map<String, Element> p = children(call);
            StringBuilder answer = new StringBuilder();
            synchronized (this) {
                glsCall(method, p, answer);
            }
            sendSoap(ex, 200, "<ns1:" + method + "Response><return>" + answer + "</return></ns1:" + method + "Response>");
        } catch (Fault f) {
            sendSoap(ex, 500, "<SOAP-ENV:Fault><faultcode>" + f.code + "</faultcode><faultstring>"
                    + escape(f.getMessage()) + "</faultstring></SOAP-ENV:Fault>");
        } catch (Exception e) {
            e.printStackTrace();
            sendSoap(ex, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>"
                    + escape(method + ": " + e) + "</faultstring></SOAP-ENV:Fault>");
        } finally {
            ex.close();
        }
    }

    private void glsCall(String method, Map<String, Element> p, StringBuilder answer) throws Fault {
        if (method.equals("adeLogin")) {
            if (!user.equals(text(p, "user_name")) || !password.equals(text(p, "user_password")))
                throw new Fault("err_user_incorrect_username_password", "Incorrect username or password");
            String session = UUID.randomUUID().toString().replace("-", "");
            glsSessions.add(session);
            answer.append("<session>").append(session).append("</session>");
            return;
        }
        String session = text(p, "session");
        if (session == null || !glsSessions.contains(session))
            throw new Fault("err_sess_not_found", "Session not found");
        switch (method) {
            case "adeLogout":
                glsSessions.remove(session);
                answer.append("<session>").append(session).append("</session>");
                break;
            case "adePreparingBox_Insert": {
                Consignment c = glsInsert(children(p.get("consign_prep_data")));
                glsPreparingBox.put(c.id, c);
                answer.append("<id>").append(c.id).append("</id>");
                break;
            }
            case "adePreparingBox_GetConsignLabelsExt": {
                Consignment c = inPreparingBox(text(p, "id"), "err_cons_not_found");
                List<String> labels = new ArrayList<>();
                for (int i = 0; i < c.weights.size(); i++) {
                    if (c.trackingNumbers.size() <= i)
                        c.trackingNumbers.add(String.valueOf(++lastParcelNumber));
                    labels.add(zpl(c, i));
                }
                for (int i = 0; i < labels.size(); i++) {
                    answer.append("<items><number>").append(c.trackingNumbers.get(i)).append("</number><file>")
                            .append(Base64.getEncoder().encodeToString(labels.get(i).getBytes(StandardCharsets.UTF_8)))
                            .append("</file></items>");
                }
                break;
            }
            case "adePickup_Create": {
                List<Consignment> picked = new ArrayList<>();
                for (Element item : childList(p.get("consigns_ids")))
                    picked.add(inPreparingBox(item.getTextContent(), "err_pickup_one_consignment_id_is_invalid"));
                if (picked.isEmpty())
                    throw new Fault("err_pickup_empty_list_of_consignments", "Empty list of consignments");
                for (Consignment c : picked) {
                    glsPreparingBox.remove(c.id);
                    glsPickedUp.add(c);
                }
                answer.append("<id>").append(++lastId).append("</id>");
                break;
            }
            case "adePreparingBox_DeleteConsign": {
                Consignment c = inPreparingBox(text(p, "id"), "err_cons_not_found");
                glsPreparingBox.remove(c.id);
                answer.append("<id>").append(c.id).append("</id>");
                break;
            }
            default:
                throw new Fault("SOAP-ENV:Client", "Unknown method " + method);
        }
    }

    private Consignment glsInsert(Map<String, Element> data) throws Fault {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Element> e : data.entrySet())
            if (firstElement(e.getValue()) == null)
                fields.put(e.getKey(), e.getValue().getTextContent());
        require(fields, "rname1", "err_cons_receiver_name1_empty");
        require(fields, "rcountry", "err_cons_receiver_country_empty");
        require(fields, "rzipcode", "err_cons_receiver_zipcode_empty");
        require(fields, "rcity", "err_cons_receiver_city_empty");
        require(fields, "rstreet", "err_cons_receiver_street_empty");
        Map<String, Element> sender = children(data.get("sendaddr"));
        for (String name : new String[]{"country", "zipcode", "city", "street"})
            if (text(sender, name) == null || text(sender, name).trim().isEmpty())
                throw new Fault("err_cons_sender_address_" + name + "_empty", "Sender " + name + " is empty");
        List<Integer> weights = new ArrayList<>();
        for (Element parcel : childList(data.get("parcels"))) {
            double weight;
            try {
                weight = Double.parseDouble(text(children(parcel), "weight"));
            } catch (RuntimeException e) {
                throw new Fault("err_cons_weight_is_not_a_number", "Weight is not a number");
            }
            if (weight < 0.01)
                throw new Fault("err_cons_weight_is_less_than_zero", "Weight of a parcel is below 0.01 kg");
            weights.add((int) weight);
        }
        if (weights.isEmpty() || !String.valueOf(weights.size()).equals(fields.get("quantity")))
            throw new Fault("err_cons_number_of_parcels_is_incorrect", "Number of parcels is incorrect");
        return new Consignment(++lastId, fields, weights);
    }

    /** A ZPL label of one parcel; ZPL field data cannot hold its command characters ^ and ~. */
    private static String zpl(Consignment c, int parcel) throws Fault {
        String[] lines = {c.fields.get("rname1"), c.fields.get("rstreet"),
                c.fields.get("rzipcode") + " " + c.fields.get("rcity"), c.fields.getOrDefault("references", "")};
        StringBuilder zpl = new StringBuilder("^XA^CI28");
        int y = 40;
        for (String line : lines) {
            if (line == null)
                continue;
            if (line.contains("^") || line.contains("~"))
                throw new Fault("err_cons_parcel_label_problem", "Label cannot be generated");
            zpl.append("^FO40,").append(y).append("^A0N,36,36^FD").append(line).append("^FS");
            y += 50;
        }
        zpl.append("^FO40,").append(y).append("^A0N,30,30^FDParcel ").append(parcel + 1).append('/')
                .append(c.weights.size()).append(", ").append(c.weights.get(parcel)).append(" kg^FS");
        zpl.append("^FO40,").append(y + 60).append("^BCN,120,Y,N,N^FD").append(c.trackingNumbers.get(parcel)).append("^FS^XZ");
        return zpl.toString();
    }

    private Consignment inPreparingBox(String id, String error) throws Fault {
        Consignment c = null;
        try {
            c = glsPreparingBox.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException ignored) {
        }
        if (c == null)
            throw new Fault(error, "Consignment " + id + " not found");
        return c;
    }

    private static void require(Map<String, String> fields, String name, String error) throws Fault {
        if (fields.get(name) == null || fields.get(name).trim().isEmpty())
            throw new Fault(error, name + " is empty");
    }

    private static void sendSoap(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:ade_webapi2\">"
                + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
    }

    // ---- UPS (JSON) ----

    private void handleUps(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestURI().getPath().equals("/ship/v1/shipments") || !ex.getRequestMethod().equals("POST")) {
                upsError(ex, 404, "190001", "Resource not found");
                return;
            }
            String license = ex.getRequestHeaders().getFirst("AccessLicenseNumber");
            if (license == null || license.isEmpty() || !user.equals(ex.getRequestHeaders().getFirst("Username"))
                    || !password.equals(ex.getRequestHeaders().getFirst("Password"))) {
                upsError(ex, 401, "250002", "Invalid Authentication Information.");
                return;
            }
            JsonObject shipment = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("ShipmentRequest").getAsJsonObject("Shipment");
            String shipper = string(shipment, "Shipper", "ShipperNumber");
            if (shipper.length() != 6) {
                upsError(ex, 400, "120100", "Missing or invalid shipper number");
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("Name", string(shipment, "ShipTo", "Name"));
            fields.put("AddressLine", string(shipment, "ShipTo", "Address", "AddressLine"));
            fields.put("PostalCode", string(shipment, "ShipTo", "Address", "PostalCode"));
            fields.put("City", string(shipment, "ShipTo", "Address", "City"));
            fields.put("CountryCode", string(shipment, "ShipTo", "Address", "CountryCode"));
            for (Map.Entry<String, String> f : fields.entrySet()) {
                if (f.getValue().trim().isEmpty()) {
                    upsError(ex, 400, "120200", "Missing or invalid ship to " + f.getKey());
                    return;
                }
            }
            JsonElement packages = shipment.get("Package");
            JsonArray list = packages.isJsonArray() ? packages.getAsJsonArray() : new JsonArray();
            if (!packages.isJsonArray())
                list.add(packages);
            List<Integer> weights = new ArrayList<>();
            for (JsonElement p : list) {
                double weight = Double.parseDouble(string(p.getAsJsonObject(), "PackageWeight", "Weight"));
                if (weight <= 0) {
                    upsError(ex, 400, "120608", "Invalid package weight");
                    return;
                }
                weights.add((int) weight);
            }
            JsonArray results = new JsonArray();
            Consignment c;
            synchronized (this) {
                c = new Consignment(++lastId, fields, weights);
                for (int i = 0; i < weights.size(); i++) {
                    // Real UPS 1Z numbers end in a check digit computed over the other characters;
                    // here the last eight digits are only the parcel counter mod 100000000, e.g.
                    // shipper ABC123, service 11 and counter 10000000001 give 1ZABC1231100000001,
                    // and a missing service code gives 00.
                    String tracking = String.format("1Z%s%s%08d", shipper, (string(shipment, "Service", "Code") + "00").substring(0, 2), ++lastParcelNumber % 100000000L);
                    c.trackingNumbers.add(tracking);
                    JsonObject label = new JsonObject();
                    label.add("ImageFormat", code("GIF"));
                    label.addProperty("GraphicImage", gif(c, i));
                    JsonObject result = new JsonObject();
                    result.addProperty("TrackingNumber", tracking);
                    result.add("ShippingLabel", label);
                    results.add(result);
                }
                upsShipments.add(c);
            }
            JsonObject shipmentResults = new JsonObject();
            shipmentResults.addProperty("ShipmentIdentificationNumber", c.trackingNumbers.get(0));
            // One package is answered as an object, several as an array.
            shipmentResults.add("PackageResults", results.size() == 1 ? results.get(0) : results);
            JsonObject response = new JsonObject();
            response.add("ResponseStatus", code("1"));
            JsonObject shipmentResponse = new JsonObject();
            shipmentResponse.add("Response", response);
            shipmentResponse.add("ShipmentResults", shipmentResults);
            JsonObject answer = new JsonObject();
            answer.add("ShipmentResponse", shipmentResponse);
            send(ex, 200, "application/json", answer.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            upsError(ex, 400, "120001", "Invalid request: " + e);
        } finally {
            ex.close();
        }
    }

    /** A GIF label of one parcel: recipient, weight and tracking number. */
    private static String gif(Consignment c, int parcel) {
        BufferedImage image = new BufferedImage(400, 600, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 600);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        int y = 40;
        for (String line : new String[]{"UPS", c.fields.get("Name"), c.fields.get("AddressLine"),
                c.fields.get("PostalCode") + " " + c.fields.get("City") + " " + c.fields.get("CountryCode"),
                (parcel + 1) + "/" + c.weights.size() + ", " + c.weights.get(parcel) + " kg", c.trackingNumbers.get(parcel)}) {
            g.drawString(line, 20, y);
            y += 40;
        }
        // The bars only vary in width with each character's code mod 8 and follow no barcode
        // symbology, so unlike a real UPS label this one cannot be scanned; e.g. '1' (49) gives a
        // bar 4 + 1 = 5 pixels wide.
        for (int i = 0; i < c.trackingNumbers.get(parcel).length(); i++)
            g.fillRect(20 + i * 20, y, 4 + c.trackingNumbers.get(parcel).charAt(i) % 8, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void upsError(HttpExchange ex, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject response = new JsonObject();
        response.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        send(ex, status, "application/json", answer.toString());
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        return o;
    }

    /** The text at a path of nested objects, "" when any part is missing. */
    private static String string(JsonObject o, String... path) {
        JsonElement e = o;
        for (String name : path) {
            if (e == null || !e.isJsonObject())
                return "";
            e = e.getAsJsonObject().get(name);
        }
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        return null;
    }

    private static List<Element> childList(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                list.add((Element) n);
        return list;
    }

    private static Map<String, Element> children(Element parent) {
        Map<String, Element> map = new LinkedHashMap<>();
        for (Element e : childList(parent))
            map.put(localName(e), e);
        return map;
    }

    private static String text(Map<String, Element> p, String name) {
        return p.containsKey(name) ? p.get(name).getTextContent() : null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
