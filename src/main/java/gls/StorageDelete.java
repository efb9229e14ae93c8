/*
 * Removes one consignment from the GLS preparing box by id. The id is fixed at construction, the
 * parameter passed to execute is ignored, and a null id writes no id tag.
 */
package gls;

/**
 * adePreparingBox_DeleteConsign: removes the consignment from the preparing box.
 */
public class StorageDelete extends GlsRequest<Object> {

    private final Integer id;

    public StorageDelete(Boolean test, String session, Integer id) {
        super(test, session);
        this.id = id;
    }

    @Override
    protected String method() {
        return "adePreparingBox_DeleteConsign";
    }

    @Override
    protected void writeParameters(StringBuilder xml, Object parameter) {
        element(xml, "id", id);
    }
}
