/*
 * Maps names to fixed int identifiers, one public static final int field per name, so other code
 * can refer to an item by a compiler-checked name instead of a bare number. The 747 fields are
 * declared in character-code order of their names, and their values rise by one in that same
 * order, from 2131230720 at ALT to 2131231466 at yearTv. Most fields get their value inline. The
 * other 55 are declared blank and receive theirs in the static initializer at the bottom, filling
 * the slots their position in the run implies. The class has no methods and no other state.
 */
package app.resources;

/**
 * Declared final and holding only static members, so it serves purely as a namespace and never
 * holds per-instance data. Fields initialized inline are compile-time constants: the compiler
 * copies their values into every class that uses them, so changing a number here reaches those
 * classes only after they are recompiled. Java does not check that the values differ from one
 * another; each number is unique only because it is written once, so a copied value would compile
 * without complaint.
 */
public final class ResourceIds {
  /**
   * Upper-case names come first because the order follows character codes, and every capital
   * letter sorts before every lower-case one. ALT takes 2131230720 and CTRL 2131230721, up to SYM
   * at 2131230730, and then aboutSoftwareTv continues at 2131230731.
   */
  public static final int ALT = 2131230720;
  public static final int CTRL = 2131230721;
  /**
   * FILL here and fill further down are separate fields because Java names are case-sensitive.
   * They carry different values, 2131230722 and 2131230966, so using one in place of the other
   * compiles and quietly yields a different identifier.
   */
  public static final int FILL = 2131230722;
  public static final int FUNCTION = 2131230723;
  public static final int LoadingTv = 2131230724;
  /**
   * Mixed-case names sort by their first character like the all-capital ones, which is why
   * LoadingTv falls between FUNCTION and META, and NameTv between META and ProgressLogoIv.
   */
  public static final int META = 2131230725;
  /**
   * Distinct from the lower-case nameTv further down: 2131230726 here against 2131231125 there.
   */
  public static final int NameTv = 2131230726;
  public static final int ProgressLogoIv = 2131230727;
  public static final int SHIFT = 2131230728;
  public static final int STROKE = 2131230729;
  public static final int SYM = 2131230730;
  public static final int aboutSoftwareTv = 2131230731;
  public static final int aboutYolanda = 2131230732;
  public static final int accountNameTv = 2131230733;
  public static final int action0 = 2131230734;
  public static final int action_bar = 2131230735;
  public static final int action_bar_activity_content = 2131230736;
  public static final int action_bar_container = 2131230737;
  public static final int action_bar_root = 2131230738;
  public static final int action_bar_spinner = 2131230739;
  public static final int action_bar_subtitle = 2131230740;
  public static final int action_bar_title = 2131230741;
  public static final int action_container = 2131230742;
  public static final int action_context_bar = 2131230743;
  public static final int action_divider = 2131230744;
  public static final int action_image = 2131230745;
  public static final int action_menu_divider = 2131230746;
  public static final int action_menu_presenter = 2131230747;
  public static final int action_mode_bar = 2131230748;
  public static final int action_mode_bar_stub = 2131230749;
  public static final int action_mode_close_button = 2131230750;
  public static final int action_text = 2131230751;
  public static final int actionbarLayoutId = 2131230752;
  public static final int actions = 2131230753;
  public static final int activity_chooser_view_content = 2131230754;
  public static final int add = 2131230755;
  public static final int addUserIv = 2131230756;
  public static final int addUserLly = 2131230757;
  public static final int add_user_remoteEt = 2131230758;
  public static final int add_user_remote_infoTv = 2131230759;
  public static final int adjust_height = 2131230760;
  public static final int adjust_width = 2131230761;
  public static final int ageTv = 2131230762;
  /**
   * First of the blank finals, with no initializer here. The static block sets it to 2131230763,
   * the slot just after ageTv at 2131230762. Because it is not a compile-time constant, it cannot
   * be used as a case label in a switch. Its value is also not copied into callers, so each read
   * goes through this class and first triggers the class's initialization.
   */
  public static final int agreeBtn;
  public static final int agreedIv;
  public static final int agreedLLy;
  public static final int agreementTv;
  /**
   * The inline run resumes at 2131230767 because the four blank fields above take 2131230763
   * through 2131230766 from the static block.
   */
  public static final int agreementYolandaTv = 2131230767;
  public static final int alert = 2131230768;
  public static final int alertTitle = 2131230769;
  public static final int alignBounds = 2131230770;
  public static final int alignMargins = 2131230771;
  public static final int all = 2131230772;
  public static final int always = 2131230773;
  public static final int animIv = 2131230774;
  public static final int answerTv = 2131230775;
  public static final int async = 2131230776;
  public static final int authCodeEt = 2131230777;
  public static final int auto = 2131230778;
  public static final int avatarIv = 2131230779;
  public static final int backBtn = 2131230780;
  public static final int backImageView = 2131230781;
  public static final int back_rl = 2131230782;
  public static final int backgroundRly = 2131230783;
  public static final int barrier = 2131230784;
  public static final int beginning = 2131230785;
  public static final int bgImageView = 2131230786;
  public static final int birthdayEt = 2131230787;
  /**
   * Blank; the static block gives it 2131230788, between birthdayEt at 2131230787 and the next
   * inline field at 2131230789. It cannot be a switch case label, unlike birthdayEt.
   */
  public static final int birthday_tv;
  public static final int ble_detection_desc_ll = 2131230789;
  public static final int ble_detection_detail_ll = 2131230790;
  public static final int ble_detection_state_iv = 2131230791;
  public static final int ble_detection_state_tv = 2131230792;
  public static final int ble_detection_tv = 2131230793;
  public static final int ble_iv = 2131230794;
  public static final int blocking = 2131230795;
  public static final int bottom = 2131230796;
  public static final int bottomLineView = 2131230797;
  public static final int bottomLy = 2131230798;
  public static final int bottomSheet = 2131230799;
  public static final int bottomTextView = 2131230800;
  public static final int bottomTv = 2131230801;
  public static final int browser_actions_header_text = 2131230802;
  public static final int browser_actions_menu_item_icon = 2131230803;
  public static final int browser_actions_menu_item_text = 2131230804;
  public static final int browser_actions_menu_items = 2131230805;
  public static final int browser_actions_menu_view = 2131230806;
  public static final int bsp_animator = 2131230807;
  public static final int bsp_backspace = 2131230808;
  public static final int bsp_cancel = 2131230809;
  public static final int bsp_date_picker_first_textview = 2131230810;
  public static final int bsp_date_picker_header = 2131230811;
  public static final int bsp_date_picker_month_day_year = 2131230812;
  public static final int bsp_date_picker_second_textview = 2131230813;
  public static final int bsp_day_picker_selected_date_layout = 2131230814;
  public static final int bsp_divider = 2131230815;
  public static final int bsp_done = 2131230816;
  public static final int bsp_header = 2131230817;
  public static final int bsp_input_ampm = 2131230818;
  public static final int bsp_input_time = 2131230819;
  public static final int bsp_input_time_container = 2131230820;
  public static final int bsp_month_animator = 2131230821;
  public static final int bsp_month_picker = 2131230822;
  public static final int bsp_month_text_view = 2131230823;
  public static final int bsp_month_view = 2131230824;
  public static final int bsp_month_year_title = 2131230825;
  public static final int bsp_month_year_title_container = 2131230826;
  public static final int bsp_next = 2131230827;
  public static final int bsp_prev = 2131230828;
  public static final int bsp_primary = 2131230829;
  public static final int bsp_secondary = 2131230830;
  /**
   * bsp_text0 to bsp_text11 are ordered as strings, so text10 and text11 come right after text1
   * and before text2. The digits are therefore not the offset from bsp_text0. For example,
   * bsp_text2 is 2131230835, which is bsp_text0 (2131230831) plus 4, not plus 2. Adding the digit
   * to bsp_text0 would land on a different field.
   */
  public static final int bsp_text0 = 2131230831;
  public static final int bsp_text1 = 2131230832;
  public static final int bsp_text10 = 2131230833;
  public static final int bsp_text11 = 2131230834;
  public static final int bsp_text2 = 2131230835;
  public static final int bsp_text3 = 2131230836;
  public static final int bsp_text4 = 2131230837;
  public static final int bsp_text5 = 2131230838;
  public static final int bsp_text6 = 2131230839;
  public static final int bsp_text7 = 2131230840;
  public static final int bsp_text8 = 2131230841;
  public static final int bsp_text9 = 2131230842;
  public static final int bsp_viewpager = 2131230843;
  public static final int btn_back = 2131230844;
  public static final int button1 = 2131230845;
  public static final int buttonBar = 2131230846;
  public static final int buttonPanel = 2131230847;
  public static final int call_phone_ll_us = 2131230848;
  /**
   * Blank, set to 2131230849 in the static block. That slot lies between the inline 2131230848
   * above and 2131230850 below.
   */
  public static final int cancelBtn;
  public static final int cancel_action = 2131230850;
  public static final int captionProgressBar = 2131230851;
  public static final int captionText = 2131230852;
  public static final int category_btn = 2131230853;
  public static final int center = 2131230854;
  public static final int center_horizontal = 2131230855;
  public static final int center_vertical = 2131230856;
  public static final int chains = 2131230857;
  public static final int chartScrollView = 2131230858;
  public static final int chartTabView = 2131230859;
  public static final int chartView = 2131230860;
  public static final int chart_data_time = 2131230861;
  public static final int chart_data_value = 2131230862;
  public static final int checkCodeTV = 2131230863;
  public static final int check_now = 2131230864;
  public static final int checkbox = 2131230865;
  public static final int checkboxIv = 2131230866;
  public static final int checkmark = 2131230867;
  public static final int child = 2131230868;
  public static final int chooseDataIv = 2131230869;
  public static final int chooseDataTip = 2131230870;
  public static final int chooseIv = 2131230871;
  public static final int chooseUserTip = 2131230872;
  public static final int chronometer = 2131230873;
  public static final int circle = 2131230874;
  public static final int circleImage = 2131230875;
  public static final int circleProgressBar = 2131230876;
  public static final int circle_iv = 2131230877;
  public static final int clamp = 2131230878;
  public static final int clip_horizontal = 2131230879;
  public static final int clip_vertical = 2131230880;
  public static final int collapseActionView = 2131230881;
  public static final int colorShowIv = 2131230882;
  public static final int commit = 2131230883;
  public static final int companyNameTv = 2131230884;
  /**
   * Blank, set to 2131230885. The two inline fields after it keep 2131230886 and 2131230887, and
   * confirmPasswordEt, also blank, takes 2131230888. Static-block and inline values therefore
   * interleave within one group of similar names.
   */
  public static final int confirmBtn;
  public static final int confirmNewPwd = 2131230886;
  public static final int confirmPassword = 2131230887;
  public static final int confirmPasswordEt;
  public static final int connectWifi = 2131230889;
  public static final int container = 2131230890;
  public static final int content = 2131230891;
  public static final int contentLy = 2131230892;
  public static final int contentPanel = 2131230893;
  public static final int contentTv = 2131230894;
  public static final int contentView = 2131230895;
  public static final int coordinator = 2131230896;
  public static final int countTv = 2131230897;
  public static final int cover = 2131230898;
  public static final int create_account = 2131230899;
  public static final int curWeightTv = 2131230900;
  public static final int curwifiName = 2131230901;
  public static final int custom = 2131230902;
  public static final int customPanel = 2131230903;
  public static final int cv_crop_image = 2131230904;
  public static final int dark = 2131230905;
  public static final int dataSourceFromTv = 2131230906;
  public static final int dataSourceTv = 2131230907;
  public static final int dataTimeTv = 2131230908;
  public static final int dataWeightTv = 2131230909;
  public static final int datasLv = 2131230910;
  public static final int dateTv = 2131230911;
  public static final int dateValueTv = 2131230912;
  public static final int dayPartTv = 2131230913;
  public static final int decor_content_parent = 2131230914;
  public static final int default_activity_button = 2131230915;
  public static final int delete = 2131230916;
  public static final int deleteBtn = 2131230917;
  public static final int deleteImage = 2131230918;
  /**
   * The underscore (code 95) sorts after capitals and before lower-case letters. So delete_account
   * follows deleteImage, because 'I' is below '_', and precedes desc_tv_us, because "dele" sorts
   * before "desc". Blank; set to 2131230919.
   */
  public static final int delete_account;
  public static final int desc_tv_us = 2131230920;
  public static final int design_bottom_sheet = 2131230921;
  public static final int design_menu_item_action_area = 2131230922;
  public static final int design_menu_item_action_area_stub = 2131230923;
  public static final int design_menu_item_text = 2131230924;
  public static final int design_navigation_view = 2131230925;
  public static final int detection_btn = 2131230926;
  public static final int deviceRv = 2131230927;
  public static final int dialogContainer = 2131230928;
  public static final int dialog_btn_bar = 2131230929;
  public static final int dialog_delete = 2131230930;
  public static final int dialog_desc = 2131230931;
  public static final int dialog_title = 2131230932;
  public static final int dimensions = 2131230933;
  public static final int direct = 2131230934;
  public static final int disableHome = 2131230935;
  public static final int distanceView = 2131230936;
  public static final int divideView = 2131230937;
  public static final int dividerLine = 2131230938;
  public static final int divider_iv = 2131230939;
  public static final int downloadBtn = 2131230940;
  public static final int download_now_btn;
  public static final int editRly = 2131230942;
  public static final int editText = 2131230943;
  public static final int edit_query = 2131230944;
  public static final int edit_user_arrows = 2131230945;
  public static final int emailAddressEt = 2131230946;
  public static final int emailEt = 2131230947;
  public static final int emailLy = 2131230948;
  public static final int emailTv = 2131230949;
  public static final int end = 2131230950;
  public static final int endLineView = 2131230951;
  public static final int endTv = 2131230952;
  public static final int end_padder = 2131230953;
  public static final int enterAlways = 2131230954;
  public static final int enterAlwaysCollapsed = 2131230955;
  public static final int equipmentTv = 2131230956;
  public static final int error = 2131230957;
  public static final int etekcity_icon_small = 2131230958;
  public static final int exitUntilCollapsed = 2131230959;
  public static final int expand_activities_button = 2131230960;
  public static final int expanded_menu = 2131230961;
  public static final int extendIv = 2131230962;
  /**
   * Both this field and fatSwitch are blank, set to 2131230963 and 2131230964, between extendIv at
   * 2131230962 and feedBack at 2131230965.
   */
  public static final int fatRulerView;
  public static final int fatSwitch;
  public static final int feedBack = 2131230965;
  public static final int fill = 2131230966;
  public static final int fill_horizontal = 2131230967;
  public static final int fill_vertical = 2131230968;
  public static final int filled = 2131230969;
  public static final int fitAuto = 2131230970;
  public static final int fitCenter = 2131230971;
  public static final int fixed = 2131230972;
  public static final int footer = 2131230973;
  public static final int forever = 2131230974;
  public static final int forgetPwdConfirmBtn = 2131230975;
  public static final int forgetPwdTv = 2131230976;
  public static final int forgetTextView = 2131230977;
  public static final int fragmentContainer = 2131230978;
  public static final int fullWebView = 2131230979;
  public static final int getCodeBtn = 2131230980;
  public static final int ghost_view = 2131230981;
  public static final int goalDate = 2131230982;
  public static final int goalWeight = 2131230983;
  public static final int goalsLineLong = 2131230984;
  public static final int goalsLineShort = 2131230985;
  public static final int goalsSetDateTv = 2131230986;
  public static final int goalsSetNameTv = 2131230987;
  public static final int goalsSetOptionsIv = 2131230988;
  public static final int goalsStateTv = 2131230989;
  public static final int goalsTitleTv = 2131230990;
  public static final int goalsView = 2131230991;
  public static final int gone = 2131230992;
  public static final int grid = 2131230993;
  public static final int group_divider = 2131230994;
  public static final int groups = 2131230995;
  public static final int guideBtn;
  public static final int guideFlashIv = 2131230997;
  public static final int guideOpenIv = 2131230998;
  public static final int guideTv = 2131230999;
  /**
   * h5ErrorRly sorts before h5_error_iv because capital 'E' is below '_'. It is blank and takes
   * 2131231000, and h5_reload_btn, also blank, takes 2131231003.
   */
  public static final int h5ErrorRly;
  public static final int h5_error_iv = 2131231001;
  public static final int h5_error_tv = 2131231002;
  public static final int h5_reload_btn;
  public static final int headImage = 2131231004;
  public static final int header = 2131231005;
  /**
   * Blank, set to 2131231006. It sits between the inline header at 2131231005 and heightTv at
   * 2131231007.
   */
  public static final int heightEt;
  public static final int heightTv = 2131231007;
  public static final int holder = 2131231008;
  public static final int home = 2131231009;
  public static final int homeAsUp = 2131231010;
  public static final int horizontal = 2131231011;
  public static final int icon = 2131231012;
  public static final int icon_group = 2131231013;
  public static final int icon_only = 2131231014;
  public static final int id_tv_loadingmsg = 2131231015;
  public static final int ifRoom = 2131231016;
  public static final int image = 2131231017;
  public static final int imageIv = 2131231018;
  public static final int imageStatus = 2131231019;
  public static final int imageView = 2131231020;
  public static final int image_grid = 2131231021;
  public static final int imgRichpushBtnBack = 2131231022;
  public static final int imgView = 2131231023;
  public static final int indexDivider = 2131231024;
  public static final int indexImageRly = 2131231025;
  public static final int indexLine = 2131231026;
  public static final int indexNameTv = 2131231027;
  public static final int indexRlv = 2131231028;
  public static final int indicator = 2131231029;
  public static final int indicatorLay = 2131231030;
  public static final int indicatorLeftIv = 2131231031;
  public static final int indicatorRightIv = 2131231032;
  public static final int info = 2131231033;
  public static final int intensify_image = 2131231034;
  public static final int invisible = 2131231035;
  public static final int isFamily = 2131231036;
  public static final int italic = 2131231037;
  public static final int item_touch_helper_previous_elevation = 2131231038;
  public static final int ivBigLoading = 2131231039;
  public static final int ivSmallLoading = 2131231040;
  public static final int iv_user_icon = 2131231041;
  public static final int judgeHasMac = 2131231042;
  /**
   * With single-digit suffixes, string order and numeric order agree. Each key_N therefore equals
   * key_0 plus N; key_7, for instance, is 2131231043 + 7 = 2131231050. Contrast bsp_text0 to
   * bsp_text11 above, where this does not hold.
   */
  public static final int key_0 = 2131231043;
  public static final int key_1 = 2131231044;
  public static final int key_2 = 2131231045;
  public static final int key_3 = 2131231046;
  public static final int key_4 = 2131231047;
  public static final int key_5 = 2131231048;
  public static final int key_6 = 2131231049;
  public static final int key_7 = 2131231050;
  public static final int key_8 = 2131231051;
  public static final int key_9 = 2131231052;
  public static final int key_back = 2131231053;
  public static final int keyboard = 2131231054;
  public static final int kgTv = 2131231055;
  public static final int l_aboutYolanda = 2131231056;
  public static final int l_age = 2131231057;
  public static final int l_height = 2131231058;
  public static final int l_pwd = 2131231059;
  public static final int l_reg = 2131231060;
  public static final int l_user_head = 2131231061;
  public static final int labeled = 2131231062;
  public static final int languageRly = 2131231063;
  public static final int largeLabel = 2131231064;
  public static final int lbTv = 2131231065;
  public static final int left = 2131231066;
  public static final int leftTv = 2131231067;
  public static final int levelTv = 2131231068;
  public static final int light = 2131231069;
  public static final int line1 = 2131231070;
  public static final int line3 = 2131231071;
  public static final int listMode = 2131231072;
  public static final int list_item = 2131231073;
  public static final int ll_ble_disable = 2131231074;
  public static final int loading = 2131231075;
  public static final int location_desc_tv = 2131231076;
  public static final int lockPwdText = 2131231077;
  public static final int lockPwdView = 2131231078;
  public static final int logIv = 2131231079;
  public static final int log_in_with = 2131231080;
  public static final int loginBtn = 2131231081;
  /**
   * Blank, set to 2131231082. loginUserName, also blank, takes 2131231086; the inline fields
   * between them keep 2131231083 to 2131231085.
   */
  public static final int loginEmailAddressEt;
  public static final int loginLy = 2131231083;
  public static final int loginPasswordEt = 2131231084;
  public static final int loginTv = 2131231085;
  public static final int loginUserName;
  public static final int logoIv = 2131231087;
  public static final int logoutBtn = 2131231088;
  public static final int logoutFly = 2131231089;
  public static final int logoutTv = 2131231090;
  public static final int lookMeasureLly = 2131231091;
  public static final int lookTv = 2131231092;
  public static final int lvCircularRing = 2131231093;
  public static final int lvDivider = 2131231094;
  public static final int mChart = 2131231095;
  public static final int mChartRl = 2131231096;
  public static final int mainTabHost = 2131231097;
  public static final int manLy = 2131231098;
  public static final int marker_arrow = 2131231099;
  public static final int mask = 2131231100;
  public static final int masked = 2131231101;
  public static final int match_network_btn = 2131231102;
  public static final int measureIv = 2131231103;
  public static final int measureRly = 2131231104;
  public static final int measureTv = 2131231105;
  public static final int measureWeightTv = 2131231106;
  public static final int media_actions = 2131231107;
  public static final int message = 2131231108;
  public static final int messageIv = 2131231109;
  public static final int messageRly = 2131231110;
  public static final int messageRv = 2131231111;
  public static final int middle = 2131231112;
  public static final int mineRedDot = 2131231113;
  public static final int mini = 2131231114;
  public static final int mirror = 2131231115;
  public static final int modifyPwdBtn = 2131231116;
  public static final int monthChart = 2131231117;
  public static final int monthTv = 2131231118;
  public static final int mtrl_child_content_container = 2131231119;
  public static final int mtrl_internal_children_alpha_tag = 2131231120;
  public static final int multiply = 2131231121;
  public static final int name = 2131231122;
  public static final int nameEt = 2131231123;
  public static final int nameLly = 2131231124;
  public static final int nameTv = 2131231125;
  public static final int native_checkout_bluetooch = 2131231126;
  public static final int native_small_wifi = 2131231127;
  public static final int native_wifi_checkout = 2131231128;
  public static final int native_wifi_close = 2131231129;
  public static final int native_wifi_close_text = 2131231130;
  public static final int native_wifi_electronic_guide_fourth = 2131231131;
  public static final int native_wifi_electronic_guide_frist = 2131231132;
  public static final int native_wifi_electronic_guide_second = 2131231133;
  public static final int native_wifi_electronic_guide_third = 2131231134;
  public static final int native_wifi_name = 2131231135;
  public static final int native_wifi_nonsupport_5g = 2131231136;
  public static final int native_wifi_open = 2131231137;
  public static final int native_wifi_password = 2131231138;
  public static final int native_wifi_progressbar = 2131231139;
  public static final int navigation_header_container = 2131231140;
  public static final int never = 2131231141;
  public static final int neverRemindTv = 2131231142;
  public static final int newPwd = 2131231143;
  public static final int newPwdEt = 2131231144;
  public static final int newVersionIv = 2131231145;
  public static final int newVersionLy = 2131231146;
  public static final int nextBtn = 2131231147;
  public static final int noData_show = 2131231148;
  public static final int no_body_fat_num_tv = 2131231149;
  public static final int no_code_click = 2131231150;
  public static final int nodataText = 2131231151;
  public static final int none = 2131231152;
  public static final int normal = 2131231153;
  public static final int normalRecyclerView = 2131231154;
  /**
   * Blank, set to 2131231155, between nodataText-group neighbours at 2131231154 and 2131231156.
   */
  public static final int not_found_tips_tv;
  public static final int notification_background = 2131231156;
  public static final int notification_main_column = 2131231157;
  public static final int notification_main_column_container = 2131231158;
  public static final int np__decrement = 2131231159;
  public static final int np__increment = 2131231160;
  public static final int np__numberpicker_input = 2131231161;
  public static final int oldPwd = 2131231162;
  public static final int onClickOne = 2131231163;
  public static final int onClickThree = 2131231164;
  public static final int onClickTwo = 2131231165;
  public static final int outline = 2131231166;
  public static final int packed = 2131231167;
  public static final int pager = 2131231168;
  public static final int pair_net_again = 2131231169;
  public static final int pair_net_failed_hint = 2131231170;
  public static final int parallax = 2131231171;
  public static final int parent = 2131231172;
  public static final int parentPanel = 2131231173;
  public static final int parent_matrix = 2131231174;
  /**
   * passwordEt (2131231175), password_style (2131231176) and password_style_sure (2131231178) are
   * blank. password_style_old, between the last two, is inline at 2131231177. This follows string
   * order, since "old" sorts before "sure".
   */
  public static final int passwordEt;
  public static final int password_style;
  public static final int password_style_old = 2131231177;
  public static final int password_style_sure;
  public static final int path = 2131231179;
  public static final int percent = 2131231180;
  public static final int phone_tv_us = 2131231181;
  public static final int phone_us_LL = 2131231182;
  public static final int pickerContainer = 2131231183;
  public static final int pin = 2131231184;
  public static final int popLayoutId = 2131231185;
  public static final int position = 2131231186;
  public static final int preview = 2131231187;
  public static final int privacy_policy;
  public static final int progressBarThree = 2131231189;
  public static final int progressTv = 2131231190;
  public static final int progress_circular = 2131231191;
  public static final int progress_horizontal = 2131231192;
  public static final int progress_text = 2131231193;
  public static final int promptIv;
  public static final int promptTv;
  public static final int ptr_classic_header_rotate_view = 2131231196;
  public static final int ptr_classic_header_rotate_view_header_last_update = 2131231197;
  public static final int ptr_classic_header_rotate_view_header_text = 2131231198;
  public static final int ptr_classic_header_rotate_view_header_title = 2131231199;
  public static final int ptr_classic_header_rotate_view_progressbar = 2131231200;
  public static final int publishImageGv = 2131231201;
  public static final int pushPrograssBar = 2131231202;
  public static final int questionIv = 2131231203;
  public static final int questionLly = 2131231204;
  public static final int questionTv = 2131231205;
  public static final int radio = 2131231206;
  public static final int radiusProgressBar = 2131231207;
  public static final int re_detection_btn = 2131231208;
  public static final int re_search_btn = 2131231209;
  public static final int recodeBtn;
  public static final int rectangle = 2131231211;
  /**
   * recycleView (2131231212) and recyclerView (2131231213, blank) differ by a single letter and
   * hold adjacent values. A typo between them still compiles and picks the neighbouring
   * identifier.
   */
  public static final int recycleView = 2131231212;
  public static final int recyclerView;
  public static final int redDotBg = 2131231214;
  public static final int refuseBtn = 2131231215;
  public static final int registerBtn = 2131231216;
  public static final int registerIv = 2131231217;
  public static final int registerLy = 2131231218;
  public static final int registerManIv = 2131231219;
  public static final int registerManTv = 2131231220;
  public static final int registerPwdEt = 2131231221;
  public static final int registerUsernameEt = 2131231222;
  public static final int registerWomanIv = 2131231223;
  public static final int registerWomanTv = 2131231224;
  public static final int relativeLayout = 2131231225;
  public static final int remindAgreementLay = 2131231226;
  public static final int remindCheckIv;
  public static final int remindPsdLay = 2131231228;
  public static final int repeat = 2131231229;
  public static final int reportBarView = 2131231230;
  public static final int report_detection_btn = 2131231231;
  public static final int resetConnectBtn = 2131231232;
  public static final int resetConnectLy = 2131231233;
  /**
   * The four retrieve_step fields are blank and receive consecutive values, so retrieve_stepN_btn
   * equals 2131231233 + N. For example, step 3 gets 2131231236.
   */
  public static final int retrieve_step1_btn;
  public static final int retrieve_step2_btn;
  public static final int retrieve_step3_btn;
  public static final int retrieve_step4_btn;
  public static final int right = 2131231238;
  public static final int rightImage = 2131231239;
  public static final int rightImage2 = 2131231240;
  public static final int rightMeasureTv = 2131231241;
  public static final int rightTv = 2131231242;
  public static final int right_icon = 2131231243;
  public static final int right_side = 2131231244;
  public static final int rlRichpushTitleBar = 2131231245;
  public static final int rootLayout = 2131231246;
  public static final int rootView = 2131231247;
  public static final int root_rl = 2131231248;
  public static final int rotate_header_list_view_frame = 2131231249;
  public static final int rulerLy = 2131231250;
  /**
   * Blank, set to 2131231251, after rulerLy at 2131231250.
   */
  public static final int rulerView;
  public static final int rvContent = 2131231252;
  public static final int save_image_matrix = 2131231253;
  public static final int save_non_transition_alpha = 2131231254;
  public static final int save_scale_type = 2131231255;
  public static final int screen = 2131231256;
  public static final int scroll = 2131231257;
  public static final int scrollIndicatorDown = 2131231258;
  public static final int scrollIndicatorUp = 2131231259;
  public static final int scrollView = 2131231260;
  public static final int scrollable = 2131231261;
  public static final int search_badge = 2131231262;
  public static final int search_bar = 2131231263;
  public static final int search_button = 2131231264;
  public static final int search_close_btn = 2131231265;
  public static final int search_edit_frame = 2131231266;
  public static final int search_go_btn = 2131231267;
  public static final int search_mag_icon = 2131231268;
  public static final int search_plate = 2131231269;
  public static final int search_src_text = 2131231270;
  public static final int search_voice_btn = 2131231271;
  public static final int seasonChart = 2131231272;
  public static final int selectView = 2131231273;
  public static final int select_dialog_listview = 2131231274;
  public static final int selected = 2131231275;
  public static final int sendEmailAddressEt = 2131231276;
  public static final int sendTv = 2131231277;
  public static final int serviceIv = 2131231278;
  public static final int serviceRly = 2131231279;
  public static final int serviceTv = 2131231280;
  public static final int setLly = 2131231281;
  public static final int setUnitTv = 2131231282;
  public static final int setWeightUnitRv = 2131231283;
  public static final int settingIv = 2131231284;
  public static final int shapeLevelIv = 2131231285;
  public static final int shapeLevelTv = 2131231286;
  public static final int shortcut = 2131231287;
  public static final int showCustom = 2131231288;
  public static final int showErrorTV = 2131231289;
  public static final int showHome = 2131231290;
  /**
   * showTimeTv1 to showTimeTv3 each equal showTimeTv (2131231291) plus their digit; showTimeTv3 is
   * 2131231294. switchButton1 to switchButton3 follow the same pattern from 2131231328.
   */
  public static final int showTimeTv = 2131231291;
  public static final int showTimeTv1 = 2131231292;
  public static final int showTimeTv2 = 2131231293;
  public static final int showTimeTv3 = 2131231294;
  public static final int showTitle = 2131231295;
  public static final int size = 2131231296;
  public static final int smallLabel = 2131231297;
  public static final int snackbar_action = 2131231298;
  public static final int snackbar_text = 2131231299;
  public static final int snap = 2131231300;
  public static final int snapMargins = 2131231301;
  public static final int spacer = 2131231302;
  public static final int split_action_bar = 2131231303;
  public static final int spread = 2131231304;
  public static final int spread_inside = 2131231305;
  public static final int src_atop = 2131231306;
  public static final int src_in = 2131231307;
  public static final int src_over = 2131231308;
  public static final int standard = 2131231309;
  public static final int start = 2131231310;
  public static final int statusTv = 2131231311;
  public static final int status_bar_latest_event_content = 2131231312;
  /**
   * The six step2_ fields are blank and take 2131231313 through 2131231318. step2_manLay precedes
   * step2_man_iv because capital 'L' sorts below '_'.
   */
  public static final int step2_manLay;
  public static final int step2_man_iv;
  public static final int step2_man_tv;
  public static final int step2_womanLay;
  public static final int step2_woman_iv;
  public static final int step2_woman_tv;
  public static final int storageDisTv = 2131231319;
  public static final int stretch = 2131231320;
  public static final int submenuarrow = 2131231321;
  public static final int submit_area = 2131231322;
  public static final int sum = 2131231323;
  public static final int sureBtn = 2131231324;
  public static final int sureNewPwdEt = 2131231325;
  public static final int surePwdEt = 2131231326;
  public static final int sv_outmost_container = 2131231327;
  public static final int switchButton = 2131231328;
  public static final int switchButton1 = 2131231329;
  public static final int switchButton2 = 2131231330;
  public static final int switchButton3 = 2131231331;
  public static final int systemFly = 2131231332;
  public static final int tabMode = 2131231333;
  public static final int tagTv = 2131231334;
  public static final int tag_transition_group = 2131231335;
  public static final int tag_unhandled_key_event_manager = 2131231336;
  public static final int tag_unhandled_key_listeners = 2131231337;
  /**
   * terms_of_use and terms_of_user are both blank, at 2131231338 and 2131231339. They differ only
   * by a trailing letter, so the wrong one compiles without error.
   */
  public static final int terms_of_use;
  public static final int terms_of_user;
  public static final int text = 2131231340;
  public static final int text2 = 2131231341;
  public static final int textNumTv = 2131231342;
  public static final int textSpacerNoButtons = 2131231343;
  public static final int textSpacerNoTitle = 2131231344;
  public static final int textStart = 2131231345;
  public static final int textView = 2131231346;
  public static final int textView1 = 2131231347;
  public static final int textView2 = 2131231348;
  public static final int textView3 = 2131231349;
  public static final int text_hint = 2131231350;
  public static final int text_input_password_toggle = 2131231351;
  public static final int textinput_counter = 2131231352;
  public static final int textinput_error = 2131231353;
  public static final int textinput_helper_text = 2131231354;
  public static final int themeColorRecyclerView = 2131231355;
  public static final int time = 2131231356;
  public static final int timeTv = 2131231357;
  public static final int timeTypeTv = 2131231358;
  public static final int time_tv_us = 2131231359;
  public static final int title = 2131231360;
  public static final int titleBar = 2131231361;
  public static final int titleDividerNoCustom = 2131231362;
  public static final int titleLy = 2131231363;
  public static final int titleNameTv = 2131231364;
  public static final int titleTv = 2131231365;
  public static final int title_template = 2131231366;
  public static final int toBleDeviceLly = 2131231367;
  public static final int toBleDeviceTv = 2131231368;
  public static final int toHistoryIv = 2131231369;
  public static final int toHistoryLay = 2131231370;
  public static final int toHistoryPref = 2131231371;
  public static final int toMeasure;
  public static final int toastMessageTV = 2131231373;
  public static final int top = 2131231374;
  public static final int topPanel = 2131231375;
  public static final int topTextView = 2131231376;
  public static final int topTv = 2131231377;
  public static final int touch_outside = 2131231378;
  /**
   * Of the transfer fields from 2131231379 to 2131231393, eleven are blank. The inline ones keep
   * 2131231383, 2131231384, 2131231388 and 2131231393, so the static block skips exactly those
   * numbers.
   */
  public static final int transferBtn;
  public static final int transferData;
  public static final int transferDataEmailAddressEt;
  public static final int transferDataPasswordEt;
  public static final int transferDataRly = 2131231383;
  public static final int transferDataTv = 2131231384;
  public static final int transfer_again_Btn;
  public static final int transfer_data_desc_Tv;
  public static final int transfer_data_result_Iv;
  public static final int transfer_data_sc = 2131231388;
  public static final int transfer_data_title_Tv;
  public static final int transfer_exit_Btn;
  public static final int transfer_login_Btn;
  public static final int transfer_note_description;
  public static final int transfer_transfering = 2131231393;
  public static final int transition_current_scene = 2131231394;
  public static final int transition_layout_save = 2131231395;
  public static final int transition_position = 2131231396;
  public static final int transition_scene_layoutid_cache = 2131231397;
  public static final int transition_transform = 2131231398;
  public static final int tvContent = 2131231399;
  public static final int tvMsg = 2131231400;
  public static final int tvRichpushTitle = 2131231401;
  public static final int tv_open_ble = 2131231402;
  public static final int typeTv = 2131231403;
  public static final int uniform = 2131231404;
  public static final int unknown_measure_data = 2131231405;
  public static final int unknown_measure_text = 2131231406;
  public static final int unlabeled = 2131231407;
  public static final int up = 2131231408;
  public static final int upDatePwdBtn = 2131231409;
  public static final int useLogo = 2131231410;
  public static final int useRegisterBtn = 2131231411;
  public static final int userAvatarIv = 2131231412;
  public static final int userBg = 2131231413;
  public static final int userEmailTv = 2131231414;
  public static final int userHeadIv = 2131231415;
  public static final int userItemLly = 2131231416;
  public static final int userItemPart = 2131231417;
  public static final int userIv = 2131231418;
  public static final int userListRly = 2131231419;
  public static final int userNameTv = 2131231420;
  public static final int userRly = 2131231421;
  public static final int userSexIv = 2131231422;
  public static final int userShowIv = 2131231423;
  public static final int userTv = 2131231424;
  public static final int user_head = 2131231425;
  public static final int user_message = 2131231426;
  public static final int usernameEt = 2131231427;
  public static final int usersLv = 2131231428;
  public static final int validTime = 2131231429;
  public static final int valueTv = 2131231430;
  public static final int verificationCodeStatusIv = 2131231431;
  public static final int versionTv = 2131231432;
  public static final int vertical = 2131231433;
  public static final int vesync_login_icon = 2131231434;
  public static final int vesync_login_text = 2131231435;
  public static final int view_content = 2131231436;
  public static final int view_offset_helper = 2131231437;
  public static final int vipImage = 2131231438;
  public static final int visible = 2131231439;
  public static final int voiceName = 2131231440;
  public static final int wait = 2131231441;
  public static final int warmContentTv = 2131231442;
  public static final int warmTitleTv = 2131231443;
  /**
   * webView (2131231444) and webview (2131231445, blank) are distinct fields that differ only in
   * case.
   */
  public static final int webView = 2131231444;
  public static final int webview;
  public static final int weekChart = 2131231446;
  public static final int weekTv = 2131231447;
  /**
   * Blank, set to 2131231448, between the inline weekTv at 2131231447 and wide at 2131231449.
   */
  public static final int weightRulerView;
  public static final int wide = 2131231449;
  public static final int wifiGuide = 2131231450;
  public static final int wifiName = 2131231451;
  public static final int wifiNameEt = 2131231452;
  public static final int wifiPasswordEt = 2131231453;
  public static final int wifiStatusTv = 2131231454;
  public static final int wifi_btn = 2131231455;
  public static final int wifi_pair_fail_iv = 2131231456;
  public static final int withText = 2131231457;
  public static final int withdrawal_content = 2131231458;
  public static final int withdrawal_desc = 2131231459;
  public static final int withdrawal_title = 2131231460;
  public static final int womanLy = 2131231461;
  public static final int wrap = 2131231462;
  public static final int wrap_content = 2131231463;
  public static final int wvPopwin = 2131231464;
  public static final int yearChart = 2131231465;
  /**
   * Last field and highest value: 2131231466 is 2131230720 + 746, covering 747 numbers in all. A
   * new name that sorts after this one could take 2131231467 and keep the run. A name inserted
   * earlier would keep name order and value order aligned only if every later value moved up by
   * one.
   */
  public static final int yearTv = 2131231466;

  static {
    // Runs once when the class is initialized, before any of its fields can be read. Each blank
    // final must be assigned exactly once across the static initializers; leaving one out or
    // assigning one twice is a compile error. The assignments appear in the same name order as the
    // declarations.
    agreeBtn = 2131230763;
    agreedIv = 2131230764;
    agreedLLy = 2131230765;
    agreementTv = 2131230766;
    birthday_tv = 2131230788;
    cancelBtn = 2131230849;
    confirmBtn = 2131230885;
    confirmPasswordEt = 2131230888;
    delete_account = 2131230919;
    download_now_btn = 2131230941;
    fatRulerView = 2131230963;
    fatSwitch = 2131230964;
    guideBtn = 2131230996;
    h5ErrorRly = 2131231000;
    h5_reload_btn = 2131231003;
    heightEt = 2131231006;
    // loginEmailAddressEt and loginUserName are four apart because three inline login fields sit
    // between them.
    loginEmailAddressEt = 2131231082;
    loginUserName = 2131231086;
    not_found_tips_tv = 2131231155;
    passwordEt = 2131231175;
    password_style = 2131231176;
    password_style_sure = 2131231178;
    privacy_policy = 2131231188;
    promptIv = 2131231194;
    promptTv = 2131231195;
    recodeBtn = 2131231210;
    recyclerView = 2131231213;
    remindCheckIv = 2131231227;
    // Consecutive values, so each step's number is its offset from 2131231233.
    retrieve_step1_btn = 2131231234;
    retrieve_step2_btn = 2131231235;
    retrieve_step3_btn = 2131231236;
    retrieve_step4_btn = 2131231237;
    rulerView = 2131231251;
    // step2_manLay through step2_woman_tv fill an unbroken block of six. The inline fields on
    // either side, at 2131231312 and 2131231319, fix its ends.
    step2_manLay = 2131231313;
    step2_man_iv = 2131231314;
    step2_man_tv = 2131231315;
    step2_womanLay = 2131231316;
    step2_woman_iv = 2131231317;
    step2_woman_tv = 2131231318;
    terms_of_use = 2131231338;
    terms_of_user = 2131231339;
    toMeasure = 2131231372;
    // The transfer assignments jump from 2131231382 to 2131231385, and again around 2131231388, to
    // leave room for the inline transfer fields declared among them.
    transferBtn = 2131231379;
    transferData = 2131231380;
    transferDataEmailAddressEt = 2131231381;
    transferDataPasswordEt = 2131231382;
    transfer_again_Btn = 2131231385;
    transfer_data_desc_Tv = 2131231386;
    transfer_data_result_Iv = 2131231387;
    transfer_data_title_Tv = 2131231389;
    transfer_exit_Btn = 2131231390;
    transfer_login_Btn = 2131231391;
    transfer_note_description = 2131231392;
    // webview takes 2131231445, one above the inline webView.
    webview = 2131231445;
    weightRulerView = 2131231448;
  }
}
