/*
 * Stand-in (stubs/) for NanoHTTPD 3's request session: the calls the app makes, answered by
 * org.nanohttpd:nanohttpd 2.3.1 (see NanoHTTPD).
 */
package org.nanohttpd.protocols.http;

import org.nanohttpd.protocols.http.content.CookieHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IHTTPSession {
    String getUri();

    void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException;

    Map<String, List<String>> getParameters();

    String getRemoteIpAddress();

    CookieHandler getCookies();
}
