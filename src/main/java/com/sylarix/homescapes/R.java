package com.sylarix.homescapes;

public final class R {

    public static final class id {
        public static int activity_google = 2131230791;
        public static int placeholder = 2131231126;
        public static int rootview = 2131231142;
        public static int sample_text = 2131231147;
        public static int skipview = 2131231192;
        public static int subsview = 2131231228;
        public static int videoview = 2131231367;

        private id() {
        }
    }

    public static final class string {
        public static int FacebookAppPage = 2131689472;
        public static int FacebookAppPageID = 2131689473;
        public static int SystemInstallError = 2131689474;
        public static int app_http_url = 2131689503;
        public static int app_launch_activity = 2131689504;
        public static int app_name = 2131689505;
        public static int app_store_url = 2131689506;
        public static int checkStorage = 2131689531;
        public static int checkStorageStart = 2131689532;
        public static int closeButton = 2131689535;
        public static int default_web_client_id = 2131689577;
        public static int facebook_app_id = 2131689582;
        public static int facebook_provider_id = 2131689583;
        public static int firebase_database_url = 2131689585;
        public static int game_services_project_id = 2131689586;
        public static int gcm_defaultSenderId = 2131689588;
        public static int google_api_key = 2131689589;
        public static int google_app_id = 2131689590;
        public static int google_crash_reporting_api_key = 2131689591;
        public static int google_key = 2131689696;
        public static int google_storage_bucket = 2131689592;
        public static int helpshift_silent_notif_time_begin = 2131689593;
        public static int helpshift_silent_notif_time_end = 2131689594;
        public static int identify_server_oauth_client_id = 2131689597;
        public static int notif_channel_default = 2131689673;
        public static int notif_channel_descr_competitions = 2131689674;
        public static int notif_channel_descr_events = 2131689675;
        public static int notif_channel_descr_lives = 2131689676;
        public static int notif_channel_descr_others = 2131689677;
        public static int notif_channel_descr_sales = 2131689678;
        public static int notif_channel_descr_topical = 2131689679;
        public static int notif_channel_helpshift_campaigns_default = 2131689680;
        public static int notif_channel_helpshift_support_default = 2131689681;
        public static int notif_channel_swrve_default = 2131689682;
        public static int notif_channel_title_competitions = 2131689683;
        public static int notif_channel_title_events = 2131689684;
        public static int notif_channel_title_lives = 2131689685;
        public static int notif_channel_title_others = 2131689686;
        public static int notif_channel_title_sales = 2131689687;
        public static int notif_channel_title_topical = 2131689688;
        public static int project_id = 2131689695;

        private string() {
        }
    }

    public static final class xml {
        public static int game_mode_config = 2131886087;
        public static int play_games_sidekick_config = 2131886088;
        public static int window_bg = 2131886095;

        private xml() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131034164;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryDark = 2131034166;
        public static int color_notif_text = 2131034167;
        public static int color_notif_title = 2131034168;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099730;
        public static int activity_vertical_margin = 2131099731;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int background = 2131165271;
        public static int ic_launcher_gray = 2131165349;
        public static int ic_notif = 2131165357;
        public static int ic_notif_large = 2131165358;
        public static int logo = 2131165361;

        private drawable() {
        }
    }

    public static final class style {
        public static int SylarixTheme = 2131755318;

        private style() {
        }
    }

    public static final class mipmap {
        public static int bg = 2131492864;
        public static int fg = 2131492865;
        public static int ic_launcher = 2131492866;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int activity_google = 2131427356;
        public static int movieplayer = 2131427411;

        private layout() {
        }
    }

    private R() {
    }
}
