package com.synelio.album;

public final class R {

    public static final class xml {
        public static final int provider_paths=0x7f0f0002;
    }
    public static final class string {
        public static final int app_name=0x7f0c001d;
    }
    public static final class layout {
        public static final int gallery=0x7f090051;
        public static final int item_popupwindows=0x7f090061;
        public static final int item_published_singal_item=0x7f090063;
        public static final int main=0x7f090070;
        public static final int plugin_camera_album=0x7f090085;
        public static final int plugin_camera_image_file=0x7f090086;
        public static final int plugin_camera_select_folder=0x7f090087;
        public static final int plugin_camera_select_imageview=0x7f090088;
        public static final int plugin_camera_show_all_photo=0x7f090089;
    }
    public static final class id {
        public static final int bottom_layout=0x7f070036;
        public static final int cancel=0x7f07003b;
        public static final int choose_back=0x7f070046;
        public static final int choosedbt=0x7f070047;
        public static final int file=0x7f07007b;
        public static final int fileGridView=0x7f07007c;
        public static final int file_back=0x7f07007d;
        public static final int file_image=0x7f07007e;
        public static final int filenum=0x7f07007f;
        public static final int gallery01=0x7f07008a;
        public static final int headerTitle=0x7f070090;
        public static final int headview=0x7f070094;
        public static final int image_view=0x7f0700a1;
        public static final int item_grida_image=0x7f0700ce;
        public static final int item_popupwindows_Photo=0x7f0700d2;
        public static final int item_popupwindows_camera=0x7f0700d3;
        public static final int item_popupwindows_cancel=0x7f0700d4;
        public static final int llImage=0x7f0700e8;
        public static final int ll_popup=0x7f070100;
        public static final int myGrid=0x7f070120;
        public static final int myText=0x7f070121;
        public static final int name=0x7f070128;
        public static final int noScrollgridview=0x7f070150;
        public static final int ok_button=0x7f070159;
        public static final int parent=0x7f07015a;
        public static final int preview=0x7f07015d;
        public static final int qii_btn_camera=0x7f070178;
        public static final int qii_btn_photos=0x7f070179;
        public static final int qii_btn_photos_mutil=0x7f07017a;
        public static final int send_button=0x7f0701b6;
        public static final int showallphoto_back=0x7f0701d1;
        public static final int showallphoto_bottom_layout=0x7f0701d2;
        public static final int showallphoto_cancel=0x7f0701d3;
        public static final int showallphoto_headtitle=0x7f0701d4;
        public static final int showallphoto_headview=0x7f0701d5;
        public static final int showallphoto_myGrid=0x7f0701d6;
        public static final int showallphoto_ok_button=0x7f0701d7;
        public static final int showallphoto_preview=0x7f0701d8;
        public static final int showallphoto_progressbar=0x7f0701d9;
        public static final int toggle=0x7f0701f1;
        public static final int toggle_button=0x7f0701f2;
    }
    public static final class drawable {
        public static final int action_sheet_corners_bg=0x7f060054;
        public static final int btn_camera_select_down=0x7f060071;
        public static final int btn_camera_select_nomal=0x7f060072;
        public static final int btn_camera_sharp_selector=0x7f060073;
        public static final int btn_photo_cancel_sharp_selector=0x7f060074;
        public static final int btn_photo_select_down=0x7f060075;
        public static final int btn_photo_select_nomal=0x7f060076;
        public static final int btn_photo_sharp_selector=0x7f060077;
        public static final int btn_select_image=0x7f060078;
        public static final int btn_select_image_down=0x7f060079;
        public static final int btn_send_off=0x7f06007a;
        public static final int btn_send_on=0x7f06007b;
        public static final int icon_add_pic_unfocused=0x7f0600ba;
        public static final int list_item_divide_operate=0x7f0600d8;
        public static final int plubin_camera_del_focused=0x7f0600f9;
        public static final int plugin_camera_album_back=0x7f0600fa;
        public static final int plugin_camera_albumbackground=0x7f0600fb;
        public static final int plugin_camera_back_btn=0x7f0600fc;
        public static final int plugin_camera_back_btn_pressed=0x7f0600fd;
        public static final int plugin_camera_bottom_bar=0x7f0600fe;
        public static final int plugin_camera_cancel=0x7f0600ff;
        public static final int plugin_camera_cancel_pressed=0x7f060100;
        public static final int plugin_camera_choose_back=0x7f060101;
        public static final int plugin_camera_choosed=0x7f060102;
        public static final int plugin_camera_del_state=0x7f060103;
        public static final int plugin_camera_del_unfocused=0x7f060104;
        public static final int plugin_camera_filenum=0x7f060105;
        public static final int plugin_camera_no_pictures=0x7f060106;
        public static final int plugin_camera_ok_btn_state=0x7f060107;
        public static final int plugin_camera_pic_choose_selector=0x7f060108;
        public static final int plugin_camera_preview_focused=0x7f060109;
        public static final int plugin_camera_preview_pressed=0x7f06010a;
        public static final int plugin_camera_preview_unselected=0x7f06010b;
        public static final int plugin_camera_send_focused=0x7f06010c;
        public static final int plugin_camera_send_pressed=0x7f06010d;
        public static final int plugin_camera_send_unselected=0x7f06010e;
        public static final int plugin_camera_title_bar=0x7f06010f;
        public static final int plugin_camera_title_btn_back=0x7f060110;
        public static final int plugin_camera_title_btn_cancel=0x7f060111;
        public static final int plugin_camera_title_btn_preview=0x7f060112;
        public static final int qii_list_divider=0x7f060120;
    }
    public static final class dimen {
        public static final int ui_10_dip=0x7f050076;
    }
    public static final class color {
        public static final int action_sheet_item_color=0x7f04001b;
        public static final int gray=0x7f040037;
        public static final int transparent=0x7f04006b;
        public static final int window_background=0x7f040070;
    }
}
