package prinovex.Android;

public final class R {
    public static final class color {
        public static final int uiControlBar=0x7f0b003d;
    }
    public static final class drawable {
        public static final int icon=0x7f0200c0;
        public static final int icon2=0x7f0200c1;
        public static final int prinovex=0x7f0200c4;
        public static final int osg=0x7f0200ca;
        public static final int splash=0x7f0200d8;
        public static final int up_level=0x7f0200dd;
        public static final int up_level_pressed=0x7f0200de;
        public static final int file_key_edit_selector=0x7f02008a;
        public static final int filedialog_file=0x7f02008b;
        public static final int filedialog_wavfile=0x7f020092;
        public static final int filedialog_root=0x7f020091;
        public static final int filedialog_ivpfile=0x7f020090;
        public static final int filedialog_ivafile=0x7f02008f;
        public static final int filedialog_folder_up=0x7f02008e;
        public static final int filedialog_folder1=0x7f02008d;
        public static final int path_up_level=0x7f0200cd;
        public static final int homeitem_recent=0x7f020097;
        public static final int homeitem_sample=0x7f020098;
        public static final int homeitem_local=0x7f020096;
        public static final int ic_action_search=0x7f020099;
        public static final int item_arrow=0x7f0200c5;
        public static final int ic_arrow_back=0x7f02009c;
        public static final int ic_tab_about=0x7f0200b9;
        public static final int ic_tab_color=0x7f0200ba;
        public static final int ic_tab_home=0x7f0200bb;
        public static final int ic_tab_layout=0x7f0200bc;
        public static final int base_action_bar_icon_background_pressed=0x7f020073;
        public static final int web_browser=0x7f0200e2;
        public static final int filedialog_folder=0x7f02008c;
    }
    public static final class id {
        public static final int rl_title_bar=0x7f06017e;
        public static final int tv_title=0x7f060124;
        public static final int iv_back=0x7f060147;
        public static final int vw1=0x7f06016d;
        public static final int iv_set=0x7f060149;
        public static final int icon=0x7f060006;
        public static final int uiTextEntryText=0x7f06016b;
        public static final int uiEditTextInput=0x7f06016c;
        public static final int arrow_img=0x7f060185;
        public static final int filename=0x7f060184;
        public static final int size=0x7f060186;
        public static final int filedialogitem_img=0x7f06016e;
        public static final int filedialogitem_name=0x7f06016f;
        public static final int filedialogitem_path=0x7f060170;
        public static final int menuHome=0x7f06019b;
        public static final int menuBackGroundColor=0x7f06019c;
        public static final int menuAbout=0x7f06019d;
        public static final int homedialogitem_img=0x7f06018e;
        public static final int homename=0x7f060171;
        public static final int itemdescription=0x7f060190;
        public static final int itemname=0x7f06018f;
        public static final int surfaceGLES=0x7f060192;
        public static final int itemarrow=0x7f060191;
        public static final int filepath=0x7f060187;
        public static final int path_pane_up_level=0x7f060188;
        public static final int uiButtonIsotremicView=0x7f060193;
        public static final int uiButtonFrontView=0x7f060194;
        public static final int uiButtonBackView=0x7f060195;
        public static final int uiButtonLeftView=0x7f060196;
        public static final int uiButtonRightView=0x7f060197;
        public static final int uiButtonTopView=0x7f060198;
        public static final int uiButtonBottomView=0x7f060199;
    }
    public static final class layout {
        public static final int main=0x7f03000a;
        public static final int startlist=0x7f03003b;
        public static final int dialog_text_entry=0x7f03002a;
        public static final int listrow=0x7f030036;
        public static final int file_row=0x7f03002b;
        public static final int ui_layout_gles=0x7f03003e;
        public static final int home=0x7f03002c;
    }
    public static final class menu {
        public static final int appmenu=0x7f0f0000;
    }
    public static final class string {
        public static final int hello=0x7f040031;
        public static final int app_name=0x7f040018;
        public static final int local_title=0x7f0400e7;
        public static final int app_title=0x7f0400e6;
        public static final int menuLoadObject=0x7f0400d8;
        public static final int menuLoadObjectCondensed=0x7f0400d9;
        public static final int menuDeleteObject=0x7f0400da;
        public static final int menuDeleteObjectCondensed=0x7f0400db;
        public static final int menuCleanScene=0x7f0400dc;
        public static final int menuCleanSceneCondensed=0x7f0400dd;
        public static final int menuChangeBackgroundCondensed=0x7f0400df;
        public static final int menuChangeBackground=0x7f0400de;
        public static final int menuShowKeyboard=0x7f0400e0;
        public static final int menuShowKeyboardCondensed=0x7f0400e1;
        public static final int uiButtonCenter=0x7f0400d1;
        public static final int uiButtonLight=0x7f0400d0;
        public static final int uiButtonChangeNavigation=0x7f0400d2;
        public static final int uiTextEntryText=0x7f0400d3;
        public static final int uiToastLightOn=0x7f0400d6;
        public static final int uiToastLightOff=0x7f0400d7;
        public static final int uiToastNavPrincipal=0x7f0400d4;
        public static final int uiToastNavSecond=0x7f0400d5;
        public static final int uiDialogTextAddress=0x7f0400e3;
        public static final int uiDialogOk=0x7f0400e4;
        public static final int uiDialogCancel=0x7f0400e5;
        public static final int uiDialogTextChoseRemove=0x7f0400e2;
        public static final int menuHome=0x7f0400e8;
        public static final int menuHomeCondensed=0x7f0400e9;
        public static final int menuBackGroundColor=0x7f0400ea;
        public static final int menuBackGroundColorCondensed=0x7f0400eb;
        public static final int menuAbout=0x7f0400ec;
        public static final int menuAboutCondensed=0x7f0400ed;
        public static final int acknowlegements=0x7f0400ee;
        public static final int uiButtonIsotremicView=0x7f0400ef;
        public static final int uiButtonFrontView=0x7f0400f0;
        public static final int uiButtonBackView=0x7f0400f1;
        public static final int uiButtonLeftView=0x7f0400f2;
        public static final int uiButtonRightView=0x7f0400f3;
        public static final int uiButtonTopView=0x7f0400f4;
        public static final int uiButtonBottomView=0x7f0400f5;
    }
    public static final class style {
        public static final int style_title_bar_right_text=0x7f050004;
        public static final int style_actionbar_text=0x7f050005;
    }
    public static final class raw {
        public static final int sample_1=0x7f0a0005;
    }
}
