package com.obrorio;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131361829;
        public static final int AppTheme = 2131361795;
    }

    public static final class string {
        public static final int app_name = 2131230813;
        public static final int back_button_one_mobility = 2131231291;
        public static final int delete_attachment = 2131231311;
        public static final int search = 2131231420;
        public static final int swipe_down_to_refresh = 2131231429;
        public static final int title_back = 2131231431;
        public static final int view_attachment = 2131231441;
        public static final int menu_sort_by_date = 2131231357;
        public static final int sort_by_name = 2131231426;
        public static final int sort_by_size = 2131231427;
        public static final int menu_title = 2131231359;
        public static final int msg_app_not_found = 2131231360;
        public static final int msg_loading_all_images = 2131231374;
        public static final int menu_sort_by_subject = 2131231358;
        public static final int title_please_wait = 2131231433;
    }

    public static final class menu {
        public static final int file_chooser_menu = 2131755009;
        public static final int file_chooser_menu_third_party_source = 2131755010;
        public static final int long_press_menu = 2131755012;
        public static final int long_press_menu_without_delete = 2131755013;
    }

    public static final class layout {
        public static final int activity_viewer_app_list = 2130903096;
        public static final int file_view = 2130903147;
        public static final int header_view = 2130903153;
        public static final int list_row = 2130903161;
        public static final int swipe_to_refresh = 2130903265;
        public static final int swipe_to_refresh_progress = 2130903266;
        public static final int fragment_file_list = 2130903149;
        public static final int activity_app_chooser_row = 2130903073;
        public static final int file_list_row = 2130903146;
        public static final int fragment_slidling_drawer = 2130903150;
        public static final int grid_inner_layout = 2130903152;
    }

    public static final class id {
        public static final int app_list = 2131624313;
        public static final int action_search = 2131624723;
        public static final int back_icon = 2131624510;
        public static final int delete_attachment = 2131624731;
        public static final int horizontal_separator = 2131624500;
        public static final int swipe_text = 2131623957;
        public static final int sync_trigger = 2131623958;
        public static final int download_source_icon = 2131624515;
        public static final int download_text = 2131624516;
        public static final int internal_storage_source_icon = 2131624518;
        public static final int internal_storage_text = 2131624519;
        public static final int sd_card_source_icon = 2131624521;
        public static final int sd_card_text = 2131624522;
        public static final int photos_source_icon = 2131624524;
        public static final int photos_text = 2131624525;
        public static final int sort_by_name = 2131624725;
        public static final int sort_by_size = 2131624727;
        public static final int progress = 2131623953;
        public static final int sectionHeader = 2131624545;
        public static final int sectionList = 2131624546;
        public static final int menu_group = 2131624722;
        public static final int context_menu_group = 2131624729;
        public static final int download_layout = 2131624253;
        public static final int default_source_text = 2131624514;
        public static final int default_source_icon = 2131624513;
        public static final int default_source_layout = 2131624512;
        public static final int folder_is_empty = 2131624511;
        public static final int back_layout = 2131624509;
        public static final int no_result_found = 2131624508;
        public static final int TextViewDate = 2131624507;
        public static final int TextViewFileName = 2131624506;
        public static final int attachmentImageView = 2131624505;
        public static final int TextViewSubject = 2131624504;
        public static final int emailImageView = 2131624503;
        public static final int imageView = 2131624502;
        public static final int TextViewFileSize = 2131624501;
        public static final int file_date = 2131624499;
        public static final int file_path = 2131624498;
        public static final int file_size = 2131624497;
        public static final int file_name = 2131624496;
        public static final int file_icon = 2131624495;
        public static final int sd_card_layout = 2131624520;
        public static final int internal_storage_layout = 2131624517;
        public static final int photos_layout = 2131624523;
        public static final int grid_item_image = 2131624527;
        public static final int grid_item_label = 2131624528;
        public static final int headerText = 2131624529;
        public static final int sort_by_date = 2131624724;
        public static final int app_icon = 2131624124;
        public static final int app_name = 2131624125;
        public static final int sort_by_subject = 2131624726;
        public static final int view_attachment = 2131624730;
    }

    public static final class drawable {
        public static final int downlaods_source_icon = 2130837650;
        public static final int email_icon = 2130837656;
        public static final int ic_email_attachment_small = 2130837668;
        public static final int ic_launcher = 2130837672;
        public static final int images_source_icon = 2130837683;
        public static final int internal_storage_source_icon = 2130837684;
        public static final int navigate_up = 2130837706;
        public static final int progressbar_solid_holo = 2130837735;
        public static final int sd_card_source_icon = 2130837741;
        public static final int browser_icon = 2130837596;
        public static final int sorting_down = 2130837743;
        public static final int doc = 2130837641;
        public static final int folder = 2130837657;
        public static final int ic_menu_search_holo_light = 2130837674;
        public static final int images = 2130837682;
        public static final int others = 2130837725;
        public static final int pdf = 2130837727;
        public static final int ppt = 2130837731;
        public static final int sorting_up = 2130837744;
        public static final int stock_icon = 2130837747;
        public static final int txt = 2130837776;
        public static final int video = 2130837777;
        public static final int xls = 2130837778;
        public static final int email_container_icon = 2130837655;
        public static final int download_icon = 2130837652;
        public static final int sync_container_icon = 2130837769;
    }

    public static final class color {
        public static final int LIGHT_GREY = 2131558411;
        public static final int PALE_GREY = 2131558413;
        public static final int background = 2131558426;
        public static final int black = 2131558431;
        public static final int blue = 2131558436;
        public static final int buttery_progress_bar_color = 2131558444;
        public static final int default_ab_background = 2131558454;
        public static final int message_list_item_footer_background = 2131558487;
        public static final int openpgp_blue = 2131558492;
        public static final int openpgp_green = 2131558493;
        public static final int openpgp_orange = 2131558494;
        public static final int openpgp_red = 2131558495;
        public static final int swipe_to_refresh_text_color = 2131558533;
        public static final int universal_holo_blue = 2131558543;
        public static final int white = 2131558544;
        public static final int BLACK = 2131558409;
    }
}
