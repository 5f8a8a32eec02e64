package com.brinonor.douyinyin;

public final class R {
    private R() {
    }

    public static final class color {
        public static int background = 2131099677;
        public static int background_dark = 2131099678;
        public static int black = 2131099683;
        public static int card_dark = 2131099692;
        public static int card_white = 2131099693;
        public static int divider = 2131099740;
        public static int primary_blue = 2131100382;
        public static int primary_red = 2131100387;
        public static int primary_red_dark = 2131100388;
        public static int status_bar = 2131100399;
        public static int teal_200 = 2131100406;
        public static int teal_700 = 2131100407;
        public static int text_primary = 2131100408;
        public static int text_secondary = 2131100409;
        public static int white = 2131100412;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_cover_rounded_top = 2131230842;
        public static int bg_logo = 2131230843;
        public static int cover_placeholder = 2131230852;
        public static int edittext_bg = 2131230858;
        public static int edittext_dark_bg = 2131230859;
        public static int gradient_button = 2131230939;
        public static int gradient_cover_mask = 2131230940;
        public static int ic_error = 2131230944;
        public static int ic_launcher_background = 2131230946;
        public static int ic_launcher_foreground = 2131230947;
        public static int ic_placeholder = 2131230955;
        public static int round_button = 2131231029;
        public static int round_button_red = 2131231030;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_download = 2131361891;
        public static int btn_download_all = 2131361892;
        public static int btn_parse = 2131361893;
        public static int et_link = 2131361976;
        public static int images_container = 2131362070;
        public static int iv_image = 2131362080;
        public static int player_view = 2131362206;
        public static int rv_images = 2131362224;
        public static int rv_result = 2131362225;
        public static int tv_status = 2131362337;
        public static int tv_user = 2131362338;
        public static int video_container = 2131362345;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int dialog_images = 2131558445;
        public static int item_image_small = 2131558457;
        public static int item_result = 2131558458;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;

        private string() {
        }
    }

    public static final class style {
        public static int ActionButton = 2131886080;
        public static int Base_Theme_Douyin = 2131886170;
        public static int Theme_Douyinyin = 2131886670;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;

        private xml() {
        }
    }
}
