/*
 * Stand-in (stubs/) for NanoHTTPD 3's request cookies: the calls the app makes, answered by
 * org.nanohttpd:nanohttpd 2.3.1's cookie handler, which sends the set cookies with the response.
 */
package org.nanohttpd.protocols.http.content;

import fi.iki.elonen.NanoHTTPD;

public class CookieHandler {
    private final NanoHTTPD.CookieHandler cookies;

    public CookieHandler(NanoHTTPD.CookieHandler cookies) {
        this.cookies = cookies;
    }

    public String read(String name) {
        return cookies.read(name);
    }

    public void set(String name, String value, int expires) {
        cookies.set(name, value, expires);
    }
}
