package com.brarorex.szw;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130903040;
        public static final int activity_vertical_margin = 2130903041;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
    }

    public static final class id {
        public static final int btn_yyb_free_pwd_login = 2131165212;
        public static final int btn_yyb_login_with_qq = 2131165209;
        public static final int btn_yyb_login_with_weixin = 2131165210;
        public static final int btn_yyb_query_myInfo = 2131165211;
        public static final int btn_yyb_show_notice = 2131165208;
        public static final int fn_btn_360_antiaddiction = 2131165202;
        public static final int fn_btn_360_realname = 2131165201;
        public static final int fn_btn_360_share = 2131165203;
        public static final int fn_btn_bbs = 2131165190;
        public static final int fn_btn_bdgame_queryLoginUserAuthenticateState = 2131165226;
        public static final int fn_btn_changwan_nearbyUser = 2131165225;
        public static final int fn_btn_djcheck = 2131165232;
        public static final int fn_btn_djcheckloop = 2131165233;
        public static final int fn_btn_djconfig = 2131165229;
        public static final int fn_btn_djconfirm = 2131165235;
        public static final int fn_btn_djgetorder = 2131165236;
        public static final int fn_btn_djpay = 2131165230;
        public static final int fn_btn_djsetlistener = 2131165228;
        public static final int fn_btn_download = 2131165258;
        public static final int fn_btn_exit = 2131165196;
        public static final int fn_btn_game_center = 2131165189;
        public static final int fn_btn_gfan_loginGuest = 2131165214;
        public static final int fn_btn_gfan_modifyUser = 2131165213;
        public static final int fn_btn_hide_float = 2131165192;
        public static final int fn_btn_log_test = 2131165195;
        public static final int fn_btn_login = 2131165184;
        public static final int fn_btn_logout = 2131165193;
        public static final int fn_btn_momo_feed = 2131165224;
        public static final int fn_btn_momo_feedshare = 2131165219;
        public static final int fn_btn_momo_friend_list = 2131165215;
        public static final int fn_btn_momo_friendshare = 2131165220;
        public static final int fn_btn_momo_hide_user_center_logo = 2131165222;
        public static final int fn_btn_momo_share = 2131165218;
        public static final int fn_btn_momo_show_user_center = 2131165223;
        public static final int fn_btn_momo_show_user_center_logo = 2131165221;
        public static final int fn_btn_momo_userInfo_other = 2131165217;
        public static final int fn_btn_momo_userInfo_personal = 2131165216;
        public static final int fn_btn_pay = 2131165185;
        public static final int fn_btn_play = 2131165253;
        public static final int fn_btn_rec = 2131165254;
        public static final int fn_btn_select = 2131165256;
        public static final int fn_btn_share = 2131165198;
        public static final int fn_btn_share_image_path = 2131165251;
        public static final int fn_btn_share_image_path_with_text = 2131165252;
        public static final int fn_btn_share_image_url = 2131165250;
        public static final int fn_btn_share_link = 2131165249;
        public static final int fn_btn_share_text = 2131165248;
        public static final int fn_btn_show_float = 2131165191;
        public static final int fn_btn_switch = 2131165194;
        public static final int fn_btn_tengxun_wxlogin = 2131165205;
        public static final int fn_btn_test_djpay = 2131165199;
        public static final int fn_btn_tomp3 = 2131165259;
        public static final int fn_btn_tomp3_adv = 2131165260;
        public static final int fn_btn_uc_show_vip = 2131165204;
        public static final int fn_btn_update = 2131165197;
        public static final int fn_btn_upload = 2131165257;
        public static final int fn_btn_user_center = 2131165188;
        public static final int fn_btn_yyb_share = 2131165206;
        public static final int fn_btn_yyb_share_with_photo = 2131165207;
        public static final int fn_edt_input = 2131165255;
        public static final int fn_edt_pay = 2131165186;
        public static final int fn_edt_product_id = 2131165187;
        public static final int fn_et_check_time = 2131165234;
        public static final int fn_et_order = 2131165238;
        public static final int fn_et_pay_price = 2131165231;
        public static final int fn_et_status = 2131165237;
        public static final int fn_share_btn_image_path = 2131165245;
        public static final int fn_share_btn_thumb_path = 2131165247;
        public static final int fn_share_edt_desc = 2131165241;
        public static final int fn_share_edt_image_path = 2131165244;
        public static final int fn_share_edt_image_url = 2131165243;
        public static final int fn_share_edt_link = 2131165242;
        public static final int fn_share_edt_thumb_path = 2131165246;
        public static final int fn_share_edt_title = 2131165240;
        public static final int fn_sp_order_selector = 2131165239;
        public static final int fn_tv_msg = 2131165227;
        public static final int fn_tv_msg_bottom = 2131165200;
    }

    public static final class layout {
        public static final int evdevan_demo_test_djpay = 2131099648;
    }

    public static final class string {
        public static final int action_settings = 2130968577;
        public static final int app_name = 2130968576;
        public static final int fn_plugin_tool_list = 2130968580;
        public static final int evdevan_demo_app_name = 2130968579;
        public static final int hello_world = 2130968578;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
        public static final int UnityThemeSelector = 2131034114;
    }
}
