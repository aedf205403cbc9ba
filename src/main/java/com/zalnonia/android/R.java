package com.zalnonia.android;

public final class R {
    public static final class anim {
        public static final int sat_item_anim_click=0x7f040000;
        public static final int sat_item_anticipate_interpolator=0x7f040001;
        public static final int sat_item_click_interpolator=0x7f040002;
        public static final int sat_item_in_rotate_interpolator=0x7f040003;
        public static final int sat_item_out_rotate_interpolator=0x7f040004;
        public static final int sat_item_overshoot_interpolator=0x7f040005;
        public static final int sat_main_rotate_left=0x7f040006;
        public static final int sat_main_rotate_right=0x7f040007;
    }
    public static final class array {
        public static final int listBatchSize=0x7f0b0000;
    }
    public static final class attr {
        /**  For LoginButton 
         */
        public static final int confirm_logout=0x7f010011;
        /**  For PickerFragment 
         */
        public static final int done_button_background=0x7f01000b;
        public static final int done_button_text=0x7f010009;
        /**  For FriendPickerFragment 
         */
        public static final int multi_select=0x7f01000c;
        /**  For PlacePickerFragment 
         */
        public static final int radius_in_meters=0x7f01000d;
        public static final int results_limit=0x7f01000e;
        public static final int search_text=0x7f01000f;
        public static final int show_search_box=0x7f010010;
        public static final int extra_fields=0x7f010006;
        public static final int show_title_bar=0x7f010007;
        public static final int title_bar_background=0x7f01000a;
        public static final int title_text=0x7f010008;
        public static final int is_cropped=0x7f010016;
        public static final int preset_size=0x7f010015;
        public static final int fetch_user_info=0x7f010012;
        public static final int login_text=0x7f010013;
        public static final int logout_text=0x7f010014;
        /**  For SatelliteMenu 
         */
        public static final int mainImage=0x7f010004;
        public static final int closeOnClick=0x7f010001;
        public static final int expandDuration=0x7f010000;
        public static final int totalSpacingDegree=0x7f010002;
        public static final int satelliteDistance=0x7f010003;
        public static final int show_pictures=0x7f010005;
    }
    public static final class color {
        public static final int com_facebook_blue=0x7f080000;
        public static final int com_facebook_loginview_text_color=0x7f080004;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080002;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f080001;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080003;
        public static final int screen_title_color=0x7f080005;
        public static final int default_text_color=0x7f080006;
        public static final int app_default_blue_color=0x7f080007;
        public static final int revise_tile_bg_color=0x7f080008;
        public static final int revise_tile_unselected_text_color=0x7f080009;
        public static final int rewards_centre_coin_bg=0x7f08000a;
    }
    public static final class dimen {
        public static final int com_facebook_loginview_padding_left=0x7f090002;
        public static final int com_facebook_loginview_padding_right=0x7f090003;
        public static final int com_facebook_loginview_padding_top=0x7f090004;
        public static final int com_facebook_loginview_padding_bottom=0x7f090005;
        public static final int com_facebook_loginview_width=0x7f090006;
        public static final int com_facebook_loginview_height=0x7f090007;
        public static final int com_facebook_loginview_text_size=0x7f090008;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f090000;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f090001;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f090009;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f09000a;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f09000b;
    }
    public static final class drawable {
        public static final int addnote=0x7f020000;
        public static final int bg_button_fb_share=0x7f020001;
        public static final int bg_button_resume=0x7f020002;
        public static final int bgimage=0x7f020003;
        public static final int bluearrow=0x7f020004;
        public static final int camera=0x7f020005;
        public static final int checkbox_off_background=0x7f020006;
        public static final int checkbox_on_background=0x7f020007;
        public static final int checkbox_selector=0x7f020008;
        public static final int circle_shape=0x7f020009;
        public static final int clear=0x7f02000a;
        public static final int coin=0x7f02000b;
        public static final int coin_large=0x7f02000c;
        public static final int com_facebook_button_check=0x7f02000d;
        public static final int com_facebook_button_check_off=0x7f02000e;
        public static final int com_facebook_button_check_on=0x7f02000f;
        public static final int com_facebook_button_grey_focused=0x7f020010;
        public static final int com_facebook_button_grey_normal=0x7f020011;
        public static final int com_facebook_button_grey_pressed=0x7f020012;
        public static final int com_facebook_close=0x7f020013;
        public static final int com_facebook_icon=0x7f020014;
        public static final int com_facebook_list_divider=0x7f020015;
        public static final int com_facebook_list_section_header_background=0x7f020016;
        public static final int com_facebook_loginbutton_blue=0x7f020017;
        public static final int com_facebook_loginbutton_blue_focused=0x7f020018;
        public static final int com_facebook_loginbutton_blue_normal=0x7f020019;
        public static final int com_facebook_loginbutton_blue_pressed=0x7f02001a;
        public static final int com_facebook_loginbutton_silver=0x7f02001b;
        public static final int com_facebook_logo=0x7f02001c;
        public static final int com_facebook_picker_item_background=0x7f02001d;
        public static final int com_facebook_picker_list_focused=0x7f02001e;
        public static final int com_facebook_picker_list_longpressed=0x7f02001f;
        public static final int com_facebook_picker_list_pressed=0x7f020020;
        public static final int com_facebook_picker_list_selector=0x7f020021;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020022;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020023;
        public static final int com_facebook_picker_top_button=0x7f020024;
        public static final int com_facebook_place_default_icon=0x7f020025;
        public static final int com_facebook_profile_default_icon=0x7f020026;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020027;
        public static final int com_facebook_profile_picture_blank_square=0x7f020028;
        public static final int com_facebook_top_background=0x7f020029;
        public static final int com_facebook_top_button=0x7f02002a;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f02002b;
        public static final int dailydigest=0x7f02002c;
        public static final int e=0x7f02002d;
        public static final int email=0x7f02002e;
        public static final int zalnonia=0x7f02002f;
        public static final int zalnonia_mobile=0x7f020030;
        public static final int embibestack01=0x7f020031;
        public static final int embibestack02=0x7f020032;
        public static final int fbshare=0x7f020033;
        public static final int flash_card_swipe_arrow_bg_gradient=0x7f020034;
        public static final int flip=0x7f020035;
        public static final int folder=0x7f020036;
        public static final int greyarrow=0x7f020037;
        public static final int home=0x7f020038;
        public static final int home_small=0x7f020039;
        public static final int ic_launcher=0x7f02003a;
        public static final int icon=0x7f02003b;
        public static final int left_arrow=0x7f02003c;
        public static final int login=0x7f02003d;
        public static final int loginwithfb=0x7f02003e;
        public static final int logout=0x7f02003f;
        public static final int next=0x7f020040;
        public static final int previous=0x7f020041;
        public static final int resume=0x7f020042;
        public static final int revise=0x7f020043;
        public static final int rewards=0x7f020044;
        public static final int right=0x7f020045;
        public static final int rounded_corner_button=0x7f020046;
        public static final int rounded_corner_button_green=0x7f020047;
        public static final int rounded_corner_button_orange=0x7f020048;
        public static final int rounded_corner_edittext_signup=0x7f020049;
        public static final int rounded_corner_textview=0x7f02004a;
        public static final int sat_item=0x7f02004b;
        public static final int sat_main=0x7f02004c;
        public static final int search=0x7f02004d;
        public static final int search_small=0x7f02004e;
        public static final int searchmore=0x7f02004f;
        public static final int signup_button_bg=0x7f020050;
        public static final int signupemail=0x7f020051;
        public static final int signupfacebook=0x7f020052;
        public static final int slide_down=0x7f020053;
        public static final int slide_up=0x7f020054;
        public static final int splash=0x7f020055;
        public static final int splash_2=0x7f020056;
        public static final int splash_transition_e=0x7f020057;
        public static final int stop=0x7f020058;
        public static final int tabclose=0x7f020059;
        public static final int tabopen=0x7f02005a;
        public static final int wallpaper=0x7f02005b;
        public static final int wrong=0x7f02005c;
    }
    public static final class id {
        public static final int small=0x7f070000;
        public static final int normal=0x7f070001;
        public static final int large=0x7f070002;
        public static final int com_facebook_login_activity_progress_bar=0x7f070007;
        public static final int com_facebook_picker_activity_circle=0x7f070006;
        public static final int com_facebook_picker_list_view=0x7f070005;
        public static final int com_facebook_picker_row_activity_circle=0x7f070008;
        public static final int com_facebook_picker_checkbox=0x7f070009;
        public static final int com_facebook_picker_profile_pic_stub=0x7f07000b;
        public static final int com_facebook_picker_list_section_header=0x7f07000e;
        public static final int com_facebook_picker_checkbox_stub=0x7f07000d;
        public static final int com_facebook_picker_image=0x7f07000a;
        public static final int com_facebook_picker_title=0x7f07000c;
        public static final int com_facebook_picker_divider=0x7f070011;
        public static final int com_facebook_picker_done_button=0x7f070010;
        public static final int com_facebook_picker_top_bar=0x7f07000f;
        public static final int com_facebook_picker_title_bar_stub=0x7f070012;
        public static final int com_facebook_picker_title_bar=0x7f070013;
        public static final int com_facebook_placepickerfragment_search_box_stub=0x7f070014;
        public static final int search_box=0x7f070015;
        public static final int picker_subtitle=0x7f070016;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f070018;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f070017;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f070019;
        public static final int message=0x7f07001a;
        public static final int noteText=0x7f07001b;
        public static final int remindLaterButton=0x7f070004;
        public static final int subscribeButton=0x7f070003;
        public static final int pager=0x7f07001c;
        public static final int buttonContainer=0x7f07001d;
        public static final int nextButton=0x7f07001e;
        public static final int previousButton=0x7f07001f;
        public static final int addNoteButton=0x7f070020;
        public static final int homeButton=0x7f070021;
        public static final int contentTitle=0x7f070022;
        public static final int contentWebView=0x7f070024;
        public static final int row=0x7f070023;
        public static final int sliderLayout=0x7f070025;
        public static final int dailyDigestText=0x7f070026;
        public static final int dailyDigestList=0x7f070027;
        public static final int rowItem=0x7f070028;
        public static final int greyArrow=0x7f070029;
        public static final int blueArrow=0x7f07002a;
        public static final int examLevelContainer=0x7f07002b;
        public static final int flipper=0x7f07002c;
        public static final int side1Container=0x7f07002d;
        public static final int side1NotificationBar=0x7f07002e;
        public static final int side1Coin=0x7f07002f;
        public static final int side1Ref=0x7f070030;
        public static final int side1Score=0x7f070031;
        public static final int side1Timer=0x7f070032;
        public static final int cardType=0x7f070033;
        public static final int questionWebView=0x7f070034;
        public static final int secQuestionWebView=0x7f070035;
        public static final int side2Container=0x7f070036;
        public static final int side2NotificationBar=0x7f070037;
        public static final int side2Coin=0x7f070038;
        public static final int side2Ref=0x7f070039;
        public static final int side2Score=0x7f07003a;
        public static final int side2Timer=0x7f07003b;
        public static final int answerWebView=0x7f07003c;
        public static final int secAnswerWebView=0x7f07003d;
        public static final int flipCard=0x7f07003e;
        public static final int rightButton=0x7f07003f;
        public static final int wrongButton=0x7f070040;
        public static final int stopButton=0x7f070041;
        public static final int formulaDetails=0x7f070042;
        public static final int doneButton=0x7f070043;
        public static final int homeContainer=0x7f070044;
        public static final int menuContainer=0x7f070046;
        public static final int menu=0x7f070047;
        public static final int zalnoniaTextContainer=0x7f070048;
        public static final int container=0x7f070049;
        public static final int searchFormulae=0x7f070045;
        public static final int email=0x7f07004a;
        public static final int password=0x7f07004b;
        public static final int optionsContainer=0x7f07004c;
        public static final int rememberMe=0x7f07004d;
        public static final int forgotPassword=0x7f07004e;
        public static final int loginButton=0x7f07004f;
        public static final int profileImage=0x7f070050;
        public static final int pastLogin=0x7f070051;
        public static final int logout=0x7f070052;
        public static final int fbButton=0x7f070053;
        public static final int signUpButton=0x7f070054;
        public static final int reviseText=0x7f070055;
        public static final int rewardCentreText=0x7f070056;
        public static final int imageView1=0x7f070058;
        public static final int textView2=0x7f070057;
        public static final int points=0x7f070059;
        public static final int sat_item=0x7f07005b;
        public static final int sat_main=0x7f07005c;
        public static final int textView1=0x7f07005a;
        public static final int numQuestions=0x7f07005e;
        public static final int rowIcon=0x7f07005d;
        public static final int textView5=0x7f07005f;
        public static final int timeSpent=0x7f070061;
        public static final int textView4=0x7f070062;
        public static final int numRewards=0x7f070060;
        public static final int chartLayout=0x7f070064;
        public static final int numberContainer=0x7f070065;
        public static final int accuracy=0x7f070063;
        public static final int rightNumber=0x7f070066;
        public static final int wrongNumber=0x7f070067;
        public static final int barLayout=0x7f070068;
        public static final int rightBarLayout=0x7f070069;
        public static final int wrongBarLayout=0x7f07006a;
        public static final int scoreMessage=0x7f07006b;
        public static final int resumeButton=0x7f07006c;
        public static final int shareButton=0x7f07006d;
        public static final int userName=0x7f07006e;
        public static final int confirmPassword=0x7f07006f;
        public static final int splashImage=0x7f070070;
        public static final int subjectLevelContainer=0x7f070071;
        public static final int tileClone=0x7f070072;
        public static final int tileName=0x7f070073;
        public static final int unitLevelContainer=0x7f070074;
        public static final int userBar=0x7f070075;
        public static final int welcomeText=0x7f070076;
        public static final int loginText=0x7f070077;
        public static final int lastLoginDate=0x7f070078;
        public static final int horizontalView=0x7f070079;
        public static final int drawerButton=0x7f07007a;
    }
    public static final class layout {
        public static final int api_mismatch_dialog_layout=0x7f030000;
        public static final int com_facebook_friendpickerfragment=0x7f030001;
        public static final int com_facebook_login_activity_layout=0x7f030002;
        public static final int com_facebook_picker_activity_circle_row=0x7f030003;
        public static final int com_facebook_picker_checkbox=0x7f030004;
        public static final int com_facebook_picker_image=0x7f030005;
        public static final int com_facebook_picker_list_row=0x7f030006;
        public static final int com_facebook_picker_list_section_header=0x7f030007;
        public static final int com_facebook_picker_search_box=0x7f030008;
        public static final int com_facebook_picker_title_bar=0x7f030009;
        public static final int com_facebook_picker_title_bar_stub=0x7f03000a;
        public static final int com_facebook_placepickerfragment=0x7f03000b;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000c;
        public static final int com_facebook_usersettingsfragment=0x7f03000d;
        public static final int cross_cell_layout=0x7f03000e;
        public static final int daily_digest_add_note_layout=0x7f03000f;
        public static final int daily_digest_content_layout=0x7f030010;
        public static final int daily_digest_content_screen_layout=0x7f030011;
        public static final int daily_digest_list_layout=0x7f030012;
        public static final int daily_digest_list_row_layout=0x7f030013;
        public static final int dev_settings=0x7f030014;
        public static final int exam_level_layout=0x7f030015;
        public static final int flashcard_layout=0x7f030016;
        public static final int formula_details_layout=0x7f030017;
        public static final int home_layout=0x7f030018;
        public static final int login_layout=0x7f030019;
        public static final int menu_drawer_layout=0x7f03001a;
        public static final int opening_screen_layout=0x7f03001b;
        public static final int revise_layout=0x7f03001c;
        public static final int rewards_layout=0x7f03001d;
        public static final int sat_item_cr=0x7f03001e;
        public static final int sat_main=0x7f03001f;
        public static final int search_list_item=0x7f030020;
        public static final int select_background_list_row=0x7f030021;
        public static final int session_summary_layout=0x7f030022;
        public static final int signup_layout=0x7f030023;
        public static final int splash=0x7f030024;
        public static final int subject_level_layout=0x7f030025;
        public static final int subject_tile_layout=0x7f030026;
        public static final int tile_layout=0x7f030027;
        public static final int tile_layout_exam=0x7f030028;
        public static final int unit_level_layout=0x7f030029;
        public static final int user_bar_layout=0x7f03002a;
    }
    public static final class string {
        public static final int empty=0x7f060000;
        /**  com.facebook.widget.FriendPickerFragment strings 
         */
        public static final int com_facebook_choose_friends=0x7f060010;
        public static final int com_facebook_nearby=0x7f060011;
        public static final int com_facebook_loading=0x7f060012;
        public static final int com_facebook_internet_permission_error_title=0x7f060013;
        public static final int com_facebook_internet_permission_error_message=0x7f060014;
        /**  Facebook Request error messages 
         */
        public static final int com_facebook_requesterror_web_login=0x7f060015;
        public static final int com_facebook_requesterror_relogin=0x7f060016;
        public static final int com_facebook_requesterror_password_changed=0x7f060017;
        public static final int com_facebook_requesterror_reconnect=0x7f060018;
        public static final int com_facebook_requesterror_permissions=0x7f060019;
        public static final int use_mock_response=0x7f06001b;
        public static final int build_type=0x7f06001a;
        public static final int build_number=0x7f06001c;
        public static final int api_version=0x7f06001d;
        public static final int flurry_app_key=0x7f06001e;
        public static final int server_name=0x7f06001f;
        public static final int hello=0x7f060020;
        public static final int app_name=0x7f060021;
        public static final int app_id=0x7f060022;
        public static final int dialog_title_comm_error=0x7f060023;
        public static final int empty_dailydigest_dialog_title=0x7f060024;
        public static final int empty_dailydigest_message=0x7f060025;
        public static final int dailydigest_list_download_message=0x7f060026;
        public static final int dailydigest_rendering_mathml_dialog_message=0x7f060027;
        public static final int dailydigestcontent_download_question_dialog_message=0x7f060028;
        public static final int add_note_dialog_title=0x7f060029;
        public static final int dailydigestcontent_upload_note_dialog_message=0x7f06002a;
        public static final int dailydigestcontent_save_api_success_message=0x7f06002b;
        public static final int dailydigestcontent_add_note_success_message=0x7f06002c;
        public static final int dailydigestcontent_rendering_mathml_dialog_message=0x7f06002d;
        public static final int flashcard_resume_no_flashcards_message=0x7f06002e;
        public static final int flashcard_resume_no_flashcards_dialog_title=0x7f06002f;
        public static final int flashcard_resume_no_flashcards_dialog_positive_button=0x7f060030;
        public static final int flashcard_end_flashcards_message=0x7f060031;
        public static final int flashcard_end_flashcards_dialog_title=0x7f060032;
        public static final int flashcard_end_flashcards_dialog_positive_button=0x7f060033;
        public static final int flashcard_download_flashcards_dialog_message=0x7f060034;
        public static final int flashcard_download_no_flashcards_available_message=0x7f060035;
        public static final int flashcard_rendering_flashcards_dialog_message=0x7f060036;
        public static final int formuladetails_rendering_formula_dialog_message=0x7f060037;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f060009;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f06000a;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f06000b;
        public static final int com_facebook_placepicker_subtitle_format=0x7f06000c;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f06000d;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f06000e;
        public static final int com_facebook_picker_done_button_text=0x7f06000f;
        /**  com.facebook.widget.LoginButton strings 
         */
        public static final int com_facebook_loginview_log_in_button=0x7f060003;
        public static final int com_facebook_loginview_log_out_button=0x7f060002;
        public static final int com_facebook_loginview_logged_in_as=0x7f060004;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f060005;
        public static final int com_facebook_loginview_log_out_action=0x7f060006;
        public static final int com_facebook_loginview_cancel_action=0x7f060007;
        public static final int com_facebook_logo_content_description=0x7f060008;
        /**  com.facebook.LoginActivity strings 
         */
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f060001;
        public static final int home_select_bg_dialog_title=0x7f060038;
        public static final int home_bg_copy_task_dialog_message=0x7f060039;
        public static final int home_bg_copy_task_success=0x7f06003a;
        public static final int home_bg_copy_task_fail=0x7f06003b;
        public static final int home_download_profile_pic_link_dialog_message=0x7f06003c;
        public static final int login_invalid_email=0x7f06003f;
        public static final int login_empty_email=0x7f060040;
        public static final int login_forgotpassapi_task_dialog_message=0x7f06003e;
        public static final int login_loginapi_task_dialog_message=0x7f06003d;
        public static final int login_loginapi_task_fail_dialog_title=0x7f060042;
        public static final int login_forgotpassapi_task_success=0x7f060041;
        public static final int openingscreen_login_dialog_message=0x7f060043;
        public static final int openingscreen_fblogin_fail_dialog_title=0x7f060044;
        public static final int openingscreen_fblogin_fail_dialog_message=0x7f060045;
        public static final int openingscreen_fbloginapi_task_fail_dialog_title=0x7f060046;
        public static final int revise_download_learningmap_dialog_message=0x7f060047;
        public static final int sessionsummary_share_dialog_message=0x7f060048;
        public static final int sessionsummary_share_success=0x7f060049;
        public static final int sessionsummary_share_fail=0x7f06004a;
        public static final int sessionsummary_all_right=0x7f06004b;
        public static final int sessionsummary_all_wrong=0x7f06004c;
        public static final int signup_signupapi_task_dialog_message=0x7f06004d;
        public static final int signup_empty_name=0x7f06004e;
        public static final int signup_empty_invalid_email=0x7f06004f;
        public static final int signup_empty_password=0x7f060050;
        public static final int signup_empty_confirm_password=0x7f060051;
        public static final int signup_pass_nomatch=0x7f060052;
        public static final int signup_invalid_password_length=0x7f060053;
        public static final int signup_invalid_password_space=0x7f060054;
        public static final int nonembibe_prompt_message_limit=0x7f060055;
        public static final int nonembibe_prompt_message_dailydigest=0x7f060056;
        public static final int nonembibe_prompt_message_rewards=0x7f060057;
    }
    public static final class style {
        public static final int com_facebook_loginview_default_style=0x7f0a0000;
        public static final int com_facebook_loginview_silver_style=0x7f0a0001;
    }
    public static final class raw {
        public static final int responsemock_auth=0x7f050000;
        public static final int responsemock_fblogin=0x7f050001;
        public static final int responsemock_generror=0x7f050002;
        public static final int responsemock_getdailydigest=0x7f050003;
        public static final int responsemock_getdailydigestdetails=0x7f050004;
        public static final int responsemock_getflashcards=0x7f050005;
        public static final int responsemock_getformulae=0x7f050006;
        public static final int responsemock_learningmap=0x7f050007;
        public static final int responsemock_learningmaptree=0x7f050008;
        public static final int responsemock_savedailydigest=0x7f050009;
        public static final int responsemock_search=0x7f05000a;
        public static final int responsemock_searchformulaes=0x7f05000b;
        public static final int responsemock_sendnote=0x7f05000c;
        public static final int responsemock_signup=0x7f05000d;
    }
    public static final class styleable {
        /**  Default attributes for Facebook views 

         Attributes for use with PickerFragment 
         */
        public static final int[] com_facebook_picker_fragment={
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int com_facebook_picker_fragment_show_pictures=0;
        public static final int com_facebook_picker_fragment_extra_fields=1;
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        public static final int com_facebook_picker_fragment_title_text=3;
        public static final int com_facebook_picker_fragment_done_button_text=4;
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        public static final int com_facebook_picker_fragment_done_button_background=6;
        /**  Attributes for use with FriendPickerFragment 
         */
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f01000c
        };
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        /**  Attributes for use with PlacePickerFragment 
         */
        public static final int[] com_facebook_place_picker_fragment={
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        public static final int com_facebook_place_picker_fragment_search_text=2;
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        /**  Attributes for use with LoginButton 
         */
        public static final int[] com_facebook_login_view={
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int com_facebook_login_view_confirm_logout=0;
        public static final int com_facebook_login_view_fetch_user_info=1;
        public static final int com_facebook_login_view_login_text=2;
        public static final int com_facebook_login_view_logout_text=3;
        /**  Attributes for use with ProfilePictureView 
         */
        public static final int[] com_facebook_profile_picture_view={
            0x7f010015, 0x7f010016
        };
        public static final int com_facebook_profile_picture_view_preset_size=0;
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        /**  Satellite Menu Attributes 
         */
        public static final int[] SatelliteMenu={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };
        public static final int SatelliteMenu_expandDuration=0;
        public static final int SatelliteMenu_closeOnClick=1;
        public static final int SatelliteMenu_totalSpacingDegree=2;
        public static final int SatelliteMenu_satelliteDistance=3;
        public static final int SatelliteMenu_mainImage=4;
    }
}
