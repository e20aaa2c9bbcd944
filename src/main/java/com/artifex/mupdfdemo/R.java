package com.artifex.mupdfdemo;

public final class R {
    public static final class animator {
        public static final int info = 0x7f080000;
    }
    public static final class color {
        public static final int ablue = 0x7f0b0021;
        public static final int busy_indicator = 0x7f0b0041;
        public static final int button_normal = 0x7f0b0042;
        public static final int button_pressed = 0x7f0b0043;
        public static final int canvas = 0x7f0b003e;
        public static final int page_indicator = 0x7f0b0040;
        public static final int seek_progress = 0x7f0b004a;
        public static final int seek_thumb = 0x7f0b0049;
        public static final int text_border_focused = 0x7f0b0048;
        public static final int text_border_normal = 0x7f0b0046;
        public static final int text_border_pressed = 0x7f0b0047;
        public static final int text_normal = 0x7f0b0044;
        public static final int text_pressed = 0x7f0b0045;
        public static final int toolbar = 0x7f0b003f;
    }
    public static final class drawable {
        public static final int base_action_bar_icon_background_pressed = 0x7f020073;
        public static final int busy = 0x7f02007d;
        public static final int button = 0x7f02007e;
        public static final int darkdenim3 = 0x7f020081;
        public static final int file_key_edit_selector = 0x7f02008a;
        public static final int ic_annot = 0x7f02009a;
        public static final int ic_annotation = 0x7f02009b;
        public static final int ic_arrow_back = 0x7f02009c;
        public static final int ic_arrow_left = 0x7f02009d;
        public static final int ic_arrow_right = 0x7f02009e;
        public static final int ic_arrow_up = 0x7f02009f;
        public static final int ic_cancel = 0x7f0200a0;
        public static final int ic_check = 0x7f0200a1;
        public static final int ic_clipboard = 0x7f0200a2;
        public static final int ic_dir = 0x7f0200a3;
        public static final int ic_doc = 0x7f0200a4;
        public static final int ic_highlight = 0x7f0200a7;
        public static final int ic_link = 0x7f0200ad;
        public static final int ic_list = 0x7f0200ae;
        public static final int ic_magnifying_glass = 0x7f0200af;
        public static final int ic_more = 0x7f0200b0;
        public static final int ic_pen = 0x7f0200b1;
        public static final int ic_print = 0x7f0200b2;
        public static final int ic_reflow = 0x7f0200b3;
        public static final int ic_select = 0x7f0200b4;
        public static final int ic_share = 0x7f0200b5;
        public static final int ic_strike = 0x7f0200b6;
        public static final int ic_trash = 0x7f0200bd;
        public static final int ic_underline = 0x7f0200be;
        public static final int ic_updir = 0x7f0200bf;
        public static final int icon = 0x7f0200c0;
        public static final int page_num = 0x7f0200cb;
        public static final int search = 0x7f0200d4;
        public static final int seek_progress = 0x7f0200d6;
        public static final int seek_thumb = 0x7f0200d7;
        public static final int tiled_background = 0x7f0200db;
        public static final int top_title_back_white = 0x7f0200dc;
    }

    public static final class id {
        public static final int acceptButton = 2131100006;
        public static final int annotType = 2131100005;
        public static final int cancelAcceptButton = 2131100004;
        public static final int cancelAnnotButton = 2131099989;
        public static final int cancelDeleteButton = 2131099995;
        public static final int cancelMoreButton = 2131099999;
        public static final int cancelSearch = 2131099984;
        public static final int copyTextButton = 2131100001;
        public static final int deleteButton = 2131099997;
        public static final int deleteLabel = 2131099996;
        public static final int docNameText = 2131099976;
        public static final int editAnnotButton = 2131100002;
        public static final int highlightButton = 2131099990;
        public static final int icon = 2131099654;
        public static final int inkButton = 2131099993;
        public static final int info = 2131100010;
        public static final int iv_back = 2131099975;
        public static final int iv_set = 2131099977;
        public static final int linkButton = 2131099978;
        public static final int lowerButtons = 2131100007;
        public static final int moreButton = 2131099982;
        public static final int name = 2131099656;
        public static final int outlineButton = 2131099980;
        public static final int page = 2131100039;
        public static final int pageNumber = 2131100009;
        public static final int pageSlider = 2131100008;
        public static final int printButton = 2131100000;
        public static final int reflowButton = 2131099979;
        public static final int searchBack = 2131099986;
        public static final int searchButton = 2131099981;
        public static final int searchForward = 2131099987;
        public static final int searchText = 2131099985;
        public static final int strikeOutButton = 2131099992;
        public static final int switcher = 2131099973;
        public static final int title = 2131099791;
        public static final int topBar0Main = 2131099974;
        public static final int topBar1Search = 2131099983;
        public static final int topBar2Annot = 2131099988;
        public static final int topBar3Delete = 2131099994;
        public static final int topBar4More = 2131099998;
        public static final int topBar5Accept = 2131100003;
        public static final int underlineButton = 2131099991;
        public static final int webview = 2131100045;
    }

    public static final class layout {
        public static final int buttons = 0x7f030029;
        public static final int main = 0x7f03000a;
        public static final int outline_entry = 0x7f030037;
        public static final int picker_entry = 0x7f030038;
        public static final int print_dialog = 0x7f03003a;
        public static final int textentry = 0x7f03003d;
    }

    public static final class string {
        public static final int accept = 0x7f040125;
        public static final int cancel = 0x7f0400f9;
        public static final int cannot_open_buffer = 0x7f04011f;
        public static final int cannot_open_document = 0x7f04011c;
        public static final int cannot_open_document_Reason = 0x7f04011d;
        public static final int cannot_open_file_Path = 0x7f04011e;
        public static final int choose_value = 0x7f040122;
        public static final int copied_to_clipboard = 0x7f040117;
        public static final int copy = 0x7f040106;
        public static final int copy_text = 0x7f040126;
        public static final int copy_text_to_the_clipboard = 0x7f040124;
        public static final int delete = 0x7f040108;
        public static final int dismiss = 0x7f04010f;
        public static final int document_has_changes_save_them_ = 0x7f04011b;
        public static final int draw_annotation = 0x7f040119;
        public static final int edit_annotations = 0x7f04010b;
        public static final int enter_password = 0x7f0400ff;
        public static final int entering_reflow_mode = 0x7f040113;
        public static final int fill_out_text_field = 0x7f040120;
        public static final int format_currently_not_supported = 0x7f040127;
        public static final int highlight = 0x7f040109;
        public static final int ink = 0x7f04010c;
        public static final int leaving_reflow_mode = 0x7f040114;
        public static final int more = 0x7f04000a;
        public static final int no = 0x7f040112;
        public static final int no_further_occurrences_found = 0x7f040103;
        public static final int no_media_hint = 0x7f0400f8;
        public static final int no_media_warning = 0x7f0400f7;
        public static final int no_text_selected = 0x7f040118;
        public static final int not_supported = 0x7f040123;
        public static final int nothing_to_save = 0x7f04011a;
        public static final int okay = 0x7f040121;
        public static final int outline_title = 0x7f0400fe;
        public static final int parent_directory = 0x7f040110;
        public static final int picker_title_App_Ver_Dir = 0x7f0400fd;
        public static final int print = 0x7f04010e;
        public static final int print_failed = 0x7f040115;
        public static final int save = 0x7f04010d;
        public static final int search = 0x7f040105;
        public static final int search_backwards = 0x7f0400fa;
        public static final int search_document = 0x7f0400fc;
        public static final int search_forwards = 0x7f0400fb;
        public static final int searching_ = 0x7f040101;
        public static final int select = 0x7f040104;
        public static final int select_text = 0x7f040116;
        public static final int strike_out = 0x7f040107;
        public static final int text_not_found = 0x7f040100;
        public static final int toggle_links = 0x7f040102;
        public static final int toggle_reflow_mode = 0x7f040128;
        public static final int underline = 0x7f04010a;
        public static final int version = 0x7f0400f6;
        public static final int yes = 0x7f040111;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f050002;
    }

}
