package com.zxing;

public final class R {
    public static final class array {
        public static final int acceptedURLs = 2131623939;
        public static final int country_codes = 2131623936;
        public static final int menu_urls = 2131623940;
        public static final int preferences_front_light_options = 2131623938;
        public static final int preferences_front_light_values = 2131623937;
        public static final int strings_de = 2131623943;
        public static final int strings_en = 2131623941;
        public static final int strings_es = 2131623945;
        public static final int strings_fr = 2131623944;
        public static final int strings_it = 2131623946;
        public static final int strings_ro = 2131623942;
    }

    public static final class color {
        public static final int contents_text = 2131231722;
        public static final int encode_view = 2131231723;
        public static final int possible_result_points = 2131231724;
        public static final int result_minor_text = 2131231725;
        public static final int result_points = 2131231726;
        public static final int result_text = 2131231727;
        public static final int result_view = 2131231728;
        public static final int status_text = 2131231729;
        public static final int transparent = 2131231730;
        public static final int viewfinder_laser = 2131231731;
        public static final int viewfinder_mask = 2131231732;
    }

    public static final class dimen {
        public static final int half_padding = 2131558414;
        public static final int standard_padding = 2131558413;
    }

    public static final class drawable {
        public static final int button_flash = 2130837552;
        public static final int button_scan = 2130837553;
        public static final int ffabout = 2130837592;
        public static final int ffdemo = 2130837593;
        public static final int ic_launcher = 2130837630;
        public static final int share_via_barcode = 2130837715;
        public static final int shopper_icon = 2130837716;
    }

    public static final class id {
        public static final int app_picker_list_item_icon = 2131492900;
        public static final int app_picker_list_item_label = 2131492901;
        public static final int back_button = 2131493095;
        public static final int barcode_image_view = 2131492916;
        public static final int bookmark_title = 2131492902;
        public static final int bookmark_url = 2131492903;
        public static final int buttonDemo = 2131492928;
        public static final int button_flash = 2131492926;
        public static final int clear_database = 2131493257;
        public static final int contents_supplement_text_view = 2131492923;
        public static final int contents_text_view = 2131492922;
        public static final int decode = 2131492865;
        public static final int decode_failed = 2131492866;
        public static final int decode_succeeded = 2131492867;
        public static final int done_button = 2131493096;
        public static final int format_text_view = 2131492917;
        public static final int freewheel_scanner = 2131492994;
        public static final int help_contents = 2131493094;
        public static final int history_detail = 2131493101;
        public static final int history_title = 2131493100;
        public static final int image_view = 2131492991;
        public static final int launch_product_query = 2131492868;
        public static final int layout_container = 2131492993;
        public static final int menu_encode = 2131493254;
        public static final int menu_help = 2131493253;
        public static final int menu_history = 2131493251;
        public static final int menu_history_clear_text = 2131493256;
        public static final int menu_history_send = 2131493255;
        public static final int menu_settings = 2131493252;
        public static final int menu_share = 2131493250;
        public static final int meta_text_view = 2131492921;
        public static final int meta_text_view_label = 2131492920;
        public static final int page_number_view = 2131493184;
        public static final int preview_view = 2131492913;
        public static final int query_button = 2131493182;
        public static final int query_text_view = 2131493181;
        public static final int quit = 2131492869;
        public static final int restart_preview = 2131492870;
        public static final int result_button_view = 2131492924;
        public static final int result_list_view = 2131493183;
        public static final int result_view = 2131492915;
        public static final int return_scan_result = 2131492871;
        public static final int share_app_button = 2131493186;
        public static final int share_bookmark_button = 2131493187;
        public static final int share_clipboard_button = 2131493189;
        public static final int share_contact_button = 2131493188;
        public static final int share_text_view = 2131493190;
        public static final int shopper_button = 2131492925;
        public static final int snippet_view = 2131493185;
        public static final int status_view = 2131492927;
        public static final int time_text_view = 2131492919;
        public static final int type_text_view = 2131492918;
        public static final int viewfinder_view = 2131492914;
    }

    public static final class layout {
        public static final int app_picker_list_item = 2130903040;
        public static final int bookmark_picker_list_item = 2130903042;
        public static final int capture = 2130903044;
        public static final int encode = 2130903070;
        public static final int fragment_capture = 2130903072;
        public static final int help = 2130903083;
        public static final int history_list_item = 2130903085;
        public static final int search_book_contents = 2130903108;
        public static final int search_book_contents_header = 2130903109;
        public static final int search_book_contents_list_item = 2130903110;
        public static final int share = 2130903111;
    }

    public static final class menu {
        public static final int capture = 2131689474;
        public static final int encode = 2131689475;
        public static final int history = 2131689476;
        public static final int main = 2131689478;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }

    public static final class string {
        public static final int app_name = 2131165216;
        public static final int app_picker_name = 2131165220;
        public static final int bookmark_picker_name = 2131165221;
        public static final int button_add_calendar = 2131165222;
        public static final int button_add_contact = 2131165223;
        public static final int button_back = 2131165224;
        public static final int button_book_search = 2131165225;
        public static final int button_cancel = 2131165226;
        public static final int button_custom_product_search = 2131165227;
        public static final int button_dial = 2131165228;
        public static final int button_done = 2131165229;
        public static final int button_email = 2131165230;
        public static final int button_get_directions = 2131165231;
        public static final int button_google_shopper = 2131165232;
        public static final int button_mms = 2131165233;
        public static final int button_ok = 2131165234;
        public static final int button_open_browser = 2131165235;
        public static final int button_product_search = 2131165236;
        public static final int button_search_book_contents = 2131165237;
        public static final int button_share_app = 2131165238;
        public static final int button_share_bookmark = 2131165239;
        public static final int button_share_by_email = 2131165240;
        public static final int button_share_by_sms = 2131165241;
        public static final int button_share_clipboard = 2131165242;
        public static final int button_share_contact = 2131165243;
        public static final int button_show_map = 2131165244;
        public static final int button_sms = 2131165245;
        public static final int button_web_search = 2131165246;
        public static final int button_wifi = 2131165247;
        public static final int contents_contact = 2131165248;
        public static final int contents_email = 2131165249;
        public static final int contents_location = 2131165250;
        public static final int contents_phone = 2131165251;
        public static final int contents_sms = 2131165252;
        public static final int contents_text = 2131165253;
        public static final int history_clear_one_history_text = 2131165255;
        public static final int history_clear_text = 2131165254;
        public static final int history_email_title = 2131165256;
        public static final int history_empty = 2131165257;
        public static final int history_empty_detail = 2131165258;
        public static final int history_send = 2131165259;
        public static final int history_title = 2131165260;
        public static final int menu_encode_mecard = 2131165261;
        public static final int menu_encode_vcard = 2131165262;
        public static final int menu_help = 2131165263;
        public static final int menu_history = 2131165264;
        public static final int menu_settings = 2131165265;
        public static final int menu_share = 2131165266;
        public static final int msg_bulk_mode_scanned = 2131165267;
        public static final int msg_camera_framework_bug = 2131165268;
        public static final int msg_default_format = 2131165269;
        public static final int msg_default_meta = 2131165270;
        public static final int msg_default_mms_subject = 2131165271;
        public static final int msg_default_time = 2131165272;
        public static final int msg_default_type = 2131165273;
        public static final int msg_encode_contents_failed = 2131165274;
        public static final int msg_google_books = 2131165275;
        public static final int msg_google_product = 2131165276;
        public static final int msg_google_shopper_missing = 2131165277;
        public static final int msg_install_google_shopper = 2131165278;
        public static final int msg_intent_failed = 2131165279;
        public static final int msg_redirect = 2131165280;
        public static final int msg_sbc_book_not_searchable = 2131165281;
        public static final int msg_sbc_failed = 2131165282;
        public static final int msg_sbc_no_page_returned = 2131165283;
        public static final int msg_sbc_page = 2131165284;
        public static final int msg_sbc_results = 2131165285;
        public static final int msg_sbc_searching_book = 2131165286;
        public static final int msg_sbc_snippet_unavailable = 2131165287;
        public static final int msg_sbc_unknown_page = 2131165288;
        public static final int msg_share_explanation = 2131165289;
        public static final int msg_share_subject_line = 2131165290;
        public static final int msg_share_text = 2131165291;
        public static final int msg_sure = 2131165292;
        public static final int msg_unmount_usb = 2131165293;
        public static final int preferences_actions_title = 2131165294;
        public static final int preferences_auto_focus_title = 2131165295;
        public static final int preferences_bulk_mode_summary = 2131165296;
        public static final int preferences_bulk_mode_title = 2131165297;
        public static final int preferences_copy_to_clipboard_title = 2131165298;
        public static final int preferences_custom_product_search_summary = 2131165299;
        public static final int preferences_custom_product_search_title = 2131165300;
        public static final int preferences_decode_1D_title = 2131165301;
        public static final int preferences_decode_Data_Matrix_title = 2131165302;
        public static final int preferences_decode_QR_title = 2131165303;
        public static final int preferences_device_bug_workarounds_title = 2131165304;
        public static final int preferences_disable_continuous_focus_summary = 2131165305;
        public static final int preferences_disable_continuous_focus_title = 2131165306;
        public static final int preferences_disable_exposure_title = 2131165307;
        public static final int preferences_front_light_auto = 2131165310;
        public static final int preferences_front_light_off = 2131165311;
        public static final int preferences_front_light_on = 2131165312;
        public static final int preferences_front_light_summary = 2131165308;
        public static final int preferences_front_light_title = 2131165309;
        public static final int preferences_general_title = 2131165313;
        public static final int preferences_invert_scan_summary = 2131165315;
        public static final int preferences_invert_scan_title = 2131165314;
        public static final int preferences_name = 2131165316;
        public static final int preferences_play_beep_title = 2131165317;
        public static final int preferences_remember_duplicates_summary = 2131165318;
        public static final int preferences_remember_duplicates_title = 2131165319;
        public static final int preferences_result_title = 2131165320;
        public static final int preferences_scanning_title = 2131165321;
        public static final int preferences_search_country = 2131165322;
        public static final int preferences_supplemental_summary = 2131165325;
        public static final int preferences_supplemental_title = 2131165326;
        public static final int preferences_try_bsplus = 2131165323;
        public static final int preferences_try_bsplus_summary = 2131165324;
        public static final int preferences_vibrate_title = 2131165327;
        public static final int result_address_book = 2131165328;
        public static final int result_calendar = 2131165329;
        public static final int result_email_address = 2131165330;
        public static final int result_geo = 2131165331;
        public static final int result_isbn = 2131165332;
        public static final int result_product = 2131165333;
        public static final int result_sms = 2131165334;
        public static final int result_tel = 2131165335;
        public static final int result_text = 2131165336;
        public static final int result_uri = 2131165337;
        public static final int result_wifi = 2131165338;
        public static final int sbc_name = 2131165339;
        public static final int url_about = 2131165218;
        public static final int url_backoffice = 2131165219;
        public static final int url_demo = 2131165217;
        public static final int wifi_changing_network = 2131165340;
        public static final int wifi_ssid_label = 2131165341;
        public static final int wifi_type_label = 2131165342;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361805;
    }

    public static final class xml {
        public static final int preferences = 2131034112;
    }
}
