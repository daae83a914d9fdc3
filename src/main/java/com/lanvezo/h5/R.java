package com.lanvezo.h5;

public final class R {
    public static final class anim {
        public static final int anim_player_down_control_bar_in = 0x7F01000E;
        public static final int anim_player_down_control_bar_out = 0x7F01000F;
        public static final int anim_player_up_control_bar_in = 0x7F010010;
        public static final int anim_player_up_control_bar_out = 0x7F010011;
    }
    public static final class color {
        public static final int black = 0x7F06005B;
        public static final int colorAccent = 0x7F060077;
        public static final int colorPrimary = 0x7F060078;
        public static final int colorPrimaryDark = 0x7F060079;
        public static final int red = 0x7F060110;
        public static final int white = 0x7F06014F;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7F07004B;
        public static final int activity_vertical_margin = 0x7F07004C;
        public static final int down_controller_btn_width_full = 0x7F0700AC;
        public static final int down_controller_btn_width_half = 0x7F0700AD;
        public static final int down_controller_height_full = 0x7F0700AE;
        public static final int down_controller_height_half = 0x7F0700AF;
        public static final int player_controller_bar_height = 0x7F070113;
        public static final int up_controller_height = 0x7F070132;
    }
    public static final class drawable {
        public static final int loading = 0x7F0803CE;
        public static final int seek_bar_bg = 0x7F08046E;
    }
    public static final class id {
        public static final int anchor = 0x7F09003B;
        public static final int btnPlayPause = 0x7F09007C;
        public static final int imgBtnResize = 0x7F0901B5;
        public static final int iv_close_play_btn = 0x7F0901E8;
        public static final int iv_control_img = 0x7F0901EC;
        public static final int iv_loading = 0x7F0901FA;
        public static final int iv_pause_status = 0x7F0901FE;
        public static final int iv_voice_btn = 0x7F090211;
        public static final int ll_bottom_bar = 0x7F090246;
        public static final int palyer_seek = 0x7F0902F1;
        public static final int rl_top_bar = 0x7F090372;
        public static final int rl_volume = 0x7F090374;
        public static final int root_layout = 0x7F09038D;
        public static final int tv_cancle_play = 0x7F090484;
        public static final int tv_continue_play = 0x7F090492;
        public static final int tv_control_text = 0x7F090493;
        public static final int tv_hint = 0x7F0904B2;
        public static final int tv_volume = 0x7F090550;
        public static final int txt_time = 0x7F090565;
        public static final int txt_total_time = 0x7F090567;
        public static final int ui_video_view = 0x7F090569;
        public static final int videoView = 0x7F090594;
        public static final int video_control_layout = 0x7F090596;
    }
    public static final class layout {
        public static final int activity_player = 0x7F0B004B;
        public static final int dialog_layout = 0x7F0B00D6;
        public static final int loading_layout = 0x7F0B0131;
        public static final int view_player_control_show = 0x7F0B0174;
        public static final int view_video_ui = 0x7F0B017A;
    }
    public static final class mipmap {
        public static final int ad_player_full = 0x7F0D0000;
        public static final int ad_player_small = 0x7F0D0001;
        public static final int control_icon_voice = 0x7F0D0003;
        public static final int icon_back_btn = 0x7F0D0008;
        public static final int icon_light_down = 0x7F0D0009;
        public static final int icon_voice_off = 0x7F0D000A;
        public static final int icon_voice_on = 0x7F0D000B;
        public static final int play_pause = 0x7F0D000C;
        public static final int play_seekbar_icon = 0x7F0D000D;
        public static final int play_start = 0x7F0D000E;
        public static final int player_loading = 0x7F0D000F;
        public static final int player_loading_bg = 0x7F0D0010;
        public static final int player_pause_status = 0x7F0D0011;
    }
    public static final class string {
        public static final int app_name = 0x7F0F001F;
        public static final int bodyError = 0x7F0F009B;
        public static final int httpError = 0x7F0F00B5;
        public static final int player_bitrate_name = 0x7F0F00C1;
        public static final int player_bright = 0x7F0F00C2;
        public static final int player_live = 0x7F0F00C3;
        public static final int player_loading = 0x7F0F00C4;
        public static final int player_mute = 0x7F0F00C5;
        public static final int player_position_slash = 0x7F0F00C6;
        public static final int player_seeking_view_backward = 0x7F0F00C7;
        public static final int player_seeking_view_forward = 0x7F0F00C8;
        public static final int player_seeking_view_position = 0x7F0F00C9;
        public static final int player_unlock = 0x7F0F00CA;
        public static final int player_volume = 0x7F0F00CB;
        public static final int player_zero = 0x7F0F00CC;
        public static final int serverError = 0x7F0F00E3;
    }
    public static final class style {
        public static final int AlertDialog = 0x7F100000;
        public static final int theme_dialog = 0x7F1001B1;
    }
}
