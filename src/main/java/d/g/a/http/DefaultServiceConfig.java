/*
 * Builds a new PayloadHolder with a fixed base address on each getPayload call, and ServiceConfig
 * uses it by default.
 */
package d.g.a.http;

import app.model.PayloadHolder;
import app.model.PayloadSource;

public class DefaultServiceConfig extends PayloadSource {
    @Override
    public PayloadHolder getPayload() {
        PayloadHolder payloadHolder = new PayloadHolder();
        payloadHolder.payload = "https://sdk.example/";
        return payloadHolder;
    }
}
