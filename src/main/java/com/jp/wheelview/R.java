package com.jp.wheelview;

public final class R {

    public static final class attr {
        public static final int isEnable                = 0x7f01012d;
        public static final int itemNumber              = 0x7f010124;
        public static final int lineColor               = 0x7f010129;
        public static final int lineHeight              = 0x7f01012a;
        public static final int maskHeight              = 0x7f01012b;
        public static final int noEmpty                 = 0x7f01012c;
        public static final int normalTextColor         = 0x7f010125;
        public static final int normalTextSize          = 0x7f010126;
        public static final int selectedTextColor       = 0x7f010127;
        public static final int selectedTextSize        = 0x7f010128;
        public static final int unitHeight              = 0x7f010123;
    }

    public static final class string {
        public static final int app_name                = 0x7f070019;
    }
    
    
    public static final class styleable {
        public static final int[] WheelView             = { 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127, 0x7f010128,
            0x7f010129, 0x7f01012a, 0x7f01012b, 0x7f01012c, 0x7f01012d };
        public static final int WheelView_itemNumber    = 1;
        public static final int WheelView_unitHeight    = 0;
        public static final int WheelView_maskHeight    = 8;
        public static final int WheelView_isEnable      = 10;
        public static final int WheelView_normalTextColor = 2;
        public static final int WheelView_normalTextSize = 3;
        public static final int WheelView_lineColor     = 6;
        public static final int WheelView_lineHeight    = 7;
        public static final int WheelView_selectedTextColor = 4;
        public static final int WheelView_selectedTextSize = 5;
        public static final int WheelView_noEmpty       = 9;
    }
    
}
