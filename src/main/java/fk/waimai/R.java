package fk.waimai;

public final class R {
    public static final class anim {
        public static final int gallery_in=0x7f040000;
        public static final int gallery_out=0x7f040001;
        public static final int gd_grow_from_bottom=0x7f040002;
        public static final int gd_grow_from_bottomleft_to_topright=0x7f040003;
        public static final int gd_grow_from_bottomright_to_topleft=0x7f040004;
        public static final int gd_grow_from_top=0x7f040005;
        public static final int gd_grow_from_topleft_to_bottomright=0x7f040006;
        public static final int gd_grow_from_topright_to_bottomleft=0x7f040007;
        public static final int gd_rack=0x7f040008;
        public static final int gd_shrink_from_bottom=0x7f040009;
        public static final int gd_shrink_from_bottomleft_to_topright=0x7f04000a;
        public static final int gd_shrink_from_bottomright_to_topleft=0x7f04000b;
        public static final int gd_shrink_from_top=0x7f04000c;
        public static final int gd_shrink_from_topleft_to_bottomright=0x7f04000d;
        public static final int gd_shrink_from_topright_to_bottomleft=0x7f04000e;
        public static final int menu_bottombar_in=0x7f04000f;
        public static final int menu_bottombar_out=0x7f040010;
        public static final int nav_in=0x7f040011;
        public static final int nav_out=0x7f040012;
        public static final int slide_in_up=0x7f040013;
        public static final int slide_out_down=0x7f040014;
        public static final int translucent_zoom_exit=0x7f040015;
        public static final int translucent_zoom_in=0x7f040016;
        public static final int translucent_zoom_out=0x7f040017;
    }
    public static final class array {
        public static final int app_share_items=0x7f070000;
        public static final int comment_options_1=0x7f070004;
        public static final int comment_options_2=0x7f070003;
        public static final int favorite_options=0x7f070005;
        public static final int head_titles=0x7f070007;
        public static final int message_detail_options=0x7f070002;
        public static final int message_list_options=0x7f070001;
        public static final int post_pub_options=0x7f070006;
        public static final int wm_class=0x7f070008;
    }
    public static final class attr {
        public static final int bb_icon_left=0x7f010008;
        public static final int bb_icon_right=0x7f010009;
        public static final int bb_roundedCorners=0x7f01000a;
        public static final int bb_size=0x7f01000c;
        public static final int bb_text_alignment=0x7f01000b;
        public static final int bb_text_gravity=0x7f01000d;
        public static final int bb_type=0x7f010007;
        public static final int bct_image=0x7f010016;
        public static final int bct_minimal=0x7f010018;
        public static final int bct_size=0x7f010017;
        public static final int be_roundedCorners=0x7f01000f;
        public static final int be_state=0x7f010010;
        public static final int bt_height=0x7f010014;
        public static final int bt_image=0x7f010012;
        public static final int bt_inside_padding=0x7f010015;
        public static final int bt_roundedCorners=0x7f010011;
        public static final int bt_width=0x7f010013;
        public static final int fa_icon=0x7f01000e;
        public static final int roundHeight=0x7f010004;
        public static final int roundWidth=0x7f010003;
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textSize=0x7f010002;
        public static final int xRadius=0x7f010005;
        public static final int yRadius=0x7f010006;
    }
    public static final class color {
        public static final int author_text=0x7f080049;
        public static final int bbutton_danger=0x7f08000a;
        public static final int bbutton_danger_disabled=0x7f08000e;
        public static final int bbutton_danger_disabled_edge=0x7f08000f;
        public static final int bbutton_danger_edge=0x7f08000b;
        public static final int bbutton_danger_pressed=0x7f08000c;
        public static final int bbutton_danger_pressed_edge=0x7f08000d;
        public static final int bbutton_default=0x7f080022;
        public static final int bbutton_default_disabled=0x7f080026;
        public static final int bbutton_default_disabled_edge=0x7f080027;
        public static final int bbutton_default_edge=0x7f080023;
        public static final int bbutton_default_pressed=0x7f080024;
        public static final int bbutton_default_pressed_edge=0x7f080025;
        public static final int bbutton_edittext_border=0x7f080002;
        public static final int bbutton_edittext_disabled=0x7f080003;
        public static final int bbutton_info=0x7f08001c;
        public static final int bbutton_info_disabled=0x7f080020;
        public static final int bbutton_info_disabled_edge=0x7f080021;
        public static final int bbutton_info_edge=0x7f08001d;
        public static final int bbutton_info_pressed=0x7f08001e;
        public static final int bbutton_info_pressed_edge=0x7f08001f;
        public static final int bbutton_inverse=0x7f080028;
        public static final int bbutton_inverse_disabled=0x7f08002c;
        public static final int bbutton_inverse_disabled_edge=0x7f08002d;
        public static final int bbutton_inverse_edge=0x7f080029;
        public static final int bbutton_inverse_pressed=0x7f08002a;
        public static final int bbutton_inverse_pressed_edge=0x7f08002b;
        public static final int bbutton_primary=0x7f080004;
        public static final int bbutton_primary_disabled=0x7f080008;
        public static final int bbutton_primary_disabled_edge=0x7f080009;
        public static final int bbutton_primary_edge=0x7f080005;
        public static final int bbutton_primary_pressed=0x7f080006;
        public static final int bbutton_primary_pressed_edge=0x7f080007;
        public static final int bbutton_success=0x7f080010;
        public static final int bbutton_success_disabled=0x7f080014;
        public static final int bbutton_success_disabled_edge=0x7f080015;
        public static final int bbutton_success_edge=0x7f080011;
        public static final int bbutton_success_pressed=0x7f080012;
        public static final int bbutton_success_pressed_edge=0x7f080013;
        public static final int bbutton_warning=0x7f080016;
        public static final int bbutton_warning_disabled=0x7f08001a;
        public static final int bbutton_warning_disabled_edge=0x7f08001b;
        public static final int bbutton_warning_edge=0x7f080017;
        public static final int bbutton_warning_pressed=0x7f080018;
        public static final int bbutton_warning_pressed_edge=0x7f080019;
        public static final int black=0x7f080001;
        public static final int blue=0x7f080037;
        public static final int bright_foreground_light=0x7f080041;
        public static final int bright_foreground_light_disabled=0x7f080043;
        public static final int bright_foreground_light_inverse=0x7f080042;
        public static final int bthumbnail_background=0x7f08002e;
        public static final int bthumbnail_border=0x7f080030;
        public static final int bthumbnail_font=0x7f080031;
        public static final int bthumbnail_placeholder=0x7f08002f;
        public static final int contents_text=0x7f080055;
        public static final int dim_foreground_light=0x7f080044;
        public static final int dim_foreground_light_disabled=0x7f080045;
        public static final int dim_foreground_light_inverse=0x7f080046;
        public static final int dim_foreground_light_inverse_disabled=0x7f080047;
        public static final int encode_view=0x7f080056;
        public static final int face_bg=0x7f08004a;
        public static final int frame_button_text_light=0x7f08006d;
        public static final int frame_button_text_nor=0x7f08004b;
        public static final int frame_button_text_select=0x7f08004c;
        public static final int full_transparent=0x7f08003f;
        public static final int gold=0x7f080034;
        public static final int gray=0x7f080032;
        public static final int grayslate=0x7f08003d;
        public static final int graywhite=0x7f08003c;
        public static final int green=0x7f080036;
        public static final int half_transparent=0x7f080040;
        public static final int head_text=0x7f080048;
        public static final int help_button_view=0x7f080057;
        public static final int help_view=0x7f080058;
        public static final int lemonyellow=0x7f08003b;
        public static final int lightblue=0x7f08003e;
        public static final int listitem_black=0x7f08004e;
        public static final int listitem_blue=0x7f080050;
        public static final int listitem_gray=0x7f080051;
        public static final int listitem_green=0x7f080052;
        public static final int listitem_greenyellow=0x7f080053;
        public static final int listitem_transparent=0x7f08004d;
        public static final int listitem_white=0x7f08004f;
        public static final int listitem_yellow=0x7f080054;
        public static final int orange=0x7f08003a;
        public static final int pink=0x7f080039;
        public static final int possible_result_points=0x7f080059;
        public static final int primary_text_light=0x7f08006e;
        public static final int purple=0x7f080038;
        public static final int red=0x7f080033;
        public static final int result_image_border=0x7f08005a;
        public static final int result_minor_text=0x7f08005b;
        public static final int result_points=0x7f08005c;
        public static final int result_text=0x7f08005d;
        public static final int result_view=0x7f08005e;
        public static final int sbc_header_text=0x7f08005f;
        public static final int sbc_header_view=0x7f080060;
        public static final int sbc_layout_view=0x7f080062;
        public static final int sbc_list_item=0x7f080061;
        public static final int sbc_page_number_text=0x7f080063;
        public static final int sbc_snippet_text=0x7f080064;
        public static final int secondary_text_light=0x7f08006f;
        public static final int share_text=0x7f080065;
        public static final int share_view=0x7f080066;
        public static final int status_text=0x7f080068;
        public static final int status_view=0x7f080067;
        public static final int tab_selector_tv_color=0x7f080070;
        public static final int transparent=0x7f080069;
        public static final int viewfinder_frame=0x7f08006a;
        public static final int viewfinder_laser=0x7f08006b;
        public static final int viewfinder_mask=0x7f08006c;
        public static final int white=0x7f080000;
        public static final int yellow=0x7f080035;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0041;
        public static final int activity_vertical_margin=0x7f0a0042;
        public static final int bbuton_rounded_corner_radius=0x7f0a0043;
        public static final int bthumbnail_rounded_corner_radius=0x7f0a0044;
        public static final int dialog_bottom_margin=0x7f0a0003;
        public static final int dialog_btn_close_right_margin=0x7f0a0004;
        public static final int dialog_btn_close_top_margin=0x7f0a0005;
        public static final int dialog_left_margin=0x7f0a0000;
        public static final int dialog_right_margin=0x7f0a0002;
        public static final int dialog_title_height=0x7f0a0007;
        public static final int dialog_title_logo_left_margin=0x7f0a0006;
        public static final int dialog_top_margin=0x7f0a0001;
        public static final int gd_arrow_offset=0x7f0a0008;
        public static final int padding_large=0x7f0a0048;
        public static final int padding_medium=0x7f0a0047;
        public static final int padding_micro=0x7f0a0045;
        public static final int padding_small=0x7f0a0046;
        public static final int space_1=0x7f0a0040;
        public static final int space_10=0x7f0a0037;
        public static final int space_11=0x7f0a0036;
        public static final int space_12=0x7f0a0035;
        public static final int space_13=0x7f0a0034;
        public static final int space_14=0x7f0a0033;
        public static final int space_15=0x7f0a0032;
        public static final int space_16=0x7f0a0031;
        public static final int space_17=0x7f0a0030;
        public static final int space_18=0x7f0a002f;
        public static final int space_19=0x7f0a002e;
        public static final int space_2=0x7f0a003f;
        public static final int space_20=0x7f0a002d;
        public static final int space_21=0x7f0a002c;
        public static final int space_22=0x7f0a002b;
        public static final int space_23=0x7f0a002a;
        public static final int space_24=0x7f0a0029;
        public static final int space_25=0x7f0a0028;
        public static final int space_26=0x7f0a0027;
        public static final int space_27=0x7f0a0026;
        public static final int space_28=0x7f0a0025;
        public static final int space_29=0x7f0a0024;
        public static final int space_3=0x7f0a003e;
        public static final int space_30=0x7f0a0023;
        public static final int space_4=0x7f0a003d;
        public static final int space_5=0x7f0a003c;
        public static final int space_6=0x7f0a003b;
        public static final int space_7=0x7f0a003a;
        public static final int space_8=0x7f0a0039;
        public static final int space_9=0x7f0a0038;
        public static final int text_size_10=0x7f0a001f;
        public static final int text_size_11=0x7f0a001e;
        public static final int text_size_12=0x7f0a001d;
        public static final int text_size_13=0x7f0a001c;
        public static final int text_size_14=0x7f0a001b;
        public static final int text_size_15=0x7f0a001a;
        public static final int text_size_16=0x7f0a0019;
        public static final int text_size_17=0x7f0a0018;
        public static final int text_size_18=0x7f0a0017;
        public static final int text_size_19=0x7f0a0016;
        public static final int text_size_20=0x7f0a0015;
        public static final int text_size_21=0x7f0a0014;
        public static final int text_size_22=0x7f0a0013;
        public static final int text_size_23=0x7f0a0012;
        public static final int text_size_24=0x7f0a0011;
        public static final int text_size_25=0x7f0a0010;
        public static final int text_size_26=0x7f0a000f;
        public static final int text_size_27=0x7f0a000e;
        public static final int text_size_28=0x7f0a000d;
        public static final int text_size_29=0x7f0a000c;
        public static final int text_size_30=0x7f0a000b;
        public static final int text_size_31=0x7f0a000a;
        public static final int text_size_32=0x7f0a0009;
        public static final int text_size_7=0x7f0a0022;
        public static final int text_size_8=0x7f0a0021;
        public static final int text_size_9=0x7f0a0020;
    }
    public static final class drawable {
        public static final int ab_background_textured_example=0x7f020000;
        public static final int ab_bottom_solid_example=0x7f020001;
        public static final int ab_solid_example=0x7f020002;
        public static final int ab_stacked_solid_example=0x7f020003;
        public static final int ab_texture_tile_example=0x7f020004;
        public static final int ab_transparent_example=0x7f020005;
        public static final int abc_menu_dropdown_panel_holo_light=0x7f020006;
        public static final int bbuton_danger=0x7f020007;
        public static final int bbuton_danger_rounded=0x7f020008;
        public static final int bbuton_default=0x7f020009;
        public static final int bbuton_default_rounded=0x7f02000a;
        public static final int bbuton_info=0x7f02000b;
        public static final int bbuton_info_rounded=0x7f02000c;
        public static final int bbuton_inverse=0x7f02000d;
        public static final int bbuton_inverse_rounded=0x7f02000e;
        public static final int bbuton_primary=0x7f02000f;
        public static final int bbuton_primary_rounded=0x7f020010;
        public static final int bbuton_success=0x7f020011;
        public static final int bbuton_success_rounded=0x7f020012;
        public static final int bbuton_warning=0x7f020013;
        public static final int bbuton_warning_rounded=0x7f020014;
        public static final int bg_inputarea=0x7f020015;
        public static final int bg_wenli=0x7f020016;
        public static final int bg_wenli_rep=0x7f020017;
        public static final int blck_tras_button=0x7f020018;
        public static final int blue_button=0x7f020019;
        public static final int blue_button_on=0x7f02001a;
        public static final int blue_button_out=0x7f02001b;
        public static final int bootstrap_green_btn=0x7f02001c;
        public static final int bottom_btn=0x7f02001d;
        public static final int bottom_white_yj=0x7f02001e;
        public static final int bp_blue_button=0x7f02001f;
        public static final int bp_dipblue_button=0x7f020020;
        public static final int bp_gray_button=0x7f020021;
        public static final int bp_grayblack_button=0x7f020022;
        public static final int bp_green_button=0x7f020023;
        public static final int bp_greenlow_button=0x7f020024;
        public static final int bp_orange_button=0x7f020025;
        public static final int bp_red_button=0x7f020026;
        public static final int btn_cab_done_default_example=0x7f020027;
        public static final int btn_cab_done_example=0x7f020028;
        public static final int btn_cab_done_focused_example=0x7f020029;
        public static final int btn_cab_done_pressed_example=0x7f02002a;
        public static final int btn_search_bg=0x7f02002b;
        public static final int btn_search_bg_nor=0x7f02002c;
        public static final int btn_search_bg_sel=0x7f02002d;
        public static final int butn_close=0x7f02002e;
        public static final int butn_open=0x7f02002f;
        public static final int buy_button=0x7f020030;
        public static final int cab_background_bottom_example=0x7f020031;
        public static final int cab_background_top_example=0x7f020032;
        public static final int chatfrom_bg=0x7f020033;
        public static final int chatfrom_bg_normal=0x7f020034;
        public static final int chatfrom_bg_pressed=0x7f020035;
        public static final int chatto_bg=0x7f020036;
        public static final int chatto_bg_focused=0x7f020037;
        public static final int chatto_bg_normal=0x7f020038;
        public static final int clearwords_bg=0x7f020039;
        public static final int clearwords_bg_nor=0x7f02003a;
        public static final int clearwords_bg_sel=0x7f02003b;
        public static final int clearwords_icon=0x7f02003c;
        public static final int click_title=0x7f02003d;
        public static final int commtent_shap=0x7f02003e;
        public static final int dialog_bg=0x7f02003f;
        public static final int edit_search_bg=0x7f020040;
        public static final int edittext_background=0x7f020041;
        public static final int edittext_background_danger=0x7f020042;
        public static final int edittext_background_default=0x7f020043;
        public static final int edittext_background_default_rounded=0x7f020044;
        public static final int edittext_background_rounded=0x7f020045;
        public static final int edittext_background_rounded_danger=0x7f020046;
        public static final int edittext_background_rounded_success=0x7f020047;
        public static final int edittext_background_rounded_warning=0x7f020048;
        public static final int edittext_background_success=0x7f020049;
        public static final int edittext_background_warning=0x7f02004a;
        public static final int fd_edite_delete=0x7f02004b;
        public static final int feature_point=0x7f02004c;
        public static final int feature_point_cur=0x7f02004d;
        public static final int fk_bg_keli=0x7f02004e;
        public static final int fk_bg_keli_repeat=0x7f02004f;
        public static final int fk_bottombar=0x7f020050;
        public static final int fk_filter=0x7f020051;
        public static final int fk_gfcbg=0x7f020052;
        public static final int fk_gray_btn=0x7f020053;
        public static final int fk_green_btn=0x7f020054;
        public static final int fk_imgloadbg=0x7f020055;
        public static final int fk_input=0x7f020056;
        public static final int fk_mico_dy=0x7f020057;
        public static final int fk_mico_h=0x7f020058;
        public static final int fk_mico_j=0x7f020059;
        public static final int fk_mico_x=0x7f02005a;
        public static final int fk_mico_xq=0x7f02005b;
        public static final int fk_navbar=0x7f02005c;
        public static final int fk_search=0x7f02005d;
        public static final int fk_star_no=0x7f02005e;
        public static final int fk_star_yes=0x7f02005f;
        public static final int fk_wenlibg=0x7f020060;
        public static final int fk_yuanjiao=0x7f020061;
        public static final int fk_yuanjiaoenable=0x7f020062;
        public static final int food_class_button_bg=0x7f020063;
        public static final int gray_shape=0x7f020064;
        public static final int grayicon=0x7f020065;
        public static final int greenicon=0x7f020066;
        public static final int head_back_normal=0x7f020067;
        public static final int head_bg=0x7f020068;
        public static final int head_his_position=0x7f020069;
        public static final int head_refresh=0x7f02006a;
        public static final int head_refresh_normal=0x7f02006b;
        public static final int head_refresh_selected=0x7f02006c;
        public static final int head_text_light=0x7f02006d;
        public static final int hj_dialog2=0x7f02006e;
        public static final int hj_dialog_2=0x7f02006f;
        public static final int hj_dialog_button=0x7f020070;
        public static final int hj_dldialogboxinput=0x7f020071;
        public static final int hj_dllogo=0x7f020072;
        public static final int hj_fx2=0x7f020073;
        public static final int hj_fx4=0x7f020074;
        public static final int hj_fx_buttons=0x7f020075;
        public static final int hj_fxbutton=0x7f020076;
        public static final int hj_fxclickbutton=0x7f020077;
        public static final int hj_xgbutton_nor=0x7f020078;
        public static final int ic_launcher=0x7f020079;
        public static final int ic_pulltorefresh_arrow=0x7f02007a;
        public static final int ico00612x=0x7f02007b;
        public static final int ico00632x=0x7f02007c;
        public static final int ico_set_map_w=0x7f02007d;
        public static final int icon=0x7f02007e;
        public static final int icon_camera=0x7f02007f;
        public static final int icon_camera_p=0x7f020080;
        public static final int intro1=0x7f020081;
        public static final int intro2=0x7f020082;
        public static final int juci_bg=0x7f020083;
        public static final int juci_bg_bottom=0x7f020084;
        public static final int juci_bg_bottom_rep=0x7f020085;
        public static final int juci_bg_rep=0x7f020086;
        public static final int kelibg=0x7f020087;
        public static final int line_blue=0x7f020088;
        public static final int line_bluegray=0x7f020089;
        public static final int list_focused_example=0x7f02008a;
        public static final int list_item_bg=0x7f02008b;
        public static final int list_item_bg1=0x7f02008c;
        public static final int list_item_bg_on=0x7f02008d;
        public static final int list_item_bg_out=0x7f02008e;
        public static final int list_item_bg_out1=0x7f02008f;
        public static final int list_pressed_example=0x7f020090;
        public static final int listview_divider_line=0x7f020091;
        public static final int listview_item_selector=0x7f020092;
        public static final int listview_item_selector_bg=0x7f020093;
        public static final int load_more_bg=0x7f020094;
        public static final int load_more_bg_in=0x7f020095;
        public static final int load_more_bg_out=0x7f020096;
        public static final int luanch_view=0x7f020097;
        public static final int menu_dropdown_panel_example=0x7f020098;
        public static final int mmfooter_bg=0x7f020099;
        public static final int new_data_toast=0x7f02009a;
        public static final int no_data=0x7f02009b;
        public static final int progress_bar_h=0x7f02009c;
        public static final int progress_bg_example=0x7f02009d;
        public static final int progress_horizontal_example=0x7f02009e;
        public static final int progress_primary_example=0x7f02009f;
        public static final int progress_secondary_example=0x7f0200a0;
        public static final int pull_to_refresh_header_background=0x7f0200a1;
        public static final int red_button=0x7f0200a2;
        public static final int scroll_bar_shape=0x7f0200a3;
        public static final int selectable_background_example=0x7f0200a4;
        public static final int shake=0x7f0200a5;
        public static final int shap=0x7f0200a6;
        public static final int shap_none=0x7f0200a7;
        public static final int shap_white=0x7f0200a8;
        public static final int shape_dyl=0x7f0200a9;
        public static final int shape_loading=0x7f0200aa;
        public static final int sns_icon_22=0x7f0200ab;
        public static final int sns_icon_23=0x7f0200ac;
        public static final int sns_icon_more=0x7f0200ad;
        public static final int sound_btn_search_bg=0x7f0200ae;
        public static final int sound_search_bg_nor=0x7f0200af;
        public static final int sound_search_bg_sel=0x7f0200b0;
        public static final int spinner_ab_default_example=0x7f0200b1;
        public static final int spinner_ab_disabled_example=0x7f0200b2;
        public static final int spinner_ab_focused_example=0x7f0200b3;
        public static final int spinner_ab_pressed_example=0x7f0200b4;
        public static final int spinner_background_ab_example=0x7f0200b5;
        public static final int store_foodlist_item_addbutton=0x7f0200b6;
        public static final int store_foodlist_item_addbutton_in=0x7f0200b7;
        public static final int store_foodlist_item_addbutton_out=0x7f0200b8;
        public static final int store_foodlist_v2btbg=0x7f0200b9;
        public static final int store_foodlist_v2topbg=0x7f0200ba;
        public static final int store_gwcbg=0x7f0200bb;
        public static final int store_gwcbg_in=0x7f0200bc;
        public static final int store_gwcbg_out=0x7f0200bd;
        public static final int store_view_item_bg=0x7f0200be;
        public static final int store_view_item_section_bg=0x7f0200bf;
        public static final int store_view_takeptoto=0x7f0200c0;
        public static final int tab_indicator_ab_example=0x7f0200c1;
        public static final int tab_selected_example=0x7f0200c2;
        public static final int tab_selected_focused_example=0x7f0200c3;
        public static final int tab_selected_pressed_example=0x7f0200c4;
        public static final int tab_selector_checked_bg=0x7f0200c5;
        public static final int tab_selector_checked_bg_se=0x7f0200c6;
        public static final int tab_unselected_example=0x7f0200c7;
        public static final int tab_unselected_focused_example=0x7f0200c8;
        public static final int tab_unselected_pressed_example=0x7f0200c9;
        public static final int thumbnail_circle=0x7f0200ca;
        public static final int thumbnail_circle_container=0x7f0200cb;
        public static final int thumbnail_circle_minimal=0x7f0200cc;
        public static final int tips_btn_bg=0x7f0200cd;
        public static final int toast_frame=0x7f0200ce;
        public static final int tras_button=0x7f0200cf;
        public static final int true_white_button=0x7f0200d0;
        public static final int ui_help=0x7f0200d1;
        public static final int white_button=0x7f0200d2;
        public static final int white_button_round=0x7f0200d3;
        public static final int white_yj=0x7f0200d4;
        public static final int white_yj_drop_down=0x7f0200d5;
        public static final int widget_right_icon=0x7f0200d6;
        public static final int wm_logo_1=0x7f0200d7;
        public static final int xlistview_arrow=0x7f0200d8;
        public static final int zyjm_1_1=0x7f0200d9;
        public static final int zyjm_1_2=0x7f0200da;
        public static final int zyjm_1_3=0x7f0200db;
        public static final int zyjm_1_4=0x7f0200dc;
        public static final int zyjm_2_1=0x7f0200dd;
        public static final int zyjm_2_2=0x7f0200de;
    }
    public static final class id {
        public static final int TextView05=0x7f0b0169;
        public static final int TextView06=0x7f0b0168;
        public static final int ab_ico1=0x7f0b000d;
        public static final int ab_ico2=0x7f0b0011;
        public static final int ab_ico3=0x7f0b0014;
        public static final int ab_ico4=0x7f0b0017;
        public static final int ab_sswb=0x7f0b0016;
        public static final int about_help=0x7f0b0010;
        public static final int about_help_btn=0x7f0b0012;
        public static final int about_versionname=0x7f0b000f;
        public static final int ac_copyright=0x7f0b0019;
        public static final int ac_fx=0x7f0b0013;
        public static final int action_settings=0x7f0b01d7;
        public static final int activity_desc=0x7f0b005c;
        public static final int activity_thumb=0x7f0b005a;
        public static final int activity_title=0x7f0b005b;
        public static final int auto_focus=0x7f0b0000;
        public static final int auto_scale_view=0x7f0b00a9;
        public static final int bmapsView=0x7f0b01b2;
        public static final int box_tsc_box=0x7f0b00dd;
        public static final int bpush_download_icon=0x7f0b002c;
        public static final int bpush_download_progress=0x7f0b0030;
        public static final int bpush_media_list_from_text=0x7f0b0036;
        public static final int bpush_media_list_img=0x7f0b0034;
        public static final int bpush_media_list_return_btn=0x7f0b0031;
        public static final int bpush_media_list_time_text=0x7f0b0037;
        public static final int bpush_media_list_title=0x7f0b0035;
        public static final int bpush_media_none_layout=0x7f0b0032;
        public static final int bpush_progress_percent=0x7f0b002d;
        public static final int bpush_progress_text=0x7f0b002f;
        public static final int bpush_progress_title=0x7f0b002e;
        public static final int bpush_type_listview=0x7f0b0033;
        public static final int bt_class=0x7f0b015b;
        public static final int bt_fav=0x7f0b015d;
        public static final int bt_payup=0x7f0b015c;
        public static final int btn_delTags=0x7f0b00bb;
        public static final int btn_dz=0x7f0b00c1;
        public static final int btn_init=0x7f0b00b9;
        public static final int btn_initAK=0x7f0b00b8;
        public static final int btn_more=0x7f0b00c6;
        public static final int btn_no_data=0x7f0b0116;
        public static final int btn_rich=0x7f0b00bc;
        public static final int btn_setTags=0x7f0b00ba;
        public static final int btn_waimai=0x7f0b00c0;
        public static final int btn_weibo=0x7f0b0018;
        public static final int button=0x7f0b004f;
        public static final int button0=0x7f0b0072;
        public static final int button1=0x7f0b0073;
        public static final int button2=0x7f0b006d;
        public static final int button3=0x7f0b0074;
        public static final int button4=0x7f0b0075;
        public static final int button_cancel=0x7f0b01c7;
        public static final int buyCarIco=0x7f0b013d;
        public static final int buy_bottom_juci=0x7f0b0149;
        public static final int buy_top_juci=0x7f0b0144;
        public static final int buylist=0x7f0b0148;
        public static final int buylist_parent=0x7f0b0143;
        public static final int bzac_editText=0x7f0b003c;
        public static final int car_addFav=0x7f0b014d;
        public static final int chat_avatar=0x7f0b003e;
        public static final int chat_content=0x7f0b0040;
        public static final int chat_time=0x7f0b003f;
        public static final int check_update=0x7f0b000e;
        public static final int cm_dig=0x7f0b0054;
        public static final int cm_f_clean_rep=0x7f0b0049;
        public static final int cm_f_content=0x7f0b004a;
        public static final int cm_f_rep_box=0x7f0b0047;
        public static final int cm_f_reptxt=0x7f0b0048;
        public static final int cm_f_submit=0x7f0b004b;
        public static final int cm_face=0x7f0b0050;
        public static final int cm_info=0x7f0b0051;
        public static final int cm_repbtn=0x7f0b0055;
        public static final int cm_rpbox=0x7f0b0052;
        public static final int cm_text=0x7f0b0053;
        public static final int comment_list=0x7f0b0042;
        public static final int comments_count=0x7f0b017a;
        public static final int commnet_fram=0x7f0b0179;
        public static final int conent_comment_list=0x7f0b0046;
        public static final int content=0x7f0b006b;
        public static final int contentView=0x7f0b011c;
        public static final int contentView2=0x7f0b011b;
        public static final int content_comment_nocm=0x7f0b0044;
        public static final int coupon_image=0x7f0b019d;
        public static final int coupon_txt=0x7f0b019c;
        public static final int coupon_webView=0x7f0b0066;
        public static final int ddlist_bh=0x7f0b0078;
        public static final int ddlist_checkBox=0x7f0b0076;
        public static final int ddlist_description=0x7f0b007a;
        public static final int ddlist_status=0x7f0b007b;
        public static final int ddlist_title=0x7f0b0079;
        public static final int ddv_linearLayout=0x7f0b0070;
        public static final int ddv_list=0x7f0b0071;
        public static final int ddv_viewlist=0x7f0b007c;
        public static final int decode=0x7f0b0001;
        public static final int decode_failed=0x7f0b0002;
        public static final int decode_succeeded=0x7f0b0003;
        public static final int default_btx_btns=0x7f0b003d;
        public static final int dzinfo_title=0x7f0b00cf;
        public static final int editText=0x7f0b004e;
        public static final int editText_nickname=0x7f0b0193;
        public static final int encode_failed=0x7f0b0004;
        public static final int encode_succeeded=0x7f0b0005;
        public static final int f_getMoreAdd=0x7f0b0126;
        public static final int f_getNowPoi=0x7f0b0127;
        public static final int fav_image_btn=0x7f0b016b;
        public static final int fk_dg_buttons=0x7f0b008d;
        public static final int fk_dg_msg=0x7f0b008c;
        public static final int fk_youhui_txt=0x7f0b0138;
        public static final int foodlist_foot_clear=0x7f0b013f;
        public static final int foodlist_foot_wmclass=0x7f0b0137;
        public static final int foodlist_include1=0x7f0b0120;
        public static final int foodlist_include2=0x7f0b0122;
        public static final int foodlist_include3=0x7f0b0123;
        public static final int foodlist_supcontentview=0x7f0b011f;
        public static final int fx_blank=0x7f0b01bf;
        public static final int fx_box=0x7f0b00a5;
        public static final int fx_cancel=0x7f0b00a8;
        public static final int fx_send=0x7f0b00a7;
        public static final int fx_text=0x7f0b00a6;
        public static final int gallery_image=0x7f0b00ae;
        public static final int guidePages=0x7f0b00b1;
        public static final int h_header=0x7f0b010e;
        public static final int h_left=0x7f0b0113;
        public static final int h_progress=0x7f0b0111;
        public static final int h_refresh=0x7f0b0112;
        public static final int h_right=0x7f0b0110;
        public static final int h_title=0x7f0b010f;
        public static final int hd1_description=0x7f0b001d;
        public static final int horizontalScrollView2=0x7f0b003a;
        public static final int imageView=0x7f0b001e;
        public static final int imageView1=0x7f0b01bc;
        public static final int imageView2=0x7f0b00a4;
        public static final int imageView3=0x7f0b010c;
        public static final int img_v_gallery=0x7f0b00aa;
        public static final int include=0x7f0b0038;
        public static final int into_hidden_btn=0x7f0b00b3;
        public static final int intro_view_box=0x7f0b00ca;
        public static final int it_img2=0x7f0b00b2;
        public static final int launch_product_query=0x7f0b0006;
        public static final int ld_pb=0x7f0b01c9;
        public static final int ld_txt=0x7f0b01ca;
        public static final int lg_problem=0x7f0b009d;
        public static final int lg_wjmm_btn=0x7f0b009c;
        public static final int linearLayout=0x7f0b0045;
        public static final int linearLayout1=0x7f0b0131;
        public static final int linearLayout2=0x7f0b00df;
        public static final int linearLayout3=0x7f0b00c5;
        public static final int linearLayout4=0x7f0b00d5;
        public static final int listView=0x7f0b0115;
        public static final int listview_foot_more=0x7f0b00b0;
        public static final int listview_foot_progress=0x7f0b00af;
        public static final int ll_box=0x7f0b000c;
        public static final int loadMoreBg=0x7f0b00b4;
        public static final int loadMoreButton=0x7f0b00b5;
        public static final int loadmoreprogressBar=0x7f0b00b6;
        public static final int login_go=0x7f0b009a;
        public static final int login_ll2=0x7f0b0097;
        public static final int login_ll3=0x7f0b0099;
        public static final int login_ll4=0x7f0b009e;
        public static final int login_pwd=0x7f0b0095;
        public static final int login_pwd_re=0x7f0b0098;
        public static final int login_reg=0x7f0b009f;
        public static final int login_uname=0x7f0b008e;
        public static final int maskBtn=0x7f0b01c8;
        public static final int menubox=0x7f0b01be;
        public static final int mico_h=0x7f0b018c;
        public static final int mico_j=0x7f0b018b;
        public static final int mico_x=0x7f0b018a;
        public static final int mico_xq=0x7f0b018d;
        public static final int mn_image1=0x7f0b00cc;
        public static final int mn_rl1=0x7f0b00cb;
        public static final int mn_tv1=0x7f0b00cd;
        public static final int moreInfo=0x7f0b0114;
        public static final int msdz_app_doctxts=0x7f0b00ec;
        public static final int msdz_fd_classbtn=0x7f0b00ea;
        public static final int msdz_item_address=0x7f0b00e6;
        public static final int msdz_item_button=0x7f0b006c;
        public static final int msdz_item_fdclass=0x7f0b00e5;
        public static final int msdz_item_icopic=0x7f0b00e3;
        public static final int msdz_item_icotj=0x7f0b00e2;
        public static final int msdz_item_icoxqsj=0x7f0b00e4;
        public static final int msdz_item_title=0x7f0b00e1;
        public static final int msdz_listView=0x7f0b00eb;
        public static final int msdz_q_clean=0x7f0b00e9;
        public static final int msdz_q_txt=0x7f0b00e8;
        public static final int msdz_search_box=0x7f0b00e7;
        public static final int newVersion=0x7f0b00be;
        public static final int no_data_box=0x7f0b00f2;
        public static final int no_data_button=0x7f0b00f5;
        public static final int no_data_help_info=0x7f0b00f6;
        public static final int no_data_ico=0x7f0b00f3;
        public static final int no_data_info=0x7f0b00f4;
        public static final int no_inter_btn=0x7f0b00ce;
        public static final int no_xiqian_sj=0x7f0b0159;
        public static final int noc_ico=0x7f0b01cb;
        public static final int noc_message=0x7f0b01cd;
        public static final int noc_title=0x7f0b01cc;
        public static final int notification_icon=0x7f0b00f7;
        public static final int notification_text=0x7f0b00f9;
        public static final int notification_time=0x7f0b00fa;
        public static final int notification_title=0x7f0b00f8;
        public static final int pager=0x7f0b007d;
        public static final int pay_button=0x7f0b0142;
        public static final int phone_btn2=0x7f0b014c;
        public static final int phone_button=0x7f0b0140;
        public static final int point_view_point=0x7f0b00fb;
        public static final int pop_bigImages=0x7f0b00ab;
        public static final int pop_close=0x7f0b00ac;
        public static final int pop_list=0x7f0b00fc;
        public static final int pop_pagec=0x7f0b00ad;
        public static final int preview_view=0x7f0b00fd;
        public static final int progressBar=0x7f0b00a0;
        public static final int pwd=0x7f0b0191;
        public static final int pwdBox=0x7f0b0093;
        public static final int pwdBox2x=0x7f0b0094;
        public static final int pwd_re=0x7f0b0192;
        public static final int qd_webView1=0x7f0b0041;
        public static final int qq_btn=0x7f0b009b;
        public static final int que_include=0x7f0b00a2;
        public static final int que_include2=0x7f0b00a3;
        public static final int question_linearLayout=0x7f0b0101;
        public static final int question_list=0x7f0b0102;
        public static final int question_title=0x7f0b0103;
        public static final int quit=0x7f0b0007;
        public static final int rePwdBox=0x7f0b0096;
        public static final int relativeLayout=0x7f0b016a;
        public static final int relativeLayout1=0x7f0b01b4;
        public static final int rep_date=0x7f0b0058;
        public static final int rep_info=0x7f0b0057;
        public static final int rep_pre=0x7f0b0056;
        public static final int rep_text=0x7f0b0059;
        public static final int rest_pwd_btn=0x7f0b0104;
        public static final int restart_preview=0x7f0b0008;
        public static final int result_address=0x7f0b01bb;
        public static final int return_scan_result=0x7f0b0009;
        public static final int s_addr=0x7f0b0183;
        public static final int s_btn_close=0x7f0b0106;
        public static final int s_description=0x7f0b0177;
        public static final int s_dgcs=0x7f0b0185;
        public static final int s_isopen=0x7f0b0184;
        public static final int s_newComment=0x7f0b0178;
        public static final int s_qstj=0x7f0b0181;
        public static final int s_star_1=0x7f0b0171;
        public static final int s_star_2=0x7f0b0172;
        public static final int s_star_3=0x7f0b0173;
        public static final int s_star_4=0x7f0b0174;
        public static final int s_star_5=0x7f0b0175;
        public static final int s_star_count=0x7f0b0176;
        public static final int s_stat_lb=0x7f0b018e;
        public static final int s_thumb=0x7f0b0170;
        public static final int s_timespan=0x7f0b0182;
        public static final int s_title=0x7f0b016f;
        public static final int s_txt_1=0x7f0b0108;
        public static final int s_txt_2=0x7f0b010a;
        public static final int s_txt_3=0x7f0b010d;
        public static final int s_txt_31=0x7f0b01c2;
        public static final int s_txt_35=0x7f0b01c6;
        public static final int s_uphoto_itemimage=0x7f0b01bd;
        public static final int scrollAds=0x7f0b00bf;
        public static final int scrollContent=0x7f0b00bd;
        public static final int scrollView=0x7f0b001b;
        public static final int search_book_contents_failed=0x7f0b000a;
        public static final int search_book_contents_succeeded=0x7f0b000b;
        public static final int share_sns=0x7f0b0015;
        public static final int share_space=0x7f0b0105;
        public static final int si_phone=0x7f0b00f1;
        public static final int sns_button=0x7f0b011e;
        public static final int sns_text=0x7f0b011d;
        public static final int ss_View1=0x7f0b015e;
        public static final int ss_View2=0x7f0b0161;
        public static final int ss_View3=0x7f0b0164;
        public static final int ss_View4=0x7f0b0167;
        public static final int ss_ok=0x7f0b016c;
        public static final int st1_banner=0x7f0b001a;
        public static final int st1_btn=0x7f0b001c;
        public static final int st2_banner=0x7f0b001f;
        public static final int st2_btn=0x7f0b0022;
        public static final int st2_desc=0x7f0b0020;
        public static final int st2_txt=0x7f0b0021;
        public static final int st3_banner=0x7f0b0023;
        public static final int st3_btn=0x7f0b0026;
        public static final int st3_desc=0x7f0b0024;
        public static final int st3_selectBox=0x7f0b0025;
        public static final int st4_banner=0x7f0b0027;
        public static final int st4_btn=0x7f0b002a;
        public static final int st4_desc=0x7f0b0028;
        public static final int st4_selectBox=0x7f0b0029;
        public static final int st_TextView01=0x7f0b0160;
        public static final int st_TextView02=0x7f0b015f;
        public static final int st_TextView03=0x7f0b0166;
        public static final int st_TextView04=0x7f0b0165;
        public static final int st_button_bar=0x7f0b015a;
        public static final int st_textView1=0x7f0b0162;
        public static final int st_textView2=0x7f0b0163;
        public static final int star_txt=0x7f0b0189;
        public static final int step1=0x7f0b005d;
        public static final int step1_btn=0x7f0b005f;
        public static final int step1_phone=0x7f0b005e;
        public static final int step2_btn=0x7f0b0061;
        public static final int step2_code=0x7f0b0060;
        public static final int stitem_callphone=0x7f0b0190;
        public static final int stitem_desc=0x7f0b018f;
        public static final int stitem_thumb=0x7f0b0186;
        public static final int stitem_title=0x7f0b0187;
        public static final int storeFoodsListView=0x7f0b0139;
        public static final int storeListView=0x7f0b0158;
        public static final int store_comment_photo_btn=0x7f0b017e;
        public static final int store_detail_foot_editer=0x7f0b017f;
        public static final int store_detail_foot_pubcomment=0x7f0b0180;
        public static final int store_detail_foot_viewswitcher=0x7f0b017c;
        public static final int store_detail_footer=0x7f0b017b;
        public static final int store_foodlist_addToList=0x7f0b0135;
        public static final int store_foodlist_buynumber=0x7f0b0134;
        public static final int store_foodlist_contentview=0x7f0b0136;
        public static final int store_foodlist_foodBuytimes=0x7f0b0133;
        public static final int store_foodlist_foodName=0x7f0b0132;
        public static final int store_foodlist_foodName_thumb=0x7f0b0130;
        public static final int store_foodlist_form_addr=0x7f0b0125;
        public static final int store_foodlist_form_phone=0x7f0b0129;
        public static final int store_foodlist_form_progressBar1=0x7f0b006f;
        public static final int store_foodlist_form_selectTime=0x7f0b012b;
        public static final int store_foodlist_form_send=0x7f0b006e;
        public static final int store_foodlist_form_textView1=0x7f0b0128;
        public static final int store_foodlist_form_textView2=0x7f0b012a;
        public static final int store_foodlist_form_textView21=0x7f0b0124;
        public static final int store_foodlist_totalNum=0x7f0b0147;
        public static final int store_foodlist_v2_buybutton=0x7f0b014e;
        public static final int store_foodlist_v2_item_Button01=0x7f0b0153;
        public static final int store_foodlist_v2_item_button1=0x7f0b0155;
        public static final int store_foodlist_v2_item_editItem=0x7f0b0152;
        public static final int store_foodlist_v2_item_imageButton1=0x7f0b0156;
        public static final int store_foodlist_v2_item_textView1=0x7f0b014f;
        public static final int store_foodlist_v2_item_textView2=0x7f0b0150;
        public static final int store_foodlist_v2_item_textView3=0x7f0b0151;
        public static final int store_foodlist_v2_item_textView4=0x7f0b0154;
        public static final int store_foodlist_v2_totalPriceMsg=0x7f0b0146;
        public static final int store_status=0x7f0b0188;
        public static final int store_view=0x7f0b016d;
        public static final int store_view_phone=0x7f0b017d;
        public static final int storelist_buy_footer=0x7f0b013b;
        public static final int storelist_buy_footer_c1=0x7f0b013c;
        public static final int storelist_top=0x7f0b0157;
        public static final int storev1footer=0x7f0b013a;
        public static final int sv_bottom=0x7f0b016e;
        public static final int sv_center=0x7f0b003b;
        public static final int sv_top=0x7f0b0043;
        public static final int sys_View1=0x7f0b0195;
        public static final int sys_View2=0x7f0b01a9;
        public static final int sys_View3=0x7f0b01a6;
        public static final int sys_View4=0x7f0b01a3;
        public static final int sys_View5=0x7f0b019f;
        public static final int sys_View6=0x7f0b01ab;
        public static final int sys_View8=0x7f0b01a1;
        public static final int sys_btn_sp=0x7f0b01a8;
        public static final int sys_btn_ts=0x7f0b01a5;
        public static final int sys_cache_t=0x7f0b01aa;
        public static final int sys_changerpwd_btn=0x7f0b019a;
        public static final int sys_coupon=0x7f0b019b;
        public static final int sys_dingdan=0x7f0b01a2;
        public static final int sys_dingdan2=0x7f0b01a0;
        public static final int sys_nick_sendBtn=0x7f0b0199;
        public static final int sys_nickname_box=0x7f0b0198;
        public static final int sys_push_ring=0x7f0b01ac;
        public static final int sys_push_ring_img=0x7f0b01ae;
        public static final int sys_push_ring_v=0x7f0b01ad;
        public static final int sys_q_coder=0x7f0b019e;
        public static final int sys_sp_t=0x7f0b01a7;
        public static final int sys_ts_t=0x7f0b01a4;
        public static final int sys_uname_t=0x7f0b0196;
        public static final int sys_uname_v=0x7f0b0197;
        public static final int sys_userface=0x7f0b0194;
        public static final int tab_box1=0x7f0b007f;
        public static final int tab_box2=0x7f0b0082;
        public static final int tab_box3=0x7f0b0085;
        public static final int tab_box4=0x7f0b0088;
        public static final int tab_rb_1=0x7f0b0081;
        public static final int tab_rb_2=0x7f0b0084;
        public static final int tab_rb_3=0x7f0b0087;
        public static final int tab_rb_4=0x7f0b008a;
        public static final int tab_rg_menu=0x7f0b007e;
        public static final int tab_textView1=0x7f0b0080;
        public static final int tab_textView2=0x7f0b0083;
        public static final int tab_textView3=0x7f0b0086;
        public static final int tab_textView4=0x7f0b0089;
        public static final int test_iv=0x7f0b00ff;
        public static final int text=0x7f0b00b7;
        public static final int textView=0x7f0b004c;
        public static final int textView1=0x7f0b0068;
        public static final int textView10=0x7f0b00dc;
        public static final int textView11=0x7f0b00de;
        public static final int textView12=0x7f0b00e0;
        public static final int textView13=0x7f0b00da;
        public static final int textView14=0x7f0b00db;
        public static final int textView15=0x7f0b00d8;
        public static final int textView16=0x7f0b00d9;
        public static final int textView17=0x7f0b00d6;
        public static final int textView18=0x7f0b00d7;
        public static final int textView2=0x7f0b004d;
        public static final int textView21=0x7f0b00c2;
        public static final int textView22=0x7f0b00c3;
        public static final int textView23=0x7f0b00c4;
        public static final int textView25=0x7f0b01c5;
        public static final int textView3=0x7f0b006a;
        public static final int textView31=0x7f0b00c7;
        public static final int textView32=0x7f0b00c8;
        public static final int textView33=0x7f0b00c9;
        public static final int textView4=0x7f0b00a1;
        public static final int textView5=0x7f0b00d0;
        public static final int textView6=0x7f0b00d4;
        public static final int textView7=0x7f0b00d3;
        public static final int textView8=0x7f0b00d2;
        public static final int textView9=0x7f0b00d1;
        public static final int text_box=0x7f0b0039;
        public static final int text_head=0x7f0b0067;
        public static final int tik_actitle=0x7f0b00ed;
        public static final int tik_button=0x7f0b0141;
        public static final int tik_clean_btn=0x7f0b0118;
        public static final int tik_dettialico=0x7f0b00f0;
        public static final int tik_more=0x7f0b00ef;
        public static final int tik_msg_box=0x7f0b0117;
        public static final int tik_msg_btn=0x7f0b0119;
        public static final int tik_tiktitle=0x7f0b00ee;
        public static final int tik_use_btn=0x7f0b011a;
        public static final int title=0x7f0b0069;
        public static final int totalprice=0x7f0b013e;
        public static final int txtResult=0x7f0b0100;
        public static final int txt_box_area=0x7f0b008b;
        public static final int uc_actitle=0x7f0b0062;
        public static final int uc_check=0x7f0b0065;
        public static final int uc_date=0x7f0b0064;
        public static final int uc_tiktitle=0x7f0b0063;
        public static final int up_imageView1=0x7f0b01b3;
        public static final int up_imageView2=0x7f0b01b6;
        public static final int up_progressBar1=0x7f0b01b7;
        public static final int up_se_button1=0x7f0b01b8;
        public static final int up_textView1=0x7f0b01b5;
        public static final int upphoto_ImageView=0x7f0b01af;
        public static final int upphoto_edittext=0x7f0b01b0;
        public static final int user_position_q=0x7f0b01b9;
        public static final int user_position_searchlist=0x7f0b01ba;
        public static final int user_position_viewFlipper1=0x7f0b01b1;
        public static final int v1=0x7f0b0107;
        public static final int v2=0x7f0b0109;
        public static final int v2_bottom=0x7f0b014a;
        public static final int v2_bz=0x7f0b012c;
        public static final int v2_bz_button=0x7f0b012f;
        public static final int v2_bz_text=0x7f0b012e;
        public static final int v2_bz_title=0x7f0b012d;
        public static final int v2_top_total=0x7f0b0145;
        public static final int v3=0x7f0b010b;
        public static final int v4=0x7f0b01c3;
        public static final int v5=0x7f0b01c1;
        public static final int v_saidan=0x7f0b014b;
        public static final int viewFlipper1=0x7f0b0121;
        public static final int view_dd_item=0x7f0b0077;
        public static final int viewfinder_view=0x7f0b00fe;
        public static final int wb_btns_view=0x7f0b01c0;
        public static final int wb_phone=0x7f0b01c4;
        public static final int webView=0x7f0b002b;
        public static final int xlistview_footer_content=0x7f0b01ce;
        public static final int xlistview_footer_hint_textview=0x7f0b01d0;
        public static final int xlistview_footer_progressbar=0x7f0b01cf;
        public static final int xlistview_header_arrow=0x7f0b01d5;
        public static final int xlistview_header_content=0x7f0b01d1;
        public static final int xlistview_header_hint_textview=0x7f0b01d3;
        public static final int xlistview_header_progressbar=0x7f0b01d6;
        public static final int xlistview_header_text=0x7f0b01d2;
        public static final int xlistview_header_time=0x7f0b01d4;
        public static final int yzPhoneBtn=0x7f0b0092;
        public static final int yzmBox=0x7f0b008f;
        public static final int yzmCode=0x7f0b0091;
        public static final int yzmbox2x=0x7f0b0090;
    }
    public static final class integer {
        public static final int line1=0x7f0c0000;
    }
    public static final class layout {
        public static final int about_ac=0x7f030000;
        public static final int ac_type_1=0x7f030001;
        public static final int ac_type_2=0x7f030002;
        public static final int ac_type_3=0x7f030003;
        public static final int ac_type_4=0x7f030004;
        public static final int ac_type_5=0x7f030005;
        public static final int bpush_download_progress=0x7f030006;
        public static final int bpush_media_list=0x7f030007;
        public static final int bpush_media_list_item=0x7f030008;
        public static final int bz_text=0x7f030009;
        public static final int chat_item=0x7f03000a;
        public static final int chat_item_from=0x7f03000b;
        public static final int comment_detial=0x7f03000c;
        public static final int comment_list=0x7f03000d;
        public static final int content_comment=0x7f03000e;
        public static final int content_comment_form=0x7f03000f;
        public static final int content_comment_fragment=0x7f030010;
        public static final int content_comment_item=0x7f030011;
        public static final int content_comment_item_content=0x7f030012;
        public static final int coupon_aclist_item=0x7f030013;
        public static final int coupon_phone=0x7f030014;
        public static final int coupon_store_tik_item=0x7f030015;
        public static final int coupon_webview=0x7f030016;
        public static final int custom_activity=0x7f030017;
        public static final int ddview_foot=0x7f030018;
        public static final int dingdan_form_ac=0x7f030019;
        public static final int dingdan_list_ac=0x7f03001a;
        public static final int dingdanlist=0x7f03001b;
        public static final int dingdanlist_item=0x7f03001c;
        public static final int dingdanview=0x7f03001d;
        public static final int dz_show_activity=0x7f03001e;
        public static final int fk_dialog=0x7f03001f;
        public static final int fk_dialog_qin=0x7f030020;
        public static final int fk_login=0x7f030021;
        public static final int foot_big_show=0x7f030022;
        public static final int help_ac=0x7f030023;
        public static final int hj_fx_dialog=0x7f030024;
        public static final int image_gallery=0x7f030025;
        public static final int image_views=0x7f030026;
        public static final int images_pop_view=0x7f030027;
        public static final int item=0x7f030028;
        public static final int listview_footer=0x7f030029;
        public static final int loading_view=0x7f03002a;
        public static final int loading_view_item_1=0x7f03002b;
        public static final int loading_view_item_2=0x7f03002c;
        public static final int loadmore=0x7f03002d;
        public static final int m_usercenter=0x7f03002e;
        public static final int main=0x7f03002f;
        public static final int main_baseui=0x7f030030;
        public static final int message_noti=0x7f030031;
        public static final int mian_with_ads=0x7f030032;
        public static final int msdz_content=0x7f030033;
        public static final int msdz_item=0x7f030034;
        public static final int msdz_list=0x7f030035;
        public static final int mytik_item=0x7f030036;
        public static final int new_store_item=0x7f030037;
        public static final int no_data_view=0x7f030038;
        public static final int notification_custom_builder=0x7f030039;
        public static final int point_view=0x7f03003a;
        public static final int pop_menu=0x7f03003b;
        public static final int qrcode_main=0x7f03003c;
        public static final int qrcode_test=0x7f03003d;
        public static final int question_detail=0x7f03003e;
        public static final int question_list=0x7f03003f;
        public static final int question_list_item=0x7f030040;
        public static final int reset_pwd_view=0x7f030041;
        public static final int share_window=0x7f030042;
        public static final int simp_header=0x7f030043;
        public static final int simp_list=0x7f030044;
        public static final int simp_list_fragment=0x7f030045;
        public static final int simp_list_item=0x7f030046;
        public static final int simp_list_item_2=0x7f030047;
        public static final int sns_view=0x7f030048;
        public static final int store_foodlist=0x7f030049;
        public static final int store_foodlist_form=0x7f03004a;
        public static final int store_foodlist_item=0x7f03004b;
        public static final int store_foodlist_v1=0x7f03004c;
        public static final int store_foodlist_v1_footer=0x7f03004d;
        public static final int store_foodlist_v2=0x7f03004e;
        public static final int store_foodlist_v2_item=0x7f03004f;
        public static final int store_list_ac=0x7f030050;
        public static final int store_setting=0x7f030051;
        public static final int store_view=0x7f030052;
        public static final int store_view_footer=0x7f030053;
        public static final int store_view_page=0x7f030054;
        public static final int store_view_xq=0x7f030055;
        public static final int storelist_item=0x7f030056;
        public static final int sys_cg_pwd_form=0x7f030057;
        public static final int sys_changer_nickname=0x7f030058;
        public static final int sys_config=0x7f030059;
        public static final int up_new_photo=0x7f03005a;
        public static final int user_camera=0x7f03005b;
        public static final int user_position=0x7f03005c;
        public static final int user_position_search=0x7f03005d;
        public static final int user_position_search_resultitem=0x7f03005e;
        public static final int userphoto_item=0x7f03005f;
        public static final int waimai_other=0x7f030060;
        public static final int webviewl=0x7f030061;
        public static final int window_loading=0x7f030062;
        public static final int wm_notification=0x7f030063;
        public static final int xlistview_footer=0x7f030064;
        public static final int xlistview_header=0x7f030065;
    }
    public static final class menu {
        public static final int main=0x7f0e0000;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
        public static final int m1=0x7f060001;
    }
    public static final class string {
        public static final int OAUTH_AccessToken_ACCESS=0x7f0d002f;
        public static final int OAUTH_AccessToken_ERROR=0x7f0d0030;
        public static final int OAUTH_AccessToken_SXPIRED=0x7f0d0031;
        public static final int OAUTH_ERROR=0x7f0d002c;
        public static final int OAUTH_RequestToken_ACCESS=0x7f0d002d;
        public static final int OAUTH_RequestToken_ERROR=0x7f0d002e;
        public static final int Weibo_Message_LONG=0x7f0d0033;
        public static final int Weibo_Message_NULL=0x7f0d0032;
        public static final int Weibo_Share_Error=0x7f0d0035;
        public static final int Weibo_Share_Repeat=0x7f0d0036;
        public static final int Weibo_Share_Success=0x7f0d0034;
        public static final int action_settings=0x7f0d0038;
        public static final int app_error=0x7f0d000a;
        public static final int app_error_message=0x7f0d000b;
        public static final int app_menu_surelogout=0x7f0d0007;
        public static final int app_name=0x7f0d0037;
        public static final int app_run_code_error=0x7f0d0006;
        public static final int blog_detail_head_title=0x7f0d0079;
        public static final int button=0x7f0d003a;
        public static final int cancle=0x7f0d0009;
        public static final int choose_image=0x7f0d0018;
        public static final int clearwords=0x7f0d001d;
        public static final int comment_list_head_title=0x7f0d0082;
        public static final int comment_listitem_type=0x7f0d0083;
        public static final int comment_pub_content_hint=0x7f0d0085;
        public static final int comment_pub_head_title=0x7f0d0084;
        public static final int comment_reply_title=0x7f0d0086;
        public static final int custom_text_hint=0x7f0d0097;
        public static final int delete_blog=0x7f0d001b;
        public static final int delete_image=0x7f0d0019;
        public static final int delete_tweet=0x7f0d001a;
        public static final int errcode_cancel=0x7f0d009b;
        public static final int errcode_deny=0x7f0d009c;
        public static final int errcode_success=0x7f0d009a;
        public static final int errcode_unknown=0x7f0d009d;
        public static final int find=0x7f0d003c;
        public static final int footbar_comment=0x7f0d0062;
        public static final int footbar_favorite=0x7f0d0064;
        public static final int footbar_more=0x7f0d0065;
        public static final int footbar_refresh=0x7f0d0061;
        public static final int footbar_share=0x7f0d0063;
        public static final int frame_title_active_atme=0x7f0d005d;
        public static final int frame_title_active_comment=0x7f0d005e;
        public static final int frame_title_active_lastest=0x7f0d005c;
        public static final int frame_title_active_message=0x7f0d0060;
        public static final int frame_title_active_myself=0x7f0d005f;
        public static final int frame_title_news_blog=0x7f0d0051;
        public static final int frame_title_news_lastest=0x7f0d0050;
        public static final int frame_title_news_recommend=0x7f0d0052;
        public static final int frame_title_question_ask=0x7f0d0053;
        public static final int frame_title_question_job=0x7f0d0056;
        public static final int frame_title_question_other=0x7f0d0055;
        public static final int frame_title_question_share=0x7f0d0054;
        public static final int frame_title_question_site=0x7f0d0057;
        public static final int frame_title_tweet_hot=0x7f0d0059;
        public static final int frame_title_tweet_lastest=0x7f0d0058;
        public static final int frame_title_tweet_my=0x7f0d005a;
        public static final int frame_title_tweet_send=0x7f0d005b;
        public static final int hello_world=0x7f0d0039;
        public static final int http_exception_error=0x7f0d0004;
        public static final int http_status_code_error=0x7f0d0003;
        public static final int img_from_album=0x7f0d0088;
        public static final int img_from_camera=0x7f0d0087;
        public static final int io_exception_error=0x7f0d0002;
        public static final int keywordplaceholder=0x7f0d003e;
        public static final int load_empty=0x7f0d0010;
        public static final int load_error=0x7f0d0011;
        public static final int load_full=0x7f0d000f;
        public static final int load_ing=0x7f0d000e;
        public static final int load_more=0x7f0d000d;
        public static final int loadmore=0x7f0d0040;
        public static final int login=0x7f0d008b;
        public static final int login_dialog_account=0x7f0d0067;
        public static final int login_dialog_account_hint=0x7f0d0068;
        public static final int login_dialog_autoLogin=0x7f0d006e;
        public static final int login_dialog_login=0x7f0d006c;
        public static final int login_dialog_logo=0x7f0d0066;
        public static final int login_dialog_password=0x7f0d0069;
        public static final int login_dialog_password_hint=0x7f0d006a;
        public static final int login_dialog_reg=0x7f0d006b;
        public static final int login_dialog_rememberMe=0x7f0d006f;
        public static final int login_dialog_rememberPW=0x7f0d006d;
        public static final int loginout=0x7f0d003d;
        public static final int main_menu_about=0x7f0d004d;
        public static final int main_menu_cache=0x7f0d004b;
        public static final int main_menu_email=0x7f0d004c;
        public static final int main_menu_exit=0x7f0d004f;
        public static final int main_menu_login=0x7f0d0044;
        public static final int main_menu_logout=0x7f0d0045;
        public static final int main_menu_myinfo=0x7f0d0046;
        public static final int main_menu_picnoshow=0x7f0d004a;
        public static final int main_menu_picshow=0x7f0d0049;
        public static final int main_menu_search=0x7f0d0048;
        public static final int main_menu_setting=0x7f0d004e;
        public static final int main_menu_software=0x7f0d0047;
        public static final int media=0x7f0d0096;
        public static final int message_detail_head_title=0x7f0d007d;
        public static final int more=0x7f0d0099;
        public static final int msg_load_image_fail=0x7f0d0026;
        public static final int msg_load_is_null=0x7f0d001e;
        public static final int msg_load_userface_fail=0x7f0d0025;
        public static final int msg_login_email_error=0x7f0d001f;
        public static final int msg_login_email_null=0x7f0d0020;
        public static final int msg_login_error=0x7f0d0024;
        public static final int msg_login_fail=0x7f0d0023;
        public static final int msg_login_pwd_null=0x7f0d0021;
        public static final int msg_login_success=0x7f0d0022;
        public static final int msg_noaccess_delete=0x7f0d0028;
        public static final int msg_read_detail_fail=0x7f0d0027;
        public static final int network_not_connected=0x7f0d0000;
        public static final int new_data_toast_message=0x7f0d0012;
        public static final int new_data_toast_none=0x7f0d0013;
        public static final int news_detail_head_title=0x7f0d0075;
        public static final int news_detail_lable_pub=0x7f0d0076;
        public static final int place_desc=0x7f0d0042;
        public static final int place_sjmc=0x7f0d0043;
        public static final int place_title=0x7f0d0041;
        public static final int position=0x7f0d003f;
        public static final int publishing=0x7f0d0017;
        public static final int pull_to_refresh_pull_label=0x7f0d0070;
        public static final int pull_to_refresh_refreshing_label=0x7f0d0072;
        public static final int pull_to_refresh_release_label=0x7f0d0071;
        public static final int pull_to_refresh_tap_label=0x7f0d0073;
        public static final int pull_to_refresh_update=0x7f0d0074;
        public static final int question_detail_head_title=0x7f0d0077;
        public static final int question_pub_head_title=0x7f0d0078;
        public static final int radiobutton=0x7f0d003b;
        public static final int republish_tweet=0x7f0d001c;
        public static final int select=0x7f0d0014;
        public static final int setting_head_title=0x7f0d008a;
        public static final int share=0x7f0d0015;
        public static final int sharing=0x7f0d0016;
        public static final int sinalogin_check_account=0x7f0d0029;
        public static final int sinalogin_check_pass=0x7f0d002a;
        public static final int sinalogin_check_server=0x7f0d002b;
        public static final int socket_exception_error=0x7f0d0005;
        public static final int software_detail_head_title=0x7f0d007a;
        public static final int ss_weibo=0x7f0d009e;
        public static final int submit_report=0x7f0d000c;
        public static final int sure=0x7f0d0008;
        public static final int tags_hint=0x7f0d0098;
        public static final int text_btn_delTags=0x7f0d0092;
        public static final int text_btn_init=0x7f0d008d;
        public static final int text_btn_init1=0x7f0d008e;
        public static final int text_btn_initAK=0x7f0d0090;
        public static final int text_btn_rich=0x7f0d008f;
        public static final int text_btn_senior=0x7f0d0093;
        public static final int text_btn_set=0x7f0d0094;
        public static final int text_btn_setTags=0x7f0d0091;
        public static final int text_hint=0x7f0d008c;
        public static final int text_media_title=0x7f0d0095;
        public static final int tweet_detail_head_title=0x7f0d007b;
        public static final int tweet_pub_head_title=0x7f0d007c;
        public static final int ui_insert_image=0x7f0d0089;
        public static final int user_center_head_title=0x7f0d007e;
        public static final int user_friend_fans=0x7f0d0081;
        public static final int user_friend_follower=0x7f0d0080;
        public static final int user_friend_head_title=0x7f0d007f;
        public static final int xlistview_footer_hint_normal=0x7f0d00a3;
        public static final int xlistview_footer_hint_ready=0x7f0d00a4;
        public static final int xlistview_header_hint_loading=0x7f0d00a1;
        public static final int xlistview_header_hint_normal=0x7f0d009f;
        public static final int xlistview_header_hint_ready=0x7f0d00a0;
        public static final int xlistview_header_last_time=0x7f0d00a2;
        public static final int xml_parser_failed=0x7f0d0001;
    }
    public static final class style {
        public static final int Animation=0x7f09002b;
        public static final int Animation_SlideTop=0x7f09002d;
        public static final int Animation_Translucent=0x7f09002c;
        public static final int Animation_ZoomLight=0x7f09002e;
        public static final int App_Preference_ListSeparator_TextView_Light=0x7f090033;
        public static final int App_Preference_TextAppearance_Large=0x7f090031;
        public static final int App_Preference_TextAppearance_Small=0x7f090032;
        public static final int ContentOverlay=0x7f09001b;
        public static final int Dialog=0x7f09002f;
        public static final int GreenDroid=0x7f09001c;
        public static final int GreenDroid_Animation=0x7f090022;
        public static final int GreenDroid_Animation_PopDown=0x7f090023;
        public static final int GreenDroid_Animation_PopDown_Center=0x7f090026;
        public static final int GreenDroid_Animation_PopDown_Left=0x7f090024;
        public static final int GreenDroid_Animation_PopDown_Right=0x7f090025;
        public static final int GreenDroid_Animation_PopUp=0x7f090027;
        public static final int GreenDroid_Animation_PopUp_Center=0x7f09002a;
        public static final int GreenDroid_Animation_PopUp_Left=0x7f090028;
        public static final int GreenDroid_Animation_PopUp_Right=0x7f090029;
        public static final int GreenDroid_Widget=0x7f09001d;
        public static final int GreenDroid_Widget_QuickAction=0x7f09001e;
        public static final int GreenDroid_Widget_QuickAction_Bar=0x7f09001f;
        public static final int GreenDroid_Widget_QuickAction_Grid_Item=0x7f090021;
        public static final int GreenDroid_Widget_QuickAction_Item=0x7f090020;
        public static final int ProgressBar_fk=0x7f090053;
        public static final int Theme_FullTranslucent=0x7f090036;
        public static final int Theme_HalfTranslucent=0x7f090035;
        public static final int Theme_NoTitleBar=0x7f090034;
        public static final int Theme_Preference=0x7f09003a;
        public static final int Theme_SlideTop=0x7f090037;
        public static final int Theme_ZoomLight=0x7f090038;
        public static final int Theme_ZoomLight_Fullscreen=0x7f090039;
        public static final int anim_menu_bottombar=0x7f09004f;
        public static final int blue_button=0x7f090049;
        public static final int detail_cut_line=0x7f090045;
        public static final int detail_head_title=0x7f090044;
        public static final int fkButton=0x7f090000;
        public static final int fkButton_Danger=0x7f090005;
        public static final int fkButton_Danger_round=0x7f090006;
        public static final int fkButton_Default=0x7f090001;
        public static final int fkButton_Default_round=0x7f090002;
        public static final int fkButton_Info=0x7f09000b;
        public static final int fkButton_Info_round=0x7f09000c;
        public static final int fkButton_Inverser=0x7f09000d;
        public static final int fkButton_Inverser_round=0x7f09000e;
        public static final int fkButton_Primary=0x7f090007;
        public static final int fkButton_Primary_round=0x7f090008;
        public static final int fkButton_Success=0x7f090003;
        public static final int fkButton_Success_round=0x7f090004;
        public static final int fkButton_Waring=0x7f090009;
        public static final int fkButton_Waring_round=0x7f09000a;
        public static final int fkEdit=0x7f09000f;
        public static final int fkEdit_Default=0x7f090012;
        public static final int fkEdit_Default_danger=0x7f090015;
        public static final int fkEdit_Default_round=0x7f090013;
        public static final int fkEdit_Default_warning=0x7f090019;
        public static final int fkEdit_danger=0x7f090014;
        public static final int fkEdit_primary=0x7f090010;
        public static final int fkEdit_primary_round=0x7f090011;
        public static final int fkEdit_success=0x7f090016;
        public static final int fkEdit_success_round=0x7f090017;
        public static final int fkEdit_warning=0x7f090018;
        public static final int footbar=0x7f09003b;
        public static final int formedittxt=0x7f09004d;
        public static final int formitem=0x7f09004a;
        public static final int frame_button=0x7f090042;
        public static final int fudiao_text_style=0x7f090051;
        public static final int lable_white_shadow=0x7f09001a;
        public static final int list=0x7f090047;
        public static final int list_item=0x7f090046;
        public static final int loading_small=0x7f090030;
        public static final int main_footbar_cutline=0x7f09003f;
        public static final int main_footbar_image=0x7f09003e;
        public static final int main_footbar_radio=0x7f09003d;
        public static final int main_head_title=0x7f090040;
        public static final int scrollview=0x7f090048;
        public static final int settingitem=0x7f09004b;
        public static final int settingitemenable=0x7f09004c;
        public static final int store_view_item=0x7f09004e;
        public static final int tab_button=0x7f090041;
        public static final int tab_ico_style=0x7f090052;
        public static final int tab_text_style=0x7f090050;
        public static final int user_center_footbar=0x7f09003c;
        public static final int widget_listview=0x7f090043;
    }
    public static final class styleable {
        /** Attrs for the BootstrapButton widget
           @see #BootstrapButton_android_enabled
           @see #BootstrapButton_android_textSize
           @see #BootstrapButton_android_layout_width
           @see #BootstrapButton_android_text
           @see #BootstrapButton_android_layout_weight
           @see #BootstrapButton_bb_type
           @see #BootstrapButton_bb_icon_left
           @see #BootstrapButton_bb_icon_right
           @see #BootstrapButton_bb_roundedCorners
           @see #BootstrapButton_bb_text_alignment
           @see #BootstrapButton_bb_size
           @see #BootstrapButton_bb_text_gravity
         */
        public static final int[] BootstrapButton={
            0x0101000e, 0x01010095, 0x010100f4, 0x0101014f,
            0x01010181, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bb_icon_left}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name fk.waimai:bb_icon_left
        */
        public static final int BootstrapButton_bb_icon_left=6;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bb_icon_right}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name fk.waimai:bb_icon_right
        */
        public static final int BootstrapButton_bb_icon_right=7;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bb_roundedCorners}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name fk.waimai:bb_roundedCorners
        */
        public static final int BootstrapButton_bb_roundedCorners=8;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bb_size}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name fk.waimai:bb_size
        */
        public static final int BootstrapButton_bb_size=10;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bb_text_alignment}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name fk.waimai:bb_text_alignment
        */
        public static final int BootstrapButton_bb_text_alignment=9;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bb_text_gravity}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name fk.waimai:bb_text_gravity
        */
        public static final int BootstrapButton_bb_text_gravity=11;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bb_type}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name fk.waimai:bb_type
        */
        public static final int BootstrapButton_bb_type=5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#enabled}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name android:enabled
        */
        public static final int BootstrapButton_android_enabled=0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#text}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name android:text
        */
        public static final int BootstrapButton_android_text=3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textSize}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name android:textSize
        */
        public static final int BootstrapButton_android_textSize=1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#layout_weight}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name android:layout_weight
        */
        public static final int BootstrapButton_android_layout_weight=4;
        /** <p>This symbol is the offset where the {@link android.R.attr#layout_width}
          attribute's value can be found in the {@link #BootstrapButton} array.

          @attr name android:layout_width
        */
        public static final int BootstrapButton_android_layout_width=2;
        /**
           Attributes that can be used with a BootstrapCircleThumbnail.
           @see #BootstrapCircleThumbnail_android_text
           @see #BootstrapCircleThumbnail_bct_image
           @see #BootstrapCircleThumbnail_bct_size
           @see #BootstrapCircleThumbnail_bct_minimal
         */
        public static final int[] BootstrapCircleThumbnail={
            0x0101014f, 0x7f010016, 0x7f010017, 0x7f010018
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#text}
          attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.

          @attr name android:text
        */
        public static final int BootstrapCircleThumbnail_android_text=0;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bct_image}
          attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.

          @attr name fk.waimai:bct_image
        */
        public static final int BootstrapCircleThumbnail_bct_image=1;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bct_size}
          attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.

          @attr name fk.waimai:bct_size
        */
        public static final int BootstrapCircleThumbnail_bct_size=2;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#bct_minimal}
          attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.

          @attr name fk.waimai:bct_minimal
        */
        public static final int BootstrapCircleThumbnail_bct_minimal=3;
        /** Attributes that can be used with a BootstrapEditText. */
        public static final int[] BootstrapEditText={
            0x0101000e, 0x01010095, 0x0101014f, 0x01010150,
            0x7f01000f, 0x7f010010
        };
        public static final int BootstrapEditText_android_enabled=0;
        public static final int BootstrapEditText_android_hint=3;
        public static final int BootstrapEditText_android_text=2;
        public static final int BootstrapEditText_android_textSize=1;
        public static final int BootstrapEditText_be_roundedCorners=4;
        public static final int BootstrapEditText_be_state=5;
        /** Attributes that can be used with a BootstrapThumbnail. */
        public static final int[] BootstrapThumbnail={
            0x0101014f, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015
        };
        public static final int BootstrapThumbnail_android_text=0;
        public static final int BootstrapThumbnail_bt_height=4;
        public static final int BootstrapThumbnail_bt_image=2;
        public static final int BootstrapThumbnail_bt_inside_padding=5;
        public static final int BootstrapThumbnail_bt_roundedCorners=1;
        public static final int BootstrapThumbnail_bt_width=3;
        /**
           Attributes that can be used with a FontAwesomeText
           @see #FontAwesomeText_android_textSize
           @see #FontAwesomeText_android_textColor
           @see #FontAwesomeText_fa_icon
         */
        public static final int[] FontAwesomeText={
            0x01010095, 0x01010098, 0x7f01000e
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColor}
          attribute's value can be found in the {@link #FontAwesomeText} array.

          @attr name android:textColor
        */
        public static final int FontAwesomeText_android_textColor=1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textSize}
          attribute's value can be found in the {@link #FontAwesomeText} array.

          @attr name android:textSize
        */
        public static final int FontAwesomeText_android_textSize=0;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#fa_icon}
          attribute's value can be found in the {@link #FontAwesomeText} array.

          @attr name fk.waimai:fa_icon
        */
        public static final int FontAwesomeText_fa_icon=2;
        public static final int[] Gallery1={
            0x0101004c
        };
        /** This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
            attribute's value can be found in the {@link #Gallery1} array.

            @attr name android:galleryItemBackground
         */
        public static final int Gallery1_android_galleryItemBackground=0;
        /** Attributes that can be used with a LabelView.
           @see #LabelView_text
           @see #LabelView_textColor
           @see #LabelView_textSize
         */
        public static final int[] LabelView={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#text}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fk.waimai:text
        */
        public static final int LabelView_text=0;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#textColor}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fk.waimai:textColor
        */
        public static final int LabelView_textColor=1;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#textSize}
          attribute's value can be found in the {@link #LabelView} array.

          @attr name fk.waimai:textSize
        */
        public static final int LabelView_textSize=2;
        /** Attributes that can be used with a RoundAngleImageView.
           @see #RoundAngleImageView_roundWidth
           @see #RoundAngleImageView_roundHeight
           @see #RoundAngleImageView_xRadius
           @see #RoundAngleImageView_yRadius
         */
        public static final int[] RoundAngleImageView={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#roundHeight}
          attribute's value can be found in the {@link #RoundAngleImageView} array.

          @attr name fk.waimai:roundHeight
        */
        public static final int RoundAngleImageView_roundHeight=1;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundAngleImageView} array.

          @attr name fk.waimai:roundWidth
        */
        public static final int RoundAngleImageView_roundWidth=0;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#xRadius}
          attribute's value can be found in the {@link #RoundAngleImageView} array.

          @attr name fk.waimai:xRadius
        */
        public static final int RoundAngleImageView_xRadius=2;
        /**
          <p>This symbol is the offset where the {@link fk.waimai.R.attr#yRadius}
          attribute's value can be found in the {@link #RoundAngleImageView} array.

          @attr name fk.waimai:yRadius
        */
        public static final int RoundAngleImageView_yRadius=3;
        public static final int[] TogglePrefAttrs={
            0x01010094
        };
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0;
    }
    public static final class xml {
        public static final int waimai_preferences=0x7f050000;
    }
}
