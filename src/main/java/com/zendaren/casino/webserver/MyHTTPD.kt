/*
 * Runs an embedded NanoHTTPD web server that lets a browser sign in with one fixed user id and
 * password and then remote-control the camera stream. Each request is matched on its URI; a
 * setting command re-reads preferences, changes one field, saves it, tells the app through a local
 * broadcast and returns the cached main page. Callers are tracked in a map keyed by remote IP
 * before login and by a random cookie token after it, with a login state per entry.
 * refreshWholePage rebuilds the main page from the main.html template by filling its placeholders
 * from preferences and static streaming flags. serve and refreshPage are both synchronized, so the
 * map and page strings change under one lock.
 */
package com.zendaren.casino.webserver

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrero.rtspserverpro.CameraActivity
import com.renrero.rtspserverpro.PreferenceUtil
import com.renrero.rtspserverpro.Preferences
import com.renrero.rtspserverpro.RTSPServerWidget
import com.renrero.rtspserverpro.webserver.Users
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import org.nanohttpd.protocols.http.IHTTPSession
import org.nanohttpd.protocols.http.NanoHTTPD
import org.nanohttpd.protocols.http.response.Response

/**
 * loginUserId is compared ignoring case and loginPassword exactly; port is the listen port and is
 * also the port written into the --URL-PORT-- link.
 */
class MyHTTPD(private val mContext: Context, private val port: Int, private val loginUserId: String, private val loginPassword: String) : NanoHTTPD(port, false) {

    /**
     * Filled-in main page, rebuilt by refreshWholePage and patched in place by refreshPage; most
     * commands return it as it stands.
     */
    private var mMainMenuHtml = ""
    private var mLoginHtml = ""
    /**
     * Returned for /favicon.ico; it is set to the login page at start and again on signout.
     */
    private var mLastHtml = ""
    /**
     * A key is a remote IP until login succeeds, then a random UUID that is also the session
     * cookie value; a login moves the entry from the IP key to the token key.
     */
    private val mUsers = HashMap<String, Users>()

    var preferences: Preferences = Preferences()

    init {
        // login.html is read only here, while main.html is read again on every refreshWholePage.
        preferences = PreferenceUtil().readPreference(mContext)
        mMainMenuHtml = PreferenceUtil().LoadData(mContext, "main.html")
        mLoginHtml = PreferenceUtil().LoadData(mContext, "login.html")
        mLastHtml = mLoginHtml
    }

    @Synchronized
    override fun serve(session: IHTTPSession): Response {

        val uri = session.uri
        // For example "/zoom/3" splits into ["", "zoom", "3"], so segments[1] is the command and
        // segments[2] its argument; "/" gives ["", ""], so segments[1] exists for any URI starting
        // with a slash.
        val segments = uri.split("/").toTypedArray()
        // The N of /exposure/N, /whiteBalance/N and /zoom/N; those paths need an Int.
        val number = segments.getOrNull(2)?.toIntOrNull()
        var files: MutableMap<String, String> = HashMap()

        try {
            // parseBody runs before session.parameters is read, so that POSTed form fields such as
            // the login form's are included; a parse error is only printed and the request goes
            // on.
            session.parseBody(files)
        } catch (e: ResponseException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Answered before any login check, so a favicon request adds no entry to mUsers.
        if (uri == "/favicon.ico") {
            return Response.newFixedLengthResponse(mLastHtml)
        }

        val parms = session.parameters

        // Check if user is logged in: a signed-in browser is known by its session cookie, any
        // other client by its address.
        val userKey = session.cookies.read(SESSION_COOKIE)?.takeIf { mUsers.containsKey(it) } ?: session.remoteIpAddress
        // isUserLoggedIn also registers an unknown key as a new user, so mUsers[userKey] on the
        // next line finds an entry.
        val userLoggedIn = isUserLoggedIn(userKey)
        val user = mUsers[userKey]

        // A key that is logging in or logged in gets the main page only if last_activity is
        // positive, which a successful login sets; otherwise it gets the login page.
        if (uri == "/main.html" && userLoggedIn != LOGIN_STATE_NEW_USER) {
            if (user != null && user.last_activity > 0) {
                user.last_activity = System.currentTimeMillis()
                mUsers[userKey] = user
                refreshWholePage()
                return  Response.newFixedLengthResponse(mMainMenuHtml)
            }
            return Response.newFixedLengthResponse(mLoginHtml)
        }

        // Reached for /login.html, for / and for any key that is new or signed out; credentials
        // are checked only when a userid parameter is sent, and without one control falls to the
        // login gate below.
        if (uri == "/login.html" || uri == "/" || userLoggedIn == LOGIN_STATE_NEW_USER) {
            if (parms["userid"] != null && user != null) {
                val userid = parms["userid"]
                val password = parms["password"]

                // Only the first value of each parameter is used; for example "Admin" matches a
                // loginUserId of "admin", but the password must match exactly.
                if (userid!![0].compareTo(loginUserId, true) == 0
                    && password!![0].compareTo(loginPassword) == 0
                ) {
                    user.loginState = LOGIN_STATE_LOGGED_IN
                    user.session = session
                    user.username = ""
                    user.login_timestamp = System.currentTimeMillis()
                    user.last_activity = System.currentTimeMillis()
                    mUsers.remove(userKey)
                    val token = UUID.randomUUID().toString()
                    session.cookies.set(SESSION_COOKIE, token, 30)
                    mUsers[token] = user

                    refreshWholePage()

                    return  Response.newFixedLengthResponse(mMainMenuHtml)
                }
                return Response.newFixedLengthResponse(mLoginHtml)
            }
        } else {
            // A LOGGING_IN entry is promoted to LOGGED_IN on its next non-login request, and the
            // current session is stored with it.
            if (userLoggedIn == LOGIN_STATE_LOGGING_IN && user != null) {
                user.loginState = LOGIN_STATE_LOGGED_IN
                user.session = session
                mUsers[userKey] = user
            }
        }

        // Gate for every command below: only LOGGED_IN entries pass.
        if (user == null || user.loginState != LOGIN_STATE_LOGGED_IN) {
            return Response.newFixedLengthResponse(mLoginHtml)
        }

        // Toggles streaming: it closes the widget if it is streaming, otherwise it starts it.
        if (uri == "/start-server") {
            if (RTSPServerWidget.isStreaming) {
                RTSPServerWidget.closeWidget(mContext)
            } else {
                RTSPServerWidget.startStopStreaming(mContext, false, true)
            }

            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (uri == "/refresh") {
            refreshWholePage()
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (uri == "/signout") {
            Log.d("httpd", "logout ip" + session.remoteIpAddress + mUsers)

            if (user != null) {
                user.isConnected = false
                user.loginState = LOGIN_STATE_NEW_USER
                mUsers[userKey] = user
                mUsers.remove(userKey)
                refreshWholePage()
            }
            mLastHtml = mLoginHtml
        } else if (uri == "/radioCameraFront") {
            // Each setting command below follows the same steps; the page returned is not rebuilt,
            // so it shows values from the last refreshWholePage.
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteCameraFacing = 0 //Treat as Front
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("switch_camera", "front")
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (uri == "/radioCameraBack/cameraBack") {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteCameraFacing = 1
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("switch_camera", "back")
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (segments[1] == "exposure" && number != null) {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteExposure = number
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("exposure", segments[2])
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (segments[1] == "whiteBalance" && number != null) {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteWhiteBalance = number
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("whiteBalance", segments[2])
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (segments[1] == "zoom" && number != null) {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteZoom = number
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("zoom", segments[2])
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (segments[1] == "flashlightOn") {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteFlashlight = true
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("flashlightOn", "true")
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (segments[1] == "flashlightOff") {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteFlashlight = false
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("flashlightOn", "false")
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (segments[1] == "audioOn") {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteAudio = true
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("setAudio", "true")
            return Response.newFixedLengthResponse(mMainMenuHtml)
        } else if (segments[1] == "audioOff") {
            preferences = PreferenceUtil().readPreference(mContext)
            preferences.remoteAudio = false
            PreferenceUtil().savePreference(mContext, preferences)

            sendBroadcast("setAudio", "false")
            return Response.newFixedLengthResponse(mMainMenuHtml)
        }

        // Any other URI, including /signout, gets the login page.
        return Response.newFixedLengthResponse(mLoginHtml)
    }

    /**
     * Returns the stored state, or adds the key as an unconnected NEW_USER and returns that state,
     * so every caller that reaches this leaves an entry in mUsers.
     */
    private fun isUserLoggedIn(userKey: String): Int {
        if (mUsers.containsKey(userKey)) {
            return mUsers[userKey]!!.loginState
        } else {
            val user = Users()
            user.isConnected = false
            user.loginState = LOGIN_STATE_NEW_USER
            mUsers[userKey] = user
            return LOGIN_STATE_NEW_USER
        }
    }

    /**
     * Builds one table row for each entry that has a session, which is set at login, and puts the
     * rows in place of the first "-ONLINE-USERS-"; it only works on a freshly loaded template,
     * since the replacement uses up the placeholder.
     */
    private fun showOnlineUsers()
    {
        var usersTable = ""
        val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")

        for ((_, user) in mUsers.entries) {
            if (user.session != null) {
                val loginDate = Date(user.login_timestamp)
                // Each pass puts the rows built so far in front of the new row, so the rows build
                // up in the map's iteration order.
                usersTable = """
                    $usersTable<tr>
                    <td>${user.username}</td><td>${user.session!!.remoteIpAddress}</td><td>${sdf.format(loginDate)}</td>
                    </tr>
                    """.trimIndent()
            }
        }

        mMainMenuHtml = mMainMenuHtml.replaceFirst("-ONLINE-USERS-".toRegex(), usersTable)
    }

    /**
     * Posts an in-process intent with action "remote-command" and the extras cmd and value, which
     * any receiver registered for that action picks up.
     */
    private fun sendBroadcast(cmd: String, value: String) {

        // send command as a local broadcast
        val sendIntent = Intent("remote-command")
        sendIntent.putExtra("cmd", cmd)
        sendIntent.putExtra("value", value)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent)
    }

    @Synchronized
    fun refreshPage() {
        if (CameraActivity.isStreaming)
            mMainMenuHtml = mMainMenuHtml.replaceFirst("Not active".toRegex(), "Active")
        else
            mMainMenuHtml = mMainMenuHtml.replaceFirst("Active".toRegex(), "Not active")

        Response.newFixedLengthResponse(mMainMenuHtml)
    }

    /**
     * The template is reloaded each time because every replace below uses up its placeholder; the
     * users table is filled first, straight after the load.
     */
    private fun refreshWholePage() {

        preferences = PreferenceUtil().readPreference(mContext)
        mMainMenuHtml = PreferenceUtil().LoadData(mContext, "main.html")
        showOnlineUsers()

        val myLocalIP = PreferenceUtil().initIPAddress(true)
        val url = "http://$myLocalIP:$port/"

        mMainMenuHtml = mMainMenuHtml.replace("--URL-PORT--", url, false)
        // --URL-- takes its port from preferences.port, while --URL-PORT-- takes this server's
        // port.
        mMainMenuHtml = mMainMenuHtml.replace("--URL--", "http://$myLocalIP:" + preferences.port + "/", false)

        // While CameraActivity is active its streaming flag decides the status; otherwise the
        // widget's flag does.
        if (CameraActivity.isActive)
            mMainMenuHtml = mMainMenuHtml.replace("--STATUS--", if (CameraActivity.isStreaming) "Active" else "Not active", false)
        else
            if (RTSPServerWidget.isStreaming)
                mMainMenuHtml = mMainMenuHtml.replace("--STATUS--", "Active", false)
            else
                mMainMenuHtml = mMainMenuHtml.replace("--STATUS--", "Not active", false)

        if (preferences.remoteCameraFacing == 1) {
            mMainMenuHtml = mMainMenuHtml.replace("--FRONT-CAMERA-CHECKED--", "", false)
            mMainMenuHtml = mMainMenuHtml.replace("--BACK-CAMERA-CHECKED--", "checked", false)
        } else {
            mMainMenuHtml = mMainMenuHtml.replace("--FRONT-CAMERA-CHECKED--", "checked", false)
            mMainMenuHtml = mMainMenuHtml.replace("--BACK-CAMERA-CHECKED--", "", false)
        }

        if (preferences.remoteFlashlight) {
            mMainMenuHtml = mMainMenuHtml.replace("-FLASHLIGHT ON-", "checked", false)
            mMainMenuHtml = mMainMenuHtml.replace("-FLASHLIGHT OFF-", "", false)
        } else {
            mMainMenuHtml = mMainMenuHtml.replace("-FLASHLIGHT ON-", "", false)
            mMainMenuHtml = mMainMenuHtml.replace("-FLASHLIGHT OFF-", "checked", false)
        }

        if (preferences.remoteAudio) {
            mMainMenuHtml = mMainMenuHtml.replace("-AUDIO ON-", "checked", false)
            mMainMenuHtml = mMainMenuHtml.replace("-AUDIO OFF-", "", false)
        } else {
            mMainMenuHtml = mMainMenuHtml.replace("-AUDIO ON-", "", false)
            mMainMenuHtml = mMainMenuHtml.replace("-AUDIO OFF-", "checked", false)
        }

        mMainMenuHtml = mMainMenuHtml.replace("--ZOOM--", preferences.remoteZoom.toString(), false)
        mMainMenuHtml = mMainMenuHtml.replace("--EXPOSURE--", preferences.remoteExposure.toString(), false)

        // Counts down so that "--WHITE-BALANCE10" is replaced before "--WHITE-BALANCE1", which is
        // its prefix; for example a remoteWhiteBalance of 2 marks "--WHITE-BALANCE3" as selected.
        for (i in 10 downTo 1) {
            val location = "--WHITE-BALANCE$i"
            if (i == preferences.remoteWhiteBalance + 1)
                mMainMenuHtml = mMainMenuHtml.replace(location, "selected", false)
            else
                mMainMenuHtml = mMainMenuHtml.replace(location, "", false)
        }

        mMainMenuHtml = mMainMenuHtml.replace("--USERS--", CameraActivity.numClients.toString(), false)

        // The button is disabled while CameraActivity is active; while the widget is streaming it
        // is enabled and relabelled Stop Server; otherwise the placeholder is left as it is.
        if (CameraActivity.isActive) {
            mMainMenuHtml = mMainMenuHtml.replace("--START_SERVER--", "disabled", false)
        } else {
            if (RTSPServerWidget.isStreaming) {
                mMainMenuHtml = mMainMenuHtml.replace("--START_SERVER--", "", false)
                mMainMenuHtml = mMainMenuHtml.replace("Start Server", "Stop Server", false)
            }
        }
        // The full version blanks the demo placeholders, while other versions fill the two note
        // placeholders with demo text.
        if (preferences.full_version) {
            mMainMenuHtml = mMainMenuHtml.replace("--DEMO--", "", false)
            mMainMenuHtml = mMainMenuHtml.replace("--DEMO NOTE--", "", false)
            mMainMenuHtml = mMainMenuHtml.replace("--DEMO NOTE1--", "", false)
        } else {
            mMainMenuHtml = mMainMenuHtml.replace("--DEMO NOTE--", "** In Demo mode changes will reset in 10 seconds **", false)
            mMainMenuHtml = mMainMenuHtml.replace("--DEMO NOTE1--", "** Please purchase the full version **", false)
        }
    }

    companion object {

        val TAG = MyHTTPD::class.simpleName

        /**
         * Login states kept in Users.loginState; 0 is also the state given to unknown keys and to
         * signed-out entries.
         */
        private val LOGIN_STATE_NEW_USER = 0
        private val LOGIN_STATE_LOGGING_IN = 1
        private val LOGIN_STATE_LOGGED_IN = 2
        /**
         * Name of the cookie that holds the token used as the key into mUsers after login.
         */
        private const val SESSION_COOKIE = "session"
    }
}
