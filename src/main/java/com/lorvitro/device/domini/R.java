package com.lorvitro.device.domini;

public final class R {
    private R() {}

    public static final class array {
        public static int pref_fft_scale_list_titles=0x7f030000;
        public static int pref_fft_scale_list_values=0x7f030001;
        public static int pref_font_size_list_titles=0x7f030002;
        public static int pref_font_size_list_values=0x7f030003;
        public static int pref_i2c_frq_list_titles=0x7f030004;
        public static int pref_i2c_frq_list_values=0x7f030005;
        public static int pref_i2c_mode_list_titles=0x7f030006;
        public static int pref_i2c_mode_list_values=0x7f030007;
        public static int pref_i2c_rw_list_titles=0x7f030008;
        public static int pref_i2c_rw_list_values=0x7f030009;
        public static int pref_logic_buffer_list_titles=0x7f03000a;
        public static int pref_logic_buffer_list_values=0x7f03000b;
        public static int pref_logic_mode_list_titles=0x7f03000c;
        public static int pref_logic_mode_list_values=0x7f03000d;
        public static int pref_logic_pull_list_titles=0x7f03000e;
        public static int pref_logic_pull_list_values=0x7f03000f;
        public static int pref_logic_rate_list_titles=0x7f030010;
        public static int pref_logic_rate_list_values=0x7f030011;
        public static int pref_logic_trigger_canal_list_titles=0x7f030012;
        public static int pref_logic_trigger_canal_list_values=0x7f030013;
        public static int pref_logic_trigger_mode_list_titles=0x7f030014;
        public static int pref_logic_trigger_mode_list_values=0x7f030015;
        public static int pref_onewire_rw_list_titles=0x7f030016;
        public static int pref_onewire_rw_list_values=0x7f030017;
        public static int pref_orientation_list_titles=0x7f030018;
        public static int pref_orientation_list_value=0x7f030019;
        public static int pref_osc_buffer_list_titles=0x7f03001a;
        public static int pref_osc_buffer_list_values=0x7f03001b;
        public static int pref_osc_canal_1_ac_list_titles=0x7f03001c;
        public static int pref_osc_canal_1_ac_list_values=0x7f03001d;
        public static int pref_osc_canal_2_ac_list_titles=0x7f03001e;
        public static int pref_osc_canal_2_ac_list_values=0x7f03001f;
        public static int pref_osc_convert_list_titles=0x7f030020;
        public static int pref_osc_convert_list_values=0x7f030021;
        public static int pref_osc_mode_list_titles=0x7f030022;
        public static int pref_osc_mode_list_values=0x7f030023;
        public static int pref_osc_range_list_titles=0x7f030024;
        public static int pref_osc_range_list_values=0x7f030025;
        public static int pref_osc_rate_list_titles=0x7f030026;
        public static int pref_osc_rate_list_values=0x7f030027;
        public static int pref_performance_list_titles=0x7f030028;
        public static int pref_performance_list_values=0x7f030029;
        public static int pref_port_outs_list_titles=0x7f03002a;
        public static int pref_port_outs_list_values=0x7f03002b;
        public static int pref_pretrigger_list_titles=0x7f03002c;
        public static int pref_pretrigger_list_values=0x7f03002d;
        public static int pref_scale_x_list_titles=0x7f03002e;
        public static int pref_scale_x_list_values=0x7f03002f;
        public static int pref_scale_y_list_titles=0x7f030030;
        public static int pref_scale_y_list_values=0x7f030031;
        public static int pref_series_width_list_titles=0x7f030032;
        public static int pref_series_width_list_values=0x7f030033;
        public static int pref_spi_bits_list_titles=0x7f030034;
        public static int pref_spi_bits_list_values=0x7f030035;
        public static int pref_spi_mode_list_titles=0x7f030036;
        public static int pref_spi_mode_list_values=0x7f030037;
        public static int pref_trigger_canal_list_titles=0x7f030038;
        public static int pref_trigger_canal_list_values=0x7f030039;
        public static int pref_trigger_mode_list_titles=0x7f03003a;
        public static int pref_trigger_mode_list_values=0x7f03003b;
        public static int pref_uart_data_bits_list_titles=0x7f03003c;
        public static int pref_uart_data_bits_list_values=0x7f03003d;
        public static int pref_uart_parity_list_titles=0x7f03003e;
        public static int pref_uart_parity_list_values=0x7f03003f;
        public static int pref_uart_speed_list_titles=0x7f030040;
        public static int pref_uart_speed_list_values=0x7f030041;
        public static int pref_uart_stop_bits_list_titles=0x7f030042;
        public static int pref_uart_stop_bits_list_values=0x7f030043;

        private array() {}
    }
    public static final class color {
        public static int black=0x7f060021;
        public static int blred=0x7f060022;
        public static int blue=0x7f060023;
        public static int castom=0x7f060032;
        public static int colorAccent=0x7f060033;
        public static int colorPrimary=0x7f060034;
        public static int colorPrimaryDark=0x7f060035;
        public static int fiolet=0x7f060062;
        public static int flex_actionbar_color_b=0x7f060063;
        public static int flex_actionbar_color_c=0x7f060064;
        public static int flex_actionbar_color_f=0x7f060065;
        public static int flex_actionbar_color_g=0x7f060066;
        public static int flex_actionbar_color_o=0x7f060067;
        public static int flex_list_color=0x7f060068;
        public static int gray=0x7f06006b;
        public static int ltgray=0x7f06006e;
        public static int midgray=0x7f0602c6;
        public static int midgreen=0x7f0602c7;
        public static int midred=0x7f0602c8;
        public static int orange=0x7f060303;
        public static int red=0x7f06030d;
        public static int white=0x7f06031c;
        public static int yelow=0x7f06031d;

        private color() {}
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f070051;
        public static int activity_vertical_margin=0x7f070052;
        public static int activity_vertical_margin_8=0x7f070053;
        public static int app_bar_height=0x7f070054;
        public static int appbar_padding_top=0x7f070055;
        public static int fab_margin=0x7f070095;
        public static int nav_header_height=0x7f070312;
        public static int nav_header_vertical_spacing=0x7f070313;
        public static int size_10pt=0x7f07032a;
        public static int size_11pt=0x7f07032b;
        public static int size_12pt=0x7f07032c;
        public static int size_14pt=0x7f07032d;
        public static int size_16pt=0x7f07032e;
        public static int size_20pt=0x7f07032f;
        public static int size_24pt=0x7f070330;
        public static int size_3pt=0x7f070331;
        public static int size_5pt=0x7f070332;
        public static int size_8pt=0x7f070333;
        public static int size_9pt=0x7f070334;
        public static int text_margin=0x7f07033a;

        private dimen() {}
    }
    public static final class drawable {
        public static int backgroundpattern=0x7f080079;
        public static int ic_cancel_black_24dp=0x7f08008f;
        public static int ic_chat_black_24dp=0x7f080090;
        public static int ic_folder_open_black_24dp=0x7f080093;
        public static int ic_info_black_24dp=0x7f080094;
        public static int ic_layers_black=0x7f080096;
        public static int ic_manual_record_black=0x7f08009a;
        public static int ic_manual_record_red=0x7f08009b;
        public static int ic_menu_camera=0x7f08009c;
        public static int ic_menu_gallery=0x7f08009d;
        public static int ic_menu_manage=0x7f08009e;
        public static int ic_menu_send=0x7f08009f;
        public static int ic_menu_share=0x7f0800a0;
        public static int ic_menu_slideshow=0x7f0800a1;
        public static int ic_notifications_black_24dp=0x7f0800a6;
        public static int ic_pause_black=0x7f0800a7;
        public static int ic_play_arrow_black=0x7f0800a8;
        public static int ic_record_circule=0x7f0800a9;
        public static int ic_settings_24dp=0x7f0800ab;
        public static int ic_speed_black_24dp=0x7f0800ac;
        public static int ic_sync_black_24dp=0x7f0800ad;
        public static int ic_zoom_in_black_24dp=0x7f0800ae;
        public static int rounded=0x7f0800f9;
        public static int side_nav_bar=0x7f0800fa;

        private drawable() {}
    }
    public static final class id {
        public static int LinearLayout1=0x7f090005;
        public static int LinearLayoutChartHome=0x7f090006;
        public static int action_drower_menu=0x7f090040;
        public static int action_settings=0x7f090047;
        public static int app_bar=0x7f090056;
        public static int buttonsGrid=0x7f09006a;
        public static int chartLineSeries=0x7f090078;
        public static int drawer_layout=0x7f0900af;
        public static int editTextInfo=0x7f0900b6;
        public static int fab=0x7f0900c4;
        public static int grid_item_container=0x7f0900db;
        public static int imageView=0x7f0900ed;
        public static int ivImage=0x7f0900f6;
        public static int nav_about=0x7f090142;
        public static int nav_camera=0x7f090143;
        public static int nav_exit=0x7f090145;
        public static int nav_file_manage=0x7f090146;
        public static int nav_gallery=0x7f090147;
        public static int nav_graph=0x7f090148;
        public static int nav_help=0x7f090149;
        public static int nav_manage=0x7f09014b;
        public static int nav_mode=0x7f09014c;
        public static int nav_send=0x7f09014d;
        public static int nav_settings=0x7f09014e;
        public static int nav_share=0x7f09014f;
        public static int nav_slideshow=0x7f090150;
        public static int nav_view=0x7f090151;
        public static int settings=0x7f0901b2;
        public static int textView=0x7f0901f3;
        public static int textViewAboutInfo=0x7f0901f4;
        public static int textViewName=0x7f0901f5;
        public static int toolbar=0x7f090204;
        public static int toolbarAbout=0x7f090205;
        public static int toolbarHelp=0x7f090206;
        public static int toolbarMy=0x7f090207;
        public static int toolbar_layout=0x7f090208;
        public static int tvData=0x7f090217;
        public static int tvInfo=0x7f090218;
        public static int tvName=0x7f090219;

        private id() {}
    }
    public static final class layout {
        public static int activity_about=0x7f0c001c;
        public static int activity_help=0x7f0c001d;
        public static int activity_home=0x7f0c001e;
        public static int app_bar_home=0x7f0c001f;
        public static int content_help=0x7f0c0020;
        public static int content_home=0x7f0c0021;
        public static int dialog_edit_text=0x7f0c0032;
        public static int item_child=0x7f0c0037;
        public static int item_general_child=0x7f0c0038;
        public static int item_grid=0x7f0c0039;
        public static int item_grid_button=0x7f0c003a;
        public static int item_group=0x7f0c003b;
        public static int item_menu=0x7f0c003c;
        public static int nav_header_home=0x7f0c0070;
        public static int settings_activity=0x7f0c0093;
        public static int settings_toolbar=0x7f0c0094;
        public static int spinner_dropdown_item=0x7f0c0095;

        private layout() {}
    }
    public static final class menu {
        public static int activity_general_drawer=0x7f0e0000;
        public static int activity_home_drawer=0x7f0e0001;
        public static int general=0x7f0e0002;
        public static int home=0x7f0e0003;

        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launch=0x7f0f0000;
        public static int ic_launcher=0x7f0f0001;
        public static int ic_launcher_round=0x7f0f0002;
        public static int ic_logo_dom=0x7f0f0003;
        public static int knittednetting=0x7f0f0004;
        public static int logo_dom=0x7f0f0005;

        private mipmap() {}
    }
    public static final class navigation {
        public static int nav_graph=0x7f100000;

        private navigation() {}
    }
    public static final class string {
        public static int action_drower_menu=0x7f12001b;
        public static int action_settings=0x7f12001c;
        public static int app_actions=0x7f12001e;
        public static int app_name=0x7f12001f;
        public static int axis_bottom_dim_hz=0x7f120021;
        public static int axis_bottom_dim_ms=0x7f120022;
        public static int axis_bottom_dim_s=0x7f120023;
        public static int axis_bottom_dim_us=0x7f120024;
        public static int axis_left_dim_db=0x7f120025;
        public static int axis_left_dim_mv=0x7f120026;
        public static int axis_left_dim_v=0x7f120027;
        public static int button_cancel=0x7f12002e;
        public static int button_load=0x7f12002f;
        public static int button_menu=0x7f120030;
        public static int button_mode=0x7f120031;
        public static int button_mode_fft=0x7f120032;
        public static int button_mode_logic=0x7f120033;
        public static int button_mode_osc=0x7f120034;
        public static int button_mode_pwm=0x7f120035;
        public static int button_next=0x7f120036;
        public static int button_play=0x7f120037;
        public static int button_previous=0x7f120038;
        public static int button_record=0x7f120039;
        public static int button_set=0x7f12003a;
        public static int button_speed=0x7f12003b;
        public static int button_stop=0x7f12003c;
        public static int button_zoom=0x7f12003d;
        public static int error_no_file=0x7f12004c;
        public static int error_no_mode=0x7f12004d;
        public static int home_exit_message=0x7f120053;
        public static int large_text_about=0x7f120056;
        public static int large_text_help=0x7f120057;
        public static int nav_header_company=0x7f1200bc;
        public static int nav_header_name=0x7f1200bd;
        public static int nav_menu_about=0x7f1200be;
        public static int nav_menu_communicate=0x7f1200bf;
        public static int nav_menu_exit=0x7f1200c0;
        public static int nav_menu_file=0x7f1200c1;
        public static int nav_menu_help=0x7f1200c2;
        public static int nav_menu_mode=0x7f1200c3;
        public static int nav_menu_settings=0x7f1200c4;
        public static int navigation_drawer_close=0x7f1200c5;
        public static int navigation_drawer_open=0x7f1200c6;
        public static int permission_rationale=0x7f1200cd;
        public static int popup_menu_auto_dis_x=0x7f1200ce;
        public static int popup_menu_auto_dis_y=0x7f1200cf;
        public static int popup_menu_auto_en_x=0x7f1200d0;
        public static int popup_menu_auto_en_y=0x7f1200d1;
        public static int popup_menu_fft=0x7f1200d2;
        public static int popup_menu_i2s=0x7f1200d3;
        public static int popup_menu_logic=0x7f1200d4;
        public static int popup_menu_onewire=0x7f1200d5;
        public static int popup_menu_oscil=0x7f1200d6;
        public static int popup_menu_port=0x7f1200d7;
        public static int popup_menu_pwm_dis=0x7f1200d8;
        public static int popup_menu_pwm_en=0x7f1200d9;
        public static int popup_menu_spi=0x7f1200da;
        public static int popup_menu_uart=0x7f1200db;
        public static int popup_menu_zoom_x=0x7f1200dc;
        public static int popup_menu_zoom_xy=0x7f1200dd;
        public static int popup_menu_zoom_y=0x7f1200de;
        public static int pref_default_average=0x7f1200df;
        public static int pref_default_axis_grid_x=0x7f1200e0;
        public static int pref_default_axis_grid_y=0x7f1200e1;
        public static int pref_default_axis_xmax=0x7f1200e2;
        public static int pref_default_axis_xmin=0x7f1200e3;
        public static int pref_default_axis_ymax=0x7f1200e4;
        public static int pref_default_axis_ymaxr=0x7f1200e5;
        public static int pref_default_axis_ymin=0x7f1200e6;
        public static int pref_default_axis_yminr=0x7f1200e7;
        public static int pref_default_fft_f_max_value=0x7f1200e8;
        public static int pref_default_fft_f_min_value=0x7f1200e9;
        public static int pref_default_file_name=0x7f1200ea;
        public static int pref_default_i2c_timer_value=0x7f1200eb;
        public static int pref_default_onewire_timer_value=0x7f1200ec;
        public static int pref_default_port_timer_value=0x7f1200ed;
        public static int pref_default_pwm_frq_value=0x7f1200ee;
        public static int pref_default_pwm_percent_value=0x7f1200ef;
        public static int pref_default_spi_frq_value=0x7f1200f0;
        public static int pref_default_spi_timer_value=0x7f1200f1;
        public static int pref_default_trigger_value=0x7f1200f2;
        public static int pref_default_uart_timer_value=0x7f1200f3;
        public static int pref_fft_canal_1=0x7f1200f4;
        public static int pref_fft_canal_2=0x7f1200f5;
        public static int pref_fft_on=0x7f1200f6;
        public static int pref_grph_axis_x_auto=0x7f1200f7;
        public static int pref_grph_axis_xy_zoom=0x7f1200f8;
        public static int pref_grph_axis_y_auto=0x7f1200f9;
        public static int pref_grph_axis_yr_auto=0x7f1200fa;
        public static int pref_grph_axis_yr_en=0x7f1200fb;
        public static int pref_header_1wire=0x7f1200fc;
        public static int pref_header_fft=0x7f1200fd;
        public static int pref_header_general=0x7f1200fe;
        public static int pref_header_i2c=0x7f1200ff;
        public static int pref_header_logic=0x7f120100;
        public static int pref_header_osc=0x7f120101;
        public static int pref_header_port=0x7f120102;
        public static int pref_header_pwm=0x7f120103;
        public static int pref_header_spi=0x7f120104;
        public static int pref_header_trigger=0x7f120105;
        public static int pref_header_uart=0x7f120106;
        public static int pref_i2c_timer_on=0x7f120107;
        public static int pref_logic_auto_mes_en=0x7f120108;
        public static int pref_logic_canal_D1=0x7f120109;
        public static int pref_logic_canal_D2=0x7f12010a;
        public static int pref_logic_canal_D3=0x7f12010b;
        public static int pref_logic_canal_D4=0x7f12010c;
        public static int pref_onewire_timer_on=0x7f12010d;
        public static int pref_osc_auto_mes_en=0x7f12010e;
        public static int pref_osc_canal_1=0x7f12010f;
        public static int pref_osc_canal_1_ac=0x7f120110;
        public static int pref_osc_canal_1x10=0x7f120111;
        public static int pref_osc_canal_2=0x7f120112;
        public static int pref_osc_canal_2_ac=0x7f120113;
        public static int pref_port_timer_on=0x7f120114;
        public static int pref_pwm_canal_on=0x7f120115;
        public static int pref_spi_timer_on=0x7f120116;
        public static int pref_title_average=0x7f120117;
        public static int pref_title_axis_grid_x=0x7f120118;
        public static int pref_title_axis_grid_y=0x7f120119;
        public static int pref_title_axis_xmax=0x7f12011a;
        public static int pref_title_axis_xmin=0x7f12011b;
        public static int pref_title_axis_ymax=0x7f12011c;
        public static int pref_title_axis_ymaxr=0x7f12011d;
        public static int pref_title_axis_ymin=0x7f12011e;
        public static int pref_title_axis_yminr=0x7f12011f;
        public static int pref_title_fft_f_max_value=0x7f120120;
        public static int pref_title_fft_f_min_value=0x7f120121;
        public static int pref_title_fft_scale=0x7f120122;
        public static int pref_title_file_name=0x7f120123;
        public static int pref_title_font_size=0x7f120124;
        public static int pref_title_i2c_frq=0x7f120125;
        public static int pref_title_i2c_mode=0x7f120126;
        public static int pref_title_i2c_rw=0x7f120127;
        public static int pref_title_i2c_timer_value=0x7f120128;
        public static int pref_title_logic_buffer=0x7f120129;
        public static int pref_title_logic_mode=0x7f12012a;
        public static int pref_title_logic_pull=0x7f12012b;
        public static int pref_title_logic_rate=0x7f12012c;
        public static int pref_title_logic_trigger_canal=0x7f12012d;
        public static int pref_title_logic_trigger_mode=0x7f12012e;
        public static int pref_title_onewire_rw=0x7f12012f;
        public static int pref_title_onewire_timer_value=0x7f120130;
        public static int pref_title_orientation=0x7f120131;
        public static int pref_title_osc_buffer=0x7f120132;
        public static int pref_title_osc_convert=0x7f120133;
        public static int pref_title_osc_mode=0x7f120134;
        public static int pref_title_osc_range=0x7f120135;
        public static int pref_title_osc_rate=0x7f120136;
        public static int pref_title_performance=0x7f120137;
        public static int pref_title_port_high=0x7f120138;
        public static int pref_title_port_outs=0x7f120139;
        public static int pref_title_port_timer_value=0x7f12013a;
        public static int pref_title_pretrigger=0x7f12013b;
        public static int pref_title_pwm_frq_value=0x7f12013c;
        public static int pref_title_pwm_percent_value=0x7f12013d;
        public static int pref_title_scale_x=0x7f12013e;
        public static int pref_title_scale_y=0x7f12013f;
        public static int pref_title_screen_full=0x7f120140;
        public static int pref_title_series_width=0x7f120141;
        public static int pref_title_spi_bits=0x7f120142;
        public static int pref_title_spi_frq_value=0x7f120143;
        public static int pref_title_spi_mode=0x7f120144;
        public static int pref_title_spi_timer_value=0x7f120145;
        public static int pref_title_trigger_canal=0x7f120146;
        public static int pref_title_trigger_mode=0x7f120147;
        public static int pref_title_trigger_value=0x7f120148;
        public static int pref_title_uart_data_bits=0x7f120149;
        public static int pref_title_uart_parity=0x7f12014a;
        public static int pref_title_uart_speed=0x7f12014b;
        public static int pref_title_uart_stop_bits=0x7f12014c;
        public static int pref_title_uart_timer_value=0x7f12014d;
        public static int pref_uart_timer_on=0x7f12014e;
        public static int program_version=0x7f120150;
        public static int title_activity_device_settings=0x7f120159;
        public static int title_activity_general=0x7f12015a;
        public static int title_activity_help=0x7f12015b;
        public static int usb_device_close=0x7f12015c;
        public static int usb_device_connected=0x7f12015d;
        public static int usb_device_no_connected=0x7f12015e;
        public static int usb_error_id_usb=0x7f12015f;

        private string() {}
    }
    public static final class style {
        public static int AppTheme=0x7f13000b;
        public static int AppTheme_AppBarOverlay=0x7f13000c;
        public static int AppTheme_NoActionBar=0x7f13000d;
        public static int AppTheme_PopupOverlay=0x7f13000e;

        private style() {}
    }
    public static final class xml {
        public static int device_filter=0x7f150000;
        public static int header_preferences=0x7f150001;
        public static int pref_fft=0x7f150002;
        public static int pref_general=0x7f150003;
        public static int pref_i2c=0x7f150004;
        public static int pref_log_analyser=0x7f150005;
        public static int pref_onewire=0x7f150006;
        public static int pref_osc=0x7f150007;
        public static int pref_port=0x7f150008;
        public static int pref_pwm=0x7f150009;
        public static int pref_spi=0x7f15000a;
        public static int pref_trigger=0x7f15000b;
        public static int pref_uart=0x7f15000c;

        private xml() {}
    }
}
