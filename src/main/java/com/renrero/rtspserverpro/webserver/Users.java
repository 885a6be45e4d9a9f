/*
 * Mutable holder for a user's URI, username, activity and login timestamps, HTTP session,
 * connection flag and login state.
 */
package com.renrero.rtspserverpro.webserver;

import android.net.Uri;

import org.nanohttpd.protocols.http.IHTTPSession;

public class Users {
    public Uri uri;
    public String username;

    public long last_activity;
    public long login_timestamp;

    public IHTTPSession session;

    public boolean isConnected;

    public int loginState;
}
