package com.brarora.characteraichat;

/** Application-specific resources */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int cancel_to_circle = 2130771993;

    public static final int cancel_to_cirle2 = 2130771994;

    public static final int cancel_to_line = 2130771995;

    public static final int circle2_to_cancel = 2130771996;

    public static final int circle_to_cancel = 2130771997;

    public static final int enter_fade_out = 2130772002;

    public static final int enter_fade_out_fly_up = 2130772003;

    public static final int error_frame_in = 2130772004;

    public static final int exit_fade_in = 2130772005;

    public static final int exit_fade_in_fly_down = 2130772006;

    public static final int fade_in = 2130772007;

    public static final int fade_out = 2130772008;

    public static final int fragment_slide_left_enter = 2130772010;

    public static final int fragment_slide_left_exit = 2130772011;

    public static final int fragment_slide_right_enter = 2130772012;

    public static final int fragment_slide_right_exit = 2130772013;

    public static final int line_to_cancel = 2130772014;
  }

  public static final class attr {
    private attr() {}

    public static final int completed = 2130968877;

    public static final int isLast = 2130969172;

    public static final int reached = 2130969554;

    public static final int subtitle = 2130969672;

    public static final int title = 2130969807;
  }

  public static final class color {
    private color() {}

    public static final int background_dark = 2131099847;

    public static final int card_dark = 2131099911;

    public static final int console = 2131099930;

    public static final int console_highlight = 2131099931;

    public static final int dark_gray = 2131099949;

    public static final int flat_alizarin_translucent = 2131100053;

    public static final int flat_emerald_translucent = 2131100061;

    public static final int highlight = 2131100125;

    public static final int highlight_translucent = 2131100126;

    public static final int ic_launcher_background = 2131100138;

    public static final int main = 2131100533;

    public static final int premium = 2131100775;

    public static final int secondary = 2131100824;

    public static final int text = 2131100868;

    public static final int text_highlight = 2131100869;

    public static final int text_translucent = 2131100870;
  }

  public static final class drawable {
    private drawable() {}

    public static final int camera_border = 2131230850;

    public static final int camera_border_2 = 2131230851;

    public static final int curve_cutout = 2131230871;

    public static final int heisenberg = 2131230881;

    public static final int ic_badge = 2131230897;

    public static final int ic_characters = 2131230900;

    public static final int ic_chat = 2131230901;

    public static final int ic_chat_tail = 2131230902;

    public static final int ic_launcher_background = 2131230919;

    public static final int ic_launcher_foreground = 2131230920;

    public static final int ic_logo = 2131230923;

    public static final int ic_logo_outline = 2131230924;

    public static final int ic_logo_stroke = 2131230925;

    public static final int ic_menu = 2131230929;

    public static final int ic_share_fill = 2131230939;

    public static final int onboarding_1 = 2131231019;

    public static final int onboarding_2 = 2131231020;

    public static final int onboarding_3 = 2131231021;

    public static final int pattern_fill = 2131231022;

    public static final int pattern_outline = 2131231023;

    public static final int payment_plan_unselected = 2131231024;

    public static final int paywall_banner = 2131231025;

    public static final int paywall_banner_2 = 2131231026;

    public static final int paywall_selected_plan_border = 2131231027;

    public static final int premium_pic_border = 2131231028;

    public static final int qr_code = 2131231029;

    public static final int rounded_top_corners_card = 2131231039;

    public static final int splash_background = 2131231042;
  }

  public static final class font {
    private font() {}

    public static final int varela = 2131296258;
  }

  public static final class id {
    private id() {}

    public static final int ad = 2131361870;

    public static final int appTitle = 2131361887;

    public static final int avatar = 2131361896;

    public static final int bg = 2131361904;

    public static final int btCharacters = 2131361918;

    public static final int btChats = 2131361919;

    public static final int btClose = 2131361920;

    public static final int btMore = 2131361924;

    public static final int btNext = 2131361925;

    public static final int btProfile = 2131361926;

    public static final int btPurchase = 2131361927;

    public static final int btSend = 2131361928;

    public static final int btSubscribe = 2131361929;

    public static final int btUpdate = 2131361930;

    public static final int burgerMenu = 2131361931;

    public static final int category = 2131361944;

    public static final int characterBrowser = 2131361953;

    public static final int characterDescription = 2131361954;

    public static final int characterImage = 2131361955;

    public static final int characterName = 2131361957;

    public static final int chatBrowser = 2131361958;

    public static final int chatName = 2131361959;

    public static final int chevronBackground = 2131361962;

    public static final int chevronCover = 2131361963;

    public static final int commentBar = 2131361975;

    public static final int content = 2131361983;

    public static final int copy = 2131361988;

    public static final int createCharacter = 2131361992;

    public static final int createCharacterAIFragment = 2131361993;

    public static final int createCharacterBioFragment = 2131361994;

    public static final int createCharacterNameFragment = 2131361995;

    public static final int createCharacterTraitsFragment = 2131361996;

    public static final int delete = 2131362007;

    public static final int description = 2131362010;

    public static final int discount = 2131362023;

    public static final int download = 2131362026;

    public static final int durationSubtitle = 2131362037;

    public static final int durationTitle = 2131362038;

    public static final int etBio = 2131362051;

    public static final int etComment = 2131362052;

    public static final int etName = 2131362053;

    public static final int etPrompt = 2131362054;

    public static final int faq1 = 2131362060;

    public static final int faq2 = 2131362061;

    public static final int faq3 = 2131362062;

    public static final int faq4 = 2131362063;

    public static final int faqContent1 = 2131362064;

    public static final int faqContent2 = 2131362065;

    public static final int faqContent3 = 2131362066;

    public static final int faqContent4 = 2131362067;

    public static final int featuredApps = 2131362079;

    public static final int featuredAppsLoading = 2131362080;

    public static final int finish = 2131362085;

    public static final int froot = 2131362099;

    public static final int header = 2131362113;

    public static final int icon = 2131362121;

    public static final int image = 2131362127;

    public static final int interceptor = 2131362135;

    public static final int lastMessage = 2131362148;

    public static final int lastTime = 2131362149;

    public static final int loading = 2131362167;

    public static final int lottie = 2131362169;

    public static final int mainNavigation = 2131362173;

    public static final int messageLimits = 2131362199;

    public static final int messages = 2131362200;

    public static final int messagesCount = 2131362201;

    public static final int messagesLeft = 2131362202;

    public static final int nav_create_character = 2131362241;

    public static final int nav_create_goal = 2131362242;

    public static final int noCharactersSearch = 2131362255;

    public static final int noData = 2131362256;

    public static final int optionsHost = 2131362269;

    public static final int paymentPlans = 2131362282;

    public static final int picCard = 2131362286;

    public static final int picture = 2131362287;

    public static final int plusLottie = 2131362289;

    public static final int premium = 2131362292;

    public static final int premiumBadge = 2131362293;

    public static final int price = 2131362295;

    public static final int privacyPolicy = 2131362296;

    public static final int profile = 2131362297;

    public static final int profilePicture = 2131362298;

    public static final int rateApp = 2131362303;

    public static final int referralLink = 2131362306;

    public static final int root = 2131362314;

    public static final int rvCharacters = 2131362321;

    public static final int rvCharactersSearch = 2131362322;

    public static final int rvChat = 2131362323;

    public static final int rvChats = 2131362324;

    public static final int rvPlans = 2131362325;

    public static final int rvTraits = 2131362326;

    public static final int search = 2131362337;

    public static final int separator = 2131362352;

    public static final int shape = 2131362354;

    public static final int share = 2131362355;

    public static final int shareApp = 2131362356;

    public static final int shareForPremium = 2131362357;

    public static final int startConversation = 2131362393;

    public static final int stepRoot = 2131362400;

    public static final int stepText = 2131362401;

    public static final int subtitle = 2131362406;

    public static final int tags = 2131362424;

    public static final int termsAndConditions = 2131362425;

    public static final int text = 2131362426;

    public static final int textLimit = 2131362429;

    public static final int time = 2131362444;

    public static final int title = 2131362446;

    public static final int titleBar = 2131362447;

    public static final int typingView = 2131362470;

    public static final int weeklySpend = 2131362488;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_chat = 2131558429;

    public static final int activity_create_character = 2131558430;

    public static final int activity_main = 2131558431;

    public static final int activity_share_conversation = 2131558432;

    public static final int activity_splash_screen = 2131558433;

    public static final int activity_subscribe_paywall = 2131558434;

    public static final int bottom_sheet_options = 2131558440;

    public static final int dialog_character_details = 2131558460;

    public static final int dialog_share_for_premium = 2131558461;

    public static final int fragment_character_browser = 2131558463;

    public static final int fragment_chat_browser = 2131558464;

    public static final int fragment_create_character_ai = 2131558465;

    public static final int fragment_create_character_bio = 2131558466;

    public static final int fragment_create_character_name = 2131558467;

    public static final int fragment_create_character_traits = 2131558468;

    public static final int include_premium_badge = 2131558471;

    public static final int item_character = 2131558472;

    public static final int item_character_browser_buttons = 2131558473;

    public static final int item_character_browser_category = 2131558474;

    public static final int item_character_fixed = 2131558475;

    public static final int item_chat = 2131558476;

    public static final int item_message_bot = 2131558480;

    public static final int item_message_user = 2131558481;

    public static final int item_premium_subscription_plan = 2131558484;

    public static final int onboarding_1 = 2131558550;

    public static final int onboarding_2 = 2131558551;

    public static final int onboarding_3 = 2131558552;

    public static final int view_camera_capture_button = 2131558561;

    public static final int view_character_typing = 2131558563;

    public static final int view_chat_ad = 2131558564;

    public static final int view_chat_header = 2131558565;

    public static final int view_chat_header_display = 2131558566;

    public static final int view_comment_bar = 2131558567;

    public static final int view_create_character_button = 2131558568;

    public static final int view_create_character_step = 2131558569;

    public static final int view_daily_messsage_limit = 2131558570;

    public static final int view_force_update = 2131558572;

    public static final int view_main_menu = 2131558577;

    public static final int view_main_navigation_bar = 2131558578;

    public static final int view_no_data_chat = 2131558582;

    public static final int view_payment_plan = 2131558585;

    public static final int view_paywall_faq = 2131558586;

    public static final int view_premium_benefit = 2131558588;

    public static final int view_premium_button = 2131558589;

    public static final int view_share_for_premium = 2131558597;

    public static final int view_share_messages = 2131558598;

    public static final int view_share_no_messages = 2131558599;

    public static final int view_share_refer_link = 2131558600;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131689472;

    public static final int ic_launcher_round = 2131689473;
  }

  public static final class navigation {
    private navigation() {}

    public static final int nav_create_character = 2131755008;

    public static final int nav_main = 2131755009;
  }

  public static final class plurals {
    private plurals() {}

    public static final int plural_messages_left = 2131820568;
  }

  public static final class raw {
    private raw() {}

    public static final int crown = 2131886080;

    public static final int dots = 2131886081;

    public static final int loading = 2131886571;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131951650;

    public static final int avatar = 2131951652;

    public static final int change_personality = 2131951662;

    public static final int character_bio = 2131951663;

    public static final int characters = 2131951667;

    public static final int chat_subscribe_text = 2131951668;

    public static final int chats = 2131951669;

    public static final int clear_conversation = 2131951672;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951674;

    public static final int copied_to_clipboard = 2131951696;

    public static final int create_character_ai_hint = 2131951698;

    public static final int create_character_ai_subtitle = 2131951699;

    public static final int create_character_ai_title = 2131951700;

    public static final int create_character_bio_hint = 2131951701;

    public static final int create_character_bio_subtitle = 2131951702;

    public static final int create_character_bio_subtitle_2 = 2131951703;

    public static final int create_character_bio_title = 2131951704;

    public static final int create_character_loading_text = 2131951705;

    public static final int create_character_name_hint = 2131951706;

    public static final int create_character_name_label = 2131951707;

    public static final int create_character_step_ai = 2131951708;

    public static final int create_character_step_bio = 2131951709;

    public static final int create_character_step_name = 2131951710;

    public static final int create_character_step_traits = 2131951711;

    public static final int create_character_subtitle = 2131951712;

    public static final int create_character_title = 2131951713;

    public static final int create_character_traits_subtitle = 2131951714;

    public static final int create_character_traits_subtitle_2 = 2131951715;

    public static final int create_character_traits_title = 2131951716;

    public static final int default_web_client_id = 2131951717;

    public static final int download_update = 2131951721;

    public static final int easily_cancel_anytime = 2131951722;

    public static final int faq_subtitle_1 = 2131951735;

    public static final int faq_subtitle_2 = 2131951736;

    public static final int faq_subtitle_3 = 2131951737;

    public static final int faq_subtitle_4 = 2131951738;

    public static final int faq_title_1 = 2131951739;

    public static final int faq_title_2 = 2131951740;

    public static final int faq_title_3 = 2131951741;

    public static final int faq_title_4 = 2131951742;

    public static final int finish = 2131951744;

    public static final int firebase_database_url = 2131951745;

    public static final int force_update_subtitle = 2131951746;

    public static final int force_update_title = 2131951747;

    public static final int free_premium_text_1 = 2131951748;

    public static final int free_premium_text_2 = 2131951749;

    public static final int gcm_defaultSenderId = 2131951750;

    public static final int give_rating = 2131951751;

    public static final int google_api_key = 2131951752;

    public static final int google_app_id = 2131951753;

    public static final int google_crash_reporting_api_key = 2131951754;

    public static final int google_storage_bucket = 2131951755;

    public static final int hint_comment_box = 2131951757;

    public static final int is_typing = 2131951759;

    public static final int left_today = 2131951765;

    public static final int maybe_later = 2131951799;

    public static final int message_limits_subscribe_text = 2131951800;

    public static final int next = 2131951863;

    public static final int onboarding_1_sub = 2131951872;

    public static final int onboarding_1_title_1 = 2131951873;

    public static final int onboarding_2_subtitle = 2131951874;

    public static final int onboarding_2_title_1 = 2131951875;

    public static final int onboarding_2_title_2 = 2131951876;

    public static final int onboarding_3_sub = 2131951877;

    public static final int onboarding_3_title_1 = 2131951878;

    public static final int onboarding_3_title_2 = 2131951879;

    public static final int online = 2131951880;

    public static final int paywall_faq_title = 2131951887;

    public static final int paywall_pre_title_1 = 2131951888;

    public static final int paywall_title_1 = 2131951889;

    public static final int paywall_title_2 = 2131951890;

    public static final int per_week = 2131951891;

    public static final int premium = 2131951893;

    public static final int privacy_policy = 2131951894;

    public static final int project_id = 2131951895;

    public static final int qr_code_hint = 2131951896;

    public static final int share = 2131951905;

    public static final int share_app = 2131951906;

    public static final int share_app_title = 2131951907;

    public static final int share_chat = 2131951908;

    public static final int share_content = 2131951909;

    public static final int share_no_messages_title = 2131951910;

    public static final int share_title = 2131951911;

    public static final int skip = 2131951912;

    public static final int start_chat = 2131951913;

    public static final int subscribe = 2131951915;

    public static final int subscribe_cta = 2131951916;

    public static final int subscription_footer = 2131951917;

    public static final int terms_and_conditions = 2131951920;
  }

  public static final class style {
    private style() {}

    public static final int Fullscreen = 2132017440;

    public static final int RoundedTopCardView = 2132017475;

    public static final int RoundedTopCardViewCorners = 2132017476;

    public static final int SplashTheme = 2132017539;

    public static final int Text = 2132017540;

    public static final int Theme_CharacterAIChat = 2132017692;

    public static final int Title = 2132017880;

    public static final int TransparentBottomSheetDialogTheme = 2132017883;

    public static final int TransparentBottomSheetStyle = 2132017884;

    public static final int default_bubble_style = 2132018244;

    public static final int default_close_bubble_style = 2132018245;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] PremiumBenefitView = { 2130968683, 2130968684, 2130969672, 2130969807 };

    public static final int PremiumBenefitView_benefit_subtitle = 0;

    public static final int PremiumBenefitView_benefit_title = 1;

    public static final int PremiumBenefitView_subtitle = 2;

    public static final int PremiumBenefitView_title = 3;

    public static final int[] StepView = { 16843087, 2130968877, 2130969172, 2130969554 };

    public static final int StepView_android_text = 0;

    public static final int StepView_completed = 1;

    public static final int StepView_isLast = 2;

    public static final int StepView_reached = 3;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2132148224;

    public static final int data_extraction_rules = 2132148225;

    public static final int file_paths = 2132148227;
  }
}
