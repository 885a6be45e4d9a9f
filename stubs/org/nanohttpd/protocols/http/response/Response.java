/*
 * Stand-in (stubs/) for NanoHTTPD 3's response: wraps org.nanohttpd:nanohttpd 2.3.1's.
 */
package org.nanohttpd.protocols.http.response;

import fi.iki.elonen.NanoHTTPD;

public class Response {
    private final NanoHTTPD.Response response;

    private Response(NanoHTTPD.Response response) {
        this.response = response;
    }

    /** A 200 text/html response with the text as its body. */
    public static Response newFixedLengthResponse(String msg) {
        return new Response(NanoHTTPD.newFixedLengthResponse(msg));
    }

    public NanoHTTPD.Response toNanoHttpd() {
        return response;
    }
}
