/*
 * Stand-in (stubs/) for the RTSP library's Camera2 RTSP server. The camera, the GL renderer and the
 * encoders are a device: here they are plain state (facing, zoom, exposure, lantern, audio,
 * prepared size, bitrate and fps). The RTSP server part does real work: while streaming it listens
 * on the port, counts connected clients and answers each request with a status line and its CSeq
 * (401 when credentials are set and the request's Basic authorization differs); it reports the
 * prepared bitrate and fps once a second on the main looper. startRecord creates the file at the
 * path, stopRecord closes it.
 */
package com.pedro.rtspserver;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.pedro.encoder.input.video.CameraHelper;
import com.pedro.rtplibrary.util.FpsListener;
import com.pedro.rtplibrary.view.OpenGlView;
import com.pedro.rtsp.rtsp.VideoCodec;
import com.pedro.rtsp.utils.ConnectCheckerRtsp;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtspServerCamera2 {
    private static final float MAX_ZOOM = 10f;

    private final OpenGlView openGlView;
    private final ConnectCheckerRtsp connectChecker;
    private final int port;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private CameraHelper.Facing facing = CameraHelper.Facing.BACK;
    private boolean onPreview;
    private boolean lanternEnabled;
    private boolean audioMuted;
    private float zoom;
    private float fingerSpacing;
    private int exposure;
    private int whiteBalanceMode = 1; // CONTROL_AWB_MODE_AUTO
    private VideoCodec videoCodec = VideoCodec.H264;
    private int width = 640;
    private int height = 480;
    private int fps = 30;
    private int bitrate = 1200 * 1024;
    private String user;
    private String password;
    private FpsListener.Callback fpsListener;

    private volatile boolean streaming;
    private ServerSocket serverSocket;
    private FileOutputStream recordFile;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (!streaming) return;
            connectChecker.onNewBitrateRtsp(bitrate);
            if (fpsListener != null) fpsListener.onFps(fps);
            mainHandler.postDelayed(this, 1000);
        }
    };

    public RtspServerCamera2(OpenGlView openGlView, ConnectCheckerRtsp connectChecker, int port) {
        this.openGlView = openGlView;
        this.connectChecker = connectChecker;
        this.port = port;
    }

    public boolean prepareVideo() {
        return prepareVideo(640, 480, 30, 1200 * 1024, 2, 90);
    }

    /**
     * The iFrameInterval and rotation arguments are ignored here, and true is always returned,
     * whereas the library passes them to the video encoder, whose setup can fail and return false.
     */
    public boolean prepareVideo(int width, int height, int fps, int bitrate, int iFrameInterval, int rotation) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        openGlView.setEncoderSize(width, height);
        return true;
    }

    /**
     * Profile and level are dropped as well; the library uses them to configure the encoder.
     */
    public boolean prepareVideo(int width, int height, int fps, int bitrate, int iFrameInterval, int rotation,
                                int profile, int level) {
        return prepareVideo(width, height, fps, bitrate, iFrameInterval, rotation);
    }

    public boolean prepareAudio() {
        return true;
    }

    /**
     * Every argument is ignored and true is always returned, whereas the library sets up the
     * microphone and audio encoder and returns false when that fails.
     */
    public boolean prepareAudio(int bitrate, int sampleRate, boolean isStereo, boolean echoCanceler,
                                boolean noiseSuppressor) {
        return true;
    }

    public void startPreview() {
        startPreview(facing, width, height);
    }

    public void startPreview(CameraHelper.Facing cameraFacing, int width, int height) {
        facing = cameraFacing;
        onPreview = true;
    }

    public void stopPreview() {
        onPreview = false;
    }

    public void switchCamera() {
        facing = facing == CameraHelper.Facing.BACK ? CameraHelper.Facing.FRONT : CameraHelper.Facing.BACK;
    }

    public CameraHelper.Facing getCameraFacing() {
        return facing;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public int getExposure() {
        return exposure;
    }

    /**
     * The range is fixed at 0 to MAX_ZOOM in this stub, whereas the library takes its maximum from
     * the open camera's characteristics.
     */
    public void setZoom(float level) {
        zoom = Math.max(0f, Math.min(MAX_ZOOM, level));
    }

    /** Two fingers moving apart zoom in, moving together zoom out. */
    public void setZoom(MotionEvent event) {
        if (event.getPointerCount() < 2) return;
        float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (fingerSpacing != 0f) setZoom(zoom + (spacing - fingerSpacing) / 50f);
        fingerSpacing = spacing;
    }

    public float getZoom() {
        return zoom;
    }

    /** A Camera2 CONTROL_AWB_MODE value, applied to the open camera. */
    protected void setWhiteBalanceMode(int mode) {
        whiteBalanceMode = mode;
    }

    public int getWhiteBalanceMode() {
        return whiteBalanceMode;
    }

    public void enableLantern() {
        lanternEnabled = true;
    }

    public void disableLantern() {
        lanternEnabled = false;
    }

    public boolean isLanternEnabled() {
        return lanternEnabled;
    }

    public void enableAudio() {
        audioMuted = false;
    }

    public void disableAudio() {
        audioMuted = true;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setAuthorization(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setVideoCodec(VideoCodec videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setReTries(int reTries) {
    }

    public OpenGlView getGlInterface() {
        return openGlView;
    }

    public int getStreamWidth() {
        return width;
    }

    public int getStreamHeight() {
        return height;
    }

    public void setFpsListener(FpsListener.Callback callback) {
        fpsListener = callback;
    }

    public int getNumClients() {
        return clients.size();
    }

    public String getEndPointConnection() {
        return "rtsp://" + deviceAddress() + ":" + port + "/";
    }

    public boolean isStreaming() {
        return streaming;
    }

    /** Opens the port at once; a port that can't be opened is reported to onConnectionFailedRtsp. */
    public void startStream() {
        // Clients only ever get status lines here and no audio or video packets, unlike the
        // library, which sends the encoded media to them over RTP.
        streaming = true;
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            mainHandler.post(() -> connectChecker.onConnectionFailedRtsp("Port " + port + ": " + e.getMessage()));
            return;
        }
        ServerSocket server = serverSocket;
        startThread(() -> acceptClients(server));
        mainHandler.postDelayed(reportTask, 1000);
    }

    public void stopStream() {
        streaming = false;
        mainHandler.removeCallbacks(reportTask);
        closeQuietly(serverSocket);
        serverSocket = null;
        for (Socket client : clients) closeQuietly(client);
    }

    public void startRecord(String path) throws IOException {
        // Only an empty file is created and nothing is ever written to it, unlike the library,
        // which records the encoded stream into an MP4 at this path.
        recordFile = new FileOutputStream(path);
    }

    public void stopRecord() {
        closeQuietly(recordFile);
        recordFile = null;
    }

    public boolean isRecording() {
        return recordFile != null;
    }

    private void acceptClients(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                if (server.isClosed()) { // a connection that raced stopStream's close is not served
                    clients.remove(client);
                    closeQuietly(client);
                    return;
                }
                mainHandler.post(connectChecker::onConnectionSuccessRtsp);
                startThread(() -> serveClient(client));
            } catch (IOException e) {
                return; // closed by stopStream
            }
        }
    }

    private void serveClient(Socket client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = client.getOutputStream();
            String cSeq = "0";
            String authorization = null;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int colon = line.indexOf(':');
                if (line.isEmpty()) {
                    out.write(response(cSeq, authorization).getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    cSeq = "0";
                    authorization = null;
                } else if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("CSeq")) {
                    cSeq = line.substring(colon + 1).trim();
                } else if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Authorization")) {
                    authorization = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // the client left or stopStream closed it
        } finally {
            closeQuietly(client);
            clients.remove(client);
            mainHandler.post(connectChecker::onDisconnectRtsp);
        }
    }

    private String response(String cSeq, String authorization) {
        if (user != null && password != null) {
            String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(authorization)) {
                return "RTSP/1.0 401 Unauthorized\r\nCSeq: " + cSeq + "\r\nWWW-Authenticate: Basic realm=\"RTSP\"\r\n\r\n";
            }
        }
        return "RTSP/1.0 200 OK\r\nCSeq: " + cSeq + "\r\n\r\n";
    }

    private static String deviceAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (IOException e) {
            // no interfaces to read
        }
        return "127.0.0.1";
    }

    private static void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "rtsp-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
