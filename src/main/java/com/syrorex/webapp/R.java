package com.syrorex.webapp;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int EditTextHintColor = 0x7f050000;
        public static int Items_page_menu_textcolor = 0x7f050001;
        public static int Notification_title_color = 0x7f050002;
        public static int Pages_Sub_header_textcolor = 0x7f050003;
        public static int Pages_header_textcolor = 0x7f050004;
        public static int appblue = 0x7f050023;
        public static int background_menu = 0x7f050028;
        public static int colorAccent = 0x7f05003a;
        public static int colorPrimary = 0x7f05003b;
        public static int colorPrimaryDark = 0x7f05003c;
        public static int darkstatusbar = 0x7f050059;
        public static int gray = 0x7f050088;
        public static int horizontal_line_color = 0x7f05008b;
        public static int ic_launcher_background = 0x7f05008c;
        public static int login_error_color = 0x7f05008e;
        public static int login_success_color = 0x7f05008f;
        public static int maingradient_center_color = 0x7f050090;
        public static int maingradient_end_color = 0x7f050091;
        public static int maingradient_start_color = 0x7f050092;
        public static int notif_body_color = 0x7f0500e3;
        public static int notif_date_color = 0x7f0500e4;
        public static int progressbar_color = 0x7f0500f3;
        public static int textcolor = 0x7f050103;
        public static int toolbar_bottom_background = 0x7f050104;
        public static int white = 0x7f050107;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int Menu_pages_header_text_size = 0x7f060000;
        public static int Menu_pages_items_text_size = 0x7f060001;
        public static int pageMenuSubItemSize = 0x7f06016e;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bookmark_off = 0x7f070057;
        public static int bookmark_prompt_bg = 0x7f070058;
        public static int bookmark_selected_ic = 0x7f070059;
        public static int btnbg = 0x7f070064;
        public static int btnbg_notification = 0x7f070065;
        public static int error_exit_24 = 0x7f070096;
        public static int error_home_24 = 0x7f070097;
        public static int error_refresh_24 = 0x7f070098;
        public static int errorbuttons = 0x7f070099;
        public static int ic_baseline_arrow_top = 0x7f07009d;
        public static int ic_baseline_close_24 = 0x7f07009e;
        public static int ic_launcher_foreground = 0x7f0700a0;
        public static int ic_settings = 0x7f0700a6;
        public static int ic_stat_onesignal_default = 0x7f0700a7;
        public static int ic_wifi_off = 0x7f0700a8;
        public static int icon_bookmark_select = 0x7f0700b1;
        public static int icon_bookmark_unselect = 0x7f0700b2;
        public static int icon_btn_gotobottom = 0x7f0700b3;
        public static int icon_btn_gototop = 0x7f0700b4;
        public static int icon_menu_chat_select = 0x7f0700b5;
        public static int icon_menu_chat_unselect = 0x7f0700b6;
        public static int icon_menu_check_select = 0x7f0700b7;
        public static int icon_menu_check_unselect = 0x7f0700b8;
        public static int icon_menu_coupon_select = 0x7f0700b9;
        public static int icon_menu_coupon_unselect = 0x7f0700ba;
        public static int icon_menu_favorite_select = 0x7f0700bb;
        public static int icon_menu_favorite_unselect = 0x7f0700bc;
        public static int icon_menu_guide_select = 0x7f0700bd;
        public static int icon_menu_guide_unselect = 0x7f0700be;
        public static int icon_menu_home_select = 0x7f0700bf;
        public static int icon_menu_home_unselect = 0x7f0700c0;
        public static int icon_menu_instgram_select = 0x7f0700c1;
        public static int icon_menu_instgram_unselect = 0x7f0700c2;
        public static int icon_menu_introduction_select = 0x7f0700c3;
        public static int icon_menu_introduction_unselect = 0x7f0700c4;
        public static int icon_menu_notification_select = 0x7f0700c5;
        public static int icon_menu_notification_unselect = 0x7f0700c6;
        public static int icon_menu_search_select = 0x7f0700c7;
        public static int icon_menu_search_unselect = 0x7f0700c8;
        public static int icon_menu_share_select = 0x7f0700c9;
        public static int icon_menu_share_unselect = 0x7f0700ca;
        public static int icon_menu_youtube_select = 0x7f0700cb;
        public static int icon_menu_youtube_unselect = 0x7f0700cc;
        public static int icon_toolbar_back_active = 0x7f0700cd;
        public static int icon_toolbar_back_inactive = 0x7f0700ce;
        public static int icon_toolbar_forward_active = 0x7f0700cf;
        public static int icon_toolbar_forward_inactive = 0x7f0700d0;
        public static int icon_toolbar_menu = 0x7f0700d1;
        public static int icon_toolbar_reload = 0x7f0700d2;
        public static int icon_toolbar_setting = 0x7f0700d3;
        public static int image_placeholder = 0x7f0700d4;
        public static int main_gradient = 0x7f0700d5;
        public static int permission = 0x7f0700fc;
        public static int roundbuttonbg = 0x7f0700ff;
        public static int rounded_layout = 0x7f070100;
        public static int screen = 0x7f070101;
        public static int splash = 0x7f070104;
        public static int stroke_bg = 0x7f070105;
        public static int swing_icon = 0x7f070106;
        public static int swing_icon_48_48 = 0x7f070107;
    }

    public static final class id {
        private id() {
        }

        public static int EditTextID = 0x7f080004;
        public static int EditTextPASS = 0x7f080005;
        public static int LinkMenuIcon = 0x7f080007;
        public static int LinkMenuName = 0x7f080008;
        public static int Login_Button = 0x7f080009;
        public static int SimpleProgressBar = 0x7f080011;
        public static int WindowProgressBar = 0x7f080014;
        public static int admob_layout = 0x7f08004e;
        public static int animationView_NetError = 0x7f080055;
        public static int api_error_layout = 0x7f080056;
        public static int appinfo_textview = 0x7f080057;
        public static int bookmark_image = 0x7f080064;
        public static int bookmark_image2 = 0x7f080065;
        public static int bookmark_link = 0x7f080066;
        public static int bookmark_title = 0x7f080067;
        public static int bookmarks_recyclerview = 0x7f080068;
        public static int bottom_recyc = 0x7f08006a;
        public static int bottom_space = 0x7f08006b;
        public static int bottom_toolbar_container = 0x7f08006c;
        public static int bottomtbar_image = 0x7f08006d;
        public static int buyButton = 0x7f080077;
        public static int close_permission_button = 0x7f08008b;
        public static int close_window_icon = 0x7f08008c;
        public static int cont = 0x7f08009a;
        public static int coordinatorLayout = 0x7f08009f;
        public static int errorLayout = 0x7f0800c7;
        public static int error_code = 0x7f0800c8;
        public static int error_retry_btn = 0x7f0800c9;
        public static int errorinfo = 0x7f0800ca;
        public static int errorlayouHomeButton = 0x7f0800cb;
        public static int errorlayoutExitButton = 0x7f0800cc;
        public static int fab_layout = 0x7f0800d0;
        public static int frameLayoutHorizontalProgress = 0x7f0800dc;
        public static int gg = 0x7f0800dd;
        public static int holding_layout = 0x7f0800e9;
        public static int info_img = 0x7f0800f8;
        public static int ligin_info = 0x7f080109;
        public static int list_empty_viewgroup = 0x7f08010e;
        public static int loadertextview = 0x7f080110;
        public static int loading_gif = 0x7f080111;
        public static int main_menu_layout = 0x7f080113;
        public static int menu_page_home = 0x7f080116;
        public static int menu_recyclerview = 0x7f080117;
        public static int menu_recyclerview2 = 0x7f080118;
        public static int notif_date = 0x7f080142;
        public static int notification_content = 0x7f080144;
        public static int notification_layout = 0x7f080145;
        public static int notification_recyclerview = 0x7f080148;
        public static int notification_setting_switch = 0x7f080149;
        public static int notification_title = 0x7f08014a;
        public static int notify_share = 0x7f08014b;
        public static int notify_sseemore = 0x7f08014c;
        public static int overlay = 0x7f080156;
        public static int permission_box_layout = 0x7f080163;
        public static int progressbar = 0x7f08016b;
        public static int ratetext = 0x7f08016d;
        public static int ratingbar = 0x7f08016e;
        public static int ratinglayout = 0x7f08016f;
        public static int recyc_menu_icon = 0x7f080172;
        public static int recyc_menu_text = 0x7f080173;
        public static int recycler_menu_layout = 0x7f080174;
        public static int relativeLayout = 0x7f080176;
        public static int reloadButton = 0x7f080177;
        public static int settings_bookmarks_item = 0x7f080198;
        public static int settings_login_button = 0x7f080199;
        public static int settings_notification_list = 0x7f08019a;
        public static int splash_image_view = 0x7f0801ac;
        public static int swipeLayout = 0x7f0801c5;
        public static int toolbar_border_line = 0x7f0801ec;
        public static int version_textview = 0x7f0801fe;
        public static int web_container = 0x7f080205;
        public static int webview = 0x7f080212;
        public static int webview_layout = 0x7f080213;
        public static int webview_top_button = 0x7f080214;
        public static int window_container = 0x7f080216;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_bookmarks = 0x7f0b001c;
        public static int activity_in_app_billing = 0x7f0b001d;
        public static int activity_login = 0x7f0b001e;
        public static int activity_notification_list = 0x7f0b001f;
        public static int activity_splash = 0x7f0b0020;
        public static int bookmark_items = 0x7f0b0021;
        public static int bookmark_prompt = 0x7f0b0022;
        public static int bottom_toolbar = 0x7f0b0023;
        public static int bottom_toolbar_list = 0x7f0b0024;
        public static int error = 0x7f0b003c;
        public static int error_layout = 0x7f0b003d;
        public static int loader_layout = 0x7f0b0041;
        public static int loading_dialog = 0x7f0b0042;
        public static int menu_items = 0x7f0b0043;
        public static int menu_recycler_view = 0x7f0b0044;
        public static int menu_recycler_view2 = 0x7f0b0045;
        public static int menu_title = 0x7f0b0046;
        public static int notification_items = 0x7f0b006b;
        public static int overlay = 0x7f0b007a;
        public static int progressbar = 0x7f0b008b;
        public static int rating_layout = 0x7f0b008c;
        public static int settings_layout = 0x7f0b0090;
        public static int top_button = 0x7f0b00a0;
        public static int webactivity_layout = 0x7f0b00a2;
        public static int window = 0x7f0b00a5;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {
        }

        public static int admobid = 0x7f10001b;
        public static int agree = 0x7f10001c;
        public static int allow = 0x7f10001e;
        public static int app_information = 0x7f100020;
        public static int appid = 0x7f100023;
        public static int auto_hide_toolbar = 0x7f100024;
        public static int billing_connection_failure = 0x7f100025;
        public static int block = 0x7f100026;
        public static int bookmark_confirm_delete_message = 0x7f100027;
        public static int bookmark_in_the_bookmark = 0x7f100028;
        public static int bookmark_list = 0x7f100029;
        public static int bookmark_list_not_found = 0x7f10002a;
        public static int bookmark_message2 = 0x7f10002b;
        public static int bookmark_save_message = 0x7f10002c;
        public static int bookmarks_list = 0x7f10002d;
        public static int cancel = 0x7f10002f;
        public static int check_bookmarks = 0x7f100033;
        public static int check_your_device_network = 0x7f100034;
        public static int choose_an_action = 0x7f100036;
        public static int choose_upload = 0x7f100037;
        public static int come_out_new_version = 0x7f100050;
        public static int confirm = 0x7f100063;
        public static int deeplink_url = 0x7f100067;
        public static int delete_alert = 0x7f100068;
        public static int disconnect_server = 0x7f100069;
        public static int download_confirm_msg = 0x7f10006e;
        public static int exist_not_more_content = 0x7f100078;
        public static int exit = 0x7f100079;
        public static int exit_message = 0x7f10007a;
        public static int exit_title = 0x7f10007b;
        public static int expire_use_period = 0x7f10007d;
        public static int facebook_app_id = 0x7f100081;
        public static int facebook_client_token = 0x7f100082;
        public static int hide_toolbar = 0x7f100088;
        public static int home = 0x7f100089;
        public static int id = 0x7f10008b;
        public static int inapp_purchase = 0x7f10008c;
        public static int internet_error = 0x7f10008d;
        public static int interstitialadid = 0x7f10008e;
        public static int later = 0x7f100090;
        public static int loading_video = 0x7f100091;
        public static int log_in = 0x7f100096;
        public static int log_out = 0x7f100097;
        public static int login_success = 0x7f100098;
        public static int menu_header_name = 0x7f10009b;
        public static int menu_home = 0x7f10009c;
        public static int more = 0x7f10009e;
        public static int move_to_link = 0x7f10009f;
        public static int no = 0x7f1000c3;
        public static int noagree = 0x7f1000c4;
        public static int noconnectapp = 0x7f1000c5;
        public static int notification_list = 0x7f1000c7;
        public static int notification_list_not_found = 0x7f1000c8;
        public static int notification_setting = 0x7f1000cb;
        public static int notify_text_korean_2 = 0x7f1000cc;
        public static int notifytext_koean1 = 0x7f1000cd;
        public static int password = 0x7f1000ce;
        public static int photo_save_failed = 0x7f1000d7;
        public static int please_wait = 0x7f1000d8;
        public static int popup_check_box_guide_text = 0x7f1000d9;
        public static int popup_window_attempt = 0x7f1000da;
        public static int pref_ad_removal_purchased = 0x7f1000db;
        public static int pref_remove_ads_key = 0x7f1000dc;
        public static int required_update = 0x7f1000de;
        public static int save_image = 0x7f1000df;
        public static int save_photo = 0x7f1000e0;
        public static int see_more = 0x7f1000e3;
        public static int set_push_msg = 0x7f1000e4;
        public static int settings = 0x7f1000e5;
        public static int share_notification = 0x7f1000e6;
        public static int share_string = 0x7f1000e7;
        public static int show_admob_banner = 0x7f1000e8;
        public static int show_interstitial_ad = 0x7f1000e9;
        public static int test_inapp = 0x7f1000f8;
        public static int the_bookmarks_can_be_accessed_from_settings_bookmark_list = 0x7f1000f9;
        public static int title = 0x7f1000fa;
        public static int todo = 0x7f1000fb;
        public static int too_many_subwindows_dialog_message = 0x7f1000fc;
        public static int too_many_subwindows_dialog_title = 0x7f1000fd;
        public static int update = 0x7f1000fe;
        public static int uploads_disabled = 0x7f1000ff;
        public static int version_prefix = 0x7f100102;
        public static int webview_popup_text = 0x7f100104;
        public static int yes = 0x7f100105;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f110008;
        public static int AppTheme_NoActionBar = 0x7f110009;
        public static int SplashTheme = 0x7f110153;
        public static int progressbar_color_under_api21 = 0x7f1102f4;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 0x7f130002;
        public static int network_security_config = 0x7f130004;
    }
}
