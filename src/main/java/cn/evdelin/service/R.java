package cn.evdelin.service;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int shape_toast2 = 0x7f070102;
        private drawable() {
        }
    }

    public static final class id {
        public static final int tvToast = 0x7f0802bd;

        private id() {
        }
    }

    public static final class layout {
        public static final int toast_base2 = 0x7f0b00da;
        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f001c;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f120000;
        private xml() {
        }
    }
}
