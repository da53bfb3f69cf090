package com.pelbenia.lamppostnavigator;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorPrimary = 2131034160;
        public static int colorPrimaryVariant = 2131034161;
        public static int colorSecondary = 2131034162;
        public static int colorSecondaryVariant = 2131034163;
        public static int purple_200 = 2131034876;
        public static int purple_500 = 2131034877;
        public static int purple_700 = 2131034878;
        public static int teal_200 = 2131034891;
        public static int teal_700 = 2131034892;
        public static int white = 2131034897;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165329;
        public static int ic_launcher_foreground = 2131165330;
        public static int ic_navigation = 2131165338;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_add = 2131755035;
        public static int action_reload = 2131755036;
        public static int app_name = 2131755038;
        public static int app_website_url = 2131755039;
        public static int disclaimer_data_source_text = 2131755062;
        public static int disclaimer_data_source_title = 2131755063;
        public static int disclaimer_footer = 2131755064;
        public static int disclaimer_link_text = 2131755065;
        public static int disclaimer_link_url = 2131755066;
        public static int disclaimer_main_text = 2131755067;
        public static int disclaimer_term1_content = 2131755068;
        public static int disclaimer_term1_title = 2131755069;
        public static int disclaimer_term2_content = 2131755070;
        public static int disclaimer_term2_title = 2131755071;
        public static int disclaimer_term3_content = 2131755072;
        public static int disclaimer_term3_title = 2131755073;
        public static int disclaimer_term4_content = 2131755074;
        public static int disclaimer_term4_title = 2131755075;
        public static int disclaimer_term5_content = 2131755076;
        public static int disclaimer_term5_title = 2131755077;
        public static int disclaimer_terms_intro = 2131755078;
        public static int disclaimer_title = 2131755079;
        public static int menu_contact_us = 2131755186;
        public static int menu_disclaimer = 2131755187;
        public static int menu_force_update = 2131755188;
        public static int menu_select_navigation_app = 2131755189;
        public static int menu_user_guide = 2131755190;
        public static int navigation_drawer_close = 2131755253;
        public static int navigation_drawer_open = 2131755254;
        public static int user_guide_conclusion = 2131755280;
        public static int user_guide_intro = 2131755281;
        public static int user_guide_section1_content = 2131755282;
        public static int user_guide_section1_title = 2131755283;
        public static int user_guide_section2_content = 2131755284;
        public static int user_guide_section2_title = 2131755285;
        public static int user_guide_section3_content = 2131755286;
        public static int user_guide_section3_title = 2131755287;
        public static int user_guide_section4_content = 2131755288;
        public static int user_guide_section4_title = 2131755289;
        public static int user_guide_section5_content = 2131755290;
        public static int user_guide_section5_title = 2131755291;
        public static int user_guide_title = 2131755292;

        private string() {
        }
    }

    public static final class style {
        public static int FullScreenDialogStyle = 2131820839;
        public static int Theme_LamppostNavigator = 2131821101;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class menu {
        public static int drawer_menu = 2131558400;
        public static int toolbar_menu = 2131558401;

        private menu() {
        }
    }

    public static final class id {
        public static int action_add = 2131230771;
        public static int action_reload = 2131230788;
        public static int btn_cancel_fav_loc = 2131230821;
        public static int btn_get_current_location = 2131230822;
        public static int btn_navigate_fav_loc = 2131230823;
        public static int btn_navigate_lamppost = 2131230824;
        public static int btn_save_fav_loc = 2131230825;
        public static int disclaimer_link = 2131230886;
        public static int disclaimer_title = 2131230887;
        public static int drawer_layout = 2131230897;
        public static int et_fav_loc_latitude = 2131230913;
        public static int et_fav_loc_longitude = 2131230914;
        public static int et_fav_loc_name = 2131230915;
        public static int et_fav_loc_remarks = 2131230916;
        public static int intro_title = 2131230965;
        public static int iv_app_icon = 2131230971;
        public static int lamppost_area_and_location = 2131230975;
        public static int lamppost_gps = 2131230976;
        public static int lamppost_id_and_distance = 2131230977;
        public static int lamppost_number_input = 2131230978;
        public static int lamppost_recycler_view = 2131230979;
        public static int message_text_view = 2131231016;
        public static int nav_contact_us = 2131231050;
        public static int nav_disclaimer = 2131231051;
        public static int nav_force_update = 2131231052;
        public static int nav_select_navigation_app = 2131231053;
        public static int nav_user_guide = 2131231054;
        public static int nav_view = 2131231055;
        public static int progress_bar = 2131231110;
        public static int rv_navigation_apps = 2131231124;
        public static int toolbar = 2131231223;
        public static int tv_app_name = 2131231238;
        public static int tv_fav_loc_coordinates = 2131231239;
        public static int tv_fav_loc_name = 2131231240;
        public static int tv_fav_loc_remarks = 2131231241;
        public static int user_guide_title = 2131231247;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_disclaimer = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_user_guide = 2131427358;
        public static int dialog_add_edit_favorite_location = 2131427375;
        public static int dialog_select_navigation_app = 2131427376;
        public static int item_favorite_location = 2131427379;
        public static int item_lamppost = 2131427380;
        public static int item_navigation_app = 2131427381;

        private layout() {
        }
    }
}
