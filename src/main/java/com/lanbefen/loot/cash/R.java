package com.lanbefen.loot.cash;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int colorEditActive = 0x7f070001;
        public static final int transparent = 0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f040000;
        public static final int activity_vertical_margin = 0x7f040001;
    }
    public static final class drawable {
        public static final int app_bg = 0x7f020000;
        public static final int apptheme_btn_radio_holo_light = 0x7f020001;
        public static final int apptheme_btn_radio_off_disabled_focused_holo_light = 0x7f020002;
        public static final int apptheme_btn_radio_off_disabled_holo_light = 0x7f020003;
        public static final int apptheme_btn_radio_off_focused_holo_light = 0x7f020004;
        public static final int apptheme_btn_radio_off_holo_light = 0x7f020005;
        public static final int apptheme_btn_radio_off_pressed_holo_light = 0x7f020006;
        public static final int apptheme_btn_radio_on_disabled_focused_holo_light = 0x7f020007;
        public static final int apptheme_btn_radio_on_disabled_holo_light = 0x7f020008;
        public static final int apptheme_btn_radio_on_focused_holo_light = 0x7f020009;
        public static final int apptheme_btn_radio_on_holo_light = 0x7f02000a;
        public static final int apptheme_btn_radio_on_pressed_holo_light = 0x7f02000b;
        public static final int apptheme_edit_text_holo_light = 0x7f02000c;
        public static final int apptheme_textfield_activated_holo_light = 0x7f02000d;
        public static final int apptheme_textfield_default_holo_light = 0x7f02000e;
        public static final int apptheme_textfield_disabled_focused_holo_light = 0x7f02000f;
        public static final int apptheme_textfield_disabled_holo_light = 0x7f020010;
        public static final int apptheme_textfield_focused_holo_light = 0x7f020011;
        public static final int balance_space = 0x7f020012;
        public static final int box_shadow = 0x7f020013;
        public static final int btn_active2 = 0x7f020014;
        public static final int btn_normal2 = 0x7f020015;
        public static final int click_install = 0x7f020016;
        public static final int click_install_active = 0x7f020040;
        public static final int click_install_normal = 0x7f020041;
        public static final int close_active = 0x7f020017;
        public static final int close_normal = 0x7f020018;
        public static final int curve_shape = 0x7f020019;
        public static final int faq_active = 0x7f02001a;
        public static final int faq_btn = 0x7f02001b;
        public static final int faq_normal = 0x7f02001c;
        public static final int history_active = 0x7f02001d;
        public static final int history_btn = 0x7f02001e;
        public static final int history_normal = 0x7f02001f;
        public static final int ic_launcher = 0x7f020020;
        public static final int icon = 0x7f020021;
        public static final int loading_icon = 0x7f020022;
        public static final int logo = 0x7f020023;
        public static final int logo_big = 0x7f020024;
        public static final int offer_active = 0x7f020025;
        public static final int offer_btn = 0x7f020026;
        public static final int offer_normal = 0x7f020027;
        public static final int profile_active = 0x7f020028;
        public static final int profile_btn = 0x7f020029;
        public static final int profile_normal = 0x7f02002a;
        public static final int recharge_active = 0x7f02002b;
        public static final int recharge_normal = 0x7f02002c;
        public static final int redeem_active = 0x7f02002d;
        public static final int redeem_btn = 0x7f02002e;
        public static final int redeem_normal = 0x7f02002f;
        public static final int send_active = 0x7f020030;
        public static final int sh = 0x7f020031;
        public static final int share_active = 0x7f020032;
        public static final int share_active1 = 0x7f020033;
        public static final int share_normal = 0x7f020034;
        public static final int share_normal1 = 0x7f020035;
        public static final int suboption_btn = 0x7f020036;
        public static final int token_active = 0x7f020037;
        public static final int token_btn = 0x7f020038;
        public static final int token_normal = 0x7f020039;
        public static final int top_bg = 0x7f02003a;
        public static final int top_strip = 0x7f02003b;
        public static final int trans = 0x7f02003c;
        public static final int update_active = 0x7f02003d;
        public static final int update_btn = 0x7f02003e;
        public static final int update_normal = 0x7f02003f;
    }
    public static final class id {
        public static final int SendBtn = 0x7f080013;
        public static final int alphaLayout = 0x7f080029;
        public static final int amountText = 0x7f080015;
        public static final int balance = 0x7f080003;
        public static final int close = 0x7f08000c;
        public static final int container = 0x7f080004;
        public static final int drawer_layout = 0x7f080000;
        public static final int editName = 0x7f08001a;
        public static final int editmobile = 0x7f08001b;
        public static final int email_id = 0x7f080011;
        public static final int faq = 0x7f08000b;
        public static final int female = 0x7f08001f;
        public static final int gridView = 0x7f080019;
        public static final int icon = 0x7f080014;
        public static final int install = 0x7f080016;
        public static final int loadingIcon = 0x7f08002a;
        public static final int logobig = 0x7f08002c;
        public static final int male = 0x7f08001e;
        public static final int menuLayout = 0x7f080006;
        public static final int mobile = 0x7f080021;
        public static final int name = 0x7f08000f;
        public static final int notificatintext = 0x7f080018;
        public static final int offer = 0x7f080007;
        public static final int ok = 0x7f08000e;
        public static final int profile = 0x7f080008;
        public static final int query = 0x7f080012;
        public static final int radioGender = 0x7f08001d;
        public static final int radioRechargeGroup = 0x7f080022;
        public static final int rechargeAmount = 0x7f080026;
        public static final int rechargeBtn = 0x7f080027;
        public static final int redeem = 0x7f080009;
        public static final int scrollView = 0x7f080005;
        public static final int share = 0x7f08000a;
        public static final int special = 0x7f080024;
        public static final int spinnerOperator = 0x7f080025;
        public static final int stateSpinner = 0x7f08001c;
        public static final int subject = 0x7f080010;
        public static final int suboption = 0x7f080002;
        public static final int text = 0x7f08000d;
        public static final int top = 0x7f080017;
        public static final int topup = 0x7f080023;
        public static final int toptext = 0x7f080028;
        public static final int toptrip = 0x7f080001;
        public static final int top_bg = 0x7f08002b;
        public static final int updateApp = 0x7f08002d;
        public static final int updateBtn = 0x7f080020;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int custom_dialog = 0x7f030001;
        public static final int faq_layout = 0x7f030002;
        public static final int griditem_layout = 0x7f030003;
        public static final int offer_layout = 0x7f030004;
        public static final int profi_layout = 0x7f030005;
        public static final int redeem_layout = 0x7f030006;
        public static final int share_layout = 0x7f030007;
        public static final int splash_layout = 0x7f030008;
        public static final int update_layout = 0x7f030009;
    }
    public static final class string {
        public static final int action_settings = 0x7f050002;
        public static final int ads_url = 0x7f05000c;
        public static final int app_name = 0x7f050000;
        public static final int exit_text = 0x7f050005;
        public static final int hello_world = 0x7f050001;
        public static final int invite_message = 0x7f050003;
        public static final int parse_server_url = 0x7f05000b;
        public static final int point1 = 0x7f050007;
        public static final int point2 = 0x7f050008;
        public static final int successful_rechaged = 0x7f050006;
        public static final int version_code = 0x7f050009;
        public static final int version_name = 0x7f05000a;
        public static final int wifi_text = 0x7f050004;
    }
    public static final class style {
        public static final int MyEditText = 0x7f060000;
        public static final int MyRadio = 0x7f060001;
        public static final int MyTheme = 0x7f060002;
        public static final int mySpinnerStyle = 0x7f060003;
    }
}
