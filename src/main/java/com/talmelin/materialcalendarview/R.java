package com.talmelin.materialcalendarview;

public final class R {
	
	public static final class color {
        public static final int month_color_text = 2131624050;
        public static final int selected_date_color = 2131624088;
        public static final int week_background_color = 2131624142;
        
        public static final int mcv_text_date_dark = 2131624166;
        public static final int mcv_text_date_light = 2131624167;
    }
	
	public static final class drawable {
        public static final int blue = 2130837586;
        public static final int button_selector = 2130837587;
        public static final int green = 2130837723;
        public static final int ic_launcher = 2130837799;
        public static final int orange = 2130837959;
        public static final int purple = 2130837967;
        public static final int quickcontact_badge_overlay_normal_light = 2130838009;
        public static final int red = 2130838013;
        public static final int shadow = 2130838063;
        public static final int selected_day = 2130838044;
        public static final int day_bg = 2130837681;
        public static final int selected_day_left = 2130838045;
        public static final int selected_day_right = 2130838046;
        
        public static final int mcv_action_next = 2130837924;
        public static final int mcv_action_previous = 2130837925;
        public static final int navigation_next_item = 2130837956;
        public static final int navigation_previous_item = 2130837957;
    }
	
	public static final class id {
        public static final int friday = 2131689547;
        public static final int monday = 2131689548;
        public static final int saturday = 2131689549;
        public static final int sunday = 2131689550;
        public static final int thursday = 2131689551;
        public static final int tuesday = 2131689552;
        public static final int wednesday = 2131689553;
        
        public static final int mcv_pager = 2131689492;
    }
	
	public static final class string {
        public static final int app_name = 2131296402;
        public static final int friday = 2131296474;
        public static final int monday = 2131296571;
        public static final int saturday = 2131296617;
        public static final int sunday = 2131296639;
        public static final int thursday = 2131296649;
        public static final int tuesday = 2131296658;
        public static final int wednesday = 2131296696;
    }
	
	public static final class dimen {
        public static final int day_margin = 2131361861;
        public static final int first_day_margin = 2131361862;
        public static final int min_cell_height = 2131361863;
        public static final int min_cell_width = 2131361864;
        public static final int text_height_width = 2131361868;
    }
	
	public static final class style {
        public static final int AppBaseTheme = 2131427339;
        public static final int TextAppearance_MaterialCalendarWidget_Date = 2131427581;
        public static final int TextAppearance_MaterialCalendarWidget_Header = 2131427582;
        public static final int TextAppearance_MaterialCalendarWidget_WeekDay = 2131427583;
    }
	
	public static final class attr {
        public static final int mcv_arrowColor = 2130772256;
        public static final int mcv_dateTextAppearance = 2130772253;
        public static final int mcv_firstDayOfWeek = 2130772264;
        public static final int mcv_headerTextAppearance = 2130772255;
        public static final int mcv_leftArrowMask = 2130772257;
        public static final int mcv_monthLabels = 2130772262;
        public static final int mcv_rightArrowMask = 2130772258;
        public static final int mcv_selectionColor = 2130772259;
        public static final int mcv_showOtherDates = 2130772260;
        public static final int mcv_tileSize = 2130772263;
        public static final int mcv_weekDayLabels = 2130772261;
        public static final int mcv_weekDayTextAppearance = 2130772254;
    }
	
	public static final class styleable {
        /**
         * Attributes that can be used with a MaterialCalendarView.
         */
        public static final int[] MaterialCalendarView = {
            2130772253, 2130772254, 2130772255, 2130772256,
            2130772257, 2130772258, 2130772259, 2130772260,
            2130772261, 2130772262, 2130772263, 2130772264
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#mcv_arrowColor}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_arrowColor = 3;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_dateTextAppearance}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_dateTextAppearance = 0;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_firstDayOfWeek}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_firstDayOfWeek = 11;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_headerTextAppearance}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_headerTextAppearance = 2;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_leftArrowMask}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_leftArrowMask = 4;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_monthLabels}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_monthLabels = 9;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_rightArrowMask}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_rightArrowMask = 5;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_selectionColor}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_selectionColor = 6;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_showOtherDates}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_showOtherDates = 7;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_tileSize}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_tileSize = 10;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_weekDayLabels}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_weekDayLabels = 8;
        /**
         <p>This symbol is the offset where the {@link R.attr#mcv_weekDayTextAppearance}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         */
        public static final int MaterialCalendarView_mcv_weekDayTextAppearance = 1;
    };
}
