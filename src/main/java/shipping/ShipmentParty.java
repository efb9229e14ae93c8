/*
 * A mutable holder of one party's name lines and address, filled through setters. Every field
 * starts null, and nothing here checks or formats the values. ShipmentRequest extends it, so the
 * request object itself carries the recipient while a second instance holds the sender.
 */
package shipping;

/**
 * Name (up to three lines) and address of a shipment's sender or recipient.
 */
public class ShipmentParty {

    /**
     * Up to three name lines; any of them may stay null when the name is shorter.
     */
    private String nameLine1;
    private String nameLine2;
    private String nameLine3;
    private String city;
    private String address;
    private String postalCode;
    /**
     * The country is kept as given; no default is applied here.
     */
    private String country;

    public String getNameLine1() {
        return nameLine1;
    }

    public void setNameLine1(String nameLine1) {
        this.nameLine1 = nameLine1;
    }

    public String getNameLine2() {
        return nameLine2;
    }

    public void setNameLine2(String nameLine2) {
        this.nameLine2 = nameLine2;
    }

    public String getNameLine3() {
        return nameLine3;
    }

    public void setNameLine3(String nameLine3) {
        this.nameLine3 = nameLine3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
