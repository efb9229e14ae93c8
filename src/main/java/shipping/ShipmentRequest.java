package shipping;

import java.util.Vector;

/**
 * A consignment for the courier: the recipient (this party), the sender, the invoice number as
 * reference and one weight in kg per parcel.
 */
public class ShipmentRequest extends ShipmentParty {

    private String invoiceNo;
    private Vector<Integer> packages;
    private ShipmentParty sender;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public Vector<Integer> getPackages() {
        return packages;
    }

    public void setPackages(Vector<Integer> packages) {
        this.packages = packages;
    }

    public ShipmentParty getSender() {
        return sender;
    }

    public void setSender(ShipmentParty sender) {
        this.sender = sender;
    }
}
