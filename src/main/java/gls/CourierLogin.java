/*
 * Login call of the GLS SOAP API; it sends the credentials' user and password as user_name and
 * user_password.
 */
package gls;

import shipping.Credentials;

/**
 * adeLogin: opens a session; the answer holds "session".
 */
public class CourierLogin extends GlsRequest<Credentials> {

    public CourierLogin(Boolean test) {
        // No session exists before login, and element skips null values, so no session tag is
        // written.
        super(test, null);
    }

    @Override
    protected String method() {
        return "adeLogin";
    }

    @Override
    protected void writeParameters(StringBuilder xml, Credentials credentials) {
        element(xml, "user_name", credentials.getUser());
        element(xml, "user_password", credentials.getPassword());
    }
}
