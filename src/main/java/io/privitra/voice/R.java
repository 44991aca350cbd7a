package io.privitra.voice;

public final class R {
  private R() {}

  public static final class color {
    public static int dk_app_card = 0x7f030008;

    public static int dk_app_card_raised = 0x7f030009;

    public static int dk_app_hair = 0x7f03000a;

    public static int dk_app_hair2 = 0x7f03000b;

    public static int dk_app_hover = 0x7f03000c;

    public static int dk_app_ink = 0x7f03000d;

    public static int dk_app_ink2 = 0x7f03000e;

    public static int dk_app_ink3 = 0x7f03000f;

    public static int dk_app_page = 0x7f030010;

    public static int dk_app_sidebar = 0x7f030011;

    public static int dk_category_amber = 0x7f030012;

    public static int dk_category_fern = 0x7f030013;

    public static int dk_category_iris = 0x7f030014;

    public static int dk_category_plum = 0x7f030015;

    public static int dk_category_rose = 0x7f030016;

    public static int dk_category_sky = 0x7f030017;

    public static int dk_category_slate = 0x7f030018;

    public static int dk_category_teal = 0x7f030019;

    public static int dk_dark_app_card = 0x7f03001a;

    public static int dk_dark_app_card_raised = 0x7f03001b;

    public static int dk_dark_app_hair = 0x7f03001c;

    public static int dk_dark_app_hair2 = 0x7f03001d;

    public static int dk_dark_app_hover = 0x7f03001e;

    public static int dk_dark_app_ink = 0x7f03001f;

    public static int dk_dark_app_ink2 = 0x7f030020;

    public static int dk_dark_app_ink3 = 0x7f030021;

    public static int dk_dark_app_page = 0x7f030022;

    public static int dk_dark_app_sidebar = 0x7f030023;

    public static int dk_dark_marketing_card = 0x7f030024;

    public static int dk_dark_marketing_green = 0x7f030025;

    public static int dk_dark_marketing_green2 = 0x7f030026;

    public static int dk_dark_marketing_hair = 0x7f030027;

    public static int dk_dark_marketing_hair2 = 0x7f030028;

    public static int dk_dark_marketing_ink = 0x7f030029;

    public static int dk_dark_marketing_ink2 = 0x7f03002a;

    public static int dk_dark_marketing_ink3 = 0x7f03002b;

    public static int dk_dark_marketing_on_green = 0x7f03002c;

    public static int dk_dark_marketing_paper = 0x7f03002d;

    public static int dk_dark_pine_on_primary = 0x7f03002e;

    public static int dk_dark_pine_primary = 0x7f03002f;

    public static int dk_dark_pine_primary_strong = 0x7f030030;

    public static int dk_dark_pine_selected = 0x7f030031;

    public static int dk_dark_pine_soft_tint = 0x7f030032;

    public static int dk_dark_priority_high = 0x7f030033;

    public static int dk_dark_priority_low = 0x7f030034;

    public static int dk_dark_priority_medium = 0x7f030035;

    public static int dk_dark_signal_error = 0x7f030036;

    public static int dk_dark_signal_error_container = 0x7f030037;

    public static int dk_dark_signal_info = 0x7f030038;

    public static int dk_dark_signal_warning = 0x7f030039;

    public static int dk_dark_signal_warning_container = 0x7f03003a;

    public static int dk_dark_wordmark_day = 0x7f03003b;

    public static int dk_dark_wordmark_keep = 0x7f03003c;

    public static int dk_dawn_gold = 0x7f03003d;

    public static int dk_dawn_gold_dark_ground = 0x7f03003e;

    public static int dk_fir_fir = 0x7f03003f;

    public static int dk_fir_fir2 = 0x7f030040;

    public static int dk_fir_leaf = 0x7f030041;

    public static int dk_fir_on_fir = 0x7f030042;

    public static int dk_fir_on_fir2 = 0x7f030043;

    public static int dk_gradient_dawn_stop0 = 0x7f030044;

    public static int dk_gradient_dawn_stop1 = 0x7f030045;

    public static int dk_gradient_dawn_stop2 = 0x7f030046;

    public static int dk_light_app_card = 0x7f030047;

    public static int dk_light_app_card_raised = 0x7f030048;

    public static int dk_light_app_hair = 0x7f030049;

    public static int dk_light_app_hair2 = 0x7f03004a;

    public static int dk_light_app_hover = 0x7f03004b;

    public static int dk_light_app_ink = 0x7f03004c;

    public static int dk_light_app_ink2 = 0x7f03004d;

    public static int dk_light_app_ink3 = 0x7f03004e;

    public static int dk_light_app_page = 0x7f03004f;

    public static int dk_light_app_sidebar = 0x7f030050;

    public static int dk_light_marketing_card = 0x7f030051;

    public static int dk_light_marketing_green = 0x7f030052;

    public static int dk_light_marketing_green2 = 0x7f030053;

    public static int dk_light_marketing_hair = 0x7f030054;

    public static int dk_light_marketing_hair2 = 0x7f030055;

    public static int dk_light_marketing_ink = 0x7f030056;

    public static int dk_light_marketing_ink2 = 0x7f030057;

    public static int dk_light_marketing_ink3 = 0x7f030058;

    public static int dk_light_marketing_on_green = 0x7f030059;

    public static int dk_light_marketing_paper = 0x7f03005a;

    public static int dk_light_pine_on_primary = 0x7f03005b;

    public static int dk_light_pine_primary = 0x7f03005c;

    public static int dk_light_pine_primary_strong = 0x7f03005d;

    public static int dk_light_pine_selected = 0x7f03005e;

    public static int dk_light_pine_soft_tint = 0x7f03005f;

    public static int dk_light_priority_high = 0x7f030060;

    public static int dk_light_priority_low = 0x7f030061;

    public static int dk_light_priority_medium = 0x7f030062;

    public static int dk_light_signal_error = 0x7f030063;

    public static int dk_light_signal_error_container = 0x7f030064;

    public static int dk_light_signal_info = 0x7f030065;

    public static int dk_light_signal_warning = 0x7f030066;

    public static int dk_light_signal_warning_container = 0x7f030067;

    public static int dk_light_wordmark_day = 0x7f030068;

    public static int dk_light_wordmark_keep = 0x7f030069;

    public static int dk_marketing_card = 0x7f03006a;

    public static int dk_marketing_green = 0x7f03006b;

    public static int dk_marketing_green2 = 0x7f03006c;

    public static int dk_marketing_hair = 0x7f03006d;

    public static int dk_marketing_hair2 = 0x7f03006e;

    public static int dk_marketing_ink = 0x7f03006f;

    public static int dk_marketing_ink2 = 0x7f030070;

    public static int dk_marketing_ink3 = 0x7f030071;

    public static int dk_marketing_on_green = 0x7f030072;

    public static int dk_marketing_paper = 0x7f030073;

    public static int dk_pine_on_primary = 0x7f030074;

    public static int dk_pine_primary = 0x7f030075;

    public static int dk_pine_primary_strong = 0x7f030076;

    public static int dk_pine_selected = 0x7f030077;

    public static int dk_pine_soft_tint = 0x7f030078;

    public static int dk_priority_high = 0x7f030079;

    public static int dk_priority_low = 0x7f03007a;

    public static int dk_priority_medium = 0x7f03007b;

    public static int dk_signal_error = 0x7f03007c;

    public static int dk_signal_error_container = 0x7f03007d;

    public static int dk_signal_info = 0x7f03007e;

    public static int dk_signal_warning = 0x7f03007f;

    public static int dk_signal_warning_container = 0x7f030080;

    public static int dk_wordmark_day = 0x7f030081;

    public static int dk_wordmark_keep = 0x7f030082;

    public static int dk_wordmark_on_dawn_day = 0x7f030083;

    public static int dk_wordmark_on_dawn_keep = 0x7f030084;

    private color() {}
  }

  public static final class drawable {
    public static int dk_wordmark_dark = 0x7f050001;

    public static int dk_wordmark_light = 0x7f050002;

    public static int ic_launcher_background = 0x7f050009;

    public static int ic_launcher_foreground = 0x7f05000a;

    public static int voice_mark = 0x7f050018;

    public static int voice_mark_monochrome = 0x7f050019;

    public static int widget_button_live = 0x7f05001a;

    public static int widget_button_rest = 0x7f05001b;

    public static int widget_card = 0x7f05001c;

    public static int widget_check = 0x7f05001d;

    public static int widget_preview = 0x7f05001e;

    private drawable() {}
  }

  public static final class id {
    public static int widget_button = 0x7f06005c;

    public static int widget_label = 0x7f06005d;

    public static int widget_root = 0x7f06005e;

    public static int widget_working = 0x7f06005f;

    private id() {}
  }

  public static final class layout {
    public static int voice_widget = 0x7f08000b;

    public static int voice_widget_wide = 0x7f08000c;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f090000;

    public static int ic_launcher_round = 0x7f090001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0a0001;

    public static int back = 0x7f0a0002;

    public static int back_10 = 0x7f0a0003;

    public static int blocked_memory_body = 0x7f0a0004;

    public static int blocked_memory_title = 0x7f0a0005;

    public static int blocked_mic_action = 0x7f0a0006;

    public static int blocked_mic_body = 0x7f0a0007;

    public static int blocked_mic_title = 0x7f0a0008;

    public static int blocked_space_body = 0x7f0a0009;

    public static int blocked_space_title = 0x7f0a000a;

    public static int cancel = 0x7f0a0012;

    public static int channel_recording = 0x7f0a0013;

    public static int channel_saved = 0x7f0a0014;

    public static int chip_no_due = 0x7f0a0015;

    public static int chip_priority_high = 0x7f0a0016;

    public static int chip_priority_low = 0x7f0a0017;

    public static int chip_priority_medium = 0x7f0a0018;

    public static int chip_reminder_at_due = 0x7f0a0019;

    public static int chip_reminder_before = 0x7f0a001a;

    public static int chip_repeat = 0x7f0a001b;

    public static int clip_privitra = 0x7f0a001c;

    public static int clip_signed_out = 0x7f0a001d;

    public static int clip_upload_line = 0x7f0a001e;

    public static int copy = 0x7f0a0021;

    public static int create = 0x7f0a0023;

    public static int delete = 0x7f0a0026;

    public static int discard = 0x7f0a0027;

    public static int dismiss = 0x7f0a0028;

    public static int download_action = 0x7f0a0029;

    public static int download_body = 0x7f0a002a;

    public static int download_cancel = 0x7f0a002b;

    public static int download_progress = 0x7f0a002c;

    public static int download_title = 0x7f0a002d;

    public static int forward_10 = 0x7f0a0032;

    public static int in_privitra = 0x7f0a0033;

    public static int list_empty_body = 0x7f0a0036;

    public static int list_empty_title = 0x7f0a0037;

    public static int list_row_line = 0x7f0a0038;

    public static int list_transcript = 0x7f0a0039;

    public static int not_now = 0x7f0a0074;

    public static int note = 0x7f0a0076;

    public static int notice_copy_saved = 0x7f0a0077;

    public static int notice_mic_failed = 0x7f0a0078;

    public static int notice_model_deleted = 0x7f0a0079;

    public static int notice_model_failed = 0x7f0a007a;

    public static int notice_needs_sign_in = 0x7f0a007b;

    public static int notice_needs_sign_in_named = 0x7f0a007c;

    public static int notice_no_notes = 0x7f0a007d;

    public static int notice_no_speech = 0x7f0a007e;

    public static int notice_note_kept = 0x7f0a007f;

    public static int notice_note_refused = 0x7f0a0080;

    public static int notice_note_saved = 0x7f0a0081;

    public static int notice_note_saved_without_recording = 0x7f0a0082;

    public static int notice_notes_limit = 0x7f0a0083;

    public static int notice_recording_cancelled = 0x7f0a0084;

    public static int notice_recording_deleted = 0x7f0a0085;

    public static int notice_recording_full = 0x7f0a0086;

    public static int notice_recording_saved = 0x7f0a0087;

    public static int notice_sign_in_failed = 0x7f0a0088;

    public static int notice_storage_failed = 0x7f0a0089;

    public static int notice_task_added = 0x7f0a008a;

    public static int notice_task_added_due = 0x7f0a008b;

    public static int notice_task_failed = 0x7f0a008c;

    public static int notice_task_kept = 0x7f0a008d;

    public static int notice_transcribe_failed = 0x7f0a008e;

    public static int notice_transcript_copied = 0x7f0a008f;

    public static int notice_transcript_discarded = 0x7f0a0090;

    public static int notice_undo_failed = 0x7f0a0091;

    public static int notice_upload_storage_full = 0x7f0a0092;

    public static int notice_upload_too_large = 0x7f0a0093;

    public static int notice_uploaded = 0x7f0a0094;

    public static int notification_paused = 0x7f0a0095;

    public static int notification_recording = 0x7f0a0096;

    public static int notification_tap = 0x7f0a0097;

    public static int notification_transcribing = 0x7f0a0098;

    public static int open = 0x7f0a0099;

    public static int pause = 0x7f0a009a;

    public static int play = 0x7f0a009b;

    public static int reading_task = 0x7f0a009e;

    public static int ready_hint = 0x7f0a009f;

    public static int record = 0x7f0a00a0;

    public static int recording = 0x7f0a00a1;

    public static int recording_paused = 0x7f0a00a2;

    public static int rename = 0x7f0a00a3;

    public static int rename_label = 0x7f0a00a4;

    public static int rename_title = 0x7f0a00a5;

    public static int resume = 0x7f0a00a6;

    public static int save = 0x7f0a00a7;

    public static int save_copy = 0x7f0a00a8;

    public static int saving_note = 0x7f0a00a9;

    public static int settings = 0x7f0a00ab;

    public static int settings_account = 0x7f0a00ac;

    public static int settings_model = 0x7f0a00ad;

    public static int settings_model_delete = 0x7f0a00ae;

    public static int settings_model_delete_body = 0x7f0a00af;

    public static int settings_model_delete_title = 0x7f0a00b0;

    public static int settings_model_size = 0x7f0a00b1;

    public static int settings_recordings = 0x7f0a00b2;

    public static int settings_recordings_line = 0x7f0a00b3;

    public static int settings_sign_out = 0x7f0a00b4;

    public static int settings_signed_out = 0x7f0a00b5;

    public static int settings_widget = 0x7f0a00b6;

    public static int settings_widget_line = 0x7f0a00b7;

    public static int share = 0x7f0a00b8;

    public static int shortcut_record_long = 0x7f0a00b9;

    public static int shortcut_record_short = 0x7f0a00ba;

    public static int sign_in_again = 0x7f0a00bb;

    public static int signin_action = 0x7f0a00bc;

    public static int speed_says = 0x7f0a00bd;

    public static int stop = 0x7f0a00c2;

    public static int task = 0x7f0a00c5;

    public static int task_default_list_missing = 0x7f0a00c6;

    public static int tile_record = 0x7f0a00c8;

    public static int tile_recording = 0x7f0a00c9;

    public static int tile_transcribing = 0x7f0a00ca;

    public static int time_left_minute = 0x7f0a00cb;

    public static int time_left_minutes = 0x7f0a00cc;

    public static int time_left_seconds = 0x7f0a00cd;

    public static int transcribe = 0x7f0a00d0;

    public static int transcribe_line = 0x7f0a00d1;

    public static int transcribing = 0x7f0a00d2;

    public static int transcript_label = 0x7f0a00d3;

    public static int try_again = 0x7f0a00d4;

    public static int typed_hint = 0x7f0a00d5;

    public static int typed_label = 0x7f0a00d6;

    public static int undo = 0x7f0a00d7;

    public static int update_allow = 0x7f0a00d8;

    public static int update_allow_line = 0x7f0a00d9;

    public static int update_allow_resume = 0x7f0a00da;

    public static int update_check_now = 0x7f0a00db;

    public static int update_check_on_open = 0x7f0a00dc;

    public static int update_check_on_open_line = 0x7f0a00dd;

    public static int update_checking = 0x7f0a00de;

    public static int update_install = 0x7f0a00df;

    public static int update_install_version = 0x7f0a00e0;

    public static int update_installing_title = 0x7f0a00e1;

    public static int update_later = 0x7f0a00e2;

    public static int update_never = 0x7f0a00e3;

    public static int update_offer_body = 0x7f0a00e4;

    public static int update_offer_title = 0x7f0a00e5;

    public static int update_open_prompt = 0x7f0a00e6;

    public static int update_summary_installing = 0x7f0a00e7;

    public static int update_summary_ready = 0x7f0a00e8;

    public static int update_summary_version = 0x7f0a00e9;

    public static int update_waiting = 0x7f0a00ea;

    public static int updates = 0x7f0a00eb;

    public static int upload = 0x7f0a00ec;

    public static int uploading = 0x7f0a00ed;

    public static int use_keyboard = 0x7f0a00ee;

    public static int widget_description = 0x7f0a00ef;

    public static int widget_label = 0x7f0a00f0;

    public static int widget_record = 0x7f0a00f1;

    public static int widget_recording = 0x7f0a00f2;

    public static int widget_saved = 0x7f0a00f3;

    public static int widget_says_open = 0x7f0a00f4;

    public static int widget_says_record = 0x7f0a00f5;

    public static int widget_says_saved = 0x7f0a00f6;

    public static int widget_says_stop = 0x7f0a00f7;

    public static int widget_transcribing = 0x7f0a00f8;

    private string() {}
  }

  public static final class style {
    public static int Theme_Voice = 0x7f0b000a;

    private style() {}
  }

  public static final class xml {
    public static int shared_files = 0x7f0d0001;

    public static int shortcuts = 0x7f0d0002;

    public static int voice_widget_info = 0x7f0d0003;

    private xml() {}
  }
}
