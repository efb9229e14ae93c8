package gls;

/**
 * adePickup_Create: confirms the consignment for pickup, which takes it out of the preparing box.
 */
public class ShipmentConfirm extends GlsRequest<Object> {

    private final Integer id;

    public ShipmentConfirm(Boolean test, String session, Integer id) {
        super(test, session);
        this.id = id;
    }

    @Override
    protected String method() {
        return "adePickup_Create";
    }

    @Override
    protected void writeParameters(StringBuilder xml, Object parameter) {
        xml.append("<consigns_ids>");
        element(xml, "items", id);
        xml.append("</consigns_ids>");
    }
}
