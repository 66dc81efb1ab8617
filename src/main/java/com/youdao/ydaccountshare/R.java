package com.youdao.ydaccountshare;

public final class R {
    public static final class anim {
        public static final int image_load_animation=0x7f040011;
        public static final int push_up_in=0x7f040013;
    }
    public static final class array {
        public static final int share_platforms=0x7f0b0002;
    }
    public static final class attr {
        public static final int placeholder=0x7f01012f;
    }
    public static final class color {
        public static final int black=0x7f0c0011;
        public static final int gray_pressed=0x7f0c0036;
        public static final int list_divider_grey=0x7f0c0041;
        public static final int text_deep_gray=0x7f0c008a;
        public static final int theme_gray_bg=0x7f0c0091;
        public static final int transparent=0x7f0c009b;
        public static final int white=0x7f0c009c;
    }
    public static final class dimen {
        public static final int normal_margin_10=0x7f0800a1;
        public static final int normal_margin_15=0x7f0800a2;
        public static final int normal_margin_25=0x7f0800a3;
        public static final int normal_margin_5=0x7f0800a4;
        public static final int share_icon_size=0x7f0800d9;
        public static final int text_12sp=0x7f0800db;
        public static final int text_13sp=0x7f0800dc;
        public static final int text_14sp=0x7f0800dd;
        public static final int text_15sp=0x7f0800de;
        public static final int text_16sp=0x7f0800df;
        public static final int text_17sp=0x7f0800e0;
        public static final int text_18sp=0x7f0800e1;
        public static final int text_19sp=0x7f0800e2;
        public static final int text_20sp=0x7f0800e4;
        public static final int text_21sp=0x7f0800e5;
        public static final int text_23sp=0x7f0800e7;
        public static final int text_24sp=0x7f0800e9;
        public static final int text_26sp=0x7f0800eb;
        public static final int text_30sp=0x7f0800ee;
        public static final int text_32sp=0x7f0800f0;
        public static final int update_bar_height=0x7f080110;
    }
    public static final class drawable {
        public static final int bg_dialog=0x7f020055;
        public static final int sns_others_icon=0x7f020127;
        public static final int sns_qqfriends_icon=0x7f020128;
        public static final int sns_qzone_icon=0x7f020129;
        public static final int sns_sina_icon=0x7f02012a;
        public static final int sns_weixin_icon=0x7f02012b;
        public static final int sns_weixin_timeline_icon=0x7f02012c;
        public static final int sns_yixin_icon=0x7f02012d;
        public static final int sns_yixin_timeline_icon=0x7f02012e;
    }
    public static final class id {
        public static final int grid_content=0x7f0d00da;
        public static final int im_icon=0x7f0d00f1;
        public static final int third_party_webview=0x7f0d00dc;
        public static final int tv_cancel=0x7f0d00db;
        public static final int tv_name=0x7f0d00f2;
    }
    public static final class layout {
        public static final int activity_share=0x7f030037;
        public static final int activity_third_party_web_login=0x7f030039;
        public static final int adapter_alert_item=0x7f03003f;
        public static final int alert_dialog_menu_layout=0x7f030048;
    }
    public static final class string {
        public static final int app_name=0x7f060046;
        public static final int cancel=0x7f06005d;
        public static final int errcode_cancel=0x7f0600a6;
        public static final int errcode_deny=0x7f0600a7;
        public static final int errcode_success=0x7f0600a8;
        public static final int errcode_unknown=0x7f0600a9;
        public static final int image_not_null=0x7f0600cc;
        public static final int share_fail=0x7f060156;
        public static final int share_success=0x7f060157;
        public static final int share_to=0x7f060158;
        public static final int text_not_null=0x7f060166;
        /** sina weibo */
        public static final int weibo_auth_fail=0x7f06017e;
        public static final int weibo_auth_success=0x7f06017f;
        public static final int weibosdk_demo_not_support_api_hint=0x7f060180;
        public static final int wx_not_installed=0x7f06018a;
    }
    public static final class style {
        public static final int DataSheetAnimation=0x7f0900c2;
        public static final int MMTheme_DataSheet=0x7f0900c7;
    }
    public static final class styleable {
        public static final int WebImageView_placeholder = 0;
        public static final int[] WebImageView = {
            0x7f01012f
        };
    }
}
