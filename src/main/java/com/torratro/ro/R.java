package com.torratro.ro;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int item_epg_time_shift = 0x7f030003;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 0x7f060021;
        public static final int black_30 = 0x7f060022;
        public static final int black_50 = 0x7f060023;
        public static final int black_65 = 0x7f060024;
        public static final int black_80 = 0x7f060025;
        public static final int button_end_color = 0x7f060030;
        public static final int button_start_color = 0x7f060033;
        public static final int button_trans_color = 0x7f060034;
        public static final int button_vpn_end_color = 0x7f060035;
        public static final int button_vpn_start_color = 0x7f060036;
        public static final int colorAccent = 0x7f060051;
        public static final int colorBlack = 0x7f060052;
        public static final int colorBoxBg = 0x7f060053;
        public static final int colorDes = 0x7f060054;
        public static final int colorFill = 0x7f060055;
        public static final int colorLightSkyBlue = 0x7f060056;
        public static final int colorOrange = 0x7f060057;
        public static final int colorPer = 0x7f060058;
        public static final int colorPrimary = 0x7f060059;
        public static final int colorPrimaryDark = 0x7f06005a;
        public static final int colorProgressBg = 0x7f06005b;
        public static final int colorTransWhite = 0x7f06005c;
        public static final int color_red = 0x7f06005d;
        public static final int purple_200 = 0x7f0602ce;
        public static final int purple_500 = 0x7f0602cf;
        public static final int purple_700 = 0x7f0602d0;
        public static final int radioBoxColor = 0x7f0602d1;
        public static final int seek_bar_progress = 0x7f0602d9;
        public static final int seek_bar_secondary_progress = 0x7f0602da;
        public static final int teal_200 = 0x7f0602e1;
        public static final int teal_700 = 0x7f0602e2;
        public static final int text_color = 0x7f0602e6;
        public static final int text_tint_color = 0x7f0602e7;
        public static final int trans_parent = 0x7f0602ea;
        public static final int white = 0x7f0602ec;
        public static final int yellow = 0x7f0602ed;

        private color() {
        }
    }

    public static final class drawable {
        public static final int adfree = 0x7f080055;
        public static final int background = 0x7f08005a;
        public static final int black_bottom_gradient = 0x7f08005c;
        public static final int blur_background = 0x7f08005d;
        public static final int btn_item_type = 0x7f080062;
        public static final int btn_select_type = 0x7f080067;
        public static final int btn_vpn_bg = 0x7f080068;
        public static final int cast_icon = 0x7f08009d;
        public static final int continue_back = 0x7f0800b5;
        public static final int default_bg = 0x7f0800b6;
        public static final int default_live = 0x7f0800b7;
        public static final int default_movie = 0x7f0800b8;
        public static final int dialog_back = 0x7f0800be;
        public static final int episode_icon = 0x7f0800bf;
        public static final int et_agent_bg = 0x7f0800c0;
        public static final int first_logo = 0x7f080110;
        public static final int home_live_bg = 0x7f080113;
        public static final int home_main_bg = 0x7f080114;
        public static final int home_series_bg = 0x7f080115;
        public static final int home_vod_bg = 0x7f080116;
        public static final int ic_back = 0x7f08011a;
        public static final int ic_brightness_7_white_36dp = 0x7f08011b;
        public static final int ic_cast = 0x7f08011c;
        public static final int ic_checked = 0x7f08011e;
        public static final int ic_circle = 0x7f080120;
        public static final int ic_circle_gray_bg = 0x7f080121;
        public static final int ic_clock = 0x7f080122;
        public static final int ic_crown = 0x7f080125;
        public static final int ic_delete = 0x7f080126;
        public static final int ic_down_arrow = 0x7f08012a;
        public static final int ic_edit = 0x7f08012c;
        public static final int ic_expiration = 0x7f08012e;
        public static final int ic_fav = 0x7f08012f;
        public static final int ic_fav_selected = 0x7f080130;
        public static final int ic_folder = 0x7f080132;
        public static final int ic_forward_10_black_24dp = 0x7f080134;
        public static final int ic_full_exit = 0x7f080135;
        public static final int ic_full_screen = 0x7f080136;
        public static final int ic_gernal_setting = 0x7f080137;
        public static final int ic_launcher_background = 0x7f08015a;
        public static final int ic_live_tv_icon = 0x7f08015b;
        public static final int ic_live_tv_icon_small = 0x7f08015c;
        public static final int ic_logged_icon = 0x7f08015d;
        public static final int ic_movies = 0x7f080167;
        public static final int ic_movies_small = 0x7f080168;
        public static final int ic_pip = 0x7f0801f0;
        public static final int ic_replay_10_black_24dp = 0x7f0801f2;
        public static final int ic_right = 0x7f0801f3;
        public static final int ic_series = 0x7f0801f4;
        public static final int ic_thumb_down = 0x7f0801f5;
        public static final int ic_thumb_up = 0x7f0801f6;
        public static final int ic_update = 0x7f0801f8;
        public static final int ic_volume_up = 0x7f080202;
        public static final int icon_user = 0x7f080205;
        public static final int image_api = 0x7f080206;
        public static final int image_automation = 0x7f080207;
        public static final int image_blur = 0x7f080208;
        public static final int image_catch_up = 0x7f080209;
        public static final int image_change_user = 0x7f08020a;
        public static final int image_check = 0x7f08020b;
        public static final int image_circle = 0x7f08020c;
        public static final int image_close = 0x7f08020d;
        public static final int image_down = 0x7f08020e;
        public static final int image_epg_shift = 0x7f08020f;
        public static final int image_epg_timeline = 0x7f080210;
        public static final int image_external_players = 0x7f080211;
        public static final int image_folder = 0x7f080212;
        public static final int image_general_setting = 0x7f080213;
        public static final int image_hide = 0x7f080214;
        public static final int image_install_epg = 0x7f080215;
        public static final int image_layer = 0x7f080216;
        public static final int image_m3u_icon = 0x7f080217;
        public static final int image_nofitication = 0x7f080218;
        public static final int image_parent = 0x7f080219;
        public static final int image_player_selection = 0x7f08021a;
        public static final int image_player_settings = 0x7f08021b;
        public static final int image_point = 0x7f08021c;
        public static final int image_rate = 0x7f08021d;
        public static final int image_recording = 0x7f08021e;
        public static final int image_search = 0x7f08021f;
        public static final int image_settings = 0x7f080220;
        public static final int image_sort = 0x7f080221;
        public static final int image_surface = 0x7f080222;
        public static final int image_time_format = 0x7f080223;
        public static final int image_tv_icon = 0x7f080224;
        public static final int image_two_circle = 0x7f080225;
        public static final int image_uncheck = 0x7f080226;
        public static final int image_update = 0x7f080227;
        public static final int image_update_check = 0x7f080228;
        public static final int image_user = 0x7f080229;
        public static final int image_user_info = 0x7f08022a;
        public static final int image_vpn = 0x7f08022b;
        public static final int in_app_bg = 0x7f08022c;
        public static final int item_category_selected_bg = 0x7f08022d;
        public static final int item_season_bg = 0x7f08022e;
        public static final int item_season_selected_bg = 0x7f08022f;
        public static final int item_setting_bg = 0x7f080230;
        public static final int item_user_bg = 0x7f080231;
        public static final int item_user_focused_bg = 0x7f080232;
        public static final int live_category_bg = 0x7f080265;
        public static final int live_logo = 0x7f080266;
        public static final int logo = 0x7f080267;
        public static final int ly_surface_bg = 0x7f080268;
        public static final int main_left_bg = 0x7f080271;
        public static final int premium_back = 0x7f0802b1;
        public static final int premium_selected_back = 0x7f0802b2;
        public static final int reactangle_2 = 0x7f0802dc;
        public static final int remove_ads = 0x7f0802dd;
        public static final int round_black_65 = 0x7f0802de;
        public static final int round_corner_text_bg = 0x7f0802df;
        public static final int round_search_bg = 0x7f0802e0;
        public static final int round_user_list_bg = 0x7f0802e1;
        public static final int round_user_list_child_bg = 0x7f0802e2;
        public static final int round_white_corner = 0x7f0802e3;
        public static final int seek_bar = 0x7f0802e4;
        public static final int seek_bar_thick = 0x7f0802e5;
        public static final int sort_dlg_bg = 0x7f0802e6;
        public static final int sort_dlg_header_bg = 0x7f0802e7;
        public static final int spinner_pop_up_bg = 0x7f0802e8;
        public static final int spinner_up_bg = 0x7f0802e9;
        public static final int tab_color_selector = 0x7f0802ea;
        public static final int tab_text_selector = 0x7f0802eb;
        public static final int trial_playlist = 0x7f0802f0;
        public static final int trial_tv = 0x7f0802f1;
        public static final int unlimitedprofile = 0x7f0802f2;

        private drawable() {
        }
    }

    public static final class font {
        public static final int roboto = 0x7f090000;
        public static final int roboto_medium = 0x7f090001;
        public static final int ubunt_medium = 0x7f090003;

        private font() {
        }
    }

    public static final class id {
        public static final int ImgCast = 0x7f0b000e;
        public static final int ImgThumbDown = 0x7f0b000f;
        public static final int ImgThumbUp = 0x7f0b0010;
        public static final int TextView01 = 0x7f0b0020;
        public static final int action_settings = 0x7f0b005e;
        public static final int action_show_queue = 0x7f0b005f;
        public static final int adView = 0x7f0b0064;
        public static final int brightnessSeekBar = 0x7f0b0098;
        public static final int btn_add = 0x7f0b00a7;
        public static final int btn_browser = 0x7f0b00a8;
        public static final int btn_close = 0x7f0b00a9;
        public static final int btn_delete = 0x7f0b00aa;
        public static final int btn_edit = 0x7f0b00ab;
        public static final int btn_full = 0x7f0b00ac;
        public static final int btn_left = 0x7f0b00ad;
        public static final int btn_menu = 0x7f0b00ae;
        public static final int btn_pip = 0x7f0b00af;
        public static final int btn_right = 0x7f0b00b0;
        public static final int btn_save = 0x7f0b00b1;
        public static final int btn_search = 0x7f0b00b2;
        public static final int button_back = 0x7f0b00b9;
        public static final int button_cancel = 0x7f0b00ba;
        public static final int cast_list = 0x7f0b00d6;
        public static final int cast_mini_controller = 0x7f0b00d7;
        public static final int circularProgress = 0x7f0b00eb;
        public static final int clAds = 0x7f0b00ec;
        public static final int clInApp = 0x7f0b00ed;
        public static final int clMonthly = 0x7f0b00ee;
        public static final int clPremiums = 0x7f0b00ef;
        public static final int clVideo = 0x7f0b00f0;
        public static final int clYearly = 0x7f0b00f1;
        public static final int container = 0x7f0b00fc;
        public static final int divider_view = 0x7f0b013a;
        public static final int epg_spinner = 0x7f0b0156;
        public static final int et_address = 0x7f0b0158;
        public static final int et_arent = 0x7f0b0159;
        public static final int et_confirm_password = 0x7f0b015a;
        public static final int et_item_search = 0x7f0b015b;
        public static final int et_name = 0x7f0b015c;
        public static final int et_password = 0x7f0b015d;
        public static final int et_search = 0x7f0b015e;
        public static final int et_username = 0x7f0b015f;
        public static final int exo_duration = 0x7f0b016d;
        public static final int exo_ffwd = 0x7f0b0171;
        public static final int exo_position = 0x7f0b0180;
        public static final int exo_progress = 0x7f0b0182;
        public static final int exo_rew = 0x7f0b0185;
        public static final int frmYearly = 0x7f0b01ab;
        public static final int fullContainer = 0x7f0b01ad;
        public static final int guideline = 0x7f0b01d6;
        public static final int guideline2 = 0x7f0b01d7;
        public static final int horizontal_line = 0x7f0b01dd;
        public static final int horizontal_line0 = 0x7f0b01de;
        public static final int horizontal_line1 = 0x7f0b01df;
        public static final int horizontal_line2 = 0x7f0b01e0;
        public static final int hover_view = 0x7f0b01e2;
        public static final int ic_movie = 0x7f0b01e4;
        public static final int imageViewBack = 0x7f0b01ee;
        public static final int imageViewBrightness = 0x7f0b01ef;
        public static final int imageViewVolume = 0x7f0b01f0;
        public static final int image_back = 0x7f0b01f1;
        public static final int image_browse = 0x7f0b01f2;
        public static final int image_browser = 0x7f0b01f3;
        public static final int image_catch_up = 0x7f0b01f4;
        public static final int image_change_user = 0x7f0b01f5;
        public static final int image_channel = 0x7f0b01f6;
        public static final int image_channels = 0x7f0b01f7;
        public static final int image_check = 0x7f0b01f8;
        public static final int image_circle = 0x7f0b01f9;
        public static final int image_clock = 0x7f0b01fa;
        public static final int image_down = 0x7f0b01fb;
        public static final int image_epg = 0x7f0b01fc;
        public static final int image_expiration = 0x7f0b01fd;
        public static final int image_fav = 0x7f0b01fe;
        public static final int image_hide = 0x7f0b01ff;
        public static final int image_install_epg = 0x7f0b0200;
        public static final int image_list = 0x7f0b0201;
        public static final int image_live = 0x7f0b0202;
        public static final int image_logo = 0x7f0b0203;
        public static final int image_m3u = 0x7f0b0204;
        public static final int image_movie = 0x7f0b0205;
        public static final int image_notification = 0x7f0b0206;
        public static final int image_play = 0x7f0b0207;
        public static final int image_portal = 0x7f0b0208;
        public static final int image_recording = 0x7f0b0209;
        public static final int image_right = 0x7f0b020a;
        public static final int image_right_browser = 0x7f0b020b;
        public static final int image_right_portal = 0x7f0b020c;
        public static final int image_right_xc = 0x7f0b020d;
        public static final int image_search = 0x7f0b020e;
        public static final int image_series = 0x7f0b020f;
        public static final int image_setting = 0x7f0b0210;
        public static final int image_sort = 0x7f0b0211;
        public static final int image_update = 0x7f0b0212;
        public static final int image_user = 0x7f0b0213;
        public static final int image_user_info = 0x7f0b0214;
        public static final int image_vod = 0x7f0b0215;
        public static final int image_xc = 0x7f0b0216;
        public static final int ivAd = 0x7f0b0226;
        public static final int ivInApp = 0x7f0b0227;
        public static final int ivMonthly = 0x7f0b0228;
        public static final int ivVideo = 0x7f0b0229;
        public static final int ivYearly = 0x7f0b022a;
        public static final int left_lay = 0x7f0b0253;
        public static final int list_view = 0x7f0b025c;
        public static final int llSeek = 0x7f0b0260;
        public static final int llSeekBar = 0x7f0b0261;
        public static final int logo = 0x7f0b0263;
        public static final int ly_add_user = 0x7f0b0264;
        public static final int ly_back = 0x7f0b0265;
        public static final int ly_browser = 0x7f0b0266;
        public static final int ly_buttons = 0x7f0b0267;
        public static final int ly_catch_up = 0x7f0b0268;
        public static final int ly_category = 0x7f0b0269;
        public static final int ly_change_user = 0x7f0b026a;
        public static final int ly_channels = 0x7f0b026b;
        public static final int ly_child = 0x7f0b026c;
        public static final int ly_cromecast = 0x7f0b026d;
        public static final int ly_edit = 0x7f0b026e;
        public static final int ly_epg = 0x7f0b026f;
        public static final int ly_expiration = 0x7f0b0270;
        public static final int ly_fav = 0x7f0b0271;
        public static final int ly_first = 0x7f0b0272;
        public static final int ly_header = 0x7f0b0273;
        public static final int ly_hide = 0x7f0b0274;
        public static final int ly_info = 0x7f0b0275;
        public static final int ly_install = 0x7f0b0276;
        public static final int ly_live = 0x7f0b0277;
        public static final int ly_live_child = 0x7f0b0278;
        public static final int ly_live_info = 0x7f0b0279;
        public static final int ly_live_update = 0x7f0b027a;
        public static final int ly_logged = 0x7f0b027b;
        public static final int ly_m3u = 0x7f0b027c;
        public static final int ly_mac_address = 0x7f0b027d;
        public static final int ly_main = 0x7f0b027e;
        public static final int ly_movie = 0x7f0b027f;
        public static final int ly_notifications = 0x7f0b0280;
        public static final int ly_play = 0x7f0b0281;
        public static final int ly_portal = 0x7f0b0282;
        public static final int ly_recording = 0x7f0b0283;
        public static final int ly_search = 0x7f0b0284;
        public static final int ly_series = 0x7f0b0285;
        public static final int ly_series_child = 0x7f0b0286;
        public static final int ly_series_info = 0x7f0b0287;
        public static final int ly_series_update = 0x7f0b0288;
        public static final int ly_setting = 0x7f0b0289;
        public static final int ly_settings = 0x7f0b028a;
        public static final int ly_sort = 0x7f0b028b;
        public static final int ly_spinner_info = 0x7f0b028c;
        public static final int ly_surface = 0x7f0b028d;
        public static final int ly_trailer = 0x7f0b028e;
        public static final int ly_txt_info = 0x7f0b028f;
        public static final int ly_update = 0x7f0b0290;
        public static final int ly_urgent = 0x7f0b0291;
        public static final int ly_user_child = 0x7f0b0292;
        public static final int ly_user_info = 0x7f0b0293;
        public static final int ly_user_list = 0x7f0b0294;
        public static final int ly_vod_child = 0x7f0b0295;
        public static final int ly_vod_info = 0x7f0b0296;
        public static final int ly_vod_update = 0x7f0b0297;
        public static final int ly_xc = 0x7f0b0298;
        public static final int main_lay = 0x7f0b029d;
        public static final int media_route_menu_item = 0x7f0b02c1;
        public static final int nextProgramme = 0x7f0b0325;
        public static final int nextTime = 0x7f0b0326;
        public static final int nowProgramme = 0x7f0b032f;
        public static final int nowTime = 0x7f0b0330;
        public static final int playerView = 0x7f0b034d;
        public static final int player_view = 0x7f0b034e;
        public static final int progress_bar = 0x7f0b0353;
        public static final int progress_live = 0x7f0b0356;
        public static final int radio_button_12 = 0x7f0b0358;
        public static final int radio_button_24 = 0x7f0b0359;
        public static final int radio_button_all = 0x7f0b035a;
        public static final int radio_button_epg = 0x7f0b035b;
        public static final int radio_group = 0x7f0b035c;
        public static final int rating_bar = 0x7f0b035d;
        public static final int recyclerCategory = 0x7f0b0360;
        public static final int recyclerEpg = 0x7f0b0361;
        public static final int recycler_catch_detail = 0x7f0b0362;
        public static final int recycler_category = 0x7f0b0363;
        public static final int recycler_channels = 0x7f0b0364;
        public static final int recycler_episodes = 0x7f0b0365;
        public static final int recycler_items = 0x7f0b0366;
        public static final int recycler_seasons = 0x7f0b0367;
        public static final int recycler_series = 0x7f0b0368;
        public static final int recycler_settings = 0x7f0b0369;
        public static final int recycler_sort = 0x7f0b036a;
        public static final int recycler_user = 0x7f0b036b;
        public static final int recycler_view = 0x7f0b036c;
        public static final int recycler_vod = 0x7f0b036d;
        public static final int relative_layout_bottom = 0x7f0b036e;
        public static final int rlBrightness = 0x7f0b0376;
        public static final int rlDataView = 0x7f0b0377;
        public static final int rlNext = 0x7f0b0378;
        public static final int rlNow = 0x7f0b0379;
        public static final int rlToolBar = 0x7f0b037a;
        public static final int rlVolume = 0x7f0b037b;
        public static final int scrollView = 0x7f0b038a;
        public static final int setting_grid = 0x7f0b039f;
        public static final int str_account_status = 0x7f0b03c7;
        public static final int str_active_connections = 0x7f0b03c8;
        public static final int str_cast = 0x7f0b03c9;
        public static final int str_created_at = 0x7f0b03ca;
        public static final int str_direct = 0x7f0b03cb;
        public static final int str_duration = 0x7f0b03cc;
        public static final int str_expire_date = 0x7f0b03cd;
        public static final int str_genre = 0x7f0b03ce;
        public static final int str_live = 0x7f0b03cf;
        public static final int str_live_update = 0x7f0b03d0;
        public static final int str_mac_address = 0x7f0b03d1;
        public static final int str_max_connections = 0x7f0b03d2;
        public static final int str_release = 0x7f0b03d3;
        public static final int str_series_update = 0x7f0b03d4;
        public static final int str_trial = 0x7f0b03d5;
        public static final int str_user_info = 0x7f0b03d6;
        public static final int str_vod_update = 0x7f0b03d7;
        public static final int tab_layout = 0x7f0b03e0;
        public static final int text_view_default = 0x7f0b03fe;
        public static final int text_view_des = 0x7f0b03ff;
        public static final int text_view_file_path = 0x7f0b0400;
        public static final int text_view_title = 0x7f0b0401;
        public static final int text_view_tv_guide = 0x7f0b0402;
        public static final int title = 0x7f0b040c;
        public static final int toolbar = 0x7f0b0414;
        public static final int top_bg = 0x7f0b041b;
        public static final int tx_system_time = 0x7f0b0428;
        public static final int txtAd = 0x7f0b0429;
        public static final int txtInApp = 0x7f0b042a;
        public static final int txtMonthly = 0x7f0b042b;
        public static final int txtVideo = 0x7f0b042c;
        public static final int txtYearly = 0x7f0b042d;
        public static final int txt_account_status = 0x7f0b042e;
        public static final int txt_active_connections = 0x7f0b042f;
        public static final int txt_back = 0x7f0b0430;
        public static final int txt_browse = 0x7f0b0431;
        public static final int txt_browser = 0x7f0b0432;
        public static final int txt_cast = 0x7f0b0433;
        public static final int txt_catch_up = 0x7f0b0434;
        public static final int txt_category = 0x7f0b0435;
        public static final int txt_change_user = 0x7f0b0436;
        public static final int txt_channel_name = 0x7f0b0437;
        public static final int txt_channels = 0x7f0b0438;
        public static final int txt_confirm = 0x7f0b0439;
        public static final int txt_connectivity = 0x7f0b043a;
        public static final int txt_count = 0x7f0b043b;
        public static final int txt_created_at = 0x7f0b043c;
        public static final int txt_description = 0x7f0b043d;
        public static final int txt_direct = 0x7f0b043e;
        public static final int txt_duration = 0x7f0b043f;
        public static final int txt_epg = 0x7f0b0440;
        public static final int txt_epg_shift = 0x7f0b0441;
        public static final int txt_expiration = 0x7f0b0442;
        public static final int txt_expire_date = 0x7f0b0443;
        public static final int txt_fav = 0x7f0b0444;
        public static final int txt_genre = 0x7f0b0445;
        public static final int txt_header = 0x7f0b0446;
        public static final int txt_hide_channel = 0x7f0b0447;
        public static final int txt_info = 0x7f0b0448;
        public static final int txt_install_epg = 0x7f0b0449;
        public static final int txt_list = 0x7f0b044a;
        public static final int txt_live = 0x7f0b044b;
        public static final int txt_live_update = 0x7f0b044c;
        public static final int txt_logged = 0x7f0b044d;
        public static final int txt_m3u = 0x7f0b044e;
        public static final int txt_mac_address = 0x7f0b044f;
        public static final int txt_max_connections = 0x7f0b0450;
        public static final int txt_movie = 0x7f0b0451;
        public static final int txt_name = 0x7f0b0452;
        public static final int txt_notification = 0x7f0b0453;
        public static final int txt_num = 0x7f0b0454;
        public static final int txt_password = 0x7f0b0455;
        public static final int txt_play = 0x7f0b0456;
        public static final int txt_portal = 0x7f0b0457;
        public static final int txt_portal_name = 0x7f0b0458;
        public static final int txt_program_name = 0x7f0b0459;
        public static final int txt_program_time = 0x7f0b045a;
        public static final int txt_recording = 0x7f0b045b;
        public static final int txt_release = 0x7f0b045c;
        public static final int txt_series = 0x7f0b045d;
        public static final int txt_seriesupdate = 0x7f0b045e;
        public static final int txt_setting = 0x7f0b045f;
        public static final int txt_sort = 0x7f0b0460;
        public static final int txt_time = 0x7f0b0461;
        public static final int txt_trial = 0x7f0b0462;
        public static final int txt_update = 0x7f0b0463;
        public static final int txt_urgent = 0x7f0b0464;
        public static final int txt_url = 0x7f0b0465;
        public static final int txt_user = 0x7f0b0466;
        public static final int txt_user_info = 0x7f0b0467;
        public static final int txt_username = 0x7f0b0468;
        public static final int txt_vod = 0x7f0b0469;
        public static final int txt_vod_update = 0x7f0b046a;
        public static final int txt_xc = 0x7f0b046b;
        public static final int vertical_line = 0x7f0b0471;
        public static final int vertical_line1 = 0x7f0b0472;
        public static final int vertical_line2 = 0x7f0b0473;
        public static final int view_pager = 0x7f0b0479;
        public static final int volumeSeekBar = 0x7f0b0480;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_add_portal = 0x7f0e001c;
        public static final int activity_add_user = 0x7f0e001d;
        public static final int activity_catch_up = 0x7f0e001e;
        public static final int activity_catch_up_detail = 0x7f0e001f;
        public static final int activity_catch_up_detail_stalker = 0x7f0e0020;
        public static final int activity_catch_up_play = 0x7f0e0021;
        public static final int activity_edit_portal = 0x7f0e0022;
        public static final int activity_home = 0x7f0e0024;
        public static final int activity_item = 0x7f0e0025;
        public static final int activity_item_xcactivity = 0x7f0e0026;
        public static final int activity_live_play = 0x7f0e0027;
        public static final int activity_main = 0x7f0e0028;
        public static final int activity_movie_info = 0x7f0e0029;
        public static final int activity_movie_player = 0x7f0e002a;
        public static final int activity_series_info = 0x7f0e002b;
        public static final int activity_series_play = 0x7f0e002c;
        public static final int activity_setting = 0x7f0e002d;
        public static final int activity_user_list = 0x7f0e002e;
        public static final int activity_xcmovie_info = 0x7f0e002f;
        public static final int activity_xcseries_info = 0x7f0e0030;
        public static final int activity_xcseries_player = 0x7f0e0031;
        public static final int custom_controller = 0x7f0e003b;
        public static final int custom_file_chooser = 0x7f0e003d;
        public static final int dialog_progress_bar = 0x7f0e004d;
        public static final int file_view = 0x7f0e005a;
        public static final int fragment_account = 0x7f0e005b;
        public static final int fragment_automation = 0x7f0e005c;
        public static final int fragment_catch_up_detail = 0x7f0e005d;
        public static final int fragment_check_update = 0x7f0e005e;
        public static final int fragment_edit = 0x7f0e0060;
        public static final int fragment_epg_time_line = 0x7f0e0061;
        public static final int fragment_epg_time_shift = 0x7f0e0062;
        public static final int fragment_general_setting = 0x7f0e0063;
        public static final int fragment_hide_sort = 0x7f0e0064;
        public static final int fragment_parent = 0x7f0e0065;
        public static final int fragment_parent_password = 0x7f0e0066;
        public static final int fragment_premium = 0x7f0e0067;
        public static final int fragment_rate_us = 0x7f0e0068;
        public static final int fragment_sort = 0x7f0e0069;
        public static final int fragment_time_format = 0x7f0e006a;
        public static final int fragment_trial = 0x7f0e006b;
        public static final int item_cast = 0x7f0e006c;
        public static final int item_catch_channel = 0x7f0e006d;
        public static final int item_catch_detail = 0x7f0e006e;
        public static final int item_catch_up = 0x7f0e006f;
        public static final int item_category = 0x7f0e0070;
        public static final int item_channel_grid = 0x7f0e0071;
        public static final int item_channel_list = 0x7f0e0072;
        public static final int item_epg_list = 0x7f0e0073;
        public static final int item_epg_time = 0x7f0e0074;
        public static final int item_episode = 0x7f0e0075;
        public static final int item_general_setting = 0x7f0e0077;
        public static final int item_movie_grid = 0x7f0e0078;
        public static final int item_season = 0x7f0e0079;
        public static final int item_select = 0x7f0e007a;
        public static final int item_setting = 0x7f0e007b;
        public static final int item_sort = 0x7f0e007c;
        public static final int item_user = 0x7f0e007d;
        public static final int video_browser = 0x7f0e011e;

        private layout() {
        }
    }

    public static final class menu {
        public static final int browse = 0x7f0f0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f100000;
        public static final int ic_launcher_round = 0x7f100001;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int account = 0x7f13001c;
        public static final int account_status = 0x7f13001d;
        public static final int action_settings = 0x7f13001f;
        public static final int active_connections = 0x7f130020;
        public static final int add_to_favorite = 0x7f130021;
        public static final int app_id = 0x7f130023;
        public static final int app_name = 0x7f130024;
        public static final int automation = 0x7f130026;
        public static final int back = 0x7f130027;
        public static final int browse_your_playlist = 0x7f13002a;
        public static final int cast = 0x7f13002b;
        public static final int cast_ = 0x7f13002c;
        public static final int catch_up = 0x7f13005e;
        public static final int catch_up_live = 0x7f13005f;
        public static final int check_update = 0x7f130063;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f130066;
        public static final int confirm_password = 0x7f130079;
        public static final int connect_mac_id = 0x7f13007a;
        public static final int created_at = 0x7f13007c;
        public static final int default_time_text = 0x7f13007d;
        public static final int default_web_client_id = 0x7f13007e;
        public static final int directed_by = 0x7f13007f;
        public static final int duration = 0x7f130080;
        public static final int enter_confirm_password = 0x7f130082;
        public static final int enter_password = 0x7f130083;
        public static final int epg_time_line = 0x7f130084;
        public static final int epg_time_shift = 0x7f130085;
        public static final int expiry_date = 0x7f1300bc;
        public static final int external_players = 0x7f1300be;
        public static final int gcm_defaultSenderId = 0x7f1300c5;
        public static final int general_settings = 0x7f1300c6;
        public static final int genre = 0x7f1300c7;
        public static final int google_api_key = 0x7f1300c8;
        public static final int google_app_id = 0x7f1300c9;
        public static final int google_crash_reporting_api_key = 0x7f1300ca;
        public static final int google_storage_bucket = 0x7f1300cb;
        public static final int hide_channel_name = 0x7f1300cd;
        public static final int how_do_you_like_our_app = 0x7f1300ce;
        public static final int image_desc = 0x7f1300d0;
        public static final int introducing_cast = 0x7f1300d1;
        public static final int let_us_know_by_leaving_a_five_star_rating = 0x7f1300fa;
        public static final int live_app_id = 0x7f1300fb;
        public static final int live_banner_id = 0x7f1300fc;
        public static final int live_interstial_id = 0x7f1300fd;
        public static final int live_tv = 0x7f1300fe;
        public static final int load_playlist_from_url = 0x7f1300ff;
        public static final int log_out = 0x7f130100;
        public static final int login_with_xtream = 0x7f130101;
        public static final int max_connections = 0x7f130125;
        public static final int media_route_menu_title = 0x7f130127;
        public static final int movies = 0x7f130128;
        public static final int no_information = 0x7f130166;
        public static final int parent_password = 0x7f13016f;
        public static final int parental_control = 0x7f130170;
        public static final int password = 0x7f130171;
        public static final int play = 0x7f130177;
        public static final int player_selection = 0x7f130178;
        public static final int player_settings = 0x7f130179;
        public static final int please_put_nickname = 0x7f13017a;
        public static final int please_put_password = 0x7f13017b;
        public static final int please_put_url = 0x7f13017c;
        public static final int please_put_username = 0x7f13017d;
        public static final int portal_connectivity = 0x7f13017e;
        public static final int premium_version = 0x7f13017f;
        public static final int project_id = 0x7f130180;
        public static final int rate_us = 0x7f130181;
        public static final int release_date = 0x7f130182;
        public static final int remove_from_fav = 0x7f130183;
        public static final int search_categories = 0x7f13018b;
        public static final int series = 0x7f13018d;
        public static final int set_parent_password = 0x7f13018e;
        public static final int settings = 0x7f13018f;
        public static final int show_all_channels = 0x7f130190;
        public static final int show_channel_name = 0x7f130191;
        public static final int show_channels_only_epg = 0x7f130192;
        public static final int show_queue = 0x7f130193;
        public static final int sort = 0x7f130194;
        public static final int text_12_hours = 0x7f130196;
        public static final int text_24_hours = 0x7f130197;
        public static final int text_choose_m3u_file = 0x7f130198;
        public static final int text_download_desc = 0x7f130199;
        public static final int text_download_desc_2 = 0x7f13019a;
        public static final int text_download_tv_desc_2 = 0x7f13019b;
        public static final int text_installing_tv_desc_2 = 0x7f13019c;
        public static final int text_internal_storage = 0x7f13019d;
        public static final int text_login_successfully = 0x7f13019e;
        public static final int text_next_programme = 0x7f13019f;
        public static final int text_no_catchup_found = 0x7f1301a0;
        public static final int text_no_live_found = 0x7f1301a1;
        public static final int text_no_movie_found = 0x7f1301a2;
        public static final int text_no_series_found = 0x7f1301a3;
        public static final int text_now_programme = 0x7f1301a4;
        public static final int text_please_wait = 0x7f1301a5;
        public static final int thanks = 0x7f1301a6;
        public static final int this_name_exit = 0x7f1301a7;
        public static final int time_format = 0x7f1301a8;
        public static final int trial = 0x7f1301a9;
        public static final int user_info = 0x7f1301b7;
        public static final int watch_episode = 0x7f1301b8;
        public static final int watch_trailer = 0x7f1301b9;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f140008;
        public static final int AppTheme_NoActionBar = 0x7f140009;
        public static final int CustomButtonText = 0x7f140116;
        public static final int CustomEditText = 0x7f140118;
        public static final int CustomTabText = 0x7f140119;
        public static final int FullScreenDialogStyle = 0x7f14013b;
        public static final int MyRadioButtonStyle = 0x7f140151;
        public static final int MySeekBar = 0x7f140152;
        public static final int PlayerAppTheme = 0x7f140161;
        public static final int RatingBar = 0x7f140162;

        private style() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 0x7f170001;

        private xml() {
        }
    }
}
