/*
 * Stand-in (stubs/) for NanoHTTPD 3's server class, which no registry here serves: a thin adapter
 * that hands the HTTP work on to org.nanohttpd:nanohttpd 2.3.1 (package fi.iki.elonen).
 */
package org.nanohttpd.protocols.http;

import org.nanohttpd.protocols.http.content.CookieHandler;
import org.nanohttpd.protocols.http.response.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class NanoHTTPD {
    /**
     * Unlike NanoHTTPD 3's own ResponseException, this one carries no response status, only the
     * message and cause of the 2.3.1 exception it wraps.
     */
    public static class ResponseException extends Exception {
        public ResponseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final boolean daemon;
    private final fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(int port, boolean daemon) {
        this.daemon = daemon;
        server = new fi.iki.elonen.NanoHTTPD(port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
                return NanoHTTPD.this.serve(new Session(session)).toNanoHttpd();
            }
        };
    }

    public abstract Response serve(IHTTPSession session);

    public void start() throws IOException {
        server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, daemon);
    }

    public void stop() {
        server.stop();
    }

    private static class Session implements IHTTPSession {
        private final fi.iki.elonen.NanoHTTPD.IHTTPSession session;

        Session(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
            this.session = session;
        }

        @Override
        public String getUri() {
            return session.getUri();
        }

        @Override
        public void parseBody(Map<String, String> files) throws IOException, ResponseException {
            try {
                session.parseBody(files);
            } catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
                throw new ResponseException(e.getMessage(), e);
            }
        }

        @Override
        public Map<String, List<String>> getParameters() {
            return session.getParameters();
        }

        @Override
        public String getRemoteIpAddress() {
            return session.getRemoteIpAddress();
        }

        @Override
        public CookieHandler getCookies() {
            return new CookieHandler(session.getCookies());
        }
    }
}
