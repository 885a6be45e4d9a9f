/*
 * Holds a set of streaming, recording, remote-control and web-server settings as one mutable value
 * object, where every property has a default, so `Preferences()` builds a complete set with no
 * arguments.
 */
package com.renrero.rtspserverpro

import android.graphics.Color

/**
 * Every property is a constructor `var`, so equals, hashCode and copy cover all of them. Changing
 * a field after the object is stored in a hash set or used as a map key changes its hash.
 */
data class Preferences(
    var presetId: Int=2,
    var video: Boolean=true,
    var audio: Boolean=true,
    var mirrorFrontCamera: Boolean=true,
    var rotateCameras: Boolean=false,
    var timestampSize: Float=56f,
    var timestampColor: Int=Color.YELLOW,
    var record: Boolean=false,
    var port: String="1935",
    var userid: String="",
    var password: String="",
    var preset: Preset=Preset.hd_1080p_30fps_5mbps,
    var full_version: Boolean=false,
    var fps: Int=30,
    var noWatermark: Boolean=false,
    var videoCurrentCounter: Int = 1,
    var videoMaxSize: Int = 30,
    var videoMaxCountReached: Boolean=false,
    var widgetLandscape: Boolean=false,
    var videoEncoding: Int = 0,
    var remoteCameraFacing: Int = 1,
    var remoteExposure: Int = 0,
    var remoteWhiteBalance: Int = 0,
    var remoteZoom: Int = 0,
    var remoteFlashlight:Boolean=false,
    var remoteAudio:Boolean=true,
    var webServerPort:Int=3000,
    var webServerUserId:String = "admin",
    var webServerPassword:String = "admin",
    var iframe:Int = 2,
    var videoProfile: Int = 0,
    var echoCanceller:Boolean  = false,
    var noiseSuppressor:Boolean = false,
    var screenWidth:Int = 1080,
    var screenHeight:Int = 1920,
    var minuteToCaptureScreen:Int = 0,
)
