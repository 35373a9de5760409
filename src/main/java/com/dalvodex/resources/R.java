package com.dalvodex.resources;

/**
 * Contains the resource IDs.
 */
public final class R {

    /**
     * Contains the color resource ID.
     */
    public static final class color {

        /**
         * The ripple color.
         */
        public static final int caller_clrippelColor = 2131099648;

        /**
         * The setting gap.
         */
        public static final int caller_setting_gap = 2131099649;

        /**
         * The text dark.
         */
        public static final int caller_txt_dark = 2131099650;

        /**
         * The CardView dark background.
         */
        public static final int cardview_dark_background = 2131099651;

        /**
         * The CardView light background.
         */
        public static final int cardview_light_background = 2131099652;

        /**
         * The CardView shadow end color.
         */
        public static final int cardview_shadow_end_color = 2131099653;

        /**
         * The CardView shadow start color.
         */
        public static final int cardview_shadow_start_color = 2131099654;
    }

    /**
     * Contains the dimension resource ID.
     */
    public static final class dimen {

        /**
         * The close icon size.
         */
        public static final int caller_close_icon_size = 2131165184;

        /**
         * The round icon size.
         */
        public static final int caller_round_icon_size = 2131165192;
        /**
         * The label item height.
         */
        public static final int caller_label_item_h = 2131165185;

        /**
         * The min image ratio of native ad.
         */
        public static final int caller_reminder_ad_img_min_ratio = 2131165186;

        /**
         * The header view's height of native ad.
         */
        public static final int caller_reminder_ad_native_header_h = 2131165187;

        /**
         * The margin top of media container on native ad's photo view.
         */
        public static final int caller_reminder_ad_native_photo_margintop = 2131165188;

        /**
         * The height of media container on native ad's photo view.
         */
        public static final int caller_reminder_ad_native_photo_media_container_h = 2131165189;

        /**
         * The width of media container on native ad's photo view.
         */
        public static final int caller_reminder_ad_native_photo_media_container_w = 2131165190;

        /**
         * The ratio of reminder content
         */
        public static final int caller_reminder_content_ratio = 2131165191;

        /**
         * The height of setting item.
         */
        public static final int caller_setting_item_h = 2131165193;

        /**
         * 设置界面的间距
         */
        public static final int caller_setting_pad = 2131165194;

        /**
         * The CardView compat inset shadow.
         */
        public static final int cardview_compat_inset_shadow = 2131165195;

        /**
         * The CardView default elevation.
         */
        public static final int cardview_default_elevation = 2131165196;

        /**
         * The CardView default radius.
         */
        public static final int cardview_default_radius = 2131165197;
    }

    /**
     * Contains the drawable resource ID
     */
    public static final class drawable {

        /**
         * The custom icon
         */
        public static final int caller_custom = 2130837504;

        /**
         * The default contact's image.
         */
        public static final int caller_default_contact = 2130837505;

        /**
         * The edit clear icon's image.
         */
        public static final int caller_edit_clear = 2130837506;

        /**
         * The back icon's image.
         */
        public static final int caller_icon_back = 2130837507;

        /**
         * The icon close.
         */
        public static final int caller_icon_close = 2130837508;

        /**
         * The icon close drop.
         */
        public static final int caller_icon_close_drop = 2130837509;

        /**
         * The icon setting.
         */
        public static final int caller_icon_setting = 2130837510;

        /**
         * The ad of failed.
         */
        public static final int caller_reminder_ad_failed = 2130837511;

        /**
         * The icon adchoice.
         */
        public static final int caller_reminder_ad_icon_adchoice = 2130837512;

        /**
         * 广告提示图标
         */
        public static final int caller_reminder_ad_icon_tip = 2130837513;

        /**
         * 广告图片区域默认背景
         */
        public static final int caller_reminder_ad_img_bg = 2130837514;

        /**
         * 广告更多图标
         */
        public static final int caller_reminder_ad_native_more = 2130837515;

        /**
         * The back button
         */
        public static final int caller_reminder_back = 2130837516;

        /**
         * The contact button
         */
        public static final int caller_reminder_contact_btn = 2130837517;

        /**
         * The contact button selector state list.
         */
        public static final int caller_reminder_contact_btn_sl = 2130837518;

        /**
         * 列表线
         */
        public static final int caller_reminder_list_divider = 2130837519;

        /**
         * The location of reminder
         */
        public static final int caller_reminder_location = 2130837520;

        /**
         * 短信点击图片
         */
        public static final int caller_reminder_message_btn = 2130837521;

        /**
         * 短信点击图片selector state list
         */
        public static final int caller_reminder_message_btn_sl = 2130837522;

        /**
         * The missed recall button
         */
        public static final int caller_reminder_missed_recall_btn = 2130837523;

        /**
         * The reminder pressed
         */
        public static final int caller_reminder_pressed = 2130837524;

        /**
         * The reminder recall
         */
        public static final int caller_reminder_recall = 2130837525;

        /**
         * 通话点击图片
         */
        public static final int caller_reminder_recall_btn = 2130837526;

        /**
         * 通话点击图片selector state list
         */
        public static final int caller_reminder_recall_btn_sl = 2130837527;

        /**
         * The reminder setting
         */
        public static final int caller_reminder_setting = 2130837528;

        /**
         * 选择手柄图片
         */
        public static final int caller_select_handler = 2130837529;

        /**
         * 编辑框光标
         */
        public static final int caller_shape_cursor = 2130837530;

        /**
         * 编辑框背景样式
         */
        public static final int caller_shape_edit_bg = 2130837531;

        /**
         * 标签关闭图片
         */
        public static final int caller_tag_close = 2130837532;

        /**
         * The tag express
         */
        public static final int caller_tag_express = 2130837533;

        /**
         * The tag express1
         */
        public static final int caller_tag_express1 = 2130837534;

        /**
         * The tag express2
         */
        public static final int caller_tag_express2 = 2130837535;

        /**
         * The tag finance
         */
        public static final int caller_tag_finance = 2130837536;

        /**
         * The tag finance1
         */
        public static final int caller_tag_finance1 = 2130837537;

        /**
         * The tag finance2
         */
        public static final int caller_tag_finance2 = 2130837538;

        /**
         * The tag fraud
         */
        public static final int caller_tag_fraud = 2130837539;

        /**
         * The tag fraud1
         */
        public static final int caller_tag_fraud1 = 2130837540;

        /**
         * The tag fraud2
         */
        public static final int caller_tag_fraud2 = 2130837541;

        /**
         * The tag of friends
         */
        public static final int caller_tag_friends2 = 2130837542;

        /**
         * The tag of house agent
         */
        public static final int caller_tag_house_agent = 2130837543;

        /**
         * The tag of house agent1
         */
        public static final int caller_tag_house_agent1 = 2130837544;

        /**
         * The tag of house agent2
         */
        public static final int caller_tag_house_agent2 = 2130837545;

        /**
         * The tag of insurance
         */
        public static final int caller_tag_insurance = 2130837546;

        /**
         * The tag of insurance1
         */
        public static final int caller_tag_insurance1 = 2130837547;

        /**
         * The tag of insurance2
         */
        public static final int caller_tag_insurance2 = 2130837548;

        /**
         * The tag of maintenance
         */
        public static final int caller_tag_maintenance = 2130837549;

        /**
         * The tag of maintenance1
         */
        public static final int caller_tag_maintenance1 = 2130837550;

        /**
         * The tag of maintenance2
         */
        public static final int caller_tag_maintenance2 = 2130837551;

        /**
         * The tag setting
         */
        public static final int caller_tag_setting = 2130837552;

        /**
         * The tag of spam
         */
        public static final int caller_tag_spam = 2130837553;
        /**
         * The tag of spam1
         */
        public static final int caller_tag_spam1 = 2130837554;

        /**
         * The tag of spam2
         */
        public static final int caller_tag_spam2 = 2130837555;

        /**
         * The tag of stranger
         */
        public static final int caller_tag_stranger = 2130837556;

        /**
         * The tag of stranger2
         */
        public static final int caller_tag_stranger2 = 2130837557;

        /**
         * The tag of takeout
         */
        public static final int caller_tag_takeout = 2130837558;

        /**
         * The tag of takeout1
         */
        public static final int caller_tag_takeout1 = 2130837559;

        /**
         * The tag of takeout2
         */
        public static final int caller_tag_takeout2 = 2130837560;

        /**
         * The tb off
         */
        public static final int caller_tb_off = 2130837561;

        /**
         * The tb on
         */
        public static final int caller_tb_on = 2130837562;

        /**
         * The drawable for toggle button
         */
        public static final int caller_toggle_bt = 2130837563;
    }

    /**
     * Contains the layout resource ID.
     */
    public static final class layout {

        /**
         * The incoming tel layout
         */
        public static final int caller_incomingtel_layout = 2130903040;

        /**
         * The full screen
         */
        public static final int caller_label_fullscreen = 2130903041;

        /**
         * The label info layout
         */
        public static final int caller_label_info = 2130903042;

        /**
         * The label input layout
         */
        public static final int caller_label_input_layout = 2130903043;

        /**
         * The label item
         */
        public static final int caller_label_item = 2130903044;

        /**
         * The labeling layout
         */
        public static final int caller_label_labeing = 2130903045;

        /**
         * The label layout
         */
        public static final int caller_label_layout = 2130903046;

        /**
         * The reminder
         */
        public static final int caller_reminder = 2130903047;

        /**
         * 广告样式布局
         */
        public static final int caller_reminder_ad_native_fixed = 2130903048;

        /**
         * The ad header
         */
        public static final int caller_reminder_ad_native_header = 2130903049;

        /**
         * The native photo ad
         */
        public static final int caller_reminder_ad_native_photo = 2130903050;

        /**
         * The connected reminder
         */
        public static final int caller_reminder_connected = 2130903051;

        /**
         * The reminder list
         */
        public static final int caller_reminder_list = 2130903052;

        /**
         * The reminder item
         */
        public static final int caller_reminder_list_item = 2130903053;

        /**
         * The Missed The Caller <br/>
         * 未接来电提醒布局
         */
        public static final int caller_reminder_missed = 2130903054;

        /**
         * The setting layout
         */
        public static final int caller_setting_layout = 2130903055;
    }

    /**
     * The String resource ID
     */
    public static final class string {

        /**
         * 应用名称
         */
        public static final int app_name = 2130968611;

        /**
         * 通话记录提醒详情标题
         */
        public static final int caller_call_detail = 2130968576;

        /**
         * 来电窗口
         */
        public static final int caller_calling_window = 2130968577;

        /**
         * 来电窗口描述
         */
        public static final int caller_calling_window_des = 2130968578;

        /**
         * 取消
         */
        public static final int caller_cancel = 2130968579;

        /**
         * 识别号码
         */
        public static final int caller_identify_number = 2130968580;

        /**
         * label 用户输入提示
         */
        public static final int caller_input_tag_hint = 2130968581;

        /**
         * 通话记录 前缀
         */
        public static final int caller_mark_prefix = 2130968582;

        /**
         * 通话记录 后缀
         */
        public static final int caller_mark_suffix = 2130968583;

        /**
         * 未接来电提醒的标题
         */
        public static final int caller_missed_called = 2130968584;

        /**
         * 确定
         */
        public static final int caller_ok = 2130968585;

        /**
         * 联系人
         */
        public static final int caller_reminder_contact = 2130968586;

        /**
         * 通话时间的格式
         */
        public static final int caller_reminder_duration_in_min_sec_format = 2130968587;

        /**
         * 通话时间的格式
         */
        public static final int caller_reminder_duration_in_sec_format = 2130968588;

        /**
         * 通话时间的格式
         */
        public static final int caller_reminder_duration_out_min_sec_format = 2130968589;

        /**
         * 通话时间的格式
         */
        public static final int caller_reminder_duration_out_sec_format = 2130968590;

        /**
         * 消息
         */
        public static final int caller_reminder_message = 2130968591;

        /**
         * 未接来电 一个未接来电提醒
         */
        public static final int caller_reminder_missed_call = 2130968592;

        /**
         * 未接来电 多个未接来电提醒
         */
        public static final int caller_reminder_missed_calls = 2130968593;

        /**
         * 回拨拨号
         */
        public static final int caller_reminder_missed_recalling = 2130968594;

        /**
         * 更多
         */
        public static final int caller_reminder_more = 2130968595;

        /**
         * 重新拨号
         */
        public static final int caller_reminder_recalling = 2130968596;

        /**
         * 提醒标题
         */
        public static final int caller_reminder_title = 2130968597;

        /**
         * “昨天”用于通话记录页面
         */
        public static final int caller_reminder_yesterday = 2130968598;

        /**
         * 设置
         */
        public static final int caller_setting = 2130968599;

        /**
         * tag 自定义
         */
        public static final int caller_tag_custom = 2130968600;

        /**
         * tag 快递
         */
        public static final int caller_tag_express = 2130968601;

        /**
         * tag 金融
         */
        public static final int caller_tag_finance = 2130968602;

        /**
         * tag 诈骗
         */
        public static final int caller_tag_fraud = 2130968603;

        /**
         * tag 房屋中介
         */
        public static final int caller_tag_house_agent = 2130968604;

        /**
         * tag 保险
         */
        public static final int caller_tag_insurance = 2130968605;

        /**
         * tag 维修
         */
        public static final int caller_tag_maintenance = 2130968606;

        /**
         * tag 骚扰
         */
        public static final int caller_tag_spam = 2130968607;

        /**
         * tag 外卖
         */
        public static final int caller_tag_takeout = 2130968608;

        /**
         * 未知标签
         */
        public static final int caller_tag_unknown = 2130968609;

        /**
         * 未知来电
         */
        public static final int caller_unknown = 2130968610;
    }

    /**
     * Contains the view ID.
     */
    public static final class id {

        /**
         * 标签标记栏
         */
        public static final int caller_label_labeing_markBar = 2131230743;

        /**
         * 通话记录提醒设置按钮
         */
        public static final int caller_reminder_setting = 2131230750;

        /**
         * 通话记录提醒列表
         */
        public static final int caller_reminder_list = 2131230768;

        /**
         * 通话记录提醒未接窗口的运营商
         */
        public static final int caller_reminder_missed_phone_and_carrier = 2131230776;

        /**
         * 通话记录提醒未接窗口的头像
         */
        public static final int caller_reminder_missed_portrait = 2131230774;

        public static final int simpleRipple = 2131230722;
        /**
         * 识别号码按钮
         */
        public static final int caller_tb_identify_number = 2131230783;

        public static final int doubleRipple = 2131230720;
        /**
         * 未接提醒窗口的 未接提醒字样布局
         */
        public static final int caller_reminder_missed_info = 2131230778;

        public static final int rectangle = 2131230721;

        public static final int caller_fi_animate_view = 2131230723;

        public static final int caller_fi_icon = 2131230724;

        public static final int caller_fi_tag = 2131230725;
        /**
         * 未接来电提醒窗口的 定位显示
         */
        public static final int caller_reminder_missed_location = 2131230777;

        public static final int caller_fi_phoneinfo = 2131230726;

        public static final int caller_fi_location = 2131230727;
        /**
         * 通话记录提醒界面列表项的副标题
         */
        public static final int caller_reminder_list_item_subTitle = 2131230773;
        /**
         * 本产品页面的返回按钮
         */
        public static final int caller_setting_back = 2131230780;
        /**
         * 通话记录提醒的联系人区域
         */
        public static final int caller_reminder_connected_contact = 2131230767;

        /**
         * 通话记录提醒界面列表项的缩略图
         */
        public static final int caller_reminder_list_item_portrait = 2131230769;

        /**
         * 关闭按钮
         */
        public static final int caller_fi_close = 2131230728;

        /**
         * 标签界面的返回按钮
         */
        public static final int caller_label_back = 2131230729;

        /**
         * 通话记录提醒界面广告布局
         */
        public static final int caller_reminder_ad_native_header = 2131230751;
        /**
         * 通话记录提醒界面列表项的号码
         */
        public static final int caller_reminder_list_item_num = 2131230772;

        public static final int caller_label_setting = 2131230730;

        public static final int caller_label_info = 2131230731;

        /**
         * 未接来电提醒窗口 的未接标题
         */
        public static final int caller_reminder_missed_title = 2131230775;

        public static final int caller_label_info_location = 2131230735;

        /**
         * 标签信息的号码和运营商
         */
        public static final int caller_label_info_phone_and_carrier = 2131230734;

        /**
         * 通话详情开关按钮
         */
        public static final int caller_tb_call_detail = 2131230784;

        /**
         * 来电窗口开关按钮
         */
        public static final int caller_tb_window = 2131230781;

        /**
         * 通话记录提醒界面列表项的时间
         */
        public static final int caller_reminder_list_item_time = 2131230771;

        public static final int caller_label_info_title = 2131230733;

        /**
         * 已接通话提醒的标题区域
         */
        public static final int caller_reminder_connected_title = 2131230760;

        /**
         * 通话记录提醒界面的通话时长
         */
        public static final int caller_reminder_connected_timeLong = 2131230763;

        /**
         * 通话记录提醒界面的返回按钮
         */
        public static final int caller_reminder_back = 2131230749;

        /**
         * 通话记录提醒界面列表项的未接次数
         */
        public static final int caller_reminder_list_item_missCount = 2131230770;

        /**
         * 输入框操作按钮
         */
        public static final int caller_label_input_action = 2131230738;

        /**
         * 已接通话提醒的回拨按钮
         */
        public static final int caller_reminder_connected_recall = 2131230765;

        /**
         * 输入框编辑
         */
        public static final int caller_label_input_edit = 2131230736;

        /**
         * 已接通话提醒的短信按钮
         */
        public static final int caller_reminder_connected_message = 2131230766;

        /**
         * 标签项的图片
         */
        public static final int caller_label_item_img = 2131230739;

        /**
         * 标签项的文字
         */
        public static final int caller_label_item_txt = 2131230740;

        /**
         * 标签视图
         */
        public static final int caller_labelingview = 2131230741;

        /**
         * 未接窗口 拨号按钮
         */
        public static final int caller_reminder_missed_recall = 2131230779;

        /**
         * 清除按钮点击区域
         */
        public static final int caller_label_input_clear = 2131230737;

        /**
         * 已接通话提醒的归属地
         */
        public static final int caller_reminder_connected_location = 2131230762;

        /**
         * 广告icon
         */
        public static final int caller_reminder_ad_native_icon = 2131230753;

        /**
         * 广告标题
         */
        public static final int caller_reminder_ad_native_title = 2131230754;

        /**
         * 广告图片区域背景
         */
        public static final int caller_reminder_ad_native_img_bg = 2131230758;

        /**
         * 标签界面的关闭按钮
         */
        public static final int caller_label_close = 2131230742;
        /**
         * 通话记录提醒界面用户或者对方的头像
         */
        public static final int caller_reminder_connected_portrait = 2131230759;

        /**
         * 通话记录提醒界面用户或者对方的运营商地址显示
         */
        public static final int caller_reminder_connected_phone_and_carrier = 2131230761;

        /**
         * 广告更多按钮
         */
        public static final int caller_reminder_ad_native_moreBtn = 2131230756;

        /**
         * 通话记录提醒界面广告媒体容器
         */
        public static final int caller_reminder_ad_native_mediaContainer = 2131230752;

        /**
         * 标签列表
         */
        public static final int caller_label_grid = 2131230745;

        /**
         * 通话记录提醒界面的按钮区域
         */
        public static final int caller_reminder_connected_btnContainer = 2131230764;

        /**
         * 未接来电提醒开关按钮
         */
        public static final int caller_tb_missed_called = 2131230782;

        public static final int caller_label_phone_info = 2131230744;

        public static final int caller_label_info_portrait = 2131230732;

        /**
         * 通话记录提醒内容的父布局
         */
        public static final int caller_reminder_container = 2131230748;

        /**
         * 通话记录提醒界面的 fbDilution 容器
         */
        public static final int caller_reminder_fbDilutionContainer = 2131230747;

        /**
         * 广告描述
         */
        public static final int caller_reminder_ad_native_subTitle = 2131230755;

        /**
         * 广告卡片背景
         */
        public static final int caller_reminder_ad_native_card_bg = 2131230757;

        /**
         * 标签输入框
         */
        public static final int caller_label_input = 2131230746;
    }

    /**
     * Contains the CardView style ID.
     */
    public static final class styleable {

        /**
         * The CardView attributes.
         * <li>(android:minWidth)</li>
         * <li>(android:minHeight)</li>
         * <li>(cardBackgroundColor)</li>
         * <li>(cardCornerRadius)</li>
         * <li>(cardElevation)</li>
         * <li>(cardMaxElevation)</li>
         * <li>(cardPreventCornerOverlap)</li>
         * <li>(cardUseCompatPadding)</li>
         * <li>(contentPadding)</li>
         * <li>(contentPaddingBottom)</li>
         * <li>(contentPaddingLeft)</li>
         * <li>(contentPaddingRight)</li>
         * <li>(contentPaddingTop)</li>
         */
        public static final int[] CardView = {
                16843071, 16843072, 2130771968, 2130771969, 2130771970, 2130771971,
                2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
                2130771978
        };

        /**
         * Specify the layout ratio of the view<br>
         * You need to add namespace {@code xmlns:caller="http://schemas.android.com/apk/res-auto"}
         * to be able to use this attribute
         */
        public static final int[] RatioLayout = {
                2130771979
        };

        /**
         * The android:minWidth attribute.
         */
        public static final int CardView_android_minWidth = 0;

        /**
         * The android:minHeight attribute.
         */
        public static final int CardView_android_minHeight = 1;

        /**
         * The cardBackgroundColor attribute.
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * The cardCornerRadius.
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * The cardElevation.
         */
        public static final int CardView_cardElevation = 4;

        /**
         * The cardMaxElevation.
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * The cardUseCompatPadding.
         */
        public static final int CardView_cardUseCompatPadding = 6;

        /**
         * The cardPreventCornerOverlap.
         */
        public static final int CardView_cardPreventCornerOverlap = 7;

        /**
         * The contentPadding.
         */
        public static final int CardView_contentPadding = 8;

        /**
         * The contentPaddingLeft.
         */
        public static final int CardView_contentPaddingLeft = 9;

        /**
         * The contentPaddingRight.
         */
        public static final int CardView_contentPaddingRight = 10;

        /**
         * The contentPaddingTop.
         */
        public static final int CardView_contentPaddingTop = 11;

        /**
         * The contentPaddingBottom.
         */
        public static final int CardView_contentPaddingBottom = 12;

        /**
         * The ratio attribute
         */
        public static final int RatioLayout_ratio = 0;

        /**
         * The RippleView attributes
         * <li>alpha</li>
         * <li>framerate</li>
         * <li>rippleDuration</li>
         * <li>zoomDuration</li>
         * <li>color</li>
         * <li>centered</li>
         * <li>type</li>
         * <li>ripplePadding</li>
         * <li>zoom</li>
         * <li>zoomScale</li>
         */
        public static final int[] RippleView = {
                2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
                2130771986, 2130771987, 2130771988, 2130771989
        };

        /**
         * The alpha.
         */
        public static final int RippleView_caller_rv_alpha = 0;

        /**
         * The framerate.
         */
        public static final int RippleView_caller_rv_framerate = 1;

        /**
         * The rippleDuration.
         */
        public static final int RippleView_caller_rv_rippleDuration = 2;

        /**
         * The zoomDuration.
         */
        public static final int RippleView_caller_rv_zoomDuration = 3;

        /**
         * The color.
         */
        public static final int RippleView_caller_rv_color = 4;

        /**
         * The centered.
         */
        public static final int RippleView_caller_rv_centered = 5;

        /**
         * The type.
         */
        public static final int RippleView_caller_rv_type = 6;

        /**
         * The ripplePadding.
         */
        public static final int RippleView_caller_rv_ripplePadding = 7;

        /**
         * The zoom.
         */
        public static final int RippleView_caller_rv_zoom = 8;

        /**
         * The zoomScale.
         */
        public static final int RippleView_caller_rv_zoomScale = 9;
    }
}
