package app.document3;

import android.content.Context;

import org.junit.After;
import org.junit.Before;

import stubs.server.WarehouseServer;

/**
 * Base of the tests that talk to the warehouse server: the stand-in runs and the app is signed in
 * to it for each test.
 */
public abstract class SignedInTest {
    protected WarehouseServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = ServerTestSupport.startServer();
        context = ServerTestSupport.signIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
