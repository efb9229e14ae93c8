package gls;

/**
 * adePreparingBox_GetConsignLabelsExt: the consignment's labels as ZPL, one per parcel; each item
 * holds "number" (the parcel's tracking number) and "file" (the label, base64).
 */
public class LabelFetch extends GlsRequest<Object> {

    private final Integer id;

    public LabelFetch(Boolean test, String session, Integer id) {
        super(test, session);
        this.id = id;
    }

    @Override
    protected String method() {
        return "adePreparingBox_GetConsignLabelsExt";
    }

    @Override
    protected void writeParameters(StringBuilder xml, Object parameter) {
        element(xml, "id", id);
        element(xml, "mode", "roll_160x100_zebra");
    }
}
