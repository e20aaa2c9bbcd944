package com.renvaren.tgv.app.smartoffice;

/**
 * Container class for generated project specific ID resources.
 */
public final class R
{
	/**
	 * Resource ID's of GUI components.
	 */
    public static final class id
	{
 		public static final int oauthview = 2131099648;
		public static final int username_view = 2131099649;
 		public static final int username_edit = 2131099650;
		public static final int password_view = 2131099651;
        public static final int password_edit = 2131099652;
        public static final int boxItemMain = 2131099653;
        public static final int icon = 2131099654;
        public static final int spinner = 2131099655;
        public static final int name = 2131099656;
        public static final int metaline = 2131099657;
        public static final int metaline_description = 2131099658;
        public static final int customTitle = 2131099659;
        public static final int folderChooserSpinner = 2131099660;
        public static final int PickerListView = 2131099661;
        public static final int transfersLayout = 2131099662;
        public static final int btnChoose = 2131099663;
        public static final int textView_navigationItem = 2131099664;
        public static final int web_view_btn1 = 2131099665;
        public static final int webView1 = 2131099666;
        public static final int fl_water_mark = 2131100058;
    }


	/**
	 * Resource ID's of layouts.
	 */
    public static final class layout
	{
		public static final int main = 2130903050;
		public static final int webview = 2130903051;
		public static final int water_mark = 2130903103;
		public static final int boxandroidlibv2_activity_oauth = 2130903040;
		public static final int boxandroidlibv2_alert_dialog_text_entry = 2130903041;
		public static final int boxandroidlibv2_box_folder_list_item = 2130903042;
		public static final int boxandroidlibv2_box_list_item = 2130903043;
		public static final int boxandroidlibv2_custom_title = 2130903044;
		public static final int boxandroidlibv2_layout_file_picker = 2130903045;
		public static final int boxandroidlibv2_layout_folder_picker = 2130903046;
		public static final int boxandroidlibv2_layout_picker = 2130903047;
		public static final int boxandroidlibv2_navigation_dropdown_item_folder = 2130903048;
		public static final int boxandroidlibv2_navigation_item_folder = 2130903049;
	}
	
    public static final class style
	{
		public static final int AppTheme =  2131034115;
		public static final int AppBaseTheme =  2131034114;
		public static final int Theme_NoStatusBarShadow = 2131034113;
		public static final int Theme_Boxandroidlibv2_DialogNoTitle = 2131034112;
	}
	
	/**
	 * Resource ID's of String resources.
	 * <p>
	 * <code>R.string.app_sample_name == 0x7f040000</code>
	 */
    public static final class string
	{
		public static final int app_sample_name = 0x7f040000;
		public static final int buy = 0x7f040001;
		public static final int error_dialog_title = 0x7f040002;
		public static final int error_msg_fatal = 0x7f040003;
		public static final int init_error_app = 0x7f040004;
		public static final int init_error_license = 0x7f040005;
		public static final int init_error_memory = 0x7f040006;
		public static final int init_error_threads = 0x7f040007;
		public static final int init_error_unknown = 0x7f040008;
		public static final int invalid_license = 0x7f040009;
		public static final int more = 0x7f04000a;
		public static final int no_sdcard_detected = 0x7f04000b;
		public static final int renvaren_error_start = 0x7f04000c;
		public static final int print_error = 0x7f04000d;
		public static final int print_error_no_printer = 0x7f04000e;
		public static final int print_error_not_supported = 0x7f04000f;
		public static final int sdcard_shared = 0x7f040012;
		public static final int trial_ended = 0x7f040013;
		public static final int trial_version = 0x7f040014;
		public static final int tryout = 0x7f040015;
		public static final int web_view_dismiss = 0x7f040016;
		public static final int web_view_progress = 0x7f040017;
		public static final int processing_screenshot = 0x7f040010;
		public static final int screenshot_error_storage = 0x7f040011;
		public static final int loading = 0x7f040034;
		public static final int app_name = 0x7f040018;
		

        /**
         * Resource ID's of String resources for the box android library.
         */
		public static final int boxandroidlibv2_Authenticating = 0x7f040019;
		public static final int boxandroidlibv2_Cancel = 0x7f04001a;
		public static final int boxandroidlibv2_Continue = 0x7f04001b;
		public static final int boxandroidlibv2_Create_folder = 0x7f04001c;
		public static final int boxandroidlibv2_Go_back = 0x7f04001d;
		public static final int boxandroidlibv2_Please_wait = 0x7f04001e;
		public static final int boxandroidlibv2_Problem_fetching_folder = 0x7f04001f;
		public static final int boxandroidlibv2_Security_Warning = 0x7f040020;
		public static final int boxandroidlibv2_Select = 0x7f040021;
		public static final int boxandroidlibv2_There_are_problems_with_the_security_certificate_for_this_site = 0x7f040022;
		public static final int boxandroidlibv2_alert_dialog_cancel = 0x7f040023;
		public static final int boxandroidlibv2_alert_dialog_ok = 0x7f040024;
		public static final int boxandroidlibv2_alert_dialog_password = 0x7f040025;
		public static final int boxandroidlibv2_alert_dialog_text_entry = 0x7f040026;
		public static final int boxandroidlibv2_alert_dialog_username = 0x7f040027;
		public static final int boxandroidlibv2_ssl_error_warning_DATE_INVALID = 0x7f040028;
		public static final int boxandroidlibv2_ssl_error_warning_EXPIRED = 0x7f040029;
		public static final int boxandroidlibv2_ssl_error_warning_ID_MISMATCH = 0x7f04002a;
		public static final int boxandroidlibv2_ssl_error_warning_INVALID = 0x7f04002b;
		public static final int boxandroidlibv2_ssl_error_warning_NOT_YET_VALID = 0x7f04002c;
		public static final int boxandroidlibv2_ssl_error_warning_UNTRUSTED = 0x7f04002d;
		public static final int boxandroidlibv2_ssl_should_not_proceed = 0x7f04002e;
		public static final int boxandroidlibv2_title_activity_oauth = 0x7f04002f;
		public static final int com_crashlytics_android_build_id = 0x7f040030;
		public static final int hello = 0x7f040031;
	}

	/**
	 * Resource ID's of drawables.
	 */
	public static final class drawable
	{
		
		public static final int boxandroidlibv2_btn_bar_press = 0x7f020001;
		public static final int boxandroidlibv2_btn_bar_white = 0x7f020003;
		public static final int boxandroidlibv2_btn_cta_blue = 0x7f020004;
		public static final int boxandroidlibv2_btn_cta_blue_press = 0x7f020005;
		public static final int boxandroidlibv2_btn_round_blue_press = 0x7f020008;
		
		
		public static final int boxandroidlibv2_ic_breadcrumb_arrow = 0x7f02000c;
		public static final int boxandroidlibv2_ic_newfolder = 0x7f02000d;
		public static final int boxandroidlibv2_ic_progress_spinner = 0x7f02000e;
		public static final int boxandroidlibv2_icon_folder_personal = 0x7f02000f;
		public static final int boxandroidlibv2_line_divider = 0x7f020010;
		public static final int boxandroidlibv2_list_item_divider = 0x7f020011;
		
		public static final int boxandroidlibv2_navigation_selector = 0x7f020015;
		
		
		public static final int boxandroidlibv2_rectangle_light_blue = 0x7f020017;
		public static final int boxandroidlibv2_rectangle_light_grey = 0x7f020018;
		
		public static final int water = 0x7f0200e1;
		public static final int mainiconhi = 0x7f02001a;
	
		public static final int ic_launcher = 0x7f020019;
		
		public static final int boxandroidlibv2_box_background_header = 2130837504;
		public static final int boxandroidlibv2_btn_bar_selector = 2130837506;
		public static final int boxandroidlibv2_btn_cta_states = 2130837510;
		public static final int boxandroidlibv2_btn_round_blue = 2130837511;
		public static final int boxandroidlibv2_btn_toggle_round_blue_states = 2130837513;
		public static final int boxandroidlibv2_dialog_warning = 2130837514;
		public static final int boxandroidlibv2_generic = 2130837515;
		public static final int boxandroidlibv2_list_item_selector = 2130837522;
		public static final int boxandroidlibv2_list_selected_state = 2130837523;
		public static final int boxandroidlibv2_modal_divider = 2130837524;
		public static final int boxandroidlibv2_progress_spinner = 2130837526;
		public static final int blank = 0x7f020079;
	};
}
