package com.quavatra.android.tutoriallib;

public final class R {
    public static final class color {
        public static final int ft_tutoriallib_background = 2131492923;
        public static final int ft_tutoriallib_background_white = 2131492924;
        public static final int ft_tutoriallib_black = 2131492925;
        public static final int ft_tutoriallib_buttonDefault = 2131492926;
        public static final int ft_tutoriallib_buttonPressed = 2131492927;
        public static final int ft_tutoriallib_textColor = 2131492928;
        public static final int ft_tutoriallib_textColorPressed = 2131492929;
        public static final int ft_tutoriallib_textview = 2131492993;
    }

    public static final class dimen {
        public static final int ft_tutoriallib_button_size = 2131296389;
        public static final int ft_tutoriallib_icon_size = 2131296390;
        public static final int ft_tutoriallib_icon_size_small = 2131296391;
        public static final int ft_tutoriallib_margin = 2131296392;
        public static final int ft_tutoriallib_margin_right_left = 2131296393;
        public static final int ft_tutoriallib_margin_top = 2131296394;
        public static final int ft_tutoriallib_preferred_item_size = 2131296395;
        public static final int ft_tutoriallib_preferred_textview_size = 2131296396;
        public static final int ft_tutoriallib_text_size_big = 2131296397;
        public static final int ft_tutoriallib_text_size_medium = 2131296398;
        public static final int ft_tutoriallib_text_size_small = 2131296399;
    }

    public static final class drawable {
        public static final int ft_tutoriallib_button = 2130837866;
    }

    public static final class id {
        public static final int ft_tutoriallib_actionButton = 2131558992;
        public static final int ft_tutoriallib_background_layout = 2131558988;
        public static final int ft_tutoriallib_captionText = 2131558989;
        public static final int ft_tutoriallib_descriptionText = 2131558990;
        public static final int ft_tutoriallib_icon = 2131558991;
        public static final int ft_tutoriallib_notutorial_text = 2131558993;
    }

    public static final class layout {
        public static final int ft_tutoriallib_view_center = 2130903228;
        public static final int ft_tutoriallib_view_left = 2130903229;
        public static final int ft_tutoriallib_view_right = 2130903230;
    }

    public static final class string {
        public static final int ft_tutoriallib_actionbutton_text = 2131165840;
        public static final int ft_tutoriallib_caption = 2131165841;
        public static final int ft_tutoriallib_description = 2131165842;
        public static final int ft_tutoriallib_notutorial = 2131165843;
    }

    public static final class style {
        public static final int ActionButtonStyle = 2131361972;
        public static final int ActionButtonStyle_landscape = 2131361973;
        public static final int AppTheme = 2131361854;
        public static final int IconStyle = 2131362035;
        public static final int IconStyle_small = 2131362036;
        public static final int TextStyle_big = 2131362101;
        public static final int TextStyle_highlight = 2131362102;
        public static final int TextStyle_medium = 2131362103;
        public static final int TextStyle_small = 2131362104;
    }
}
