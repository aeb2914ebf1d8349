package com.example.padb_face_check_flutter;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher = 2131233919;
        public static int photo_frame_rect_fail = 2131235973;

        private drawable() {
        }
    }

    public static final class style {
        public static int windowFloatStyle = 2132019017;

        private style() {
        }
    }

    public static final class string {
        public static int app_name = 2131951767;

        private string() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099957;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165273;
        public static int activity_vertical_margin = 2131165274;

        private dimen() {
        }
    }
}
