// A small stand-in for xUtils3's RequestParams (org.xutils.http), written for this app, with only
// the members the app calls.
package org.xutils.http;

public class RequestParams {
    private final String uri;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
