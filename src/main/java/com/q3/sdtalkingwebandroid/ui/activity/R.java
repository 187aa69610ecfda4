package com.q3.sdtalkingwebandroid.ui.activity;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int add_bookmark = 2130837504;
        public static final int add_bookmark_selecter = 2130837505;
        public static final int add_tab = 2130837506;
        public static final int add_tab_grid_item = 2130837507;
        public static final int addbookmark_disabled = 2130837508;
        public static final int addressviewreload = 2130837509;
        public static final int background_color = 2130837510;
        public static final int background_dialog_outer = 2130837511;
        public static final int bookmark = 2130837512;
        public static final int bookmark_selector = 2130837513;
        public static final int bookmarks_disabled = 2130837514;
        public static final int bookmarks_enabled = 2130837515;
        public static final int browser_back_selector = 2130837516;
        public static final int browser_forword_selector = 2130837517;
        public static final int browser_thumbnail = 2130837518;
        public static final int browserback_default = 2130837519;
        public static final int browserback_disabled = 2130837520;
        public static final int browserback_enabled = 2130837521;
        public static final int browserforward_default = 2130837522;
        public static final int browserforward_disabled = 2130837523;
        public static final int browserforward_enabled = 2130837524;
        public static final int btn_dialog_enabled = 2130837525;
        public static final int btn_disabled = 2130837526;
        public static final int btn_enabled_bg = 2130837527;
        public static final int btn_red_enabled = 2130837528;
        public static final int btn_selected = 2130837529;
        public static final int btn_speaker_close = 2130837530;
        public static final int btn_speaker_selector = 2130837531;
        public static final int button_background = 2130837532;
        public static final int button_background_disable = 2130837533;
        public static final int button_background_pressed = 2130837534;
        public static final int button_dialog_selector = 2130837535;
        public static final int button_red_selector = 2130837536;
        public static final int button_selector = 2130837537;
        public static final int close = 2130837538;
        public static final int colorpicker_dialog_background = 2130837539;
        public static final int colorpicker_hue = 2130837540;
        public static final int colorpicker_target = 2130837541;
        public static final int delete = 2130837542;
        public static final int dialog_background = 2130837543;
        public static final int down_arrow = 2130837544;
        public static final int editbox_background_normal = 2130837545;
        public static final int flag_american_spanish = 2130837546;
        public static final int flag_arabic = 2130837547;
        public static final int flag_australian_english = 2130837548;
        public static final int flag_belgian_dutch = 2130837549;
        public static final int flag_brazilian = 2130837550;
        public static final int flag_british = 2130837551;
        public static final int flag_canadian_french = 2130837552;
        public static final int flag_catalan = 2130837553;
        public static final int flag_czech = 2130837554;
        public static final int flag_danish = 2130837555;
        public static final int flag_dutch = 2130837556;
        public static final int flag_finland_swedish = 2130837557;
        public static final int flag_finnish = 2130837558;
        public static final int flag_french = 2130837559;
        public static final int flag_german = 2130837560;
        public static final int flag_gothenburg_swedish = 2130837561;
        public static final int flag_greek = 2130837562;
        public static final int flag_indian_english = 2130837563;
        public static final int flag_italian = 2130837564;
        public static final int flag_japanese = 2130837565;
        public static final int flag_mandarin_chinese = 2130837566;
        public static final int flag_norwegian = 2130837567;
        public static final int flag_polish = 2130837568;
        public static final int flag_portuguese = 2130837569;
        public static final int flag_russian = 2130837570;
        public static final int flag_scanian = 2130837571;
        public static final int flag_spanish = 2130837572;
        public static final int flag_swedish = 2130837573;
        public static final int flag_turkish = 2130837574;
        public static final int flag_us_english = 2130837575;
        public static final int flag_us_spanish = 2130837576;
        public static final int font_dialog_button_selector = 2130837577;
        public static final int font_listview_background = 2130837578;
        public static final int font_name = 2130837579;
        public static final int frame_radio_selector = 2130837580;
        public static final int header_background = 2130837581;
        public static final int highlight_color = 2130837582;
        public static final int ic_delete = 2130837583;
        public static final int ic_delete_flip = 2130837584;
        public static final int ic_tab_close = 2130837585;
        public static final int icon_app = 2130837586;
        public static final int language = 2130837587;
        public static final int left_btn_active = 2130837588;
        public static final int left_btn_inactive = 2130837589;
        public static final int line_spacing = 2130837590;
        public static final int mid_btn_active = 2130837591;
        public static final int mid_btn_inactive = 2130837592;
        public static final int overlay_url_bookmark_widget_holo = 2130837593;
        public static final int progressbar_drawable = 2130837594;
        public static final int rectangle_radio_selector = 2130837595;
        public static final int right_btn_active = 2130837596;
        public static final int right_btn_inactive = 2130837597;
        public static final int rounded_corner_box = 2130837598;
        public static final int rounded_corner_header = 2130837599;
        public static final int settings = 2130837600;
        public static final int speaker = 2130837601;
        public static final int speaker_close = 2130837602;
        public static final int speaker_close_hover = 2130837603;
        public static final int speaker_hover = 2130837604;
        public static final int text_color = 2130837605;
        public static final int up_arrow = 2130837606;
        public static final int word_radio_selector = 2130837607;
        public static final int word_spacing = 2130837608;

        public drawable() {
        }
    }

    public static final class string {
        public static final int Add_Bookmark = 2131034139;
        public static final int Available = 2131034156;
        public static final int BLANK_TAB = 2131034203;
        public static final int Background_color = 2131034166;
        public static final int Bold = 2131034177;
        public static final int Bookmark_Blank_Title = 2131034209;
        public static final int Bookmarks = 2131034143;
        public static final int Buy = 2131034153;
        public static final int Cancel = 2131034137;
        public static final int Change_Voice = 2131034154;
        public static final int Copy = 2131034142;
        public static final int Copy_to_Reader = 2131034159;
        public static final int Delete = 2131034204;
        public static final int Done = 2131034155;
        public static final int Downloading = 2131034157;
        public static final int Downloading_voice_data = 2131034213;
        public static final int Downloading_voice_data_failed_Please_try_later = 2131034215;
        public static final int Edit = 2131034174;
        public static final int Email_popup_title = 2131034207;
        public static final int Error = 2131034138;
        public static final int Fetching_Voice_info_from_App_Store_Failed_please_try_later_ = 2131034220;
        public static final int Font = 2131034170;
        public static final int Font_Name = 2131034160;
        public static final int Font_Size = 2131034161;
        public static final int Frame = 2131034163;
        public static final int Go_to_this_address = 2131034176;
        public static final int Highlight_Color = 2131034162;
        public static final int Italic = 2131034178;
        public static final int Language = 2131034179;
        public static final int Line_Spacing = 2131034168;
        public static final int Loading = 2131034237;
        public static final int Loading_voice_data = 2131034210;
        public static final int Loading_voice_data_failed_Please_try_later = 2131034211;
        public static final int Mail_Link_to_this_Page = 2131034140;
        public static final int New_Tab = 2131034208;
        public static final int No = 2131034171;
        public static final int No_bookmarks = 2131034206;
        public static final int OK = 2131034136;
        public static final int Pause = 2131034146;
        public static final int Previous_download_is_in_progress_please_wait = 2131034175;
        public static final int Print = 2131034141;
        public static final int Rate_colon = 2131034150;
        public static final int Read_Aloud = 2131034158;
        public static final int Rectangle = 2131034165;
        public static final int Resume = 2131034147;
        public static final int Save = 2131034173;
        public static final int Select = 2131034200;
        public static final int Selected_Voice = 2131034151;
        public static final int Settings = 2131034148;
        public static final int Sort_by_language = 2131034202;
        public static final int Sort_by_voice = 2131034201;
        public static final int Speak = 2131034144;
        public static final int Stop = 2131034145;
        public static final int Text_Color = 2131034167;
        public static final int Voices = 2131034152;
        public static final int Volume_colon = 2131034149;
        public static final int Word = 2131034164;
        public static final int Word_Spacing = 2131034169;
        public static final int Yes = 2131034172;
        public static final int app_name = 2131034135;
        public static final int ask_for_voice_purchase = 2131034212;
        public static final int billing_service_unavailable_on_device_ = 2131034219;
        public static final int close_app = 2131034238;
        public static final int data_on_SD_Card_concerning_selected_voice_has_been_deleted_ = 2131034240;
        public static final int download = 2131034235;
        public static final int downloaded_voice_configured_properly = 2131034214;
        public static final int downloaded_voice_is_corrupt_so_it_can_not_be_loaded = 2131034223;
        public static final int error_checking_for_billing_v3_support_please_update_the_play_store_ = 2131034217;
        public static final int evaluation_expires_purchase_voice_msg = 2131034226;
        public static final int font_monospace = 2131034134;
        public static final int font_sans_serif = 2131034133;
        public static final int font_serif = 2131034132;
        public static final int language_Arabic = 2131034180;
        public static final int language_Catalan = 2131034181;
        public static final int language_Chinese = 2131034195;
        public static final int language_Czech = 2131034182;
        public static final int language_Danish = 2131034183;
        public static final int language_Dutch = 2131034184;
        public static final int language_English = 2131034186;
        public static final int language_Finnish = 2131034185;
        public static final int language_French = 2131034187;
        public static final int language_German = 2131034188;
        public static final int language_Greek = 2131034198;
        public static final int language_Italian = 2131034190;
        public static final int language_Japanese = 2131034189;
        public static final int language_Norwegian = 2131034193;
        public static final int language_Polish = 2131034199;
        public static final int language_Portuguese = 2131034192;
        public static final int language_Russian = 2131034196;
        public static final int language_Spanish = 2131034191;
        public static final int language_Swedish = 2131034194;
        public static final int language_Turkish = 2131034197;
        public static final int language_change_alert_message = 2131034225;
        public static final int language_code_arabic = 2131034112;
        public static final int language_code_catalan = 2131034113;
        public static final int language_code_chinese = 2131034114;
        public static final int language_code_czech = 2131034115;
        public static final int language_code_danish = 2131034116;
        public static final int language_code_dutch = 2131034117;
        public static final int language_code_english = 2131034118;
        public static final int language_code_finnish = 2131034119;
        public static final int language_code_french = 2131034120;
        public static final int language_code_german = 2131034121;
        public static final int language_code_greek = 2131034122;
        public static final int language_code_italian = 2131034123;
        public static final int language_code_japnese = 2131034124;
        public static final int language_code_norwegian = 2131034125;
        public static final int language_code_polish = 2131034126;
        public static final int language_code_portuguese = 2131034127;
        public static final int language_code_russian = 2131034128;
        public static final int language_code_spanish = 2131034129;
        public static final int language_code_swedish = 2131034130;
        public static final int language_code_turkish = 2131034131;
        public static final int none = 2131034205;
        public static final int only_available_voice_can_be_selected_please_wait_ = 2131034224;
        public static final int problem_setting_up_in_app_billing_ = 2131034218;
        public static final int purchase_fail_while_evaluation_voice_is_active_msg = 2131034231;
        public static final int restore = 2131034239;
        public static final int saving_purchase_voice_failed = 2131034234;
        public static final int takingweb_is_saving_your_purchased_voice = 2131034233;
        public static final int talkingWeb_includes_a_time_limited_voice_for_evaluation_purposes_Please_select_the_voice_from_list_to_proceed = 2131034230;
        public static final int talkingWeb_is_starting_up_and_updating_voice_status = 2131034228;
        public static final int talking_Web_requires_an_Internet_connection = 2131034229;
        public static final int talkingweb_requires_external_storage_to_be_avaialable_to_proceed = 2131034232;
        public static final int url = 2131034216;
        public static final int voice_is_already_purchased_downloading_voice_ = 2131034221;
        public static final int voice_name = 2131034236;
        public static final int voice_not_found_on_sd_card_msg = 2131034227;
        public static final int voice_purchase_failed_please_try_later = 2131034222;

        public string() {
        }
    }

    public static final class dimen {
        public static final int bookmarks_list_minimum_height = 2131230734;
        public static final int button_height = 2131230727;
        public static final int capture_tab_image_height = 2131230733;
        public static final int capture_tab_image_width = 2131230732;
        public static final int colorpicker_hsvHeight = 2131230735;
        public static final int colorpicker_hsvWidth = 2131230736;
        public static final int colorpicker_hueWidth = 2131230737;
        public static final int colorpicker_spacer = 2131230738;
        public static final int dialog_height = 2131230722;
        public static final int dialog_list_height = 2131230723;
        public static final int dialog_width = 2131230720;
        public static final int font_list_height = 2131230739;
        public static final int grid_item_width = 2131230731;
        public static final int margin_value_five = 2131230729;
        public static final int margin_value_ten = 2131230730;
        public static final int reader_activity_margin = 2131230728;
        public static final int setting_dialog_width = 2131230721;
        public static final int text_size_large = 2131230725;
        public static final int text_size_medium = 2131230724;
        public static final int text_size_small = 2131230726;

        public dimen() {
        }
    }

    public static final class id {
        public static final int TAG_KEY_FONT_STYLE = 2131296259;
        public static final int View_unUsed = 2131296354;
        public static final int action_Aloud = 2131296367;
        public static final int action_copy_to_reader = 2131296368;
        public static final int addbookmarks = 2131296318;
        public static final int addbookmarks_body = 2131296267;
        public static final int addbookmarks_header = 2131296263;
        public static final int addressviewreload = 2131296320;
        public static final int arrow_down = 2131296258;
        public static final int arrow_up = 2131296257;
        public static final int bookmarkheader = 2131296270;
        public static final int bookmarkimg = 2131296274;
        public static final int bookmarks = 2131296317;
        public static final int bookmarks_heading = 2131296271;
        public static final int bookmarkslist = 2131296273;
        public static final int bookmarktxt = 2131296275;
        public static final int browserback = 2131296315;
        public static final int browserforward = 2131296316;
        public static final int btn_buy = 2131296337;
        public static final int btn_changeVoice = 2131296356;
        public static final int btn_done = 2131296302;
        public static final int btn_download = 2131296338;
        public static final int btn_pause = 2131296304;
        public static final int btn_settings_popup = 2131296301;
        public static final int btn_sort_by_language = 2131296359;
        public static final int btn_sort_by_voice = 2131296360;
        public static final int btn_speak = 2131296303;
        public static final int btn_stop = 2131296312;
        public static final int buttonBold = 2131296296;
        public static final int buttonItalic = 2131296297;
        public static final int cancelbtn = 2131296264;
        public static final int change_voice = 2131296357;
        public static final int color_picker_header = 2131296277;
        public static final int color_picker_heading = 2131296278;
        public static final int colorpicker_buttons_layout = 2131296280;
        public static final int colorpicker_cursor = 2131296291;
        public static final int colorpicker_dialogView = 2131296276;
        public static final int colorpicker_leftDefault = 2131296285;
        public static final int colorpicker_rightDefault = 2131296286;
        public static final int colorpicker_state = 2131296284;
        public static final int colorpicker_target = 2131296292;
        public static final int colorpicker_viewContainer = 2131296279;
        public static final int colorpicker_viewHue = 2131296290;
        public static final int colorpicker_viewSatBri = 2131296289;
        public static final int colorpicker_warnaBaru = 2131296288;
        public static final int colorpicker_warnaLama = 2131296287;
        public static final int deletebtn = 2131296295;
        public static final int deleteimg = 2131296293;
        public static final int edit_btn = 2131296272;
        public static final int grid_tabs = 2131296365;
        public static final int header_layout = 2131296364;
        public static final int heading = 2131296265;
        public static final int imageButtonFont = 2131296308;
        public static final int imageButtonLineSpacing = 2131296307;
        public static final int imageButtonWordSpacing = 2131296306;
        public static final int image_flag = 2131296332;
        public static final int img_btn_fillBackground = 2131296310;
        public static final int img_btn_highlightColor = 2131296309;
        public static final int img_btn_textColor = 2131296311;
        public static final int img_close = 2131296329;
        public static final int img_thumb = 2131296331;
        public static final int img_tick = 2131296339;
        public static final int imgbtn_settings = 2131296305;
        public static final int include1 = 2131296342;
        public static final int l1 = 2131296294;
        public static final int language_heading = 2131296324;
        public static final int languagebtn = 2131296314;
        public static final int languageslist = 2131296325;
        public static final int languagetxt = 2131296326;
        public static final int launguageheader = 2131296323;
        public static final int layout_setting = 2131296346;
        public static final int listViewFontName = 2131296298;
        public static final int listViewFontSize = 2131296299;
        public static final int listViewLineSpacing = 2131296327;
        public static final int listViewWordSpacing = 2131296366;
        public static final int list_view = 2131296361;
        public static final int main_layout = 2131296363;
        public static final int plussign = 2131296321;
        public static final int popupaddbookmarks = 2131296260;
        public static final int popupemail = 2131296261;
        public static final int popupprint = 2131296262;
        public static final int progressBar_web = 2131296322;
        public static final int progress_download = 2131296340;
        public static final int radio_left = 2131296281;
        public static final int radio_mid = 2131296282;
        public static final int radio_right = 2131296283;
        public static final int relativeLayout1 = 2131296328;
        public static final int savebtn = 2131296266;
        public static final int scrollView1 = 2131296343;
        public static final int second_layout = 2131296334;
        public static final int seek_rate = 2131296351;
        public static final int seek_volume = 2131296348;
        public static final int settingbtn = 2131296313;
        public static final int sortVoiceHeader = 2131296358;
        public static final int speaker_imageView = 2131296336;
        public static final int text = 2131296256;
        public static final int text_title = 2131296300;
        public static final int titleedt = 2131296268;
        public static final int txt_rate = 2131296350;
        public static final int txt_rate_value = 2131296352;
        public static final int txt_seleced_reader_window = 2131296344;
        public static final int txt_selectedVoice = 2131296353;
        public static final int txt_selectedVoice_value = 2131296355;
        public static final int txt_status = 2131296335;
        public static final int txt_voiceName = 2131296333;
        public static final int txt_volume = 2131296347;
        public static final int txt_volume_value = 2131296349;
        public static final int txt_webUrl = 2131296330;
        public static final int urlbox = 2131296319;
        public static final int urledt = 2131296269;
        public static final int view_title = 2131296345;
        public static final int voice_progress_value = 2131296341;
        public static final int webview = 2131296362;

        public id() {
        }
    }

    public static final class layout {
        public static final int actionbutton_popup = 2130903040;
        public static final int addbookmark_popup = 2130903041;
        public static final int bookmarks = 2130903042;
        public static final int bookmarks_listitem = 2130903043;
        public static final int colorpicker_dialog = 2130903044;
        public static final int edit_bookmarks_listitem = 2130903045;
        public static final int font_list_item = 2130903046;
        public static final int font_selection_dialog = 2130903047;
        public static final int header_popup = 2130903048;
        public static final int header_reader_popup = 2130903049;
        public static final int headerlayout = 2130903050;
        public static final int languages = 2130903051;
        public static final int languages_listitem = 2130903052;
        public static final int line_spacing_dialog = 2130903053;
        public static final int listitem_bookmarklist = 2130903054;
        public static final int listitem_voicelist = 2130903055;
        public static final int popup_reader = 2130903056;
        public static final int popup_setting = 2130903057;
        public static final int print_dialog = 2130903058;
        public static final int superlayout = 2130903059;
        public static final int voice_display_dialog = 2130903060;
        public static final int word_spacing_dialog = 2130903061;

        public layout() {
        }
    }

    public static final class anim {
        public static final int float_anim = 2130968576;

        public anim() {
        }
    }

    public static final class menu {
        public static final int main = 2131492864;

        public menu() {
        }
    }

    public static final class array {
        public static final int app_supported_languages_array = 2131099649;
        public static final int app_supported_languages_code_array = 2131099650;
        public static final int app_supported_languages_display_order = 2131099648;
        public static final int os_supported_fonts_array = 2131099651;

        public array() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
        public static final int NoCloseButton = 2131427330;
        public static final int Theme_Transparent = 2131427331;
        public static final int black_text_large_bold = 2131427335;
        public static final int black_text_medium = 2131427332;
        public static final int black_text_medium_bold = 2131427334;
        public static final int black_text_small = 2131427333;
        public static final int blue_text_medium = 2131427345;
        public static final int blue_text_medium_bold = 2131427347;
        public static final int blue_text_medium_italic = 2131427348;
        public static final int blue_text_small_bold = 2131427346;
        public static final int button_dialog_style = 2131427350;
        public static final int button_red_style = 2131427351;
        public static final int button_style = 2131427349;
        public static final int grey_text_medium = 2131427341;
        public static final int grey_text_medium_bold = 2131427342;
        public static final int grey_text_small = 2131427343;
        public static final int grey_text_small_bold = 2131427344;
        public static final int white_text_large_bold = 2131427340;
        public static final int white_text_medium = 2131427336;
        public static final int white_text_medium_bold = 2131427339;
        public static final int white_text_small = 2131427337;
        public static final int white_text_small_bold = 2131427338;

        public style() {
        }
    }

    public static final class color {
        public static final int dialog_bg_inner = 2131165185;
        public static final int dialog_bg_outer = 2131165184;
        public static final int holo_blue = 2131165189;
        public static final int light_grey_color = 2131165187;
        public static final int text_blue_color = 2131165188;
        public static final int text_grey_color = 2131165186;

        public color() {
        }
    }

    public static final class integer {
        public static final int progress_bar_max_value = 2131361792;
        public static final int progress_bar_min_value = 2131361793;

        public integer() {
        }
    }

    public R() {
    }
}
