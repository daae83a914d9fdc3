package com.zenvatec.smart;

public final class R {
	
	public static final class layout {
		public static final int activity_landing = 2131427386;

		public static final int fragment_landing = 2131427567;
		public static final int fragment_news = 2131427568;

		public static final int adapter_grid_opt = 2131427433;
		public static final int activity_operate_activity2 = 2131427398;
		
		public static final int item_gridview_mine = 2131427586;
		public static final int activity_zfb_pay = 2131427432;
		public static final int list_items = 2131427632;
		public static  final int activity_smart_main = 2131427422;
		public static  final int fragment_notice = 2131427569;
		public static  final int activity_notice_frame = 2131427396;
		public static  final int list_item_notice = 2131427629;

		public static  final int exit_dialog = 2131427562;
		public static  final int exit_dialog_from_settings = 2131427563;

		public static  final int activity_charge = 2131427368;
		public static  final int consume_record = 2131427517;
		public static  final int dev_code = 2131427532;
		public static  final int pass_reset = 2131427651;
		public static  final int activity_withdrew = 2131427430;
		public static  final int pay_result = 2131427652;

		public static final int share_select = 2131427683;
		public static final int xlistview_footer = 2131427708;
		public static final int xlistview_header = 2131427709;
		
		public static final int activity_consume_detail = 2131427369;
		public static final int activity_support_dev = 2131427424;
		public static final int activity_device_lv_item = 2131427371;
		public static final int pull_to_refresh_header_horizontal = 2131427653;
		public static final int pull_to_refresh_header_vertical = 2131427654;
		
		public static final int list_item_pay = 2131427630;

		public static final int list_item_xf = 2131427631;

		public static final int activity_pay_record = 2131427399;
        public static final int activity_withdrew_record = 2131427431;
		public static final int activity_main = 2131427392;
		public static final int activity_cancel_withdrew = 2131427365;

		public static final int list_item_devtype =2131427628;

		public static final int wallet = 2131427707;
		public static final int view_banner = 2131427693;
		public static final int activity_capture = 2131427366;
	}
	
	public final static class styleable {

		public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
		public static final int PullToRefresh_ptrHeaderBackground = 7;
		public static final int PullToRefresh_ptrAnimationStyle = 1;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrHeaderTextColor = 10;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
		public static final int PullToRefresh_ptrMode = 12;
		public static final int PullToRefresh_ptrShowIndicator = 17;
		public static final int PullToRefresh_ptrDrawableStart = 5;
		public static final int PullToRefresh_ptrDrawableEnd = 4;
		public static final int PullToRefresh_ptrOverScroll = 13;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrDrawableTop = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 3;
		public static final int PullToRefresh_ptrDrawable = 2;
		
		public static final int[] PullToRefresh = {
			R.attr.ptrAdapterViewBackground, R.attr.ptrAnimationStyle, R.attr.ptrDrawable, R.attr.ptrDrawableBottom,
			R.attr.ptrDrawableEnd, R.attr.ptrDrawableStart, R.attr.ptrDrawableTop, R.attr.ptrHeaderBackground,
			R.attr.ptrHeaderSubTextColor, R.attr.ptrHeaderTextAppearance, R.attr.ptrHeaderTextColor,
			R.attr.ptrListViewExtrasEnabled, R.attr.ptrMode, R.attr.ptrOverScroll,
			R.attr.ptrRefreshableViewBackground, R.attr.ptrRotateDrawableWhilePulling,
			R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrShowIndicator, R.attr.ptrSubHeaderTextAppearance
		};
	}
	public final static class attr {
		public static final int ptrRefreshableViewBackground = 2130969022;
		public static final int ptrHeaderBackground = 2130969015;
		public static final int ptrAnimationStyle = 2130969009;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130969024;
		public static final int ptrListViewExtrasEnabled = 2130969019;
		public static final int ptrRotateDrawableWhilePulling = 2130969023;
		public static final int ptrHeaderTextColor = 2130969018;
		public static final int ptrHeaderSubTextColor = 2130969016;
		public static final int ptrMode = 2130969020;
		public static final int ptrShowIndicator = 2130969025;
		public static final int ptrDrawableStart = 2130969013;
		public static final int ptrDrawableEnd = 2130969012;
		public static final int ptrOverScroll = 2130969021;
		public static final int ptrHeaderTextAppearance = 2130969017;
		public static final int ptrSubHeaderTextAppearance = 2130969026;
		public static final int ptrAdapterViewBackground = 2130969008;
		public static final int ptrDrawableTop = 2130969014;
		public static final int ptrDrawableBottom = 2130969011;
		public static final int ptrDrawable = 2130969010;
	}

	public static final class anim {
		public static final int push_top_in = 2130772016;
		public static final int push_top_out = 2130772018;
		public static final int anim_marquee_in = 2130771980;
		public static final int anim_marquee_out = 2130771981;
		public static final int fade_in = 2130772002;
		public static final int fade_out=2130772003;
		public static final int head_in = 2130772004;
		public static final int head_out=2130772005;
		public static final int hold=2130772006;
		public static final int hold_long=2130772007;
		public static final int push_bottom_in=2130772008;
		public static final int push_bottom_out=2130772009;
		public static final int slide_in_from_bottom =2130772030;
		public static final int slide_in_from_top=2130772031;
		public static final int slide_out_to_bottom=2130772032;
		public static final int slide_out_to_top=2130772033;
		public static final int push_top_in2 = 2130772017;
		public static final int push_top_out2= 2130772019;
		
	}
	
	
	public static final class style {

		public static final int MyDialogStyle = 2131755206;
		public static final int Theme_Transparent = 2131755346;
		public static final int Theme_Light_NoTitleBar_NoBackground = 2131755337;

		public static final int AnimBottom = 2131755011;
		public static final int AnimFade = 2131755012;
		public static final int AnimHead = 2131755013;
		public static final int AnimTop = 2131755014;
		public static final int AnimTop2 = 2131755015;
		public static final int Anim_style = 2131755016;
		public static final int Anim_style2 = 2131755017;

		public static final int AppTheme = 2131755022;

		public static final int HeadScale = 2131755204;
		public static final int MyDialogStyleBottom = 2131755207;
		public static final int MyDialogStyleTop = 2131755208;

		public static final int MyProgressBar = 2131755209;
		
		public static final int chat_content_date_style = 2131755433;
		public static final int chat_text_date_style = 2131755434;
		public static final int chat_text_name_style = 2131755435;
	}

	
	public static  final class id {
		public static  final int fl_content = 2131296578;
		public static  final int fl_inner = 2131296579;
		public static  final int rl_header = 2131297131;

		public static  final int tv_title = 2131297594;
		public static  final int rl_all_content = 2131297117;
		public static  final int pro_rl = 2131297040;
		public static  final int pro_big_rl = 2131297039;
		
		
		public static  final int pro_big_iv = 2131297038;
		public static  final int exit_layout = 2131296563;
		public static  final int p_lock_img = 2131297001;
		public static  final int tv_withdrawal_amount = 2131297623;
		public static  final int re_load = 2131297085;
		public static  final int iv_pwd= 2131296768;
		public static  final int tv_amount= 2131297404;
		public static  final int tv_mum_unit= 2131297485;
		public static  final int tv_state= 2131297564;
		public static  final int tv_date= 2131297434;
		public static  final int tv_account= 2131297401;
		
		public static  final int iv_confirm_pwd= 2131296747;
		public static  final int et_confirm_pwd= 2131296547;
		public static  final int re_load_pay= 2131297087;
		public static  final int et_account= 2131296543;
		public static  final int et_new_pwd= 2131296555;

		public static  final int tv_recerd_load_pay= 2131297533;
		public static  final int tv_recerd_load_xf= 2131297534;
		public static  final int btn_back= 2131296382;
		public static  final int tv_pay_num= 2131297500;
		public static  final int tv_recerd_load= 2131297532;

		public static  final int et_withdrew= 2131296559;
		public static  final int withdrawCash_btn= 2131297739;
		public static  final int tv_current_balance= 2131297433;
		public static  final int pull_to_refresh_progress= 2131297066;
		
		public static  final int cancel_tx_btn= 2131296408;
		public static  final int pull_to_refresh_text= 2131297068;
		public static  final int pull_to_refresh_sub_text= 2131297067;
		public static  final int pull_to_refresh_image= 2131297065;
		
		public static  final int quit= 2131297072;
		public static  final int radiogroup1= 2131297076;
		public static  final int radioBtn2= 2131297074;
		public static  final int radioBtn3= 2131297075;
		public static  final int jf_btn= 2131296787;
		public static  final int zfb_btn= 2131297756;
		public static  final int weixin_btn= 2131297736;

		public static  final int p_amount= 2131296999;
		public static  final int p_desc = 2131297000;
		public static  final int p_title = 2131297002;

		public static  final int return_scan_result= 2131297108;
		public static  final int launch_product_query= 2131296798;
		public static  final int restart_preview= 2131297104;
		
		public static  final int et_dev_code = 2131296549;
		public static  final int image = 2131296649;
		public static  final int btn_commit = 2131296384;
		public static  final int btn_enter_num = 2131296389;
		public static  final int sel0 = 2131297217;
		public static  final int sel1 = 2131297218;
		public static  final int exitBtn0 = 2131296560;
		public static  final int exitBtn1 = 2131296561;
		public static  final int three_row = 2131297348;
		public static  final int one_row = 2131296982;
		
		public static  final int one_row_view = 2131296986;
		public static  final int two_row = 2131297626;
		public static  final int one_row_pro = 2131296984;
		public static  final int one_row_pro_view = 2131296985;
		public static  final int title = 2131297354;
		public static  final int pbar_record = 2131297021;
		public static  final int scrollview = 2131297200;
		
		public static  final int tv_p_page = 2131297499;
		public static  final int xlistview_header_text = 2131297751;
		public static  final int title_img = 2131297362;
		public static  final int operate_progress_bar = 2131296990;
		public static  final int heika = 2131296620;
		public static  final int heika_pic = 2131296621;
		public static  final int my_user_recode_image = 2131296955;
		public static  final int my_user_set_image = 2131296956;
		public static  final int my_user_set_image1 = 2131296957;
		public static  final int my_user_set_text = 2131296958;
		public static  final int life_qg = 2131296815;
		public static  final int yang_img = 2131297753;

		public static  final int devListView = 2131296497;
		public static  final int noticeListView = 2131296972;
		public static  final int techan_xListView = 2131297296;
		public static  final int techan_xListView_xf = 2131297298;

		public static  final int techan_xListView_pay = 2131297297;

		public static  final int w_title_xf = 2131297731;
		public static  final int w_desc_xf = 2131297729;
		public static  final int w_amount_xf = 2131297727;
		public static  final int tv_landing_refu = 2131297474;

		public static  final int w_title = 2131297730;
		public static  final int w_desc = 2131297728;
		public static  final int w_amount = 2131297726;
		public static  final int tv_landing_title = 2131297475;
		public static  final int desc = 2131296490;
		
		public static  final int webview = 2131297734;
		public static  final int scan_btn_qg = 2131297183;
		public static  final int dev_type_img_qg = 2131296500;
		public static  final int dev_type_name_qg = 2131296501;
		public static  final int balance_qg = 2131296326;
		public static  final int dev_name = 2131296499;
		
		public static  final int expenditure_month_tv_qg = 2131296567;
		public static  final int consumption_quantity_tv_qg = 2131296458;
		public static  final int recharge_num_tv_qg = 2131297091;
		public static  final int recharge_expenditure_total_tv_qg = 2131297090;
		public static  final int balance_tv_qg = 2131296327;
		public static  final int consumption_quantity2_qg = 2131296457;
		public static  final int balance2_tv_qg = 2131296325;
		public static  final int landing_webView = 2131296793;

		public static  final int xlistview_footer_hint_textview = 2131297745;

		public static  final int device_img = 2131296504;
		public static  final int device_conn_status = 2131296503;

		public static  final int amount_tv = 2131296314;
		public static  final int uncashAmount_tv = 2131297656;
		public static  final int cashAmount_tv = 2131296419;

	 	public static  final int freezeAmount_tv = 2131296598;

		public static  final int integral_tv = 2131296730;

		public static  final int deviceType_name = 2131296502;
    	public static  final int charge_btn = 2131296434;

		public static  final int one_row_view2 = 2131296987;

		public static  final int im_glim = 2131296648;

		public static  final int viewfinder_view = 2131297708;

		public static  final int tv_sevice_tips = 2131297551;

		public static  final int auto_focus = 2131296320;

		public static  final int decode = 2131296484;
		public static  final int decode_failed = 2131296485;
		public static  final int decode_succeeded = 2131296486;
		public static  final int encode_failed = 2131296533;
		public static  final int encode_succeeded = 2131296534;
		public static  final int search_book_contents_failed = 2131297204;
		public static  final int search_book_contents_succeeded = 2131297205;

		public static final int my_opertate_ll_id = 2131296954;

		public static final int tv_my_balance = 2131297486;

		public static final int tv_register = 2131297538;
		public static final int tv_no_network = 2131297490;

		public static final int pbar_record_pay = 2131297022;
		public static final int pbar_record_xf = 2131297023;

		public static final int bt_back = 2131296375;
		public static final int btn_input_cancel = 2131296391;
		public static final int btn_input_ok = 2131296392;
		public static final int btn_withdrew = 2131296397;
		public static final int devType_name = 2131296498;
		public static final int device_level = 2131296505;
		public static final int device_name = 2131296506;
		public static final int exit_layout2 = 2131296564;
		public static final int gridview = 2131296611;
		public static final int iv_adapter_grid_pic = 2131296738;
		public static final int iv_adapter_grid_text = 2131296739;
		public static final int iv_left = 2131296761;
		public static final int one_row2 = 2131296983;
		public static final int operate_pb = 2131296989;
		public static final int pay = 2131297017;
		public static final int preview_view = 2131297036;
		public static final int re_account = 2131297084;
		public static final int re_load_opt = 2131297086;
		public static final int re_load_xf = 2131297088;
		public static final int tv_RelativeLayout = 2131297400;
		public static final int tv_createTime = 2131297430;
		public static final int tv_deviceCdoe = 2131297441;
		public static final int tv_deviceTypeName = 2131297442;
		public static final int tv_opName = 2131297494;
		public static final int tv_opQuan = 2131297495;
		public static final int tv_opTime = 2131297496;
		public static final int tv_payresult_desc = 2131297501;
		public static final int tv_payresult_title = 2131297502;
		public static final int tv_remark = 2131297539;
		public static final int tv_text_pb = 2131297592;
		public static final int xlistview_footer_content = 2131297744;
		public static final int xlistview_footer_progressbar = 2131297746;
		public static final int xlistview_header_arrow = 2131297747;
		public static final int xlistview_header_content = 2131297748;
		public static final int xlistview_header_hint_textview = 2131297749;
		public static final int xlistview_header_progressbar = 2131297750;
		public static final int xlistview_header_time = 2131297752;
	}
	
	public static  final class raw{
		public static final int beep= 2131623936; 
		public static final int realm_properties = 2131623938; 
	}

	public static  final class drawable{

		public static final int ic_launcher= 2131231471;
		public static final int check_upd = 2131231383;
		public static final int left_transparent  = 2131231687;
		public static final int right_transparent  = 2131231771;
		public static final int left_bold= 2131231686;
		public static final int right_bold  = 2131231770;
		public static final int page  = 2131231731;
		public static final int page_now  = 2131231732;
		public static final int my_progress_bar_drawable  = 2131231709;
		public static final int integral  = 2131231634;
		public static final int load  = 2131231693;
		public static final int loading  = 2131231694;
		public static final int blackcard  = 2131231352;
		public static final int red_circle_small  = 2131231767;
		public static final int pro  = 2131231748;
		public static final int mm_listitem_pressed  = 2131231706;
		public static final int off  = 2131231726;
		public static final int on  = 2131231727;
		public static final int shape_corners  = 2131231859;
		public static final int lock  = 2131231695;
		public static final int confirm_dialog_bg  = 2131231387;
		public static final int draw_give_close  = 2131231408;
		public static final int bg_gridview_item = 2131231282;
		public static final int share  = 2131231861;
		public static final int paybtn  = 2131231736;
		public static final int click_agre  = 2131231384;
		public static final int click_agred  = 2131231385;
		
		public static final int scan_bg_qg  = 2131231850;

		
		public static final  int share_pyq   = 2131231862;
		public static final  int share_wx  = 2131231863;
		public static final  int tb_icon_actionbar_refresh_48   = 2131231880;

		public static final int tips_1  = 2131231892;
		public static final int tv_bg = 2131231897;
		public static final int tv_bg_pay  = 2131231898;

		public static final  int card_small   = 2131231379;
		public static final  int close   = 2131231386;		
		public static final  int radio  = 2131231765;
		public static final int scrollbar_handle_vertical  = 2131231853;

		public static final int banner_pic_err  = 2131230841;
		public static final int banner_pic_empty  = 2131230840;

		public static final int btn_bg  = 2131231360;
		public static final int btn_bg_yellow  = 2131231361;
		
		public static final int btn_style_one_disabled = 2131231366;

		public static final int btn_style_green  = 2131231365;
		public static final int bg_et  = 2131231256;
		public static final int btn_valicode  = 2131231370;

		public static final int btn_valicode_unenable  = 2131231373;
		public static final int btn_valicode_bg  = 2131231371;
		public static final int home_scan_icon  = 2131231469;

		public static final	 int	home_fuel_card_icon= 2131231468;
		public static final	 int	icon_arrow_right= 2131231481;
		public static final	 int	icon_clear_text= 2131231501;

		public static final	 int	icon_check = 2131231499;

		public static final int icon= 2131231474;

		public static final int icon_back = 2131231482;
		public static final int btn_style_one_pressed  = 2131231369;

		public static final int mm_listitem = 2131231704;

		public static final int mm_listitem_grey_normal= 2131231705;

		public static final int btn_style_one_focused  = 2131231367;
		public static final int btn_style_one_normal = 2131231368;
		
		public static final int arrow_left= 2131230817;
		public static final int marqueeview_bg= 2131231698;

		public static final int gl_btn_gray = 2131231441;
		public static final int gl_btn_gray_click = 2131231442;
		public static final int gl_btn_gray_normal = 2131231443;
		public static final int gl_btn_green = 2131231444;
		public static final int gl_btn_green_click = 2131231445;
		public static final int gl_btn_green_normal = 2131231446;
	
		public static final int indicator_bg_top = 2131231633;
		public static final int indicator_bg_bottom= 2131231632;
		public static final int indicator_arrow= 2131231631;
		
		public static final int e_r= 2131231410;

		public static final int mine_icon_about = 2131231699;
		public static final int mine_icon_privilege = 2131231700;
		public static final int mine_icon_record = 2131231701;
		public static final int mine_icon_u_gold= 2131231702;
		public static final int mine_icon_wallet= 2131231703;

		public static final int user_promote_close= 2131231919;

		public static final int bg_dialog_white_qg = 2131231247;

		public static final int xlistview_arrow = 2131231922;
		
		public static final int icon_recom= 2131231599;
		public static final int icon_payment_zfb = 2131231569;
		
		public static final int icon_back_qg= 2131231483;
		public static final int icon_news= 2131231558;
		public static final int default_head= 2131231391;
		public static final int order_search_icon= 2131231730;
		public static final int order_search_border= 2131231729;

		public static final int arrow_expend_right = 2131230816;
		public static final int bg_gridview_item_sel = 2131231283;
		public static final int btn_valicode_text_color = 2131231372;
		public static final int default_ptr_flip = 2131231392;
		public static final int default_ptr_rotate = 2131231393;
		public static final int icon_balance = 2131231484;
		public static final int icon_check_red = 2131231500;
		public static final int icon_hide_text = 2131231522;
		public static final int icon_message = 2131231555;
		public static final int icon_password = 2131231567;
		public static final int icon_payment_wx = 2131231568;
		public static final int icon_sales = 2131231605;
		public static final int smart_main_bg = 2131231875;
	}

	public static  final class string{

		public static final int scan_text = 2131689697;
		public static final int login_network_not_available= 2131689655;

		public static final int action_settings= 2131689501;
		public static final int gilm_image_desc = 2131689635;

		public static final int modi_success= 2131689656;

		public static final int network_not_available= 2131689657;

		public static final int pull_to_refresh_pull_label= 2131689679;
		public static final int pull_to_refresh_refreshing_label= 2131689680;
		public static final int pull_to_refresh_release_label= 2131689681;

		public static final int title_activity_ad_download = 2131689714;

		public static final int title_activity_notice_frame = 2131689717;
		public static final int title_activity_notice_web = 2131689718;

		public static final int title_activity_landing = 2131689716;


		public static final int title_activity_assistant = 2131689715;

		public static final int title_activity_smart_main = 2131689720;
		public static final int title_activity_operate_activity2 = 2131689719;
		public static final int please_waiting = 2131689677;

		public static final int str_close_light = 2131689705;
		public static final int str_open_light = 2131689706;
		public static final int str_scan_hint = 2131689707;
		public static final int str_scan_title = 2131689708;

		public static final int title_activity_support_dev= 2131689721;
		
		public static final int viewdev = 2131689730;
	}
	
	public static final class color {

		public static final int app_bg_color = 2131099677;
		public static final int blue_color_click= 2131099751;
		
		public static final int bg_mine= 2131099738;

		public static final int title= 2131099967;

		public static final int title_bg_color = 2131099968;

		public static final int black  = 2131099739;
		public static final int blue  = 2131099740;
		public static final int green  = 2131099806;
		public static final int blue_300= 2131099743;

		public static final int title_bg_color_qg = 2131099969;
		public static final int given_transparent_color = 2131099804;
		public static final int noticeTextColor = 2131099867;
		public static final int noticeTextColor2 = 2131099868;
		public static final int light_red_qg = 2131099847;

		public static final int transparent_color = 2131099973;
		public static final int progress_color = 2131099917;
		
		public static final int half_transparent_color = 2131099829;
		public static final int gl_background = 2131099805;
		public static final int grey = 2131099817;
		public static final int white= 2131099983;

		public static final int red_800 = 2131099929;

		public static final int content_text_color = 2131099782;
		public static final int name_text_color =  2131099866;
		
		public static final int blue_500 = 2131099746;
		public static final int blue_700 = 2131099748;
		public static final int green_500 = 2131099812;
 
		public static final int transparent = 2131099972;
		public static final int viewfinder_frame = 2131099979;

		public static final int tv_Black  = 2131099974;
		public static final int tv_Gray = 2131099975;
		public static final int tv_Red = 2131099976;
		public static final int view  = 2131099978;
 
		public static final int result_view = 2131099932;

		public static final int number_input_method = 2131099872;
		public static final int number_input_method_other = 2131099873;
		public static final int number_input_method_press =  2131099874;
		public static final int tips_color =  2131099966;

		public static final int red_200= 2131099922; 

		public static final int orange  = 2131099876;
		public static final int qqblue = 2131099919;

		public static final int list_divider_line =2131099852;

		public static final int line_color  =2131099848;
		public static final int orange_500 = 2131099877;
 

		public static final int indigo_100 = 2131099833;
		public static final int indigo_200 = 2131099834;
		public static final int indigo_300 = 2131099835;
		public static final int indigo_400 = 2131099836;
		public static final int indigo_50 = 2131099837;
		public static final int indigo_500 = 2131099838;
		public static final int indigo_600 = 2131099839;
		public static final int indigo_700 = 2131099840;
		public static final int indigo_800 = 2131099841;
		public static final int indigo_900 = 2131099842;
		
		public static final int window_bg = 2131099984;
		public static final int btn_bg = 2131099760;

		public static final int yellow_100= 2131099985;
		public static final int yellow_200= 2131099986;
		public static final int yellow_300= 2131099987;
		public static final int yellow_400= 2131099988;
		public static final int yellow_50= 2131099989;
		public static final int yellow_500= 2131099990;
		public static final int yellow_600= 2131099991;
		public static final int yellow_700= 2131099992;
		public static final int yellow_800= 2131099993;
		public static final int yellow_900= 2131099994;
		public static final int red_100= 2131099921;
		public static final int red_50= 2131099925;
		
		public static final int red_300= 2131099923;
		public static final int red_400= 2131099924;
		
		public static final int red_500= 2131099926;
		public static final int red_600= 2131099927;
		
		public static final int red_700= 2131099928;

		public static final int red_900= 2131099930;
		public static final int grey_400= 2131099821;
		public static final int grey_600= 2131099824;
		
		public static final int operate_desc_text_color= 2131099875;
		
		
		public static final int viewfinder_mask = 2131099981;

		public static final int viewfinder_laser = 2131099980;

		public static final int tab_line_color = 2131099954;
		public static final int tae_sdk_login_qr_colors_highlight = 2131099955;

		public static final int green_50= 2131099811;
		
		public static final int grey_300= 2131099820; 
		public static final int grey_500= 2131099823;
		public static final int grey_900= 2131099827;
		public static final int grey_100= 2131099818;
		
		public static final int grey_200= 2131099819;
		public static final int grey_800= 2131099826;

		public static final int possible_result_points = 2131099908;

		public static final int green_100= 2131099807;

		public static final int blue_100 = 2131099741;
		public static final int blue_200 = 2131099742;
		public static final int blue_400 = 2131099744;
		public static final int blue_50 = 2131099745;
		public static final int blue_600 = 2131099747;
		public static final int blue_800 = 2131099749;
		public static final int blue_900 = 2131099750;
		public static final int green_200 = 2131099808;
		public static final int green_300 = 2131099809;
		public static final int green_400 = 2131099810;
		public static final int green_600 = 2131099813;
		public static final int green_700 = 2131099814;
		public static final int green_800 = 2131099815;
		public static final int green_900 = 2131099816;
		public static final int grey_50 = 2131099822;
		public static final int grey_700 = 2131099825;
		public static final int pink_100 = 2131099878;
		public static final int pink_200 = 2131099879;
		public static final int pink_300 = 2131099880;
		public static final int pink_400 = 2131099881;
		public static final int pink_50 = 2131099882;
		public static final int pink_500 = 2131099883;
		public static final int pink_600 = 2131099884;
		public static final int pink_700 = 2131099885;
		public static final int pink_800 = 2131099886;
		public static final int pink_900 = 2131099887;
		public static final int purple_500 = 2131099918;
		public static final int tv_White = 2131099977;
	}
	public static final class dimen {

		public static final int indicator_corner_radius = 2131165432;	 
		public static final int indicator_internal_padding = 2131165433;
		public static final int indicator_right_padding = 2131165434;
		
		public static final int header_footer_top_bottom_padding = 2131165424; 
		public static final int header_footer_left_right_padding = 2131165423; 
		public static final int activity_horizontal_margin = 2131165259;
 
		public static final int activity_vertical_margin = 2131165260;
		public static final int padding_parent = 2131165458;

		public static final int thirtyTwo = 2131165473;

		public static final int thirtySix = 2131165472;

		public static final int ninetySix_dp = 2131165442;

		public static final int fourteen = 2131165422;
	 
		public static final int title_size = 2131165478;

		public static final int btn_text_size= 2131165298;

		public static final int item_left_text_size = 2131165435;

		public static final int title_bar_height= 2131165474;

		public static final int wallet_balance_coin = 2131165491; 

		public static final int login_item_height = 2131165441;

		public static final int tbtnHeight = 2131165471;
		public static final int btnHeight= 2131165297; 
	}
}
