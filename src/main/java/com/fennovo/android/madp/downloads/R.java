package com.fennovo.android.madp.downloads;

public final class R {
	public static final class dimen {
		public static final int level_three_text_size = 0x7f090088;
		public static final int level_two_text_size = 0x7f090089;
		public static final int level_one_text_size = 0x7f090087;
	}

	public static final class color {
		public static final int buttery_progress_bar_color = 0x7f0d002c;
		public static final int default_ab_background = 0x7f0d0036;
		public static final int GRID_ITEM_GREY = 0x7f0d000a;
		public static final int swipe_to_refresh_text_color = 0x7f0d0085;
	}

	public static final class layout {
		public static final int dm_user_info_item;
		public static final int swipe_to_refresh = 0x7f0300e1;
		public static final int swipe_to_refresh_progress = 0x7f0300e2;
		public static final int fragment_dm_queued;

		static {
			dm_user_info_item = 0x7f030060;
			fragment_dm_queued = 0x7f03006c;
		}
	}

	public static final class style {
		public static final int AppTheme = 0x7f0a0003;
		public static final int AppBaseTheme = 0x7f0a0025;
	}

	public static final class string {
		public static final int downloads_no_connectivity;
		public static final int unknown_total_size;
		public static final int swipe_down_to_refresh = 0x7f0802c5;
		public static final int download_waiting;
		public static final int download_cancel = 0x7f080251;
		public static final int download_resume = 0x7f080256;
		public static final int app_name = 0x7f08005d;
		public static final int downloads_no_internet = 0x7f08025c;
		public static final int downloads_not_found = 0x7f08025d;
		public static final int download_pause = 0x7f080253;
		public static final int download_post_processing;

		static {
			downloads_no_connectivity = 0x7f08025b;
			unknown_total_size = 0x7f0802cc;
			download_waiting = 0x7f08025a;
			download_post_processing = 0x7f080254;
		}
	}

	public static final class id {
		public static final int dm_user_info_item_res_icon;
		public static final int fragment_dm_queued_list_view;
		public static final int dm_user_info_item_display_name;
		public static final int swipe_text = 0x7f0e0015;
		public static final int fragment_dm_completed_list_view = 0x7f0e0009;
		public static final int dm_user_info_item_root_view;
		public static final int itemAction2;
		public static final int itemAction1;
		public static final int dm_user_info_item_download_size;
		public static final int dm_user_info_item_download_progress_bar;
		public static final int progress = 0x7f0e0011;
		public static final int sync_trigger = 0x7f0e0016;

		static {
			dm_user_info_item_res_icon = 0x7f0e0007;
			fragment_dm_queued_list_view = 0x7f0e000a;
			dm_user_info_item_display_name = 0x7f0e0004;
			dm_user_info_item_root_view = 0x7f0e0008;
			itemAction2 = 0x7f0e000d;
			itemAction1 = 0x7f0e000c;
			dm_user_info_item_download_size = 0x7f0e0006;
			dm_user_info_item_download_progress_bar = 0x7f0e0005;
		}
	}

	public static final class drawable {
		public static final int grid_item_background = 0x7f02009d;
		public static final int progressbar_solid_holo = 0x7f0200e7;
		public static final int cancel;
		public static final int resume;
		public static final int ic_launcher = 0x7f0200a8;
		public static final int pause = 0x7f0200de;

		static {
			cancel = 0x7f020060;
			resume = 0x7f0200ea;
		}
	}
}
