package com.renrero.rtspserverpro

private const val MBPS = 1024 * 1024

/**
 * The stream qualities, in the order of the quality choices: Preferences.presetId is the position
 * of Preferences.preset here. The bitrate is in bits per second; fontSize is the timestamp's size.
 */
enum class Preset(val width: Int, val height: Int, val frameRate: Int, val bitrate: Int, val fontSize: Int) {
    sd_480p_30fps_2mbps(640, 480, 30, 2 * MBPS, 20),
    hd_720p_30fps_3mbps(1280, 720, 30, 3 * MBPS, 28),
    hd_1080p_30fps_5mbps(1920, 1080, 30, 5 * MBPS, 40),
    qhd_1440p_30fps_8mbps(2560, 1440, 30, 8 * MBPS, 52),
    uhd_2160p_30fps_12mbps(3840, 2160, 30, 12 * MBPS, 80),
}
