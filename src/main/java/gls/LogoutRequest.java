/*
 * Logout call that sends only the session tag.
 */
package gls;

/**
 * adeLogout: closes the session.
 */
public class LogoutRequest extends GlsRequest<Object> {

    public LogoutRequest(Boolean test, String session) {
        super(test, session);
    }

    @Override
    protected String method() {
        return "adeLogout";
    }

    /**
     * Nothing is added, so the parameter passed to execute is ignored.
     */
    @Override
    protected void writeParameters(StringBuilder xml, Object parameter) {
    }
}
