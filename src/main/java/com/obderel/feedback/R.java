package com.obderel.feedback;

public final class R {
    private R() {}

    public static final class anim {
        public static final int decelerate_cubic = 0x7f020018;
        public static final int pop_up_out = 0x7f02003e;
        public static final int popup_enter = 0x7f02003f;

        private anim() {}
    }

    public static final class array {
        public static final int autosize_text_sizes = 0x7f030000;

        private array() {}
    }

    public static final class attr {
        public static final int backgroundStyle = 0x7f010055;
        public static final int customMidView = 0x7f01016c;
        public static final int customRightView = 0x7f010170;
        public static final int expandText = 0x7f0101c0;
        public static final int foldText = 0x7f010206;
        public static final int isPressable = 0x7f01025d;
        public static final int isSetParentClick = 0x7f01025e;
        public static final int showBack = 0x7f01054a;
        public static final int showMaxLine = 0x7f01054e;
        public static final int showShadow = 0x7f010551;
        public static final int showTipAfterExpand = 0x7f010553;
        public static final int smtIcon = 0x7f010562;
        public static final int smtSummary = 0x7f010563;
        public static final int smtTitle = 0x7f010564;
        public static final int src = 0x7f010572;
        public static final int text = 0x7f0105cb;
        public static final int tipClickable = 0x7f010626;
        public static final int tipColor = 0x7f010627;
        public static final int tipGravity = 0x7f010628;
        public static final int title = 0x7f010629;

        private attr() {}
    }

    public static final class color {
        public static final int alpha_oui_b_blue_6 = 0x7f0600ed;
        public static final int background = 0x7f0600f0;
        public static final int black = 0x7f0600f7;
        public static final int bolder_gray = 0x7f06010e;
        public static final int category_text_colors = 0x7f06011c;
        public static final int category_text_default_color = 0x7f06011d;
        public static final int category_text_select = 0x7f06011e;
        public static final int edittext_hint_color = 0x7f06014a;
        public static final int expand_text_color = 0x7f06014e;
        public static final int light_blue = 0x7f060155;
        public static final int light_green = 0x7f060156;
        public static final int new_bolder_gray = 0x7f0603c9;
        public static final int oui_accent_on_accent = 0x7f060423;
        public static final int red = 0x7f0605d4;
        public static final int report_description = 0x7f0605d7;
        public static final int report_state_color_normal = 0x7f0605d8;
        public static final int report_summary = 0x7f0605d9;
        public static final int resendbutton_black_colorlist = 0x7f0605da;
        public static final int resendbutton_blue_colorlist = 0x7f0605db;
        public static final int round_rect_image_stroke = 0x7f0605de;
        public static final int select_type_color = 0x7f0605e4;
        public static final int server_border_color = 0x7f0605e5;
        public static final int setting_item_summary_text_color = 0x7f0605e6;
        public static final int setting_item_summary_text_colorlist = 0x7f0605e7;
        public static final int setting_item_text_color = 0x7f0605e8;
        public static final int setting_item_text_color_disabled = 0x7f0605e9;
        public static final int setting_item_text_color_highlight = 0x7f0605ea;
        public static final int setting_item_text_colorlist = 0x7f0605eb;
        public static final int setting_item_tips_color = 0x7f0605ec;
        public static final int time_unit_color = 0x7f0605f9;
        public static final int time_value_color = 0x7f0605fa;
        public static final int tips_collecting_color = 0x7f0605fb;
        public static final int transparent = 0x7f0605fe;
        public static final int view_finch_text_color = 0x7f0605ff;
        public static final int white = 0x7f060600;

        private color() {}
    }

    public static final class dimen {
        public static final int add_more_text_size = 0x7f070051;
        public static final int app_name_text_size = 0x7f070052;
        public static final int category_item_height = 0x7f070057;
        public static final int category_item_textview_width = 0x7f070058;
        public static final int category_item_width = 0x7f070059;
        public static final int custom_edittext_height = 0x7f070062;
        public static final int flexible_space = 0x7f070099;
        public static final int gird_delete_size = 0x7f07009a;
        public static final int gird_item_size = 0x7f07009b;
        public static final int girdview_internal_width = 0x7f07009c;
        public static final int girdview_view_frame_height = 0x7f07009d;
        public static final int girdview_view_height = 0x7f07009e;
        public static final int item_margin_top = 0x7f0700a6;
        public static final int left_icon_area_width = 0x7f0700aa;
        public static final int list_item_min_height = 0x7f0700b8;
        public static final int mainscreen_widget_margin_hor = 0x7f070223;
        public static final int mid_container_summary_margin = 0x7f070249;
        public static final int mid_container_top_bottom_padding = 0x7f07024a;
        public static final int num_picker_height = 0x7f07031e;
        public static final int num_picker_text_size = 0x7f07031f;
        public static final int oui_gv_section_with_navigation = 0x7f07033c;
        public static final int oui_input_padding = 0x7f070355;
        public static final int oui_list_item_height = 0x7f070356;
        public static final int pic_girdview_columnwidth = 0x7f07039f;
        public static final int playbutton_marginleft = 0x7f0703a5;
        public static final int primary_text_size = 0x7f0703a6;
        public static final int register_edit_text_padding_left = 0x7f0703aa;
        public static final int section_title_height = 0x7f0703ab;
        public static final int section_title_horizontal_margin = 0x7f0703ac;
        public static final int select_list_divider_height = 0x7f0703ad;
        public static final int settings_dialog_height = 0x7f0703ae;
        public static final int settings_icon_size = 0x7f0703af;
        public static final int settings_item_debug_text_size = 0x7f0703b0;
        public static final int settings_item_right_widget_margin = 0x7f0703b1;
        public static final int settings_item_sub_title_size = 0x7f0703b2;
        public static final int settings_item_tips_text_size = 0x7f0703b3;
        public static final int settings_item_title_size = 0x7f0703b4;
        public static final int settings_item_top_bottom_margin = 0x7f0703b5;
        public static final int shadowbutton_height = 0x7f0703b6;
        public static final int sub_title_max_width = 0x7f0703bb;
        public static final int tertiary_text_size = 0x7f0703c1;
        public static final int time_layout_height = 0x7f0703c2;
        public static final int time_text_size = 0x7f0703c3;
        public static final int timer_text_unit_size = 0x7f0703c4;
        public static final int title_rightitem_margin_ver = 0x7f0703c5;
        public static final int top_divider_height = 0x7f0703ce;

        private dimen() {}
    }

    public static final class drawable {
        public static final int add = 0x7f08007d;
        public static final int add_attachment_button_bg = 0x7f08007e;
        public static final int add_down = 0x7f08007f;
        public static final int app_icon_background = 0x7f080080;
        public static final int app_icon_foreground = 0x7f080081;
        public static final int app_list_item_iv_foreground = 0x7f080082;
        public static final int append_add_bottom_view = 0x7f080083;
        public static final int append_image_icon = 0x7f080084;
        public static final int append_logs_background = 0x7f080085;
        public static final int append_logs_confirm = 0x7f080086;
        public static final int append_logs_failed = 0x7f080087;
        public static final int append_logs_icon = 0x7f080088;
        public static final int append_logs_resend_bg = 0x7f080089;
        public static final int append_logs_uploading = 0x7f08008a;
        public static final int append_report_item_corner = 0x7f08008b;
        public static final int append_text_media_background = 0x7f08008c;
        public static final int append_text_media_title = 0x7f08008d;
        public static final int append_video_icon = 0x7f08008e;
        public static final int attachment_button_bg = 0x7f08008f;
        public static final int attachment_button_pressed_bg = 0x7f080090;
        public static final int b2g_item_solo = 0x7f080093;
        public static final int bar_report_list = 0x7f080094;
        public static final int bar_report_list_disabled = 0x7f080095;
        public static final int bar_report_list_normal = 0x7f080096;
        public static final int bar_report_list_pressed = 0x7f080097;
        public static final int bar_submit = 0x7f080098;
        public static final int bar_submit_confirm = 0x7f080099;
        public static final int bar_submit_confirm_disabled = 0x7f08009a;
        public static final int bar_submit_confirm_pressed = 0x7f08009b;
        public static final int bg_list_content_item_custom = 0x7f08009e;
        public static final int bg_loading = 0x7f08009f;
        public static final int bottom_add_cancel = 0x7f0800a1;
        public static final int bottom_add_other_bg = 0x7f0800a2;
        public static final int bottom_linear_round = 0x7f0800a3;
        public static final int bottom_send_text_bg = 0x7f0800a4;
        public static final int bug_notify_normal = 0x7f0800ad;
        public static final int bug_notify_small = 0x7f0800ae;
        public static final int category_card_selector = 0x7f0800af;
        public static final int category_cardbg = 0x7f0800b0;
        public static final int category_cardbg_pressed = 0x7f0800b1;
        public static final int category_expand_view = 0x7f0800b2;
        public static final int checkbox_selector = 0x7f0800b3;
        public static final int common_bg = 0x7f0800b5;
        public static final int delete = 0x7f0800b6;
        public static final int delete_down = 0x7f0800b7;
        public static final int divider_bg = 0x7f0800bd;
        public static final int group_category_normal = 0x7f0800cb;
        public static final int group_category_pressed = 0x7f0800cc;
        public static final int group_list_single = 0x7f0800cd;
        public static final int group_list_single_pressed = 0x7f0800ce;
        public static final int ic_add = 0x7f0800cf;
        public static final int ic_check = 0x7f0800d0;
        public static final int ic_chevron = 0x7f0800d4;
        public static final int ic_delete = 0x7f0800d9;
        public static final int ic_empty_view = 0x7f0800da;
        public static final int ic_item_arrow = 0x7f0800de;
        public static final int ic_send = 0x7f0800f8;
        public static final int icon_add_other = 0x7f080124;
        public static final int icon_delete_pic = 0x7f080129;
        public static final int image_default = 0x7f08012e;
        public static final int input_background_shadow = 0x7f08012f;
        public static final int input_edittext_background = 0x7f080130;
        public static final int list_arrow = 0x7f080138;
        public static final int list_item_background = 0x7f080139;
        public static final int mask_bottom = 0x7f080145;
        public static final int mask_top = 0x7f080146;
        public static final int middle_linear_round = 0x7f080153;
        public static final int num_picker_background = 0x7f080186;
        public static final int num_picker_header_background = 0x7f080187;
        public static final int num_picker_left_button = 0x7f080188;
        public static final int num_picker_right_button = 0x7f080189;
        public static final int o_ic_confirm = 0x7f0801cc;
        public static final int o_ic_list = 0x7f0801d2;
        public static final int o_ic_settings = 0x7f0801e9;
        public static final int oic_arrow_down_flat = 0x7f080231;
        public static final int outbox_dvider_line = 0x7f080235;
        public static final int report_attach = 0x7f08023d;
        public static final int report_fragment_add = 0x7f08023e;
        public static final int report_status_bottom = 0x7f08023f;
        public static final int scrollbar_thumb = 0x7f080240;
        public static final int select_blue = 0x7f080243;
        public static final int select_blue_draw = 0x7f080244;
        public static final int server_toplinear_round = 0x7f080246;
        public static final int single_linear_round = 0x7f080247;
        public static final int spinner_up_down = 0x7f080248;
        public static final int summary_background = 0x7f080249;
        public static final int toplinear_round = 0x7f08025d;
        public static final int unselect_white = 0x7f08025e;
        public static final int unselect_white_draw = 0x7f08025f;
        public static final int video_default = 0x7f080260;
        public static final int video_dim_round = 0x7f080261;
        public static final int video_file = 0x7f080262;
        public static final int video_play_icon = 0x7f080263;
        public static final int view_card_background = 0x7f080264;
        public static final int view_text_image_add_video = 0x7f080265;

        private drawable() {}
    }

    public static final class id {
        public static final int _internal = 0x7f09002f;
        public static final int action_dialog_btn_first = 0x7f090030;
        public static final int action_dialog_btn_second = 0x7f090031;
        public static final int add_image_view = 0x7f090081;
        public static final int add_logs_view = 0x7f090082;
        public static final int add_other = 0x7f090083;
        public static final int add_picture_title = 0x7f090084;
        public static final int add_video_title = 0x7f090085;
        public static final int add_video_view = 0x7f090086;
        public static final int app_list_item_iv = 0x7f090090;
        public static final int app_list_item_iv_container = 0x7f090091;
        public static final int apped_report_action = 0x7f090092;
        public static final int append_asist_linear = 0x7f090093;
        public static final int append_des_linear = 0x7f090094;
        public static final int append_media_view = 0x7f090095;
        public static final int append_report_date = 0x7f090096;
        public static final int append_report_list = 0x7f090097;
        public static final int append_report_relativelayout = 0x7f090098;
        public static final int append_report_tag = 0x7f090099;
        public static final int append_resend_linear = 0x7f09009a;
        public static final int append_resend_or_submit = 0x7f09009b;
        public static final int append_title_linear = 0x7f09009c;
        public static final int bottom = 0x7f0900b6;
        public static final int bottom_add_relative = 0x7f0900b8;
        public static final int bottom_container = 0x7f0900b9;
        public static final int bottom_send_linear_line = 0x7f0900bb;
        public static final int category_gird_view = 0x7f0900d4;
        public static final int category_group_linear = 0x7f0900d5;
        public static final int category_name = 0x7f0900d6;
        public static final int collecting_timer = 0x7f0900f6;
        public static final int date = 0x7f090112;
        public static final int description = 0x7f090120;
        public static final int device_id_tips = 0x7f090126;
        public static final int divder_line = 0x7f090132;
        public static final int divider_bottom_view = 0x7f090134;
        public static final int edit_content = 0x7f090145;
        public static final int empty_view = 0x7f09014c;
        public static final int et_problem_description = 0x7f090157;
        public static final int feedback_container = 0x7f09015c;
        public static final int frequency_container = 0x7f09017b;
        public static final int friendly_tips = 0x7f09017d;
        public static final int gd_problem_screen_shots = 0x7f090180;
        public static final int gird_framelayout = 0x7f090183;
        public static final int grid_del = 0x7f09018c;
        public static final int grid_frame = 0x7f09018d;
        public static final int grid_item = 0x7f09018e;
        public static final int group_name_text = 0x7f090191;
        public static final int image = 0x7f0901a9;
        public static final int imageView1 = 0x7f0901aa;
        public static final int imageView1_assist = 0x7f0901ab;
        public static final int image_item_custom_gird = 0x7f0901ac;
        public static final int image_view = 0x7f0901ad;
        public static final int input_shadow = 0x7f0901b7;
        public static final int item_arrow = 0x7f0901bd;
        public static final int item_image = 0x7f0901bf;
        public static final int item_select_app = 0x7f0901c1;
        public static final int item_select_category = 0x7f0901c2;
        public static final int item_select_issue_frequency = 0x7f0901c3;
        public static final int item_subtitle = 0x7f0901c4;
        public static final int item_summary = 0x7f0901c5;
        public static final int item_title = 0x7f0901c6;
        public static final int left_container = 0x7f0901ec;
        public static final int left_icon = 0x7f0901ed;
        public static final int left_top_container = 0x7f0901f0;
        public static final int listView = 0x7f0901fc;
        public static final int list_linear = 0x7f0901fe;
        public static final int log_persist_enable = 0x7f090206;
        public static final int logcat_collect_drop = 0x7f090208;
        public static final int logcat_collect_finish = 0x7f090209;
        public static final int logcat_collecting_prompt = 0x7f09020a;
        public static final int mask_bottom = 0x7f09020e;
        public static final int mask_top = 0x7f09020f;
        public static final int media_view = 0x7f09022a;
        public static final int mid_container = 0x7f09022e;
        public static final int middle = 0x7f09022f;
        public static final int plan_caption_switch = 0x7f0902a5;
        public static final int problem_description = 0x7f0902b4;
        public static final int problem_description_scroll = 0x7f0902b5;
        public static final int problem_type = 0x7f0902b6;
        public static final int radio_issue = 0x7f0902c2;
        public static final int radio_suggestion = 0x7f0902c3;
        public static final int report_abstract = 0x7f0902cc;
        public static final int report_date = 0x7f0902cd;
        public static final int report_des_textview = 0x7f0902ce;
        public static final int report_list = 0x7f0902cf;
        public static final int report_resend_or_submit = 0x7f0902d0;
        public static final int retry_icon = 0x7f0902d1;
        public static final int retry_send = 0x7f0902d2;
        public static final int right_container = 0x7f0902d8;
        public static final int right_linear = 0x7f0902da;
        public static final int right_top_container = 0x7f0902dc;
        public static final int search_bar = 0x7f0902f2;
        public static final int select_list = 0x7f09030d;
        public static final int send_button = 0x7f090310;
        public static final int send_relative = 0x7f090311;
        public static final int settings_item_privacy = 0x7f090312;
        public static final int settings_version = 0x7f090313;
        public static final int single = 0x7f090326;
        public static final int state = 0x7f090340;
        public static final int status_des = 0x7f090344;
        public static final int status_linear = 0x7f090345;
        public static final int status_text = 0x7f090346;
        public static final int status_view = 0x7f090347;
        public static final int sub_title = 0x7f09034a;
        public static final int text_view = 0x7f090376;
        public static final int timer_layout = 0x7f090381;
        public static final int timer_text = 0x7f090382;
        public static final int title = 0x7f090383;
        public static final int title_bar = 0x7f090386;
        public static final int title_bar_confirm = 0x7f090387;
        public static final int title_bar_list = 0x7f090388;
        public static final int title_bar_settings = 0x7f090389;
        public static final int top = 0x7f090391;
        public static final int tv = 0x7f0903a4;
        public static final int tv_problem_description_tips = 0x7f0903bd;
        public static final int user_info_email = 0x7f0903d3;
        public static final int user_info_phone = 0x7f0903d4;
        public static final int user_name_text = 0x7f0903d5;
        public static final int video = 0x7f0903d9;
        public static final int video_item_custom_gird = 0x7f0903da;
        public static final int video_play = 0x7f0903db;
        public static final int video_tips = 0x7f0903dc;
        public static final int view_main = 0x7f0903dd;

        private id() {}
    }

    public static final class layout {
        public static final int activity_feedback = 0x7f0c001c;
        public static final int activity_real_time_collecting = 0x7f0c001e;
        public static final int activity_report_list = 0x7f0c001f;
        public static final int activity_report_viewer = 0x7f0c0020;
        public static final int activity_select_app = 0x7f0c0021;
        public static final int activity_select_category = 0x7f0c0022;
        public static final int activity_select_frequency = 0x7f0c0023;
        public static final int bt_add = 0x7f0c0025;
        public static final int bt_bottom = 0x7f0c0026;
        public static final int bt_rt = 0x7f0c0027;
        public static final int custom_dialog_contentview_layout = 0x7f0c002a;
        public static final int dialog_loading = 0x7f0c003a;
        public static final int dialog_settings = 0x7f0c003b;
        public static final int layout_action_dialog = 0x7f0c003c;
        public static final int list_content_item_layout = 0x7f0c003f;
        public static final int list_content_left_image_view = 0x7f0c0040;
        public static final int list_content_mid_primary_2line = 0x7f0c0041;
        public static final int view_app_list_item = 0x7f0c0105;
        public static final int view_app_list_item_iv = 0x7f0c0106;
        public static final int view_appendreport_item = 0x7f0c0107;
        public static final int view_appendreport_item_log = 0x7f0c0108;
        public static final int view_card = 0x7f0c0109;
        public static final int view_category_gird_item = 0x7f0c010a;
        public static final int view_category_group = 0x7f0c010b;
        public static final int view_checkbox_with_text = 0x7f0c010c;
        public static final int view_image_list = 0x7f0c010d;
        public static final int view_image_list_item = 0x7f0c010e;
        public static final int view_list_item_trailing = 0x7f0c010f;
        public static final int view_media_item = 0x7f0c0110;
        public static final int view_real_time_collecting_timer_tv = 0x7f0c0111;
        public static final int view_report_viewer_detail = 0x7f0c0112;
        public static final int view_reportlist_item = 0x7f0c0113;
        public static final int view_select_frequency = 0x7f0c0114;
        public static final int view_text_image = 0x7f0c0115;
        public static final int view_timer = 0x7f0c0116;
        public static final int view_title_bar_left = 0x7f0c0117;
        public static final int view_title_bar_right = 0x7f0c0118;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;

        private mipmap() {}
    }

    public static final class string {
        public static final int action_bar_delete = 0x7f10001b;
        public static final int add_append_image = 0x7f10001c;
        public static final int add_append_logs = 0x7f10001d;
        public static final int add_append_video = 0x7f10001e;
        public static final int add_picture_title = 0x7f10001f;
        public static final int add_video_ongoing = 0x7f100020;
        public static final int add_video_title = 0x7f100021;
        public static final int alert_dialog_4G_upload = 0x7f100023;
        public static final int alert_dialog_4G_upload_clean = 0x7f100022;
        public static final int alert_dialog_delete_report = 0x7f100024;
        public static final int alert_dialog_drop_collect = 0x7f100025;
        public static final int app_id = 0x7f100027;
        public static final int app_name = 0x7f100028;
        public static final int append_feedback = 0x7f10002a;
        public static final int append_local_user_name = 0x7f10002b;
        public static final int append_logs_resend = 0x7f10002c;
        public static final int append_logs_uploading = 0x7f10002d;
        public static final int append_report_upload_again = 0x7f10002e;
        public static final int btn_upload_ignore_wifi = 0x7f100030;
        public static final int btn_wait_wifi_to_upload = 0x7f100031;
        public static final int call_and_contact = 0x7f100036;
        public static final int canel = 0x7f100039;
        public static final int canel_connect_wifi = 0x7f10003a;
        public static final int category_item_album = 0x7f10003b;
        public static final int category_item_app_manage = 0x7f10003c;
        public static final int category_item_appstore = 0x7f10003d;
        public static final int category_item_audio_issue = 0x7f10003e;
        public static final int category_item_audio_motor = 0x7f10003f;
        public static final int category_item_bluetooth = 0x7f100040;
        public static final int category_item_browser = 0x7f100041;
        public static final int category_item_calculator = 0x7f100042;
        public static final int category_item_calendar = 0x7f100043;
        public static final int category_item_call_history = 0x7f100044;
        public static final int category_item_camera = 0x7f100045;
        public static final int category_item_charge_abnormal = 0x7f100046;
        public static final int category_item_clock = 0x7f100047;
        public static final int category_item_compass = 0x7f100048;
        public static final int category_item_contacts = 0x7f100049;
        public static final int category_item_feature_title = 0x7f10004a;
        public static final int category_item_filemanager = 0x7f10004b;
        public static final int category_item_forcetouch = 0x7f10004c;
        public static final int category_item_gps = 0x7f10004d;
        public static final int category_item_imputmethod = 0x7f10004e;
        public static final int category_item_keypress = 0x7f10004f;
        public static final int category_item_launch_slowly = 0x7f100050;
        public static final int category_item_launcher = 0x7f100051;
        public static final int category_item_launcher_title = 0x7f100052;
        public static final int category_item_led = 0x7f100053;
        public static final int category_item_mdpower = 0x7f100054;
        public static final int category_item_media_title = 0x7f100055;
        public static final int category_item_memory = 0x7f100056;
        public static final int category_item_memory_clean = 0x7f100057;
        public static final int category_item_msg = 0x7f100058;
        public static final int category_item_music = 0x7f100059;
        public static final int category_item_navi_bar = 0x7f10005a;
        public static final int category_item_network_abnormal = 0x7f10005b;
        public static final int category_item_nfc = 0x7f10005c;
        public static final int category_item_notification = 0x7f10005d;
        public static final int category_item_o_auto = 0x7f10005e;
        public static final int category_item_other_features = 0x7f10005f;
        public static final int category_item_other_problem = 0x7f100060;
        public static final int category_item_other_title = 0x7f100061;
        public static final int category_item_performance_other = 0x7f100062;
        public static final int category_item_phone_management = 0x7f100063;
        public static final int category_item_recorder = 0x7f100064;
        public static final int category_item_response_slowly = 0x7f100065;
        public static final int category_item_save_power = 0x7f100066;
        public static final int category_item_screenlock_tools = 0x7f100067;
        public static final int category_item_screenrecorder = 0x7f100068;
        public static final int category_item_search = 0x7f100069;
        public static final int category_item_secure_title = 0x7f10006a;
        public static final int category_item_sensor = 0x7f10006b;
        public static final int category_item_settings_function = 0x7f10006c;
        public static final int category_item_signal_bad = 0x7f10006d;
        public static final int category_item_signal_network_title = 0x7f10006e;
        public static final int category_item_signal_unstable = 0x7f10006f;
        public static final int category_item_sim = 0x7f100070;
        public static final int category_item_sns = 0x7f100071;
        public static final int category_item_sound_trigger = 0x7f100072;
        public static final int category_item_statusbar = 0x7f100073;
        public static final int category_item_system_function = 0x7f100074;
        public static final int category_item_system_hang_powercycle = 0x7f100075;
        public static final int category_item_system_performance = 0x7f100076;
        public static final int category_item_system_title = 0x7f100077;
        public static final int category_item_theme_wallpaper = 0x7f100078;
        public static final int category_item_third_app = 0x7f100079;
        public static final int category_item_touch = 0x7f10007a;
        public static final int category_item_touch_data = 0x7f10007b;
        public static final int category_item_unknow_title = 0x7f10007c;
        public static final int category_item_updater = 0x7f10007d;
        public static final int category_item_vault = 0x7f10007e;
        public static final int category_item_video_player = 0x7f10007f;
        public static final int category_item_weather = 0x7f100080;
        public static final int category_item_whole_assistant = 0x7f100081;
        public static final int category_item_wifi = 0x7f100082;
        public static final int category_show_more = 0x7f100083;
        public static final int collapse = 0x7f100088;
        public static final int collect = 0x7f100089;
        public static final int collect_description_dialog_info = 0x7f10008a;
        public static final int collect_drop = 0x7f10008b;
        public static final int collect_finish = 0x7f10008c;
        public static final int collect_timeout_notification_msg = 0x7f10008d;
        public static final int collect_timeout_notification_title = 0x7f10008e;
        public static final int collected_drop = 0x7f10008f;
        public static final int collected_handle = 0x7f100090;
        public static final int collecting_text = 0x7f100091;
        public static final int collecting_text_not_exit = 0x7f100095;
        public static final int confirm = 0x7f100092;
        public static final int confirm_connect_wifi = 0x7f100093;
        public static final int consumption_item_title = 0x7f100094;
        public static final int default_time_value = 0x7f100098;
        public static final int deleted_can_not_display = 0x7f10009a;
        public static final int device_id_copied = 0x7f10009b;
        public static final int device_id_tips = 0x7f10009c;
        public static final int drop = 0x7f10009d;
        public static final int drop_realtime_log = 0x7f10009e;
        public static final int empty_view_tips = 0x7f10009f;
        public static final int err_problem_description_tip = 0x7f1000a0;
        public static final int expand = 0x7f1000a3;
        public static final int feedback_detail = 0x7f1000a7;
        public static final int feedback_record = 0x7f1000a8;
        public static final int frequency_everytime = 0x7f1000a9;
        public static final int frequency_frequently = 0x7f1000aa;
        public static final int frequency_once = 0x7f1000ab;
        public static final int frequency_sometime = 0x7f1000ac;
        public static final int friendly_tips = 0x7f1000ad;
        public static final int generate_report_tip_text = 0x7f1000ae;
        public static final int group_app_crash = 0x7f1000af;
        public static final int header_hardware = 0x7f1000b0;
        public static final int hour_unit = 0x7f1000b2;
        public static final int issue_text = 0x7f1000b5;
        public static final int item_privacy_policy = 0x7f1000b6;
        public static final int loading = 0x7f1000b9;
        public static final int log_persist_enable = 0x7f1000ba;
        public static final int log_persist_enable_tips = 0x7f1000bb;
        public static final int manage_logs_fail_tip_text = 0x7f1000cb;
        public static final int manage_logs_tip_text = 0x7f1000cc;
        public static final int minute_unit = 0x7f1000e3;
        public static final int msg_added_file_repeat = 0x7f1000e5;
        public static final int msg_collect_failed = 0x7f1000e6;
        public static final int msg_collect_init = 0x7f1000e7;
        public static final int msg_collect_success = 0x7f1000e8;
        public static final int msg_data_damaged = 0x7f1000e9;
        public static final int msg_happen_exception = 0x7f1000ea;
        public static final int msg_request_gallery_failed = 0x7f1000eb;
        public static final int msg_request_storage_failed = 0x7f1000ec;
        public static final int no_more_than_100_words = 0x7f10012d;
        public static final int only_image_format_support = 0x7f10012e;
        public static final int only_video_format_support = 0x7f10012f;
        public static final int picture_no_load = 0x7f10016c;
        public static final int privacy_dialog_desc_text = 0x7f10016e;
        public static final int privacy_title = 0x7f100172;
        public static final int problem_collecting_prompt = 0x7f100174;
        public static final int problem_description_add_image = 0x7f100175;
        public static final int problem_description_hint = 0x7f100176;
        public static final int problem_description_number_empty = 0x7f100177;
        public static final int problem_description_number_tips = 0x7f100178;
        public static final int report_already_deleted = 0x7f100179;
        public static final int report_fail_tip_text = 0x7f10017a;
        public static final int report_failed_notification = 0x7f10017b;
        public static final int report_resend_try = 0x7f10017c;
        public static final int report_state_collect_failed = 0x7f10017d;
        public static final int report_state_collect_success = 0x7f10017e;
        public static final int report_state_collecting = 0x7f10017f;
        public static final int report_state_creating = 0x7f100180;
        public static final int report_state_delete = 0x7f100181;
        public static final int report_state_instant_send = 0x7f100182;
        public static final int report_state_send_failed = 0x7f100183;
        public static final int report_state_send_log_success = 0x7f100184;
        public static final int report_state_send_success = 0x7f100185;
        public static final int report_state_sending = 0x7f100186;
        public static final int report_state_wait_wifi = 0x7f100187;
        public static final int report_state_waiting_for_creating = 0x7f100188;
        public static final int report_state_waiting_for_send = 0x7f100189;
        public static final int report_state_waiting_for_wifi = 0x7f10018a;
        public static final int report_status = 0x7f10018b;
        public static final int report_success_notification = 0x7f10018c;
        public static final int report_upload_again = 0x7f10018d;
        public static final int screen_issue = 0x7f10018e;
        public static final int second_unit = 0x7f100194;
        public static final int select_app = 0x7f100195;
        public static final int select_app_category_hint = 0x7f100196;
        public static final int select_app_search_hint = 0x7f100197;
        public static final int select_app_title = 0x7f100198;
        public static final int select_category = 0x7f100199;
        public static final int select_category_title = 0x7f10019a;
        public static final int select_issue_frequency = 0x7f10019b;
        public static final int settings_info_version = 0x7f10019c;
        public static final int settings_title = 0x7f10019d;
        public static final int suggestion_text = 0x7f1001a1;
        public static final int toast_exception = 0x7f1001a6;
        public static final int toast_no_network = 0x7f1001a7;
        public static final int toast_uploading_in_background = 0x7f1001a8;
        public static final int upload_report_fail_tip_text = 0x7f1001a9;
        public static final int upload_report_tip_text = 0x7f1001aa;
        public static final int url_privacy_policy = 0x7f1001ab;
        public static final int user_feedback = 0x7f1001ac;
        public static final int user_info_email = 0x7f1001ad;
        public static final int user_info_phone = 0x7f1001ae;
        public static final int user_info_title = 0x7f1001af;
        public static final int video_catch_error = 0x7f1001b1;
        public static final int video_load_agin = 0x7f1001b2;
        public static final int video_no_load = 0x7f1001b3;
        public static final int video_size_limited = 0x7f1001b4;
        public static final int video_time_limited = 0x7f1001b5;
        public static final int video_tips = 0x7f1001b6;

        private string() {}
    }

    public static final class style {
        public static final int Base_Theme_Feedback = 0x7f11005a;
        public static final int ListContentItemPrimaryText = 0x7f110133;
        public static final int ListContentItemSecondaryText = 0x7f110134;
        public static final int NumPickDialogTheme = 0x7f11014a;
        public static final int SectionSupportiveText = 0x7f11034d;
        public static final int SettingItemTipsStyle = 0x7f11034e;
        public static final int SettingMultiItemTipsBottomStyle = 0x7f11034f;
        public static final int SettingMultiItemTipsMidStyle = 0x7f110350;
        public static final int SettingMultiItemTipsTopStyle = 0x7f110351;
        public static final int Theme_Feedback = 0x7f11042d;
        public static final int reportSenderText = 0x7f11066e;

        private style() {}
    }

    public static final class styleable {
        public static final int[] FeedbackTitleBar = {R.attr.showBack, R.attr.showShadow, R.attr.title};
        public static final int FeedbackTitleBar_showBack = 0;
        public static final int FeedbackTitleBar_showShadow = 1;
        public static final int FeedbackTitleBar_title = 2;
        public static final int[] ListContentItem = {R.attr.backgroundStyle, R.attr.customMidView,
                R.attr.customRightView, R.attr.isPressable, R.attr.smtIcon, R.attr.smtSummary, R.attr.smtTitle};
        public static final int ListContentItem_backgroundStyle = 0;
        public static final int ListContentItem_customMidView = 1;
        public static final int ListContentItem_customRightView = 2;
        public static final int ListContentItem_isPressable = 3;
        public static final int ListContentItem_smtIcon = 4;
        public static final int ListContentItem_smtSummary = 5;
        public static final int ListContentItem_smtTitle = 6;
        public static final int[] SExpandableTextView = {R.attr.expandText, R.attr.foldText, R.attr.isSetParentClick,
                R.attr.showMaxLine, R.attr.showTipAfterExpand, R.attr.tipClickable, R.attr.tipColor, R.attr.tipGravity};
        public static final int SExpandableTextView_expandText = 0;
        public static final int SExpandableTextView_foldText = 1;
        public static final int SExpandableTextView_isSetParentClick = 2;
        public static final int SExpandableTextView_showMaxLine = 3;
        public static final int SExpandableTextView_showTipAfterExpand = 4;
        public static final int SExpandableTextView_tipClickable = 5;
        public static final int SExpandableTextView_tipColor = 6;
        public static final int SExpandableTextView_tipGravity = 7;
        public static final int[] TextImageView = {R.attr.src, R.attr.text};
        public static final int TextImageView_src = 0;
        public static final int TextImageView_text = 1;

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int file_paths = 0x7f130002;

        private xml() {}
    }
}
