package app.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.api.error.ApiException;
import app.api.error.NetworkException;
import backend.BackendStandIn;

import java.io.IOException;

import org.junit.Test;

/** The client's error rules: a non-20000 status becomes an ApiException, no server a NetworkException. */
public class FitbitClientTest {

    @Test
    public void serverErrorsAndUnreachableServer() throws IOException {
        BackendStandIn server = new BackendStandIn(0);
        RequestParams params = new RequestParams();
        params.put("email", "nobody@example.com");
        try {
            FitbitClient.getInstance().post(server.url() + "users/send_code.json", params);
            // Reached only if post returns normally, which would mean the error reply went
            // unnoticed.
            fail();
        } catch (ApiException e) {
            assertEquals(40001, e.getCode());
            assertEquals("This e-mail address is not registered", e.getMessage());
        }
        // After stopping, the same request cannot connect, which must surface as NetworkException
        // and not as ApiException.
        server.stop();
        try {
            FitbitClient.getInstance().post(server.url() + "users/send_code.json", params);
            fail();
        } catch (NetworkException expected) {
        }
    }
}
