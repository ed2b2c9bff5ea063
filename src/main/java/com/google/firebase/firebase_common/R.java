package com.google.firebase.firebase_common;

public final class R {

    public static final class styleable {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130903214, 2130903215, 2130903216, 2130903217, 2130903218, 2130903219};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = {2130903212, 2130903220, 2130903221};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689734;
        public static final int TextAppearance_Compat_Notification_Info = 2131689735;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689736;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689737;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689738;
        public static final int TextAppearance_Compat_Notification_Media = 2131689739;
        public static final int TextAppearance_Compat_Notification_Time = 2131689740;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689741;
        public static final int TextAppearance_Compat_Notification_Title = 2131689742;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689743;
        public static final int Widget_Compat_NotificationActionContainer = 2131689863;
        public static final int Widget_Compat_NotificationActionText = 2131689864;

        private style() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131624092;
        public static final int status_bar_notification_info_overflow = 2131624190;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427383;
        public static final int notification_action_tombstone = 2131427384;
        public static final int notification_media_action = 2131427385;
        public static final int notification_media_cancel_action = 2131427386;
        public static final int notification_template_big_media = 2131427387;
        public static final int notification_template_big_media_custom = 2131427388;
        public static final int notification_template_big_media_narrow = 2131427389;
        public static final int notification_template_big_media_narrow_custom = 2131427390;
        public static final int notification_template_custom_big = 2131427391;
        public static final int notification_template_icon_group = 2131427392;
        public static final int notification_template_lines_media = 2131427393;
        public static final int notification_template_media = 2131427394;
        public static final int notification_template_media_custom = 2131427395;
        public static final int notification_template_part_chronometer = 2131427396;
        public static final int notification_template_part_time = 2131427397;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296261;
        public static final int status_bar_notification_info_maxnum = 2131296265;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230746;
        public static final int action_container = 2131230754;
        public static final int action_divider = 2131230756;
        public static final int action_image = 2131230757;
        public static final int action_text = 2131230764;
        public static final int actions = 2131230765;
        public static final int async = 2131230781;
        public static final int blocking = 2131230790;
        public static final int cancel_action = 2131230823;
        public static final int chronometer = 2131230841;
        public static final int end_padder = 2131230876;
        public static final int forever = 2131230887;
        public static final int icon = 2131230908;
        public static final int icon_group = 2131230909;
        public static final int info = 2131230917;
        public static final int italic = 2131230924;
        public static final int line1 = 2131230939;
        public static final int line3 = 2131230940;
        public static final int media_actions = 2131230965;
        public static final int normal = 2131231001;
        public static final int notification_background = 2131231002;
        public static final int notification_main_column = 2131231003;
        public static final int notification_main_column_container = 2131231004;
        public static final int right_icon = 2131231046;
        public static final int right_side = 2131231047;
        public static final int status_bar_latest_event_content = 2131231091;
        public static final int text = 2131231101;
        public static final int text2 = 2131231103;
        public static final int time = 2131231118;
        public static final int title = 2131231120;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165644;
        public static final int notification_bg = 2131165645;
        public static final int notification_bg_low = 2131165646;
        public static final int notification_bg_low_normal = 2131165647;
        public static final int notification_bg_low_pressed = 2131165648;
        public static final int notification_bg_normal = 2131165649;
        public static final int notification_bg_normal_pressed = 2131165650;
        public static final int notification_icon_background = 2131165651;
        public static final int notification_template_icon_bg = 2131165652;
        public static final int notification_template_icon_low_bg = 2131165653;
        public static final int notification_tile_bg = 2131165654;
        public static final int notify_panel_notification_icon_bg = 2131165655;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099753;
        public static final int compat_button_inset_vertical_material = 2131099754;
        public static final int compat_button_padding_horizontal_material = 2131099755;
        public static final int compat_button_padding_vertical_material = 2131099756;
        public static final int compat_control_corner_material = 2131099757;
        public static final int notification_action_icon_size = 2131099773;
        public static final int notification_action_text_size = 2131099774;
        public static final int notification_big_circle_margin = 2131099775;
        public static final int notification_content_margin_start = 2131099776;
        public static final int notification_large_icon_height = 2131099777;
        public static final int notification_large_icon_width = 2131099778;
        public static final int notification_main_column_padding_top = 2131099779;
        public static final int notification_media_narrow_margin = 2131099780;
        public static final int notification_right_icon_size = 2131099781;
        public static final int notification_right_side_padding_top = 2131099782;
        public static final int notification_small_icon_background_padding = 2131099783;
        public static final int notification_small_icon_size_as_large = 2131099784;
        public static final int notification_subtext_size = 2131099785;
        public static final int notification_top_pad = 2131099786;
        public static final int notification_top_pad_large_text = 2131099787;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034196;
        public static final int notification_icon_bg_color = 2131034197;
        public static final int notification_material_background_media_default_color = 2131034198;
        public static final int primary_text_default_material_dark = 2131034209;
        public static final int ripple_material_light = 2131034214;
        public static final int secondary_text_default_material_dark = 2131034215;
        public static final int secondary_text_default_material_light = 2131034216;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903212;
        public static final int fontProviderAuthority = 2130903214;
        public static final int fontProviderCerts = 2130903215;
        public static final int fontProviderFetchStrategy = 2130903216;
        public static final int fontProviderFetchTimeout = 2130903217;
        public static final int fontProviderPackage = 2130903218;
        public static final int fontProviderQuery = 2130903219;
        public static final int fontStyle = 2130903220;
        public static final int fontWeight = 2130903221;

        private attr() {
        }
    }

    private R() {
    }
}
