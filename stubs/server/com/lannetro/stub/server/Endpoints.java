// Stand-in for the app's backend server (not part of the app): a group of endpoints. Each area
// puts one class named <Area>Endpoints in this package; StubServer finds and registers it.
package com.lannetro.stub.server;

public interface Endpoints {
    void register(StubServer server);

    /** One endpoint: answers a call from the server's state. */
    interface Endpoint {
        Reply handle(Call call) throws Exception;
    }
}
