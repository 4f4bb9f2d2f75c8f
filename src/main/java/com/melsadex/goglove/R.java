package com.melsadex.goglove;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int arrow_right=0x7f020000;
        public static final int gradient_bg=0x7f020001;
        public static final int gradient_bg_hover=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int image_bg=0x7f020004;
        public static final int list_selector=0x7f020005;
    }
    public static final class layout {
        public static final int activity_glove=0x7f030000;
        public static final int activity_glove_display=0x7f030001;
        public static final int activity_glove_selection=0x7f030002;
        public static final int list_row=0x7f030003;
    }
    public static final class xml {
        public static final int settings=0x7f040000;        
    }
    public static final class menu {
        public static final int glove_display_settings=0x7f080000;
        public static final int glove_selection=0x7f080001;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
    public static final class id {
        public static final int action_settings=0x7f09000a;
        public static final int deviceAddress=0x7f090007;
        public static final int deviceName=0x7f090006;
        public static final int deviceRssi=0x7f090008;
        public static final int linearLayout1=0x7f090000;
        public static final int listView1=0x7f090002;
        public static final int list_image=0x7f090005;
        public static final int right_arrow=0x7f090009;
        public static final int textView1=0x7f090001;
        public static final int thumbnail=0x7f090004;
        public static final int webView1=0x7f090003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
}
