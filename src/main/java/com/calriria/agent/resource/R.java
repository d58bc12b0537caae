package com.calriria.agent.resource;

public final class R {
  private R() {}

  public static final class style {
    public static final int MyDialogStyle = 2131886305;

    public static final int Res_Animation_Activity_Transqfang = 2131886323;

    public static final int Res_Theme_Dialog_Generic = 2131886324;

    public static final int res_common_dialog = 2131886691;

    public static final int res_common_horizontal_line = 2131886692;

    public static final int res_common_horizontal_line_F3 = 2131886693;

    public static final int res_common_vertical_line = 2131886694;

    public static final int res_common_vertical_line_F3 = 2131886695;

    public static final int res_common_vertical_line_FE = 2131886696;

    public static final int res_common_vertical_white_line = 2131886697;

    public static final int res_more_popwin_animation = 2131886698;

    public static final int res_slide_block_seekbar = 2131886699;

    public static final int res_top_popup_anim = 2131886700;

    public static final int res_transparent_activity = 2131886701;

    public static final int res_widget_listview = 2131886702;

    private style() {}
  }

  public static final class string {
    public static final int jg_channel_name_p_default = 2131821093;

    public static final int jg_channel_name_p_high = 2131821094;

    public static final int jg_channel_name_p_low = 2131821095;

    public static final int jg_channel_name_p_min = 2131821096;

    public static final int please_choose = 2131821202;

    public static final int res_add = 2131821223;

    public static final int res_add_owner = 2131821224;

    public static final int res_age = 2131821225;

    public static final int res_all = 2131821226;

    public static final int res_all_check = 2131821227;

    public static final int res_amend = 2131821228;

    public static final int res_are_you_sure_to_delete_this_contact = 2131821229;

    public static final int res_area = 2131821230;

    public static final int res_attribute = 2131821231;

    public static final int res_back = 2131821232;

    public static final int res_be_complained_people = 2131821233;

    public static final int res_belong_store = 2131821234;

    public static final int res_benchmark_lending_rate = 2131821235;

    public static final int res_brief_save = 2131821236;

    public static final int res_build = 2131821237;

    public static final int res_building_location = 2131821238;

    public static final int res_business = 2131821239;

    public static final int res_cancel = 2131821240;

    public static final int res_cell_phone = 2131821241;

    public static final int res_choice_org = 2131821242;

    public static final int res_city = 2131821243;

    public static final int res_clear = 2131821244;

    public static final int res_commit = 2131821245;

    public static final int res_complain_item = 2131821246;

    public static final int res_complete = 2131821247;

    public static final int res_complete_block_check = 2131821248;

    public static final int res_confrim = 2131821249;

    public static final int res_data = 2131821250;

    public static final int res_debt_bank = 2131821251;

    public static final int res_decoration = 2131821252;

    public static final int res_delete = 2131821253;

    public static final int res_digits_phone = 2131821254;

    public static final int res_district = 2131821255;

    public static final int res_elevator = 2131821256;

    public static final int res_empty_data = 2131821257;

    public static final int res_end_date = 2131821258;

    public static final int res_examine = 2131821259;

    public static final int res_exchange = 2131821260;

    public static final int res_feature = 2131821261;

    public static final int res_feedback = 2131821262;

    public static final int res_filter = 2131821263;

    public static final int res_finish = 2131821264;

    public static final int res_floor = 2131821265;

    public static final int res_floor_price = 2131821266;

    public static final int res_floor_tier = 2131821267;

    public static final int res_get_verify = 2131821268;

    public static final int res_gold_position = 2131821269;

    public static final int res_had_release_house = 2131821270;

    public static final int res_hangjia = 2131821271;

    public static final int res_help = 2131821272;

    public static final int res_highest = 2131821273;

    public static final int res_history_search = 2131821274;

    public static final int res_house_estate = 2131821275;

    public static final int res_house_facility = 2131821276;

    public static final int res_house_heating = 2131821277;

    public static final int res_house_house = 2131821278;

    public static final int res_house_state = 2131821279;

    public static final int res_house_type = 2131821280;

    public static final int res_house_usetype = 2131821281;

    public static final int res_input_key_search_house_estate_name = 2131821282;

    public static final int res_input_key_search_key = 2131821283;

    public static final int res_invalid_house = 2131821284;

    public static final int res_lease = 2131821285;

    public static final int res_limit_10_500_number = 2131821286;

    public static final int res_loading = 2131821287;

    public static final int res_location = 2131821288;

    public static final int res_lowest = 2131821289;

    public static final int res_lowest_floor = 2131821290;

    public static final int res_max_area = 2131821291;

    public static final int res_maximum = 2131821292;

    public static final int res_min_area = 2131821293;

    public static final int res_minimum = 2131821294;

    public static final int res_mortgage_debt = 2131821295;

    public static final int res_must_full_in = 2131821296;

    public static final int res_must_input = 2131821297;

    public static final int res_name = 2131821298;

    public static final int res_nearby_estate = 2131821299;

    public static final int res_new_house = 2131821300;

    public static final int res_next = 2131821301;

    public static final int res_not_release_house = 2131821302;

    public static final int res_ok = 2131821303;

    public static final int res_optional_full_in = 2131821304;

    public static final int res_optional_input = 2131821305;

    public static final int res_orientation = 2131821306;

    public static final int res_owner_relation = 2131821307;

    public static final int res_owner_source = 2131821308;

    public static final int res_passwrod = 2131821309;

    public static final int res_permission = 2131821310;

    public static final int res_permission_location = 2131821311;

    public static final int res_phone = 2131821312;

    public static final int res_photo_album = 2131821313;

    public static final int res_please_choose = 2131821314;

    public static final int res_please_input = 2131821315;

    public static final int res_please_select_building = 2131821316;

    public static final int res_please_select_estate = 2131821317;

    public static final int res_preview = 2131821318;

    public static final int res_price = 2131821319;

    public static final int res_property_price = 2131821320;

    public static final int res_property_state = 2131821321;

    public static final int res_rationale_camera = 2131821322;

    public static final int res_rationale_file = 2131821323;

    public static final int res_recommended_house = 2131821324;

    public static final int res_release_data = 2131821325;

    public static final int res_release_room_number = 2131821326;

    public static final int res_rent = 2131821327;

    public static final int res_rent_house_entry_people = 2131821328;

    public static final int res_rent_price = 2131821329;

    public static final int res_rent_sale = 2131821330;

    public static final int res_rent_unit = 2131821331;

    public static final int res_reset = 2131821332;

    public static final int res_resign_send_smscode = 2131821333;

    public static final int res_room_number = 2131821334;

    public static final int res_sale = 2131821335;

    public static final int res_sale_house_entry_people = 2131821336;

    public static final int res_sale_price = 2131821337;

    public static final int res_sale_unit = 2131821338;

    public static final int res_save = 2131821339;

    public static final int res_save_btn = 2131821340;

    public static final int res_saving = 2131821341;

    public static final int res_search = 2131821342;

    public static final int res_search_key = 2131821343;

    public static final int res_search_people_hint = 2131821344;

    public static final int res_search_store_hint = 2131821345;

    public static final int res_second_house = 2131821346;

    public static final int res_select = 2131821347;

    public static final int res_select_estate = 2131821348;

    public static final int res_select_people = 2131821349;

    public static final int res_select_repetition_partner = 2131821350;

    public static final int res_select_store = 2131821351;

    public static final int res_selected = 2131821352;

    public static final int res_selected_count = 2131821353;

    public static final int res_setting = 2131821354;

    public static final int res_setting_now = 2131821355;

    public static final int res_share = 2131821356;

    public static final int res_share_garden_preview = 2131821357;

    public static final int res_share_house_preview = 2131821358;

    public static final int res_share_muti_house_preview = 2131821359;

    public static final int res_single_house = 2131821360;

    public static final int res_square_meter = 2131821361;

    public static final int res_square_meter_m = 2131821362;

    public static final int res_start_date = 2131821363;

    public static final int res_store = 2131821364;

    public static final int res_take_photos = 2131821365;

    public static final int res_top_floor = 2131821366;

    public static final int res_top_pirce = 2131821367;

    public static final int res_type = 2131821368;

    public static final int res_unique = 2131821369;

    public static final int res_unlimit = 2131821370;

    public static final int res_usetype = 2131821371;

    public static final int res_valuation = 2131821372;

    public static final int res_verify_fail = 2131821373;

    public static final int res_voice_search = 2131821374;

    public static final int res_wan_yuan = 2131821375;

    public static final int res_yes = 2131821376;

    public static final int res_yuan = 2131821377;

    private string() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131623989;

    public static final int ic_launcher_foreground = 2131623990;

    public static final int ic_launcher_round = 2131623991;

    private mipmap() {}
  }

  public static final class layout {
    public static final int house_item_newhouse = 2131493471;

    public static final int jpush_popwin_layout = 2131493605;

    public static final int jpush_webview_layout = 2131493606;

    public static final int popup_house_analyze_share = 2131493710;

    public static final int push_notification = 2131493714;

    public static final int res_center_confirm = 2131493729;

    public static final int res_dialog_abandon_assign_maintain_person = 2131493730;

    public static final int res_dialog_customer_dial = 2131493731;

    public static final int res_dialog_house_invaild = 2131493732;

    public static final int res_dialog_register_vaild_sliding_block = 2131493733;

    public static final int res_include_dialog_bottom_btn = 2131493735;

    public static final int res_include_speech_btn = 2131493736;

    public static final int res_include_top = 2131493737;

    public static final int res_include_top_white = 2131493738;

    public static final int res_item_add_appointment_v5 = 2131493739;

    public static final int res_item_bottom_entrust_popup = 2131493740;

    public static final int res_item_bottom_popup = 2131493741;

    public static final int res_popup_bottom = 2131493742;

    public static final int res_rn_loading = 2131493743;

    public static final int res_single_center_confirm = 2131493744;

    public static final int res_view_menu_header = 2131493745;

    public static final int res_view_menu_header_new = 2131493746;

    private layout() {}
  }

  public static final class id_2 {
    public static final int actionbarLayoutId = 2131296317;

    public static final int bottom = 2131296407;

    public static final int btnBack = 2131296417;

    public static final int btnDelete = 2131296425;

    public static final int btnSubmit = 2131296446;

    public static final int btn_call = 2131296461;

    public static final int btn_cancel = 2131296462;

    public static final int btn_message = 2131296489;

    public static final int btn_ok = 2131296492;

    public static final int et_content = 2131296868;

    public static final int four_arrow = 2131296981;

    public static final int four_arrow_new = 2131296982;

    public static final int fullWebView = 2131296988;

    public static final int imgRichpushBtnBack = 2131297164;

    public static final int imgView = 2131297165;

    public static final int iv_bg = 2131297285;

    public static final int iv_delete = 2131297300;

    public static final int iv_house = 2131297319;

    public static final int iv_right = 2131297371;

    public static final int iv_select = 2131297379;

    public static final int iv_small = 2131297387;

    public static final int left = 2131297442;

    public static final int line = 2131297446;

    public static final int linear = 2131297459;

    public static final int ll_refresh = 2131297842;

    public static final int llay_top = 2131297934;

    public static final int match_parent = 2131298073;

    public static final int one_arrow = 2131298123;

    public static final int one_arrow_new = 2131298124;

    public static final int oval = 2131298130;

    public static final int pb = 2131298148;

    public static final int popLayoutId = 2131298181;

    public static final int pushPrograssBar = 2131298211;

    public static final int push_notification_big_icon = 2131298226;

    public static final int push_notification_content = 2131298227;

    public static final int push_notification_content_one_line = 2131298228;

    public static final int push_notification_date = 2131298229;

    public static final int push_notification_dot = 2131298230;

    public static final int push_notification_layout_lefttop = 2131298239;

    public static final int push_notification_small_icon = 2131298243;

    public static final int push_notification_style_1 = 2131298244;

    public static final int push_notification_style_1_big_icon = 2131298246;

    public static final int push_notification_style_1_content = 2131298247;

    public static final int push_notification_style_1_date = 2131298248;

    public static final int push_notification_style_1_title = 2131298250;

    public static final int push_notification_style_default = 2131298251;

    public static final int push_notification_sub_title = 2131298252;

    public static final int push_notification_title = 2131298253;

    public static final int push_root_view = 2131298257;

    public static final int radial = 2131298270;

    public static final int rectangle = 2131298354;

    public static final int recycler_view = 2131298361;

    public static final int res_edit_house_owner1 = 2131298376;

    public static final int res_edit_house_owner2 = 2131298377;

    public static final int res_expand_collapse = 2131298378;

    public static final int res_expandable_text = 2131298379;

    public static final int res_glide_tag = 2131298380;

    public static final int res_house_comment_key = 2131298381;

    public static final int res_indicator_img = 2131298382;

    public static final int res_indicator_text = 2131298383;

    public static final int res_item_click_support = 2131298384;

    public static final int res_position_at_house_comment = 2131298385;

    public static final int res_stringkey = 2131298386;

    public static final int res_stringkey1 = 2131298387;

    public static final int res_tag_id = 2131298388;

    public static final int res_tag_name = 2131298389;

    public static final int res_tag_time = 2131298390;

    public static final int res_tag_url = 2131298391;

    public static final int right = 2131298440;

    public static final int ring = 2131298444;

    public static final int rlRichpushTitleBar = 2131298456;

    public static final int rl_four = 2131298492;

    public static final int rl_four_new = 2131298493;

    public static final int rl_one = 2131298521;

    public static final int rl_one_new = 2131298522;

    public static final int rl_select = 2131298545;

    public static final int rl_three = 2131298557;

    public static final int rl_three_new = 2131298558;

    public static final int rl_top = 2131298561;

    public static final int rl_two = 2131298564;

    public static final int rl_two_new = 2131298565;

    public static final int seekbar = 2131298684;

    public static final int sweep = 2131298794;

    public static final int three_arrow = 2131298860;

    public static final int three_arrow_new = 2131298861;

    public static final int top = 2131298887;

    public static final int tvCancel = 2131298961;

    public static final int tvOk = 2131299163;

    public static final int tvRichpushTitle = 2131299294;

    public static final int tvSubmit = 2131299345;

    public static final int tvSubmit2 = 2131299346;

    public static final int tvTitle = 2131299365;

    public static final int tvTopTitle = 2131299373;

    public static final int tv_address = 2131299443;

    public static final int tv_cancel = 2131299518;

    public static final int tv_circle = 2131299535;

    public static final int tv_confirm = 2131299561;

    public static final int tv_content = 2131299563;

    public static final int tv_content1 = 2131299564;

    public static final int tv_content2 = 2131299565;

    public static final int tv_copy = 2131299568;

    public static final int tv_format = 2131299668;

    public static final int tv_four = 2131299671;

    public static final int tv_four_new = 2131299672;

    public static final int tv_house = 2131299699;

    public static final int tv_left = 2131299769;

    public static final int tv_name = 2131299822;

    public static final int tv_one = 2131299847;

    public static final int tv_one_new = 2131299848;

    public static final int tv_price = 2131299913;

    public static final int tv_right = 2131299980;

    public static final int tv_three = 2131300053;

    public static final int tv_three_new = 2131300054;

    public static final int tv_title = 2131300059;

    public static final int tv_two = 2131300078;

    public static final int tv_two_new = 2131300079;

    public static final int tv_type = 2131300081;

    public static final int tv_unit = 2131300087;

    public static final int tv_verify_fail = 2131300101;

    public static final int tv_weixin = 2131300128;

    public static final int two_arrow = 2131300146;

    public static final int two_arrow_new = 2131300147;

    public static final int umeng_socialize_title = 2131300167;

    public static final int view_split = 2131300233;

    public static final int wrap_content = 2131300297;

    public static final int wvPopwin = 2131300303;

    private id_2() {}
  }

  public static final class drawable {
    public static final int btn_bg = 2131230942;

    public static final int btn_lease_addpic = 2131230947;

    public static final int btn_pressed = 2131230952;

    public static final int btn_share_save = 2131230969;

    public static final int btn_share_weixin = 2131230970;

    public static final int btn_share_weixin_circle = 2131230971;

    public static final int core_customer = 2131231065;

    public static final int core_customer_focus = 2131231066;

    public static final int core_main = 2131231075;

    public static final int core_main_focus = 2131231079;

    public static final int core_message = 2131231087;

    public static final int core_message_focus = 2131231088;

    public static final int core_my_visitor = 2131231104;

    public static final int core_mycener = 2131231105;

    public static final int core_mycener_focus = 2131231106;

    public static final int core_report_red_point = 2131231120;

    public static final int flyme_status_ic_notification = 2131231767;

    public static final int house_analyze_circle = 2131231776;

    public static final int house_analyze_copy = 2131231777;

    public static final int house_analyze_weixin = 2131231783;

    public static final int house_detail_image_default_v4 = 2131231811;

    public static final int house_entrust_hot = 2131231827;

    public static final int house_icon_entrust = 2131231840;

    public static final int house_icon_fire = 2131231841;

    public static final int house_icon_what_gray = 2131231843;

    public static final int house_my_lease = 2131231874;

    public static final int house_nosurey_bg = 2131231876;

    public static final int house_share = 2131231945;

    public static final int ic_audio_player1 = 2131231979;

    public static final int ic_audio_player2 = 2131231980;

    public static final int ic_audio_player3 = 2131231981;

    public static final int ic_lease_check = 2131231994;

    public static final int ic_lease_uncheck = 2131231997;

    public static final int ic_what = 2131232019;

    public static final int icon_house_entey_success1 = 2131232035;

    public static final int icon_house_entey_success2 = 2131232036;

    public static final int icon_house_entey_success3 = 2131232037;

    public static final int icon_map = 2131232045;

    public static final int icon_map_default = 2131232049;

    public static final int icon_map_search = 2131232055;

    public static final int icon_r_delete = 2131232067;

    public static final int icon_search_v400 = 2131232071;

    public static final int jpush_ic_richpush_actionbar_back = 2131232108;

    public static final int jpush_ic_richpush_actionbar_divider = 2131232109;

    public static final int jpush_richpush_btn_selector = 2131232111;

    public static final int jpush_richpush_progressbar = 2131232112;

    public static final int js_images_appointment_head = 2131232113;

    public static final int js_images_appointmentdetail_title_success = 2131232114;

    public static final int js_images_dialog_load = 2131232115;

    public static final int js_images_entrust_list_rent = 2131232116;

    public static final int js_images_entrust_list_sale = 2131232117;

    public static final int js_images_house_title_image = 2131232118;

    public static final int js_images_icon_appoint_close = 2131232119;

    public static final int js_images_icon_appoint_finish = 2131232120;

    public static final int js_images_icon_appoint_photo = 2131232121;

    public static final int js_images_icon_appoint_photo_blue = 2131232122;

    public static final int js_images_icon_appoint_photo_gray = 2131232123;

    public static final int js_images_icon_appoint_point = 2131232124;

    public static final int js_images_icon_appoint_start_blue = 2131232125;

    public static final int js_images_icon_appoint_start_gray = 2131232126;

    public static final int js_images_icon_appoint_wait_blue = 2131232127;

    public static final int js_images_icon_appoint_wait_gray = 2131232128;

    public static final int js_images_icon_grab_now = 2131232129;

    public static final int js_images_icon_head = 2131232130;

    public static final int js_images_icon_phone = 2131232131;

    public static final int js_images_iconpop = 2131232132;

    public static final int js_images_im_no_data = 2131232133;

    public static final int js_images_nav_icon_back_black = 2131232134;

    public static final int js_images_nav_icon_back_white = 2131232135;

    public static final int js_images_nav_right_btn = 2131232136;

    public static final int lease_save_fail = 2131232184;

    public static final int lease_save_success = 2131232185;

    public static final int message_answer = 2131232195;

    public static final int message_appoint = 2131232196;

    public static final int message_clue_business = 2131232220;

    public static final int message_customer = 2131232224;

    public static final int message_house = 2131232233;

    public static final int message_multi_unread = 2131232240;

    public static final int message_other = 2131232242;

    public static final int message_qchat = 2131232246;

    public static final int message_reservation = 2131232254;

    public static final int message_single_unread = 2131232269;

    public static final int message_todo = 2131232271;

    public static final int mz_push_notification_small_icon = 2131232287;

    public static final int qf_icon_house_count_price = 2131232370;

    public static final int qf_icon_house_count_price_checked = 2131232371;

    public static final int qf_icon_map_normal = 2131232372;

    public static final int res_about_logo = 2131232382;

    public static final int res_add_contact = 2131232383;

    public static final int res_add_customer = 2131232384;

    public static final int res_add_pic_v4 = 2131232386;

    public static final int res_add_pictures = 2131232387;

    public static final int res_add_pictures_square = 2131232388;

    public static final int res_add_pictures_square2 = 2131232389;

    public static final int res_add_yellow = 2131232390;

    public static final int res_address_book_chaojihehuoren = 2131232391;

    public static final int res_address_book_gaojihehuoren = 2131232392;

    public static final int res_address_book_kaochaqi = 2131232393;

    public static final int res_address_book_peiyangqi = 2131232394;

    public static final int res_address_book_star = 2131232395;

    public static final int res_address_book_star_manager = 2131232396;

    public static final int res_address_book_yubeihehuoren = 2131232397;

    public static final int res_agree = 2131232398;

    public static final int res_alert_fail = 2131232399;

    public static final int res_alert_success = 2131232400;

    public static final int res_arrow_507daf = 2131232401;

    public static final int res_arrow_down = 2131232402;

    public static final int res_arrow_down_7a7a7a = 2131232403;

    public static final int res_arrow_item_selector = 2131232404;

    public static final int res_arrow_right_3c79b7 = 2131232405;

    public static final int res_arrow_up = 2131232406;

    public static final int res_audio_play_anim = 2131232407;

    public static final int res_back_black = 2131232408;

    public static final int res_back_white = 2131232409;

    public static final int res_bg_customer_list_left = 2131232410;

    public static final int res_bg_customer_list_middle = 2131232411;

    public static final int res_bg_customer_list_right = 2131232412;

    public static final int res_bg_gray_circle = 2131232413;

    public static final int res_bg_house_entry_maintain_no = 2131232414;

    public static final int res_bg_house_entry_maintain_yes = 2131232415;

    public static final int res_bg_input_white = 2131232416;

    public static final int res_blue_down_arrow = 2131232417;

    public static final int res_blue_up_arrow = 2131232418;

    public static final int res_branch_head = 2131232419;

    public static final int res_btn_agree_bg = 2131232420;

    public static final int res_btn_left = 2131232422;

    public static final int res_btn_left_checked = 2131232423;

    public static final int res_btn_left_selector = 2131232424;

    public static final int res_btn_middle = 2131232425;

    public static final int res_btn_middle_checked = 2131232426;

    public static final int res_btn_middle_selector = 2131232427;

    public static final int res_btn_refuse_bg = 2131232428;

    public static final int res_btn_right = 2131232429;

    public static final int res_btn_right_checked = 2131232430;

    public static final int res_btn_right_selector = 2131232431;

    public static final int res_call_bg = 2131232432;

    public static final int res_call_normal = 2131232433;

    public static final int res_call_press = 2131232434;

    public static final int res_cancel = 2131232435;

    public static final int res_cb_normal_selector = 2131232436;

    public static final int res_chat_more = 2131232437;

    public static final int res_checkbox_normal = 2131232438;

    public static final int res_checkbox_normal_v4 = 2131232439;

    public static final int res_checkbox_press = 2131232440;

    public static final int res_checkbox_press_v4 = 2131232441;

    public static final int res_checkbox_select = 2131232442;

    public static final int res_checkbox_unselect = 2131232443;

    public static final int res_circle_checkbox_middle_add = 2131232444;

    public static final int res_circle_checkbox_normal_add = 2131232445;

    public static final int res_circle_checkbox_normal_gray_v4 = 2131232446;

    public static final int res_circle_checkbox_normal_grey = 2131232447;

    public static final int res_circle_checkbox_normal_white = 2131232448;

    public static final int res_circle_checkbox_press = 2131232449;

    public static final int res_circle_checkbox_press_v4 = 2131232450;

    public static final int res_circle_checkbox_selector = 2131232451;

    public static final int res_circle_checkbox_selector_v4 = 2131232452;

    public static final int res_circle_question = 2131232453;

    public static final int res_circle_red = 2131232454;

    public static final int res_clear_text = 2131232455;

    public static final int res_close = 2131232456;

    public static final int res_close_big = 2131232457;

    public static final int res_close_circle = 2131232458;

    public static final int res_collapse = 2131232459;

    public static final int res_common_divider = 2131232460;

    public static final int res_common_item_bg = 2131232461;

    public static final int res_common_item_bg_rounder = 2131232462;

    public static final int res_common_lvitem_bg = 2131232463;

    public static final int res_common_round_btn = 2131232464;

    public static final int res_complaint_bg = 2131232465;

    public static final int res_complaint_normal = 2131232466;

    public static final int res_complaint_press = 2131232467;

    public static final int res_contact_list = 2131232468;

    public static final int res_cooperate_effect = 2131232469;

    public static final int res_customer_call = 2131232470;

    public static final int res_default_head = 2131232471;

    public static final int res_del_contact = 2131232472;

    public static final int res_del_gray = 2131232473;

    public static final int res_del_pic = 2131232475;

    public static final int res_del_pictures = 2131232476;

    public static final int res_delete = 2131232477;

    public static final int res_delete_house = 2131232478;

    public static final int res_delete_pic = 2131232479;

    public static final int res_delete_pic_v4 = 2131232480;

    public static final int res_delete_white = 2131232481;

    public static final int res_delete_yellow = 2131232482;

    public static final int res_divider_10dp = 2131232483;

    public static final int res_divider_15dp = 2131232484;

    public static final int res_divider_trans_10dp = 2131232485;

    public static final int res_divider_trans_20dp = 2131232486;

    public static final int res_divider_trans_2dp = 2131232487;

    public static final int res_divider_vert = 2131232488;

    public static final int res_dot_blur = 2131232489;

    public static final int res_dotted_line = 2131232490;

    public static final int res_edit_house_bg = 2131232491;

    public static final int res_edit_house_normal = 2131232492;

    public static final int res_edit_house_press = 2131232493;

    public static final int res_entrust_image = 2131232494;

    public static final int res_exchange = 2131232495;

    public static final int res_expand = 2131232496;

    public static final int res_extend_code_logo = 2131232497;

    public static final int res_follow_bg = 2131232498;

    public static final int res_follow_normal = 2131232499;

    public static final int res_follow_press = 2131232500;

    public static final int res_follow_up_point = 2131232501;

    public static final int res_follow_up_point_first = 2131232502;

    public static final int res_fourhundred_audio = 2131232503;

    public static final int res_horizontal_divider_line = 2131232504;

    public static final int res_house_car_search = 2131232505;

    public static final int res_house_delete = 2131232506;

    public static final int res_house_list_default = 2131232507;

    public static final int res_house_list_delete = 2131232508;

    public static final int res_house_list_error = 2131232509;

    public static final int res_house_list_sort_normal = 2131232510;

    public static final int res_house_list_sort_selected = 2131232511;

    public static final int res_house_list_sort_selector = 2131232512;

    public static final int res_house_preview = 2131232513;

    public static final int res_house_shopping_car = 2131232514;

    public static final int res_ic_share_gray = 2131232515;

    public static final int res_ic_switch_commn = 2131232516;

    public static final int res_image_default = 2131232517;

    public static final int res_image_default_3 = 2131232518;

    public static final int res_image_default_4 = 2131232519;

    public static final int res_image_default_400 = 2131232520;

    public static final int res_image_default_newhouse = 2131232521;

    public static final int res_image_error = 2131232522;

    public static final int res_launcher = 2131232523;

    public static final int res_lead_add_house = 2131232524;

    public static final int res_left_bubble_bg = 2131232525;

    public static final int res_list_left_normal = 2131232526;

    public static final int res_list_left_pressed = 2131232527;

    public static final int res_list_middle_normal = 2131232528;

    public static final int res_list_middle_pressed = 2131232529;

    public static final int res_list_right_normal = 2131232530;

    public static final int res_list_right_pressed = 2131232531;

    public static final int res_list_text_selector = 2131232532;

    public static final int res_main_panel_divider = 2131232533;

    public static final int res_main_selecte = 2131232534;

    public static final int res_map = 2131232535;

    public static final int res_map_locate = 2131232536;

    public static final int res_map_store_delete = 2131232537;

    public static final int res_menu_arrow_down = 2131232538;

    public static final int res_menu_arrow_down_black = 2131232539;

    public static final int res_menu_arrow_down_white = 2131232540;

    public static final int res_menu_arrow_normal_up = 2131232541;

    public static final int res_menu_arrow_up = 2131232542;

    public static final int res_menu_arrow_up_black = 2131232543;

    public static final int res_message_appointment_lead_press = 2131232544;

    public static final int res_message_appointment_lead_unpress = 2131232545;

    public static final int res_message_cancel_appointment_press = 2131232546;

    public static final int res_message_cancel_appointment_unpress = 2131232547;

    public static final int res_message_turn_private_press = 2131232548;

    public static final int res_message_turn_private_unpress = 2131232549;

    public static final int res_more = 2131232550;

    public static final int res_more_bg = 2131232551;

    public static final int res_more_normal = 2131232552;

    public static final int res_more_press = 2131232553;

    public static final int res_new_house = 2131232554;

    public static final int res_orange_arrow_down = 2131232555;

    public static final int res_orange_arrow_up = 2131232556;

    public static final int res_order_be_grab = 2131232557;

    public static final int res_order_complete_lead = 2131232558;

    public static final int res_order_customer_cancel = 2131232559;

    public static final int res_order_reject = 2131232560;

    public static final int res_order_time_out = 2131232561;

    public static final int res_order_turn_lead = 2131232562;

    public static final int res_panel_divider = 2131232563;

    public static final int res_pdf_red = 2131232564;

    public static final int res_pg_home = 2131232565;

    public static final int res_pg_home_bg = 2131232566;

    public static final int res_pg_lease_bg = 2131232567;

    public static final int res_popup_confirm_round_bg = 2131232568;

    public static final int res_popup_confirm_round_bg_4 = 2131232569;

    public static final int res_powerless_check = 2131232570;

    public static final int res_progressbar_common_bg = 2131232571;

    public static final int res_progressbar_new_bg = 2131232572;

    public static final int res_publish_bg = 2131232573;

    public static final int res_publish_normal = 2131232574;

    public static final int res_publish_press = 2131232575;

    public static final int res_pull_progress_bar = 2131232576;

    public static final int res_q = 2131232577;

    public static final int res_qf_default = 2131232578;

    public static final int res_quant_bubble = 2131232579;

    public static final int res_quant_linchart_circle = 2131232580;

    public static final int res_quant_linchart_select_circle = 2131232581;

    public static final int res_quant_linchart_triangle = 2131232582;

    public static final int res_question_mark = 2131232583;

    public static final int res_radio_bg = 2131232584;

    public static final int res_refang_bg = 2131232585;

    public static final int res_refang_normal = 2131232586;

    public static final int res_refang_press = 2131232587;

    public static final int res_refresh = 2131232588;

    public static final int res_refuse = 2131232589;

    public static final int res_refuse_pressed = 2131232590;

    public static final int res_rent_house = 2131232591;

    public static final int res_rent_sale_house = 2131232592;

    public static final int res_right_arrow = 2131232593;

    public static final int res_right_arrow_588ac0 = 2131232594;

    public static final int res_right_arrow_main = 2131232595;

    public static final int res_sale_house = 2131232596;

    public static final int res_search = 2131232597;

    public static final int res_search_6c7072 = 2131232598;

    public static final int res_search_delete_gray = 2131232599;

    public static final int res_search_ff9933 = 2131232600;

    public static final int res_select_main = 2131232601;

    public static final int res_selector_bg_white_to_df = 2131232602;

    public static final int res_selector_bg_white_to_main = 2131232603;

    public static final int res_selector_btn_dialog = 2131232604;

    public static final int res_selector_checkbox_bg_v4 = 2131232605;

    public static final int res_selector_checkbox_blue_bg = 2131232606;

    public static final int res_selector_checkbox_house_bg = 2131232607;

    public static final int res_selector_customer_entry_save_button = 2131232608;

    public static final int res_selector_message_customer_appointment_lead_bg = 2131232609;

    public static final int res_selector_message_customer_cancel_appointment_bg = 2131232610;

    public static final int res_selector_message_customer_turn_private_bg = 2131232611;

    public static final int res_shape_588ac0_bg = 2131232612;

    public static final int res_shape_accept_order = 2131232613;

    public static final int res_shape_customer_entry_save_enabled = 2131232614;

    public static final int res_shape_customer_entry_save_unenabled = 2131232615;

    public static final int res_shape_customer_search_house = 2131232616;

    public static final int res_shape_e5_bg = 2131232617;

    public static final int res_shape_entrust_btn = 2131232618;

    public static final int res_shape_expand_key_box = 2131232619;

    public static final int res_shape_f5f5f9_3dp = 2131232620;

    public static final int res_shape_key_entry_confirm = 2131232621;

    public static final int res_shape_left_f0f1f5_bg = 2131232622;

    public static final int res_shape_left_main_bg = 2131232623;

    public static final int res_shape_light_btn = 2131232624;

    public static final int res_shape_linechart_mark_bg = 2131232625;

    public static final int res_shape_main_5dp = 2131232626;

    public static final int res_shape_main_btn = 2131232627;

    public static final int res_shape_main_left_radius_bg = 2131232628;

    public static final int res_shape_main_middle_radius_bg = 2131232629;

    public static final int res_shape_main_radius_bg = 2131232630;

    public static final int res_shape_main_radius_btn = 2131232631;

    public static final int res_shape_main_right_radius_bg = 2131232632;

    public static final int res_shape_main_round_btn = 2131232633;

    public static final int res_shape_order_gray = 2131232634;

    public static final int res_shape_reject_order = 2131232635;

    public static final int res_shape_search_bg = 2131232636;

    public static final int res_shape_search_shadow_bg = 2131232637;

    public static final int res_shape_speech_btn = 2131232638;

    public static final int res_shape_tag_blue = 2131232639;

    public static final int res_shape_tag_gray = 2131232640;

    public static final int res_shape_white_bg = 2131232641;

    public static final int res_shape_white_ff9911_radius_bg = 2131232642;

    public static final int res_share_ic_launcher = 2131232643;

    public static final int res_share_yellow = 2131232644;

    public static final int res_shopping_car_normal = 2131232645;

    public static final int res_shopping_car_press = 2131232646;

    public static final int res_slide_block_seekbar_progress = 2131232647;

    public static final int res_switch_bg = 2131232650;

    public static final int res_switch_off = 2131232651;

    public static final int res_switch_on = 2131232652;

    public static final int res_tag_bg = 2131232653;

    public static final int res_transparent_divider_1px = 2131232654;

    public static final int res_triangle_white_up = 2131232655;

    public static final int res_voice = 2131232656;

    public static final int res_web_cacel = 2131232657;

    public static final int shape_3fba99_20dp_radius_bg = 2131232711;

    public static final int shape_electrical_count_number = 2131232719;

    public static final int shape_ff5960_20dp_radius_bg = 2131232724;

    public static final int shape_ff9933_20dp_radius_bg = 2131232725;

    public static final int shape_ff9933_5dp_radius_bg = 2131232726;

    public static final int shape_ff9933_bg = 2131232727;

    public static final int shape_filter_confirm = 2131232729;

    public static final int shape_gray_corner = 2131232730;

    public static final int shape_lease_fail_draft = 2131232735;

    public static final int shape_lease_fail_recommit = 2131232736;

    public static final int shape_resend_agreement = 2131232744;

    public static final int slide_block = 2131232753;

    public static final int upload_video_play = 2131233152;

    private drawable() {}
  }

  public static final class dimen {
    public static final int res_btn_text_size = 2131165470;

    public static final int res_indicator_height = 2131165471;

    public static final int res_item_margin = 2131165472;

    public static final int res_line_indicator_line_width = 2131165473;

    public static final int res_line_indicator_stroke_width = 2131165474;

    public static final int res_margin = 2131165475;

    public static final int res_margin_0dp = 2131165476;

    public static final int res_margin_10dp = 2131165477;

    public static final int res_margin_6dp = 2131165478;

    public static final int res_margin_top = 2131165479;

    public static final int res_menu_height = 2131165480;

    public static final int res_navigate_height = 2131165481;

    public static final int res_text_size = 2131165482;

    public static final int res_textsize_big_large = 2131165483;

    public static final int res_textsize_large = 2131165484;

    public static final int res_textsize_small = 2131165485;

    public static final int res_textsize_small_small = 2131165486;

    public static final int res_textsize_xlarge = 2131165487;

    public static final int rese_ninephoto_delete_padding = 2131165488;

    private dimen() {}
  }

  public static final class color {
    public static final int res_bga_pp_photo_selected_mask = 2131099822;

    public static final int res_black = 2131099823;

    public static final int res_black_50_alpha = 2131099824;

    public static final int res_color_00 = 2131099825;

    public static final int res_color_006ACC = 2131099826;

    public static final int res_color_0076ff = 2131099827;

    public static final int res_color_00BB96 = 2131099828;

    public static final int res_color_060000 = 2131099829;

    public static final int res_color_10_00 = 2131099830;

    public static final int res_color_10_ff = 2131099831;

    public static final int res_color_111111 = 2131099832;

    public static final int res_color_111632 = 2131099833;

    public static final int res_color_117AFC = 2131099834;

    public static final int res_color_131313 = 2131099835;

    public static final int res_color_1386fc = 2131099836;

    public static final int res_color_151515 = 2131099837;

    public static final int res_color_17 = 2131099838;

    public static final int res_color_1AB6F1 = 2131099839;

    public static final int res_color_1BAEF1 = 2131099840;

    public static final int res_color_25AE5F = 2131099841;

    public static final int res_color_279D00 = 2131099842;

    public static final int res_color_27AD27 = 2131099843;

    public static final int res_color_2ED891 = 2131099844;

    public static final int res_color_2F2E36 = 2131099845;

    public static final int res_color_33 = 2131099846;

    public static final int res_color_334E7B = 2131099847;

    public static final int res_color_34 = 2131099848;

    public static final int res_color_3679EC = 2131099849;

    public static final int res_color_3887FC = 2131099850;

    public static final int res_color_39 = 2131099851;

    public static final int res_color_394043 = 2131099852;

    public static final int res_color_3A = 2131099853;

    public static final int res_color_3AC8B5 = 2131099854;

    public static final int res_color_3C79B7 = 2131099855;

    public static final int res_color_3FBA99 = 2131099856;

    public static final int res_color_40_00 = 2131099857;

    public static final int res_color_4B4C4E = 2131099858;

    public static final int res_color_4D5A6A = 2131099859;

    public static final int res_color_4DAB6C = 2131099860;

    public static final int res_color_4FB63E = 2131099861;

    public static final int res_color_507DAF = 2131099862;

    public static final int res_color_5094F2 = 2131099863;

    public static final int res_color_51AB6E = 2131099864;

    public static final int res_color_55000000 = 2131099865;

    public static final int res_color_55A8F8 = 2131099866;

    public static final int res_color_55B5F2 = 2131099867;

    public static final int res_color_588AC0 = 2131099868;

    public static final int res_color_60_00 = 2131099869;

    public static final int res_color_6597E1 = 2131099870;

    public static final int res_color_663500 = 2131099871;

    public static final int res_color_666666 = 2131099872;

    public static final int res_color_6789B2 = 2131099873;

    public static final int res_color_68B8FC = 2131099874;

    public static final int res_color_696A6E = 2131099875;

    public static final int res_color_6C6B6F = 2131099876;

    public static final int res_color_6C7072 = 2131099877;

    public static final int res_color_6EBD22 = 2131099878;

    public static final int res_color_755A35 = 2131099879;

    public static final int res_color_76 = 2131099880;

    public static final int res_color_7886A1 = 2131099881;

    public static final int res_color_7ACC8A = 2131099882;

    public static final int res_color_7B = 2131099883;

    public static final int res_color_7C = 2131099884;

    public static final int res_color_7CC8FF = 2131099885;

    public static final int res_color_7E = 2131099886;

    public static final int res_color_80FF9933 = 2131099887;

    public static final int res_color_80_00 = 2131099888;

    public static final int res_color_84847C = 2131099889;

    public static final int res_color_85 = 2131099890;

    public static final int res_color_86 = 2131099891;

    public static final int res_color_88_00 = 2131099892;

    public static final int res_color_8F = 2131099893;

    public static final int res_color_90_00 = 2131099894;

    public static final int res_color_92 = 2131099895;

    public static final int res_color_9399A5 = 2131099896;

    public static final int res_color_98CBFD = 2131099897;

    public static final int res_color_99 = 2131099898;

    public static final int res_color_99ceff = 2131099899;

    public static final int res_color_9A = 2131099900;

    public static final int res_color_9A979B = 2131099901;

    public static final int res_color_9C9FA1 = 2131099902;

    public static final int res_color_9E9E9E = 2131099903;

    public static final int res_color_A1 = 2131099904;

    public static final int res_color_A2 = 2131099905;

    public static final int res_color_A3 = 2131099906;

    public static final int res_color_A5FF = 2131099907;

    public static final int res_color_AA = 2131099908;

    public static final int res_color_B2 = 2131099909;

    public static final int res_color_B5 = 2131099910;

    public static final int res_color_B5BFCD = 2131099911;

    public static final int res_color_B8 = 2131099912;

    public static final int res_color_B9 = 2131099913;

    public static final int res_color_BD = 2131099914;

    public static final int res_color_C3 = 2131099915;

    public static final int res_color_C45302 = 2131099916;

    public static final int res_color_C7 = 2131099917;

    public static final int res_color_CB = 2131099918;

    public static final int res_color_CC = 2131099919;

    public static final int res_color_CCCCCC = 2131099920;

    public static final int res_color_CCE4FF = 2131099921;

    public static final int res_color_CDE5FE = 2131099922;

    public static final int res_color_CECECE = 2131099923;

    public static final int res_color_CF = 2131099924;

    public static final int res_color_D4D4D4 = 2131099925;

    public static final int res_color_D5 = 2131099926;

    public static final int res_color_D7 = 2131099927;

    public static final int res_color_D8 = 2131099928;

    public static final int res_color_D9 = 2131099929;

    public static final int res_color_D9EDFF = 2131099930;

    public static final int res_color_DB = 2131099931;

    public static final int res_color_DD = 2131099932;

    public static final int res_color_DE = 2131099933;

    public static final int res_color_DF = 2131099934;

    public static final int res_color_E0 = 2131099935;

    public static final int res_color_E38424 = 2131099936;

    public static final int res_color_E45539 = 2131099937;

    public static final int res_color_E5 = 2131099938;

    public static final int res_color_E8 = 2131099939;

    public static final int res_color_E8BF6D = 2131099940;

    public static final int res_color_E9C067 = 2131099941;

    public static final int res_color_EA4E3D = 2131099942;

    public static final int res_color_EB = 2131099943;

    public static final int res_color_EE = 2131099944;

    public static final int res_color_EFEFEF = 2131099945;

    public static final int res_color_EFEFF4 = 2131099946;

    public static final int res_color_EFF0F2 = 2131099947;

    public static final int res_color_EFF1EF = 2131099948;

    public static final int res_color_EFF1F4 = 2131099949;

    public static final int res_color_F0 = 2131099950;

    public static final int res_color_F05A4A = 2131099951;

    public static final int res_color_F0B73A = 2131099952;

    public static final int res_color_F0EFED = 2131099953;

    public static final int res_color_F0F1F5 = 2131099954;

    public static final int res_color_F0F2F5 = 2131099955;

    public static final int res_color_F1F2F3 = 2131099956;

    public static final int res_color_F1FFED = 2131099957;

    public static final int res_color_F2 = 2131099958;

    public static final int res_color_F3F3F3 = 2131099959;

    public static final int res_color_F40909 = 2131099960;

    public static final int res_color_F4E8D7 = 2131099961;

    public static final int res_color_F4F5F7 = 2131099962;

    public static final int res_color_F4F5F8 = 2131099963;

    public static final int res_color_F5 = 2131099964;

    public static final int res_color_F56C60 = 2131099965;

    public static final int res_color_F5F5F9 = 2131099966;

    public static final int res_color_F6 = 2131099967;

    public static final int res_color_F66262 = 2131099968;

    public static final int res_color_F6F3E8 = 2131099969;

    public static final int res_color_F6F7F8 = 2131099970;

    public static final int res_color_F7 = 2131099971;

    public static final int res_color_F74C31 = 2131099972;

    public static final int res_color_F8 = 2131099973;

    public static final int res_color_F84C32 = 2131099974;

    public static final int res_color_F9 = 2131099975;

    public static final int res_color_F9EEB8 = 2131099976;

    public static final int res_color_FA = 2131099977;

    public static final int res_color_FA5741 = 2131099978;

    public static final int res_color_FAE9C3 = 2131099979;

    public static final int res_color_FBD7B4 = 2131099980;

    public static final int res_color_FC8C28 = 2131099981;

    public static final int res_color_FCB836 = 2131099982;

    public static final int res_color_FCF4EB = 2131099983;

    public static final int res_color_FD973E = 2131099984;

    public static final int res_color_FD973F = 2131099985;

    public static final int res_color_FDA910 = 2131099986;

    public static final int res_color_FDB566 = 2131099987;

    public static final int res_color_FDD150 = 2131099988;

    public static final int res_color_FE5E5E5 = 2131099989;

    public static final int res_color_FE615A = 2131099990;

    public static final int res_color_FE8A57 = 2131099991;

    public static final int res_color_FED1A0 = 2131099992;

    public static final int res_color_FED243 = 2131099993;

    public static final int res_color_FEF9F2 = 2131099994;

    public static final int res_color_FEFAF4 = 2131099995;

    public static final int res_color_FF = 2131099996;

    public static final int res_color_FF0000 = 2131099997;

    public static final int res_color_FF4081 = 2131099998;

    public static final int res_color_FF5960 = 2131099999;

    public static final int res_color_FF8062 = 2131100000;

    public static final int res_color_FF8F1F = 2131100001;

    public static final int res_color_FF9911 = 2131100002;

    public static final int res_color_FF9933 = 2131100003;

    public static final int res_color_FFC285 = 2131100004;

    public static final int res_color_FFC300 = 2131100005;

    public static final int res_color_FFDABF = 2131100006;

    public static final int res_color_FFEAD9 = 2131100007;

    public static final int res_color_FFEBCD = 2131100008;

    public static final int res_color_FFEDDB = 2131100009;

    public static final int res_color_FFEFDF = 2131100010;

    public static final int res_color_FFF3E0 = 2131100011;

    public static final int res_color_FFF3EE = 2131100012;

    public static final int res_color_FFF5F5 = 2131100013;

    public static final int res_color_FFF8F4 = 2131100014;

    public static final int res_color_FFF9F0 = 2131100015;

    public static final int res_color_FFFAF4 = 2131100016;

    public static final int res_color_FFFBCC = 2131100017;

    public static final int res_color_FFFBF6 = 2131100018;

    public static final int res_color_b0000000 = 2131100019;

    public static final int res_color_bga_selected_mask = 2131100020;

    public static final int res_color_divider = 2131100021;

    public static final int res_color_fcf4eb = 2131100022;

    public static final int res_color_input_error = 2131100023;

    public static final int res_color_main = 2131100024;

    public static final int res_color_main_disable = 2131100025;

    public static final int res_color_main_focus = 2131100026;

    public static final int res_color_search_hint = 2131100027;

    public static final int res_common_bg = 2131100028;

    public static final int res_crystal_white = 2131100029;

    public static final int res_crystalwhite = 2131100030;

    public static final int res_gray = 2131100031;

    public static final int res_green = 2131100032;

    public static final int res_half_transparent = 2131100033;

    public static final int res_item_d9 = 2131100034;

    public static final int res_launcher_background = 2131100035;

    public static final int res_menu_font_selector = 2131100036;

    public static final int res_photo_selected_mask = 2131100037;

    public static final int res_popup_background = 2131100038;

    public static final int res_popup_main_bg = 2131100039;

    public static final int res_power = 2131100040;

    public static final int res_red = 2131100041;

    public static final int res_search_bg = 2131100042;

    public static final int res_selector_text_color_33_to_f6 = 2131100043;

    public static final int res_selector_text_color_33_to_ff = 2131100044;

    public static final int res_selector_text_color_33_to_main = 2131100045;

    public static final int res_selector_text_color_39_to_main = 2131100046;

    public static final int res_selector_text_color_a2_to_main = 2131100047;

    public static final int res_selector_verify_text = 2131100048;

    public static final int res_tag_bg = 2131100049;

    public static final int res_tag_bg_focus = 2131100050;

    public static final int res_tag_orange_dark = 2131100051;

    public static final int res_text_color_666666_to_ff9911 = 2131100052;

    public static final int res_text_color_white_to_85 = 2131100053;

    public static final int res_text_switch_selector = 2131100054;

    public static final int res_top_bg = 2131100055;

    public static final int res_transparent = 2131100056;

    public static final int res_transparent40 = 2131100057;

    public static final int res_transparent50 = 2131100058;

    public static final int res_transparent70 = 2131100059;

    public static final int res_transparent80 = 2131100060;

    public static final int res_transparent_bg = 2131100061;

    public static final int res_transparent_white_70 = 2131100062;

    public static final int res_white = 2131100063;

    private color() {}
  }

  public static final class attr {
    public static final int bl_activated_textColor = 2130968674;

    public static final int bl_active_textColor = 2130968675;

    public static final int bl_anim_auto_start = 2130968676;

    public static final int bl_checkable_drawable = 2130968677;

    public static final int bl_checkable_solid_color = 2130968678;

    public static final int bl_checkable_stroke_color = 2130968679;

    public static final int bl_checkable_textColor = 2130968680;

    public static final int bl_checked_button_drawable = 2130968681;

    public static final int bl_checked_drawable = 2130968682;

    public static final int bl_checked_solid_color = 2130968683;

    public static final int bl_checked_stroke_color = 2130968684;

    public static final int bl_checked_textColor = 2130968685;

    public static final int bl_corners_bottomLeftRadius = 2130968686;

    public static final int bl_corners_bottomRightRadius = 2130968687;

    public static final int bl_corners_radius = 2130968688;

    public static final int bl_corners_topLeftRadius = 2130968689;

    public static final int bl_corners_topRightRadius = 2130968690;

    public static final int bl_duration = 2130968691;

    public static final int bl_duration_item0 = 2130968692;

    public static final int bl_duration_item1 = 2130968693;

    public static final int bl_duration_item10 = 2130968694;

    public static final int bl_duration_item11 = 2130968695;

    public static final int bl_duration_item12 = 2130968696;

    public static final int bl_duration_item13 = 2130968697;

    public static final int bl_duration_item14 = 2130968698;

    public static final int bl_duration_item2 = 2130968699;

    public static final int bl_duration_item3 = 2130968700;

    public static final int bl_duration_item4 = 2130968701;

    public static final int bl_duration_item5 = 2130968702;

    public static final int bl_duration_item6 = 2130968703;

    public static final int bl_duration_item7 = 2130968704;

    public static final int bl_duration_item8 = 2130968705;

    public static final int bl_duration_item9 = 2130968706;

    public static final int bl_enabled_drawable = 2130968707;

    public static final int bl_enabled_solid_color = 2130968708;

    public static final int bl_enabled_stroke_color = 2130968709;

    public static final int bl_enabled_textColor = 2130968710;

    public static final int bl_expanded_textColor = 2130968711;

    public static final int bl_focused_activated = 2130968712;

    public static final int bl_focused_drawable = 2130968713;

    public static final int bl_focused_hovered = 2130968714;

    public static final int bl_focused_solid_color = 2130968715;

    public static final int bl_focused_stroke_color = 2130968716;

    public static final int bl_focused_textColor = 2130968717;

    public static final int bl_frame_drawable_item0 = 2130968718;

    public static final int bl_frame_drawable_item1 = 2130968719;

    public static final int bl_frame_drawable_item10 = 2130968720;

    public static final int bl_frame_drawable_item11 = 2130968721;

    public static final int bl_frame_drawable_item12 = 2130968722;

    public static final int bl_frame_drawable_item13 = 2130968723;

    public static final int bl_frame_drawable_item14 = 2130968724;

    public static final int bl_frame_drawable_item2 = 2130968725;

    public static final int bl_frame_drawable_item3 = 2130968726;

    public static final int bl_frame_drawable_item4 = 2130968727;

    public static final int bl_frame_drawable_item5 = 2130968728;

    public static final int bl_frame_drawable_item6 = 2130968729;

    public static final int bl_frame_drawable_item7 = 2130968730;

    public static final int bl_frame_drawable_item8 = 2130968731;

    public static final int bl_frame_drawable_item9 = 2130968732;

    public static final int bl_function = 2130968733;

    public static final int bl_gradient_angle = 2130968734;

    public static final int bl_gradient_centerColor = 2130968735;

    public static final int bl_gradient_centerX = 2130968736;

    public static final int bl_gradient_centerY = 2130968737;

    public static final int bl_gradient_endColor = 2130968738;

    public static final int bl_gradient_gradientRadius = 2130968739;

    public static final int bl_gradient_startColor = 2130968740;

    public static final int bl_gradient_type = 2130968741;

    public static final int bl_gradient_useLevel = 2130968742;

    public static final int bl_multi_selector1 = 2130968743;

    public static final int bl_multi_selector2 = 2130968744;

    public static final int bl_multi_selector3 = 2130968745;

    public static final int bl_multi_selector4 = 2130968746;

    public static final int bl_multi_selector5 = 2130968747;

    public static final int bl_multi_selector6 = 2130968748;

    public static final int bl_multi_text_selector1 = 2130968749;

    public static final int bl_multi_text_selector2 = 2130968750;

    public static final int bl_multi_text_selector3 = 2130968751;

    public static final int bl_multi_text_selector4 = 2130968752;

    public static final int bl_multi_text_selector5 = 2130968753;

    public static final int bl_multi_text_selector6 = 2130968754;

    public static final int bl_oneshot = 2130968755;

    public static final int bl_padding_bottom = 2130968756;

    public static final int bl_padding_left = 2130968757;

    public static final int bl_padding_right = 2130968758;

    public static final int bl_padding_top = 2130968759;

    public static final int bl_position = 2130968760;

    public static final int bl_pressed_color = 2130968761;

    public static final int bl_pressed_drawable = 2130968762;

    public static final int bl_pressed_solid_color = 2130968763;

    public static final int bl_pressed_stroke_color = 2130968764;

    public static final int bl_pressed_textColor = 2130968765;

    public static final int bl_ripple_color = 2130968766;

    public static final int bl_ripple_enable = 2130968767;

    public static final int bl_selected_drawable = 2130968768;

    public static final int bl_selected_solid_color = 2130968769;

    public static final int bl_selected_stroke_color = 2130968770;

    public static final int bl_selected_textColor = 2130968771;

    public static final int bl_shape = 2130968772;

    public static final int bl_size_height = 2130968773;

    public static final int bl_size_width = 2130968774;

    public static final int bl_solid_color = 2130968775;

    public static final int bl_stroke_color = 2130968776;

    public static final int bl_stroke_dashGap = 2130968777;

    public static final int bl_stroke_dashWidth = 2130968778;

    public static final int bl_stroke_position = 2130968779;

    public static final int bl_stroke_width = 2130968780;

    public static final int bl_unActivated_textColor = 2130968781;

    public static final int bl_unActive_textColor = 2130968782;

    public static final int bl_unCheckable_drawable = 2130968783;

    public static final int bl_unCheckable_solid_color = 2130968784;

    public static final int bl_unCheckable_stroke_color = 2130968785;

    public static final int bl_unCheckable_textColor = 2130968786;

    public static final int bl_unChecked_button_drawable = 2130968787;

    public static final int bl_unChecked_drawable = 2130968788;

    public static final int bl_unChecked_solid_color = 2130968789;

    public static final int bl_unChecked_stroke_color = 2130968790;

    public static final int bl_unChecked_textColor = 2130968791;

    public static final int bl_unEnabled_drawable = 2130968792;

    public static final int bl_unEnabled_solid_color = 2130968793;

    public static final int bl_unEnabled_stroke_color = 2130968794;

    public static final int bl_unEnabled_textColor = 2130968795;

    public static final int bl_unExpanded_textColor = 2130968796;

    public static final int bl_unFocused_activated = 2130968797;

    public static final int bl_unFocused_drawable = 2130968798;

    public static final int bl_unFocused_hovered = 2130968799;

    public static final int bl_unFocused_solid_color = 2130968800;

    public static final int bl_unFocused_stroke_color = 2130968801;

    public static final int bl_unFocused_textColor = 2130968802;

    public static final int bl_unPressed_drawable = 2130968803;

    public static final int bl_unPressed_solid_color = 2130968804;

    public static final int bl_unPressed_stroke_color = 2130968805;

    public static final int bl_unPressed_textColor = 2130968806;

    public static final int bl_unSelected_drawable = 2130968807;

    public static final int bl_unSelected_solid_color = 2130968808;

    public static final int bl_unSelected_stroke_color = 2130968809;

    public static final int bl_unSelected_textColor = 2130968810;

    public static final int bl_unpressed_color = 2130968811;

    private attr() {}
  }

  public static final class anim {
    public static final int res_more_popwin_hide_anim = 2130772019;

    public static final int res_more_popwin_show_anim = 2130772020;

    public static final int res_push_left_in = 2130772021;

    public static final int res_push_left_out = 2130772022;

    public static final int res_slide_in_top = 2130772023;

    public static final int res_top_in = 2130772024;

    public static final int res_top_out = 2130772025;

    private anim() {}
  }

  public static final class styleable {
    public static final int background_bl_checkable_solid_color = 0;

    public static final int background_bl_checkable_stroke_color = 1;

    public static final int background_bl_checked_solid_color = 2;

    public static final int background_bl_checked_stroke_color = 3;

    public static final int background_bl_corners_bottomLeftRadius = 4;

    public static final int background_bl_corners_bottomRightRadius = 5;

    public static final int background_bl_corners_radius = 6;

    public static final int background_bl_corners_topLeftRadius = 7;

    public static final int background_bl_corners_topRightRadius = 8;

    public static final int background_bl_enabled_solid_color = 9;

    public static final int background_bl_enabled_stroke_color = 10;

    public static final int background_bl_focused_solid_color = 11;

    public static final int background_bl_focused_stroke_color = 12;

    public static final int background_bl_gradient_angle = 13;

    public static final int background_bl_gradient_centerColor = 14;

    public static final int background_bl_gradient_centerX = 15;

    public static final int background_bl_gradient_centerY = 16;

    public static final int background_bl_gradient_endColor = 17;

    public static final int background_bl_gradient_gradientRadius = 18;

    public static final int background_bl_gradient_startColor = 19;

    public static final int background_bl_gradient_type = 20;

    public static final int background_bl_gradient_useLevel = 21;

    public static final int background_bl_padding_bottom = 22;

    public static final int background_bl_padding_left = 23;

    public static final int background_bl_padding_right = 24;

    public static final int background_bl_padding_top = 25;

    public static final int background_bl_pressed_solid_color = 26;

    public static final int background_bl_pressed_stroke_color = 27;

    public static final int background_bl_ripple_color = 28;

    public static final int background_bl_ripple_enable = 29;

    public static final int background_bl_selected_solid_color = 30;

    public static final int background_bl_selected_stroke_color = 31;

    public static final int background_bl_shape = 32;

    public static final int background_bl_size_height = 33;

    public static final int background_bl_size_width = 34;

    public static final int background_bl_solid_color = 35;

    public static final int background_bl_stroke_color = 36;

    public static final int background_bl_stroke_dashGap = 37;

    public static final int background_bl_stroke_dashWidth = 38;

    public static final int background_bl_stroke_position = 39;

    public static final int background_bl_stroke_width = 40;

    public static final int background_bl_unCheckable_solid_color = 41;

    public static final int background_bl_unCheckable_stroke_color = 42;

    public static final int background_bl_unChecked_solid_color = 43;

    public static final int background_bl_unChecked_stroke_color = 44;

    public static final int background_bl_unEnabled_solid_color = 45;

    public static final int background_bl_unEnabled_stroke_color = 46;

    public static final int background_bl_unFocused_solid_color = 47;

    public static final int background_bl_unFocused_stroke_color = 48;

    public static final int background_bl_unPressed_solid_color = 49;

    public static final int background_bl_unPressed_stroke_color = 50;

    public static final int background_bl_unSelected_solid_color = 51;

    public static final int background_bl_unSelected_stroke_color = 52;

    public static final int[] background = {
      2130968678,
      2130968679,
      2130968683,
      2130968684,
      2130968686,
      2130968687,
      2130968688,
      2130968689,
      2130968690,
      2130968708,
      2130968709,
      2130968715,
      2130968716,
      2130968734,
      2130968735,
      2130968736,
      2130968737,
      2130968738,
      2130968739,
      2130968740,
      2130968741,
      2130968742,
      2130968756,
      2130968757,
      2130968758,
      2130968759,
      2130968763,
      2130968764,
      2130968766,
      2130968767,
      2130968769,
      2130968770,
      2130968772,
      2130968773,
      2130968774,
      2130968775,
      2130968776,
      2130968777,
      2130968778,
      2130968779,
      2130968780,
      2130968784,
      2130968785,
      2130968789,
      2130968790,
      2130968793,
      2130968794,
      2130968800,
      2130968801,
      2130968804,
      2130968805,
      2130968808,
      2130968809
    };

    public static final int[] background_button_drawable = {2130968681, 2130968787};

    public static final int background_button_drawable_bl_checked_button_drawable = 0;

    public static final int background_button_drawable_bl_unChecked_button_drawable = 1;

    public static final int[] background_multi_selector = {
      2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748
    };

    public static final int background_multi_selector_bl_multi_selector1 = 0;

    public static final int background_multi_selector_bl_multi_selector2 = 1;

    public static final int background_multi_selector_bl_multi_selector3 = 2;

    public static final int background_multi_selector_bl_multi_selector4 = 3;

    public static final int background_multi_selector_bl_multi_selector5 = 4;

    public static final int background_multi_selector_bl_multi_selector6 = 5;

    public static final int[] background_multi_selector_text = {
      2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754
    };

    public static final int background_multi_selector_text_bl_multi_text_selector1 = 0;

    public static final int background_multi_selector_text_bl_multi_text_selector2 = 1;

    public static final int background_multi_selector_text_bl_multi_text_selector3 = 2;

    public static final int background_multi_selector_text_bl_multi_text_selector4 = 3;

    public static final int background_multi_selector_text_bl_multi_text_selector5 = 4;

    public static final int background_multi_selector_text_bl_multi_text_selector6 = 5;

    public static final int[] background_press = {2130968761, 2130968811};

    public static final int background_press_bl_pressed_color = 0;

    public static final int background_press_bl_unpressed_color = 1;

    public static final int[] background_selector = {
      2130968677,
      2130968682,
      2130968707,
      2130968712,
      2130968713,
      2130968714,
      2130968762,
      2130968768,
      2130968783,
      2130968788,
      2130968792,
      2130968797,
      2130968798,
      2130968799,
      2130968803,
      2130968807
    };

    public static final int background_selector_bl_checkable_drawable = 0;

    public static final int background_selector_bl_checked_drawable = 1;

    public static final int background_selector_bl_enabled_drawable = 2;

    public static final int background_selector_bl_focused_activated = 3;

    public static final int background_selector_bl_focused_drawable = 4;

    public static final int background_selector_bl_focused_hovered = 5;

    public static final int background_selector_bl_pressed_drawable = 6;

    public static final int background_selector_bl_selected_drawable = 7;

    public static final int background_selector_bl_unCheckable_drawable = 8;

    public static final int background_selector_bl_unChecked_drawable = 9;

    public static final int background_selector_bl_unEnabled_drawable = 10;

    public static final int background_selector_bl_unFocused_activated = 11;

    public static final int background_selector_bl_unFocused_drawable = 12;

    public static final int background_selector_bl_unFocused_hovered = 13;

    public static final int background_selector_bl_unPressed_drawable = 14;

    public static final int background_selector_bl_unSelected_drawable = 15;

    public static final int[] background_selector_pre_21 = {
      2130968678,
      2130968679,
      2130968683,
      2130968684,
      2130968708,
      2130968709,
      2130968715,
      2130968716,
      2130968763,
      2130968764,
      2130968769,
      2130968770,
      2130968784,
      2130968785,
      2130968789,
      2130968790,
      2130968793,
      2130968794,
      2130968800,
      2130968801,
      2130968804,
      2130968805,
      2130968808,
      2130968809
    };

    public static final int background_selector_pre_21_bl_checkable_solid_color = 0;

    public static final int background_selector_pre_21_bl_checkable_stroke_color = 1;

    public static final int background_selector_pre_21_bl_checked_solid_color = 2;

    public static final int background_selector_pre_21_bl_checked_stroke_color = 3;

    public static final int background_selector_pre_21_bl_enabled_solid_color = 4;

    public static final int background_selector_pre_21_bl_enabled_stroke_color = 5;

    public static final int background_selector_pre_21_bl_focused_solid_color = 6;

    public static final int background_selector_pre_21_bl_focused_stroke_color = 7;

    public static final int background_selector_pre_21_bl_pressed_solid_color = 8;

    public static final int background_selector_pre_21_bl_pressed_stroke_color = 9;

    public static final int background_selector_pre_21_bl_selected_solid_color = 10;

    public static final int background_selector_pre_21_bl_selected_stroke_color = 11;

    public static final int background_selector_pre_21_bl_unCheckable_solid_color = 12;

    public static final int background_selector_pre_21_bl_unCheckable_stroke_color = 13;

    public static final int background_selector_pre_21_bl_unChecked_solid_color = 14;

    public static final int background_selector_pre_21_bl_unChecked_stroke_color = 15;

    public static final int background_selector_pre_21_bl_unEnabled_solid_color = 16;

    public static final int background_selector_pre_21_bl_unEnabled_stroke_color = 17;

    public static final int background_selector_pre_21_bl_unFocused_solid_color = 18;

    public static final int background_selector_pre_21_bl_unFocused_stroke_color = 19;

    public static final int background_selector_pre_21_bl_unPressed_solid_color = 20;

    public static final int background_selector_pre_21_bl_unPressed_stroke_color = 21;

    public static final int background_selector_pre_21_bl_unSelected_solid_color = 22;

    public static final int background_selector_pre_21_bl_unSelected_stroke_color = 23;

    public static final int[] bl_anim = {
      2130968676,
      2130968691,
      2130968692,
      2130968693,
      2130968694,
      2130968695,
      2130968696,
      2130968697,
      2130968698,
      2130968699,
      2130968700,
      2130968701,
      2130968702,
      2130968703,
      2130968704,
      2130968705,
      2130968706,
      2130968718,
      2130968719,
      2130968720,
      2130968721,
      2130968722,
      2130968723,
      2130968724,
      2130968725,
      2130968726,
      2130968727,
      2130968728,
      2130968729,
      2130968730,
      2130968731,
      2130968732,
      2130968755
    };

    public static final int bl_anim_bl_anim_auto_start = 0;

    public static final int bl_anim_bl_duration = 1;

    public static final int bl_anim_bl_duration_item0 = 2;

    public static final int bl_anim_bl_duration_item1 = 3;

    public static final int bl_anim_bl_duration_item10 = 4;

    public static final int bl_anim_bl_duration_item11 = 5;

    public static final int bl_anim_bl_duration_item12 = 6;

    public static final int bl_anim_bl_duration_item13 = 7;

    public static final int bl_anim_bl_duration_item14 = 8;

    public static final int bl_anim_bl_duration_item2 = 9;

    public static final int bl_anim_bl_duration_item3 = 10;

    public static final int bl_anim_bl_duration_item4 = 11;

    public static final int bl_anim_bl_duration_item5 = 12;

    public static final int bl_anim_bl_duration_item6 = 13;

    public static final int bl_anim_bl_duration_item7 = 14;

    public static final int bl_anim_bl_duration_item8 = 15;

    public static final int bl_anim_bl_duration_item9 = 16;

    public static final int bl_anim_bl_frame_drawable_item0 = 17;

    public static final int bl_anim_bl_frame_drawable_item1 = 18;

    public static final int bl_anim_bl_frame_drawable_item10 = 19;

    public static final int bl_anim_bl_frame_drawable_item11 = 20;

    public static final int bl_anim_bl_frame_drawable_item12 = 21;

    public static final int bl_anim_bl_frame_drawable_item13 = 22;

    public static final int bl_anim_bl_frame_drawable_item14 = 23;

    public static final int bl_anim_bl_frame_drawable_item2 = 24;

    public static final int bl_anim_bl_frame_drawable_item3 = 25;

    public static final int bl_anim_bl_frame_drawable_item4 = 26;

    public static final int bl_anim_bl_frame_drawable_item5 = 27;

    public static final int bl_anim_bl_frame_drawable_item6 = 28;

    public static final int bl_anim_bl_frame_drawable_item7 = 29;

    public static final int bl_anim_bl_frame_drawable_item8 = 30;

    public static final int bl_anim_bl_frame_drawable_item9 = 31;

    public static final int bl_anim_bl_oneshot = 32;

    public static final int[] bl_other = {2130968733, 2130968760};

    public static final int bl_other_bl_function = 0;

    public static final int bl_other_bl_position = 1;

    public static final int[] text_selector = {
      2130968674,
      2130968675,
      2130968680,
      2130968685,
      2130968710,
      2130968711,
      2130968717,
      2130968765,
      2130968771,
      2130968781,
      2130968782,
      2130968786,
      2130968791,
      2130968795,
      2130968796,
      2130968802,
      2130968806,
      2130968810
    };

    public static final int text_selector_bl_activated_textColor = 0;

    public static final int text_selector_bl_active_textColor = 1;

    public static final int text_selector_bl_checkable_textColor = 2;

    public static final int text_selector_bl_checked_textColor = 3;

    public static final int text_selector_bl_enabled_textColor = 4;

    public static final int text_selector_bl_expanded_textColor = 5;

    public static final int text_selector_bl_focused_textColor = 6;

    public static final int text_selector_bl_pressed_textColor = 7;

    public static final int text_selector_bl_selected_textColor = 8;

    public static final int text_selector_bl_unActivated_textColor = 9;

    public static final int text_selector_bl_unActive_textColor = 10;

    public static final int text_selector_bl_unCheckable_textColor = 11;

    public static final int text_selector_bl_unChecked_textColor = 12;

    public static final int text_selector_bl_unEnabled_textColor = 13;

    public static final int text_selector_bl_unExpanded_textColor = 14;

    public static final int text_selector_bl_unFocused_textColor = 15;

    public static final int text_selector_bl_unPressed_textColor = 16;

    public static final int text_selector_bl_unSelected_textColor = 17;

    private styleable() {}
  }
}
