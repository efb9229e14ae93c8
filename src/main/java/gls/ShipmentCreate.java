/*
 * Fills the consign_prep_data block of the preparing-box insert from a ShipmentRequest. Recipient
 * fields go at the top level with an "r" prefix, sender fields go unprefixed inside sendaddr, and
 * parcels holds one items entry per package weight. Package count and total weight are both
 * derived from the same package list.
 */
package gls;

import shipping.ShipmentParty;
import shipping.ShipmentRequest;

/**
 * adePreparingBox_Insert: puts a consignment into the preparing box; the answer holds its "id".
 */
public class ShipmentCreate extends GlsRequest<ShipmentRequest> {

    public ShipmentCreate(Boolean test, String session) {
        super(test, session);
    }

    @Override
    protected String method() {
        return "adePreparingBox_Insert";
    }

    @Override
    protected void writeParameters(StringBuilder xml, ShipmentRequest shipment) {
        xml.append("<consign_prep_data>");
        // The shipment itself serves as the recipient party.
        writeParty(xml, "r", shipment);
        element(xml, "references", shipment.getInvoiceNo());
        element(xml, "quantity", shipment.getPackages().size());
        // Total of the package weights; for example, packages 2, 3 and 5 give quantity 3 and
        // weight 10, and an empty list gives quantity 0 and weight 0.
        int weight = 0;
        for (Integer packageWeight : shipment.getPackages())
            weight += packageWeight;
        element(xml, "weight", weight);
        xml.append("<sendaddr>");
        writeParty(xml, "", shipment.getSender());
        xml.append("</sendaddr><parcels>");
        // Same package order as the total, each as its own items entry.
        for (Integer packageWeight : shipment.getPackages()) {
            xml.append("<items>");
            element(xml, "weight", packageWeight);
            xml.append("</items>");
        }
        xml.append("</parcels></consign_prep_data>");
    }

    /**
     * element skips null values, so only the address parts that are set are sent.
     */
    private static void writeParty(StringBuilder xml, String prefix, ShipmentParty party) {
        element(xml, prefix + "name1", party.getNameLine1());
        element(xml, prefix + "name2", party.getNameLine2());
        element(xml, prefix + "name3", party.getNameLine3());
        element(xml, prefix + "country", party.getCountry());
        element(xml, prefix + "zipcode", party.getPostalCode());
        element(xml, prefix + "city", party.getCity());
        element(xml, prefix + "street", party.getAddress());
    }
}
