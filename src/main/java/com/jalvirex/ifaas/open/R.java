package com.jalvirex.ifaas.open;

public final class R {
    public static final class drawable {
        public static final int fxc_kh_assist = 2130837951;
        public static final int fxc_kh_back_icon = 2130837952;
        public static final int fxc_kh_black_bg = 2130837953;
        public static final int fxc_kh_cancel = 2130837954;
        public static final int fxc_kh_cancel_draw = 2130837955;
        public static final int fxc_kh_cancel_land_draw_normal = 2130837956;
        public static final int fxc_kh_cancel_land_draw_selector = 2130837957;
        public static final int fxc_kh_cancel_land_press = 2130837958;
        public static final int fxc_kh_cancel_press = 2130837959;
        public static final int fxc_kh_close = 2130837960;
        public static final int fxc_kh_iv_alert = 2130837961;
        public static final int fxc_kh_kakalib_scan_ray = 2130837962;
        public static final int fxc_kh_line = 2130837963;
        public static final int fxc_kh_ok = 2130837964;
        public static final int fxc_kh_ok_draw = 2130837965;
        public static final int fxc_kh_ok_land = 2130837966;
        public static final int fxc_kh_ok_land_draw = 2130837967;
        public static final int fxc_kh_ok_land_press = 2130837968;
        public static final int fxc_kh_ok_press = 2130837969;
        public static final int fxc_kh_progress_bar = 2130837970;
        public static final int fxc_kh_re = 2130837971;
        public static final int fxc_kh_record_success = 2130837972;
        public static final int fxc_kh_take_photo_draw = 2130837973;
        public static final int fxc_kh_take_photo_land_draw = 2130837974;
        public static final int fxc_kh_take_photo_paizhao_selector = 2130837975;
        public static final int fxc_kh_takephoto = 2130837976;
        public static final int fxc_kh_takephoto_land = 2130837977;
        public static final int fxc_kh_takephoto_land_press = 2130837978;
        public static final int fxc_kh_takephoto_paizhao_normal = 2130837979;
        public static final int fxc_kh_takephoto_paizhao_press = 2130837980;
        public static final int fxc_kh_takephoto_press = 2130837981;
        public static final int fxc_kh_upload = 2130837982;
        public static final int fxc_kh_upload_bg = 2130837983;
        public static final int fxc_kh_video_btn = 2130837984;
        public static final int fxc_kh_video_cancel = 2130837985;
        public static final int fxc_kh_video_ok = 2130837986;
        public static final int fxc_kh_video_photo = 2130837987;
        public static final int fxc_kh_watermark = 2130837988;
        public static final int fxc_kh_ys = 2130837989;
        public static final int fxc_kh_yx = 2130837990;
        public static final int fxc_kh_zs = 2130837991;
        public static final int fxc_kh_zx = 2130837992;
        public static final int khy_icon = 2130838152;
    }

    public static final class id {
        public static final int assist = 2131625778;
        public static final int btn_apply_video = 2131625773;
        public static final int btn_get_photo = 2131625781;
        public static final int btn_leave = 2131625802;
        public static final int btn_photo_cancel = 2131625783;
        public static final int btn_photo_ok = 2131625782;
        public static final int fragment_container = 2131624379;
        public static final int fxc_kh_btn_delete = 2131625761;
        public static final int fxc_kh_btn_play = 2131625757;
        public static final int fxc_kh_btn_upload = 2131625764;
        public static final int fxc_kh_btn_video = 2131625762;
        public static final int fxc_kh_btn_video_cancel = 2131625763;
        public static final int fxc_kh_linear_stop = 2131625760;
        public static final int fxc_kh_notice_text = 2131625758;
        public static final int fxc_kh_offline_surfaceview = 2131625755;
        public static final int fxc_kh_ok_layout = 2131625756;
        public static final int fxc_kh_progress_bar = 2131625759;
        public static final int fxc_kh_tv_record_time = 2131625754;
        public static final int image_delete = 2131625791;
        public static final int image_line1 = 2131625792;
        public static final int image_line2 = 2131625794;
        public static final int image_photo = 2131625793;
        public static final int image_ys = 2131625789;
        public static final int image_yx = 2131625790;
        public static final int image_zs = 2131625787;
        public static final int image_zx = 2131625788;
        public static final int img = 2131625785;
        public static final int img_video_photo = 2131625766;
        public static final int linear = 2131625780;
        public static final int ll_queue_hint = 2131625769;
        public static final int photo_view = 2131625775;
        public static final int picture_scan_line = 2131625777;
        public static final int pv_view = 2131625776;
        public static final int rela__queue_hint = 2131625765;
        public static final int rela_top = 2131625786;
        public static final int sfv_view = 2131625772;
        public static final int sign_notice = 2131625784;
        public static final int sv_local = 2131625801;
        public static final int sv_remote = 2131625796;
        public static final int text_notice = 2131625779;
        public static final int tv = 2131624678;
        public static final int tv_alert = 2131625771;
        public static final int tv_count = 2131625770;
        public static final int tv_custId = 2131625797;
        public static final int tv_text_msg = 2131625800;
        public static final int tv_title = 2131624197;
        public static final int tv_upload = 2131625795;
        public static final int tv_witnessing_hint = 2131625767;
        public static final int tv_witnessing_staff = 2131625768;
        public static final int userdown_text = 2131625799;
        public static final int userup_text = 2131625798;
        public static final int viewpager = 2131625774;
    }

    public static final class layout {
        public static final int fxc_kh_activity_apply_offline_video = 2130903366;
        public static final int fxc_kh_activity_apply_video = 2130903367;
        public static final int fxc_kh_activity_main = 2130903368;
        public static final int fxc_kh_control_photo_view = 2130903369;
        public static final int fxc_kh_face_photograph = 2130903370;
        public static final int fxc_kh_photograph = 2130903371;
        public static final int fxc_kh_uploadcard = 2130903372;
        public static final int fxc_kh_video_chat = 2130903373;
    }

    public static final class xml {
        public static final int configuration = 2131034112;
    }
}
