package com.elmerio.option_calculation;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 2130968756;
        public static int font = 2130970023;
        public static int fontProviderAuthority = 2130970028;
        public static int fontProviderCerts = 2130970029;
        public static int fontProviderFetchStrategy = 2130970031;
        public static int fontProviderFetchTimeout = 2130970032;
        public static int fontProviderPackage = 2130970033;
        public static int fontProviderQuery = 2130970034;
        public static int fontProviderSystemFontFamily = 2130970035;
        public static int fontStyle = 2130970037;
        public static int fontVariationSettings = 2130970038;
        public static int fontWeight = 2130970039;
        public static int lStar = 2130970935;
        public static int nestedScrollViewStyle = 2130971323;
        public static int queryPatterns = 2130971603;
        public static int shortcutMatchRequired = 2130971839;
        public static int ttcIndex = 2130972551;

        private attr() {}
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099698;
        public static int androidx_core_secondary_text_default_material_light = 2131099699;
        public static int notification_action_color_filter = 2131101059;
        public static int notification_icon_bg_color = 2131101060;
        public static int ripple_material_light = 2131101231;
        public static int secondary_text_default_material_light = 2131101243;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165328;
        public static int compat_button_inset_vertical_material = 2131165329;
        public static int compat_button_padding_horizontal_material = 2131165330;
        public static int compat_button_padding_vertical_material = 2131165331;
        public static int compat_control_corner_material = 2131165332;
        public static int compat_notification_large_icon_max_height = 2131165333;
        public static int compat_notification_large_icon_max_width = 2131165334;
        public static int notification_action_icon_size = 2131166247;
        public static int notification_action_text_size = 2131166248;
        public static int notification_big_circle_margin = 2131166249;
        public static int notification_content_margin_start = 2131166250;
        public static int notification_large_icon_height = 2131166251;
        public static int notification_large_icon_width = 2131166252;
        public static int notification_main_column_padding_top = 2131166253;
        public static int notification_media_narrow_margin = 2131166254;
        public static int notification_right_icon_size = 2131166255;
        public static int notification_right_side_padding_top = 2131166256;
        public static int notification_small_icon_background_padding = 2131166257;
        public static int notification_small_icon_size_as_large = 2131166258;
        public static int notification_subtext_size = 2131166259;
        public static int notification_top_pad = 2131166260;
        public static int notification_top_pad_large_text = 2131166261;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131235916;
        public static int notification_bg = 2131235917;
        public static int notification_bg_low = 2131235918;
        public static int notification_bg_low_normal = 2131235919;
        public static int notification_bg_low_pressed = 2131235920;
        public static int notification_bg_normal = 2131235921;
        public static int notification_bg_normal_pressed = 2131235922;
        public static int notification_icon_background = 2131235923;
        public static int notification_template_icon_bg = 2131235925;
        public static int notification_template_icon_low_bg = 2131235926;
        public static int notification_tile_bg = 2131235927;
        public static int notify_panel_notification_icon_bg = 2131235928;

        private drawable() {}
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131361823;
        public static int accessibility_custom_action_0 = 2131361824;
        public static int accessibility_custom_action_1 = 2131361825;
        public static int accessibility_custom_action_10 = 2131361826;
        public static int accessibility_custom_action_11 = 2131361827;
        public static int accessibility_custom_action_12 = 2131361828;
        public static int accessibility_custom_action_13 = 2131361829;
        public static int accessibility_custom_action_14 = 2131361830;
        public static int accessibility_custom_action_15 = 2131361831;
        public static int accessibility_custom_action_16 = 2131361832;
        public static int accessibility_custom_action_17 = 2131361833;
        public static int accessibility_custom_action_18 = 2131361834;
        public static int accessibility_custom_action_19 = 2131361835;
        public static int accessibility_custom_action_2 = 2131361836;
        public static int accessibility_custom_action_20 = 2131361837;
        public static int accessibility_custom_action_21 = 2131361838;
        public static int accessibility_custom_action_22 = 2131361839;
        public static int accessibility_custom_action_23 = 2131361840;
        public static int accessibility_custom_action_24 = 2131361841;
        public static int accessibility_custom_action_25 = 2131361842;
        public static int accessibility_custom_action_26 = 2131361843;
        public static int accessibility_custom_action_27 = 2131361844;
        public static int accessibility_custom_action_28 = 2131361845;
        public static int accessibility_custom_action_29 = 2131361846;
        public static int accessibility_custom_action_3 = 2131361847;
        public static int accessibility_custom_action_30 = 2131361848;
        public static int accessibility_custom_action_31 = 2131361849;
        public static int accessibility_custom_action_4 = 2131361850;
        public static int accessibility_custom_action_5 = 2131361851;
        public static int accessibility_custom_action_6 = 2131361852;
        public static int accessibility_custom_action_7 = 2131361853;
        public static int accessibility_custom_action_8 = 2131361854;
        public static int accessibility_custom_action_9 = 2131361855;
        public static int action_container = 2131361907;
        public static int action_divider = 2131361911;
        public static int action_image = 2131361913;
        public static int action_text = 2131361934;
        public static int actions = 2131361935;
        public static int async = 2131362110;
        public static int blocking = 2131362234;
        public static int chronometer = 2131362691;
        public static int dialog_button = 2131363008;
        public static int forever = 2131363394;
        public static int icon = 2131363665;
        public static int icon_group = 2131363669;
        public static int info = 2131363929;
        public static int italic = 2131363971;
        public static int line1 = 2131364886;
        public static int line3 = 2131364892;
        public static int normal = 2131365400;
        public static int notification_background = 2131365404;
        public static int notification_main_column = 2131365405;
        public static int notification_main_column_container = 2131365406;
        public static int right_icon = 2131366431;
        public static int right_side = 2131366433;
        public static int tag_accessibility_actions = 2131367169;
        public static int tag_accessibility_clickable_spans = 2131367170;
        public static int tag_accessibility_heading = 2131367171;
        public static int tag_accessibility_pane_title = 2131367172;
        public static int tag_on_apply_window_listener = 2131367199;
        public static int tag_on_receive_content_listener = 2131367200;
        public static int tag_on_receive_content_mime_types = 2131367201;
        public static int tag_screen_reader_focusable = 2131367210;
        public static int tag_state_description = 2131367216;
        public static int tag_transition_group = 2131367224;
        public static int tag_unhandled_key_event_manager = 2131367226;
        public static int tag_unhandled_key_listeners = 2131367227;
        public static int tag_window_insets_animation_callback = 2131367230;
        public static int text = 2131367254;
        public static int text2 = 2131367255;
        public static int time = 2131368334;
        public static int title = 2131368363;
        public static int view_tree_lifecycle_owner = 2131369402;
        public static int view_tree_on_back_pressed_dispatcher_owner = 2131369404;
        public static int view_tree_saved_state_registry_owner = 2131369405;
        public static int view_tree_view_model_store_owner = 2131369406;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427432;

        private integer() {}
    }

    public static final class layout {
        public static int activity_main = 2131558519;
        public static int custom_dialog = 2131558676;
        public static int notification_action = 2131560012;
        public static int notification_action_tombstone = 2131560013;
        public static int notification_template_custom_big = 2131560020;
        public static int notification_template_icon_group = 2131560021;
        public static int notification_template_part_chronometer = 2131560025;
        public static int notification_template_part_time = 2131560026;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131965112;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132018034;
        public static int TextAppearance_Compat_Notification_Info = 2132018035;
        public static int TextAppearance_Compat_Notification_Line2 = 2132018037;
        public static int TextAppearance_Compat_Notification_Time = 2132018040;
        public static int TextAppearance_Compat_Notification_Title = 2132018042;
        public static int Widget_Compat_NotificationActionContainer = 2132018688;
        public static int Widget_Compat_NotificationActionText = 2132018689;

        private style() {}
    }

    public static final class styleable {
        public static int Capability_queryPatterns;
        public static int Capability_shortcutMatchRequired = 1;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] Capability = {2130971603, 2130971839};
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968756, 2130970935};
        public static int[] FontFamily = {2130970028, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130970023, 2130970037, 2130970038, 2130970039, 2130972551};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {}
    }
}
