package com.pedro.rtspserver;

public final class R {
    private R() {}

    public static final class attr {
        public static int AAEnabled = 2130968576;
        public static int aspectRatioMode = 2130968632;
        public static int isFlipHorizontal = 2130969115;
        public static int isFlipVertical = 2130969116;
        public static int keepAspectRatio = 2130969150;
        public static int numFilters = 2130969373;

        private attr() {}
    }

    public static final class drawable {
        public static int snow_flakes = 2131230980;

        private drawable() {}
    }

    public static final class id {
        public static int adjust = 2131296327;
        public static int fill = 2131296440;

        private id() {}
    }

    public static final class raw {
        public static int analog_tv_fragment = 2131820544;
        public static int android_view_fragment = 2131820545;
        public static int basic_deformation_fragment = 2131820546;
        public static int beauty_fragment = 2131820547;
        public static int black_fragment = 2131820548;
        public static int blur_fragment = 2131820549;
        public static int brightness_fragment = 2131820550;
        public static int camera_fragment = 2131820551;
        public static int cartoon_fragment = 2131820552;
        public static int chroma_fragment = 2131820553;
        public static int circle_fragment = 2131820554;
        public static int color_fragment = 2131820555;
        public static int contrast_fragment = 2131820558;
        public static int duotone_fragment = 2131820559;
        public static int earlybird_fragment = 2131820560;
        public static int edge_detection_fragment = 2131820561;
        public static int exposure_fragment = 2131820562;
        public static int fire_fragment = 2131820563;
        public static int fxaa = 2131820564;
        public static int fxaa_pc = 2131820565;
        public static int gamma_fragment = 2131820566;
        public static int glitch_fragment = 2131820567;
        public static int grey_scale_fragment = 2131820568;
        public static int halftone_lines_fragment = 2131820569;
        public static int image70s_fragment = 2131820570;
        public static int lamoish_fragment = 2131820571;
        public static int money_fragment = 2131820572;
        public static int negative_fragment = 2131820573;
        public static int object_fragment = 2131820574;
        public static int object_vertex = 2131820575;
        public static int pixelated_fragment = 2131820576;
        public static int polygonization_fragment = 2131820577;
        public static int rainbow_fragment = 2131820578;
        public static int rgb_saturation_fragment = 2131820579;
        public static int ripple_fragment = 2131820580;
        public static int saturation_fragment = 2131820581;
        public static int sepia_fragment = 2131820582;
        public static int sharpness_fragment = 2131820583;
        public static int simple_fragment = 2131820584;
        public static int simple_vertex = 2131820585;
        public static int snow_fragment = 2131820586;
        public static int surface_fragment = 2131820587;
        public static int swirl_fragment = 2131820588;
        public static int temperature_fragment = 2131820589;
        public static int zebra_fragment = 2131820590;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131886108;

        private string() {}
    }

    public static final class styleable {
        public static int LightOpenGlView_aspectRatioMode;
        public static int LightOpenGlView_isFlipHorizontal = 1;
        public static int LightOpenGlView_isFlipVertical = 2;
        public static int LightOpenGlView_keepAspectRatio = 3;
        public static int OpenGlView_AAEnabled;
        public static int OpenGlView_aspectRatioMode = 1;
        public static int OpenGlView_isFlipHorizontal = 2;
        public static int OpenGlView_isFlipVertical = 3;
        public static int OpenGlView_keepAspectRatio = 4;
        public static int OpenGlView_numFilters = 5;
        public static int[] LightOpenGlView = {2130968632, 2130969115, 2130969116, 2130969150};
        public static int[] OpenGlView = {2130968576, 2130968632, 2130969115, 2130969116, 2130969150, 2130969373};

        private styleable() {}
    }
}
