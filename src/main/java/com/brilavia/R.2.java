package com.brilavia;

public final class R {

    public static final class id {
        public static final int Title_Cust1=2131428097;
        public static final int Title_Cust2=2131428151;
        public static final int Title_evaluate_list=2131428170;
        public static final int Title_Menu1=2131429139;
        public static final int Title_Menu2=2131429142;
        public static final int RelativeLayout01=2131428616;
        public static final int Title=2131428489;
        public static final int TextView01=2131428388;
        public static final int TextView02=2131428390;
        public static final int TextView03=2131428617;
        public static final int RelativeLayout_Modify_Evl=2131428386;
        public static final int LinearLayout02=2131428403;
        public static final int Title_OwnMachineEvaluate=2131428857;
        public static final int Title_Menu=2131427828;
        public static final int Test=2131427347;
        public static final int Test1=2131429365;
        public static final int Test2=2131427356;
        public static final int Test3=2131427723;
        public static final int Test4=2131427726;
        public static final int Title2=2131428821;
        public static final int RelativeLayout02=2131428735;
        public static final int Title5=2131428848;
        public static final int Detail_basic=2131429162;
        public static final int Detail_aws=2131429163;
        public static final int Detail_record=2131429164;
        public static final int TextView04=2131429360;
        public static final int TextView05=2131429362;
        public static final int AWS_webv=2131429167;
        public static final int Title3=2131428831;
        public static final int Title4=2131428839;

        // 接待客户
        public static final int buyguide_news_icon_iv=2131428964;
        public static final int buyguide_item_content=2131428962;
        public static final int buyguide_item_content_tv=2131428963;
        public static final int buyguide_item_state=2131428965;
        public static final int buyguide_item_state_tv=2131428966;
        public static final int buyguide_item_sales=2131428967;
        public static final int buyguide_item_sales_tv=2131428968;
        public static final int buyguide_item_date=2131428969;
        public static final int buyguide_item_date_tv=2131428970;
        public static final int buyguide_item_free=2131428971;

        public static final int buyguide_search_imbtn=2131428978;
        public static final int buyguide_list=2131428979;

        // 购车意向
        public static final int buy_name_btn=2131427350;		//客户名称按钮布局
        public static final int buy_name_tv=2131427349;		//客户名称
        public static final int buy_name_imgbtn=2131427351;	//客户名称向下箭头
        public static final int buy_name_line=2131427352;		//按钮的下划线

        public static final int buy_phone_tv=2131427353;		//客户电话
        public static final int buy_phone_et=2131427354;		//客户电话编辑

        public static final int buy_machinetype_bt=2131427369;		//意向机型布局
        public static final int buy_machinetype_tv=2131427368;		//意向机型
        public static final int buy_machinetype_imbt=2131427370;	//意向机型向下箭头
        public static final int buy_machinetype_line_1=2131427371;		//按钮的下划线
        public static final int buy_machinetype_rl_sp=2131427375;		//意向机型布局
        public static final int buy_machinetype_tv_sp=2131427372;	//意向机型
        public static final int buy_machinetype_bt_sp=2131427373;	//意向机型按钮布局
        public static final int buy_machinetype_imbt_sp=2131427374;	//意向机型向下箭头
        public static final int buy_machinetype_line_sp=2131428561;		//意向机型的下划线
        public static final int buy_machinetype_line=2131427376;		//意向机型层的下划线
        public static final int buy_machinetype_rl_sub=2131427377;		//意向机型填写层
        
        public static final int buy_work_place_tv=2131427378;		//作业地点
        public static final int buy_work_place_tv_sp=2131428562;	//作业地点_sp
        public static final int buy_work_place_et=2131427380;		//作业地点
        public static final int buy_work_place_line=2131427381;		//作业地点下划线
        
        public static final int buy_work_content_tv=2131427382;	//工作内容
        public static final int buy_work_content_tv_sp=2131428563;	//工作内容_sp
        public static final int buy_work_content_et=2131427384;		//工作内容
        public static final int buy_work_content_line=2131427385;	//工作内容下划线
        public static final int buy_modified_reason_tv=2131427386;	//未意向改机型原因
        public static final int buy_modified_reason_tv_sp=2131428564;	//未意向改机型原因
        public static final int buy_modified_reason_et=2131427388;		//未意向改机型原因
        public static final int buy_modified_reason_line= 2131427389;	//未意向改机型原因下划线
        public static final int buy_modified_suggestion_tv=2131427390;	//未意向改机型建议
        public static final int buy_modified_suggestion_tv_sp=2131428565;	//未意向改机型建议
        public static final int buy_modified_suggestion_et=2131427392;		//未意向改机型建议
        public static final int buy_modified_suggestion_line=2131427393;	//未意向改机型建议下划线

        public static final int buy_price_tv=2131427394;		//承受价
        public static final int buy_price_et=2131427395;		//承受价
        public static final int buy_price_line=2131427396;		//承受价下划线
        public static final int buy_condition_tv=2131427397;		//付款条件
        public static final int buy_condition_bt=2131427398;		//付款条件按钮布局
        public static final int buy_condition_imbt=2131427399;	//付款条件向下箭头
        public static final int buy_condition_line=2131427400;	//付款条件下划线
        public static final int buy_paytimes_tv=2131427401;		//付款期数
        public static final int buy_paytimes_et=2131427402;		//付款期数
        public static final int buy_paytimes_line=2131427403;		//付款期数下划线
        public static final int buy_customerstate_tv=2131427404;	//客户类别
        public static final int buy_customerstate_bt=2131427405;	//客户类别按钮布局
        public static final int buy_customerstate_imbt=2131427406;		//客户类别向下箭头
        public static final int buy_customerstate_line=2131427407;	//客户类别下划线
        public static final int buy_oldtonew_tv=2131427408;		//以旧换新
        public static final int buy_oldtonew_bt=2131427409;		//以旧换新按钮布局
        public static final int buy_oldtonew_imbt=2131427410;		//以旧换新向下箭头
        public static final int buy_oldtonew_line=2131427411;		//以旧换新下划线

        public static final int buy_old_exsit_rl=2131427412;		//有无旧机型
        public static final int buy_old_exsit_rl2=2131427413;		//有无旧机型
        public static final int buy_old_exsit_et=2131427415;			//旧机型
        public static final int buy_old_exsit_line=2131427416;		//旧机型下划线

        public static final int buy_opponent_exsit_rl=2131427428;		//友商旧机型
        public static final int buy_opponent_exsit_rl2=2131427429;		//友商旧机型
        public static final int buy_opponent_bt=2131427426;		//友商旧机型布局
        public static final int buy_opponent_tv=2131427425;		//友商旧机型
        public static final int buy_opponent_imbt=2131427427;		//友商旧机型向下箭头
        public static final int buy_opponent_exsit_et=2131427432;		//友商名称
        public static final int buy_opponent_line=2131427430;		//友商旧机型下划线

        public static final int buy_competitivebrand_tv=2131427421;		//竞争品牌
        public static final int buy_competitivebrand_bt=2131427422;		//竞争品牌按钮布局
        public static final int buy_competitivebrand_imbt=2131427423;		//竞争品牌向下箭头
        public static final int buy_competitivebrand_line=2131427424;		//竞争品牌竖線

        public static final int buy_care_tv = 2131427417;
        public static final int buy_care_bt = 2131427418;
        public static final int buy_care_imbt = 2131427419;
        public static final int buy_care_line = 2131427420;

        public static final int buy_committime_tv=2131427364;		//购买承诺时间
        public static final int buy_committime_bt=2131427365;		//购买承诺时间按钮布局
        public static final int buy_committime_imbt=2131427366;		//购买承诺时间向下箭头
        public static final int buy_committime_line=2131427367;		//购买承诺时间竖線
        public static final int buy_buyprobably_tv=2131427358;		//購机可能性
        public static final int buy_buyprobably_bt=2131427359;		//購机可能性按钮布局
        public static final int buy_buyprobably_imgbt=2131427360;	//購机可能性向下箭头
        public static final int buy_buyprobably_line=2131427363;		//購机可能性竖線

        public static final int buy_hide=2131427362;		//隐藏区域的view
        public static final int buy_title_line=2131427435;		//购车意向title的下划线
        public static final int buy_save_btn=2131427433;		//保存
        
        //	客户流失反馈第一层布局
        public static final int buy_lostsales_rl=2131427434;	//最外面的布局
        public static final int buy_lostsales_time_tv=2131427436;	//发现流失时间
        public static final int buy_lostsales_time_btn=2131427437;	//发现流失时间按钮
        public static final int buy_lostsales_time_imbt=2131427438;	//发现流失时间向下箭头
        public static final int buy_lostsales_machine_tv=2131427440;	//流失机型
        public static final int buy_lostsales_machine_btn=2131427441;//流失机型按钮布局
        public static final int buy_lostsales_machine_imbt=2131427442;//流失机型向下箭头
        public static final int buy_lostsales_machine_line=2131427439;//流失机型竖线
        public static final int buy_lostsales_machinetype_tv=2131427444;	//流失机型_型号
        public static final int buy_lostsales_machinetype_btn=2131427445;	//流失机型_型号按钮布局
        public static final int buy_lostsales_machinetype_line=2131427443;//流失机型_型号竖线
        public static final int buy_lostsales_machinetype_ton_tv=2131427447;	//流失机型_吨位
        public static final int buy_lostsales_machinetype_ton_btn=2131427448;	//流失机型_吨位按钮布局
        public static final int buy_lostsales_machinetype_ton_imbt=2131427449;	//流失机型_吨位向下箭头
        public static final int buy_lostsales_machinetype_ton_line=2131427446;//流失机型_吨位竖线
        public static final int buy_lostsales_reason_tv=2131427451;	//流失原因
        public static final int buy_lostsales_reason_btn=2131427452;	//流失原因按钮布局
        public static final int buy_lostsales_reason_imbt=2131427453;	//流失原因向下箭头
        public static final int buy_lostsales_reason_line=2131427450;//流失原因竖线
        public static final int buy_lostsales_reason_descrip_rl=2131427454;//其他流失原因描述
        public static final int buy_lostsales_reason_descrip_rl_line=2131427455;//其他流失原因描述竖线
        public static final int buy_lostsales_reason_descrip_rl_et=2131427456;//其他流失原因描述输入框
        public static final int buy_lostsales_price_tv=2131427459;	//成交价格
        public static final int buy_lostsales_price_btn=2131427460;	//成交价格按钮布局
        public static final int buy_lostsales_price_line=2131427458;//成交价格竖线
        public static final int buy_lostsales_pay_condition_tv=2131427462;	//付款条件
        public static final int buy_lostsales_pay_condition_btn=2131427463;	//付款条件按钮布局
        public static final int buy_lostsales_pay_condition_imbt=2131427464;	//付款条件向下箭头
        public static final int buy_lostsales_pay_condition_line=2131427461;//付款条件竖线
        public static final int buy_lostsales_pay_times_tv=2131427466;	//付款期数
        public static final int buy_lostsales_pay_times_btn=2131427467;	//付款期数按钮布局
        public static final int buy_lostsales_pay_times_line=2131427465;//付款期数竖线
        public static final int buy_lostsales_first_gold_tv=2131427469;	//首付金额
        public static final int buy_lostsales_first_gold_btn=2131427470;	//首付金额按钮布局
        public static final int buy_lostsales_first_gold_line=2131427468;//首付金额竖线
        public static final int buy_lostsales_machine_kind_tv=2131427472;	//机种
        public static final int buy_lostsales_machine_kind_btn=2131427473;	//机种按钮布局
        public static final int buy_lostsales_machine_kind_line=2131427471;//机种竖线
        public static final int buy_lostsales_machine_kind_imbt=2131427474;//机种向下箭头

        public static final int buy_cancle_btn=2131427344;//取消

        //购车意向待核查
        public static final int buycheck_returnbt = 2131428944;
        public static final int buycheck_querybt = 2131428945;
        public static final int buycheck_ll = 2131428946;
        public static final int buycheck_info_tv = 2131428947;
        public static final int buycheck_title_line = 2131428948;
        public static final int buycheck_list = 2131428949;
        public static final int buycheck_item_image = 2131428950;
        public static final int buycheck_item_name_tv = 2131428951;
        public static final int buycheck_news_icon_iv = 2131428952;
        public static final int buycheck_item_client_name = 2131428953;
        public static final int buycheck_item_client_name_tv = 2131428954;
        public static final int buycheck_item_machine_name = 2131428955;
        public static final int buycheck_item_machine_name_tv = 2131428957;
        public static final int buycheck_item_dealdate = 2131428958;
        public static final int buycheck_item_dealdate_tv = 2131428956;
        public static final int buycheck_item_possibility_tv = 2131428959;
        public static final int buycheck_item_free = 2131428960;

        //购机意向指引
        public static final int buyguide_returnbt = 2131428973;

        public static final int buy_last_information = 2131427961;	//最近回访信息

        //竞商品牌
        public static final int contact_tltle_dlist_bg_tv = 2131429102;		//竞争品牌tltle图标

        //接待客户
        public static final int contact_tltle_bg_tv = 2131428975;	//接待客户tltle图标

        public static final int approval_viewpager = 2131429117;

        //新品审批
        public static final int approval_number1 = 2131429137;//单号
        public static final int approval_result_btn = 2131429135;
        public static final int approval_emp_money = 2131429140;//员工佣金
        public static final int approval_manager_money = 2131429141;//主管佣金
        public static final int approval_advise = 2131429138;//审批意见
        public static final int approval_pass = 2131429144;//批准
        public static final int approval_reject = 2131429145;//拒绝
        public static final int approval_choose = 2131429143;//请选择
        public static final int btn_confirm = 2131428397;
        public static final int basic_textview_customer=2131429169;		//客户
        public static final int basic_textview_jilu=2131429170;		//客户记录
        public static final int basic_textview_name = 2131429119;		//客户名称
        public static final int basic_textview_phone = 2131429120;		//客户电话
        public static final int basic_textview_machine = 2131429123;		//意向机型
        public static final int basic_textview_brand = 2131429124;		//意向品牌
        public static final int basic_textview_state = 2131429125;		//旧机状态
        public static final int basic_textview_level = 2131429126;		//旧机级别
        public static final int basic_textview_year = 2131429127;		//旧机年份
        public static final int basic_textview_notes = 2131429128;		//旧机备注/新品备注
        public static final int basic_textview_Sprice = 2131429130;		//二手机参考价
        public static final int basic_textview_Mprice = 2131429131;		//新品机参考价
        public static final int basic_textview_cust_notes = 2131429121;		//客户备注

        public static final int button001 = 2131429251;

        public static final int btn_choose_state = 2131429192;
        public static final int btn_choose_machineType = 2131429194;
        public static final int btn_choose_date = 2131429196;
        public static final int btn_choose_grouptype = 2131429514;
        public static final int action=2131429568;
        public static final int btn_choose_branch = 2131429504;


        public static final int ann_news_icon_iv = 2131428713;
        public static final int announcement_list = 2131428708;
        public static final int big_pic = 2131428726;
        /** 按钮_取消 */
        public static final int btn_cancel = 2131428396;
        /** 按钮_清空所有 */
        public static final int btn_clearall = 2131428439;
        public static final int btn_noequal = 2131428426;
        /** 按钮_选择付款月数 */
        public static final int btn_pay_time = 2131428457;
        public static final int btn_noequal_fixed_amount = 2131428483;
        public static final int btn_setpay_time = 2131428486;
        /** 按钮_改为等额 */
        public static final int btn_use_fixed_pay = 2131428431;
        public static final int btn_rent_time = 2131428454;
        public static final int chk_include_other_fee = 2131428462;
        /** 按钮_关闭 */
        public static final int btn_cust_closed = 2131427920;
        public static final int btn_no = 2131428074;
        /** 按钮_设置标签 */
        public static final int btn_set_tags = 2131428756;
        public static final int button3 = 2131429108;
        public static final int btn_wait_approval_evaluate = 2131428081;
        public static final int btn_evaluate_approval_records = 2131428085;

        /**
         * 返回按钮
         */
        public static final int back_btn = 2131428671;

        public static final int allsize_textview = 2131429582;
        public static final int appsize_textview = 2131429581;

        public static final int btn_maincharge_name = 2131429346;
        public static final int btn_search_maincharge = 2131429344;

        public static final int attionPurchase_news_icon_iv = 2131428845;
        public static final int attionReport_news_icon_iv = 2131428854;

        public static final int approval_basic = 2131429113;
        public static final int approval_aws = 2131429114;
        public static final int approval_record = 2131429115;
        public static final int approval_btn = 2131429110;

        public static final int apcontv3 = 2131427658;

        public static final int all = 2131429088;
        public static final int all_line = 2131429089;
        public static final int alpha = 2131427863;
        public static final int alpha_line = 2131427864;
        public static final int announcement_count_tv = 2131428706;
        public static final int announcement_ll = 2131428705;
        public static final int announcement_refresh = 2131428704;
        public static final int announcement_returnbt = 2131428703;
        public static final int announcement_title_line = 2131428707;
        public static final int announcement_title_tv = 2131428702;
        public static final int announcementin_webview = 2131427825;
        public static final int apconbt1 = 2131427652;
        public static final int apconbt2 = 2131427655;
        public static final int apconbt3 = 2131427659;
        public static final int apconbt4 = 2131427665;
        public static final int apconimbt2 = 2131427656;
        public static final int apconline1 = 2131427653;
        public static final int apconline2 = 2131427657;
        public static final int apconline3 = 2131427660;
        public static final int apconline4 = 2131427663;
        public static final int apconline5 = 2131429451;
        public static final int apcontv1 = 2131427651;
        public static final int apcontv2 = 2131427654;
        public static final int apcontv3_1 = 2131427661;
        public static final int apcontv4 = 2131427664;
        public static final int apreturn = 2131427649;
        public static final int apsave = 2131427650;
        public static final int backBut = 2131428908;
        public static final int brand_spinner = 2131427819;
        public static final int bt_cancle = 2131427666;
        public static final int btn_appendant_take_a_photo = 2131428292;
        public static final int btn_approval_menu_back = 2131428077;
        public static final int btn_attend = 2131428788;
        public static final int btn_back = 2131427887;
        public static final int btn_back_take_a_photo = 2131428257;
        public static final int btn_break = 2131428789;
        public static final int btn_bucket_take_a_photo = 2131428277;
        public static final int btn_cab_take_a_photo = 2131428267;
        public static final int btn_calc_mc_type = 2131428437;
        public static final int btn_calculator = 2131428413;
        public static final int btn_cancel_delegate = 2131428007;
        public static final int btn_chassis_take_a_photo = 2131428272;
        public static final int btn_choose_delegate_person_name = 2131428049;
        public static final int btn_choose_delegate_type = 2131428057;
        public static final int btn_choose_machine_type = 2131428051;
        public static final int btn_choose_time_limit = 2131428053;
        public static final int btn_clear = 2131427884;
        public static final int btn_del_evls = 2131428314;
        public static final int btn_engine_take_a_photo = 2131428282;
        public static final int btn_facade_take_a_photo = 2131428252;
        public static final int btn_flash = 2131428091;
        public static final int btn_locate = 2131428024;
        public static final int btn_machine_calc = 2131428794;
        public static final int btn_machine_calc_manual = 2131428796;
        public static final int btn_move_grouptype = 2131429516;
        public static final int btn_nameplate_take_a_photo = 2131428262;
        public static final int btn_only_checked = 2131427928;
        public static final int btn_options = 2131427938;
        public static final int btn_other_take_a_photo = 2131428307;
        public static final int btn_photo = 2131429473;
        public static final int btn_privacy = 2131428047;
        public static final int btn_pump_take_a_photo = 2131428287;
        public static final int btn_purchase_tag = 2131427914;
        public static final int btn_query = 2131427883;
        public static final int btn_radiatingmc_take_a_photo = 2131428302;
        public static final int btn_return = 2131427911;
        public static final int btn_save_kpis = 2131428178;
        public static final int btn_show_chk_history = 2131428094;
        public static final int btn_show_faq = 2131428342;
        public static final int btn_site_type = 2131428246;
        public static final int btn_sort_by_score = 2131428759;
        public static final int btn_sort_by_score_set_tag = 2131427924;
        public static final int btn_sort_by_visit = 2131428760;
        public static final int btn_submit_tags = 2131427910;
        public static final int btn_tag_approval = 2131428827;
        public static final int btn_take_many_photo = 2131428242;
        public static final int btn_takephoto = 2131428090;
        public static final int btn_talk = 2131427339;
        public static final int btn_traveling_single = 2131427328;
        public static final int btn_vicechgr_cust = 2131428757;
        public static final int btn_view_evlauateinfo = 2131427999;
        public static final int btn_visit_location_cancle = 2131427738;
        public static final int btn_visit_location_delete = 2131427746;
        public static final int btn_visit_location_delete_two = 2131427749;
        public static final int btn_visit_take_photo = 2131427745;
        public static final int btn_visit_take_photo_id = 2131427744;
        public static final int btn_visit_take_photo_two = 2131427748;
        public static final int btn_visit_take_photo_two_id = 2131427747;
        public static final int btn_visit_upd_location = 2131427736;
        public static final int btn_worktime_take_a_photo = 2131428297;
        public static final int btn_yes = 2131428073;
        public static final int btnll = 2131429586;
        public static final int button1 = 2131429107;
        public static final int button2 = 2131429109;
        public static final int button_group = 2131427728;
        public static final int buyLayout = 2131429074;
        public static final int buyListView = 2131429075;
        public static final int buy_check_imgbtn = 2131427674;
        public static final int buycheck_title_tv = 2131428943;
        public static final int buyguide_item_image = 2131428961;
        public static final int buyguide_title_tv = 2131428972;
        public static final int cancel = 2131427997;
        public static final int cancel_bg = 2131429571;
        public static final int cancel_btn = 2131428750;
        public static final int cancel_imageview = 2131429572;
        public static final int cancleBtn = 2131429591;
        public static final int capture_imageview_back = 2131427858;
        public static final int change_btn = 2131429472;
        public static final int check_all = 2131427859;
        public static final int check_imgbtn = 2131428352;
        public static final int check_self_boardcast_tv = 2131428740;
        public static final int checktype_btn = 2131427979;
        public static final int checktype_expandlist = 2131427860;
        public static final int chk_select_all = 2131427923;
        public static final int chkbox_key_user = 2131427662;
        public static final int chkbox_key_user_1 = 2131427483;
        public static final int chkbox_key_user_2 = 2131427496;
        public static final int chkbox_key_user_3 = 2131427509;
        public static final int chkbox_key_user_4 = 2131427522;
        public static final int chkbox_key_user_5 = 2131427535;
        public static final int chkbox_not_show_again = 2131428020;
        public static final int chkbox_othr = 2131427329;
        public static final int chkbox_select_for_set_tag = 2131427865;
        public static final int chkbox_unsubmit = 2131428384;
        public static final int choose_grouptype_layout = 2131429513;
        public static final int clearbt = 2131427625;
        public static final int clearbt_main = 2131428231;
        public static final int column1 = 2131429476;
        public static final int column2 = 2131429477;
        public static final int compare_webv = 2131429479;
        public static final int contact_index_view = 2131427925;
        public static final int contact_index_view_require = 2131427917;
        public static final int content_layout = 2131429583;
        public static final int content_textview = 2131429584;
        public static final int content_tv = 2131428714;
        public static final int cuaddet = 2131427690;
        public static final int cuaddmabt = 2131427623;
        public static final int cuaddtv = 2131427689;
        public static final int cuapbt1 = 2131427478;
        public static final int cuapbt2 = 2131427491;
        public static final int cuapbt3 = 2131427504;
        public static final int cuapbt4 = 2131427517;
        public static final int cuapbt5 = 2131427530;
        public static final int cuapimbt1 = 2131427479;
        public static final int cuapimbt2 = 2131427492;
        public static final int cuapimbt3 = 2131427505;
        public static final int cuapimbt4 = 2131427518;
        public static final int cuapimbt5 = 2131427531;
        public static final int cuapline1 = 2131427488;
        public static final int cuapline2 = 2131427501;
        public static final int cuapline3 = 2131427514;
        public static final int cuapline4 = 2131427527;
        public static final int cuapline5 = 2131427540;
        public static final int cuaptv1 = 2131427477;
        public static final int cuaptv2 = 2131427490;
        public static final int cuaptv3 = 2131427503;
        public static final int cuaptv4 = 2131427516;
        public static final int cuaptv5 = 2131427529;
        public static final int cuarebt = 2131427685;
        public static final int cuareimbt = 2131427686;
        public static final int cuareline = 2131427687;
        public static final int cuaretv = 2131427684;
        public static final int cubpbt = 2131427700;
        public static final int cubpimbt = 2131427701;
        public static final int cubpline = 2131427702;
        public static final int cubptv = 2131427699;
        public static final int cucitbt = 2131427681;
        public static final int cucitimbt = 2131427682;
        public static final int cucitline = 2131427683;
        public static final int cucittv = 2131427680;
        public static final int cucutypebt = 2131427696;
        public static final int cucutypeimbt = 2131427697;
        public static final int cucutypeline = 2131427698;
        public static final int cucutypetv = 2131427695;
        public static final int cukpbt1 = 2131427545;
        public static final int cukpbt2 = 2131427561;
        public static final int cukpbt3 = 2131427577;
        public static final int cukpbt4 = 2131427593;
        public static final int cukpbt5 = 2131427609;
        public static final int cukpimbt1 = 2131427546;
        public static final int cukpimbt2 = 2131427562;
        public static final int cukpimbt3 = 2131427578;
        public static final int cukpimbt4 = 2131427594;
        public static final int cukpimbt5 = 2131427610;
        public static final int cukpline1 = 2131427558;
        public static final int cukpline2 = 2131427574;
        public static final int cukpline3 = 2131427590;
        public static final int cukpline4 = 2131427606;
        public static final int cukpline5 = 2131427622;
        public static final int cukptv1 = 2131427544;
        public static final int cukptv2 = 2131427560;
        public static final int cukptv3 = 2131427576;
        public static final int cukptv4 = 2131427592;
    }
}
