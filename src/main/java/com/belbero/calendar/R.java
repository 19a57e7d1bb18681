package com.belbero.calendar;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary=0x7f060035;

    public static int iconBackground=0x7f06007e;

    public static int notification_icon_color=0x7f0603ba;

    public static int splashscreen_background=0x7f0603ca;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_seasonal_autumn=0x7f08007b;

    public static int assets_seasonal_spring=0x7f08007c;

    public static int assets_seasonal_summer=0x7f08007d;

    public static int assets_seasonal_winter=0x7f08007e;

    public static int assets_sharebg_bg01=0x7f08007f;

    public static int assets_sharebg_bg02=0x7f080080;

    public static int assets_sharebg_bg03=0x7f080081;

    public static int assets_sharebg_bg04=0x7f080082;

    public static int assets_sharebg_bg05=0x7f080083;

    public static int assets_sharebg_bg06=0x7f080084;

    public static int assets_sharebg_bg07=0x7f080085;

    public static int assets_sharebg_bg08=0x7f080086;

    public static int assets_sharebg_bg09=0x7f080087;

    public static int assets_sharebg_bg10=0x7f080088;

    public static int assets_sharebg_bg11=0x7f080089;

    public static int assets_sharebg_bg12=0x7f08008a;

    public static int assets_sharebg_bg13=0x7f08008b;

    public static int assets_sharebg_bg14=0x7f08008c;

    public static int assets_sharebg_bg15=0x7f08008d;

    public static int assets_sharebg_guoqing=0x7f08008e;

    public static int ic_launcher_background=0x7f08011d;

    public static int node_modules_exporouter_assets_arrow_down=0x7f0801b8;

    public static int node_modules_exporouter_assets_error=0x7f0801b9;

    public static int node_modules_exporouter_assets_file=0x7f0801ba;

    public static int node_modules_exporouter_assets_forward=0x7f0801bb;

    public static int node_modules_exporouter_assets_pkg=0x7f0801bc;

    public static int node_modules_exporouter_assets_sitemap=0x7f0801bd;

    public static int node_modules_exporouter_assets_unmatched=0x7f0801be;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon=0x7f0801bf;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask=0x7f0801c0;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon=0x7f0801c1;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon=0x7f0801c2;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon=0x7f0801c3;

    public static int rn_edit_text_material=0x7f0801d9;

    public static int splashscreen_logo=0x7f0801dd;

    public static int src_assets_icons_almanacicon=0x7f0801de;

    public static int src_assets_icons_calendaricon=0x7f0801df;

    public static int src_assets_shengxiao_gou=0x7f0801e0;

    public static int src_assets_shengxiao_hou=0x7f0801e1;

    public static int src_assets_shengxiao_hu=0x7f0801e2;

    public static int src_assets_shengxiao_ji=0x7f0801e3;

    public static int src_assets_shengxiao_long=0x7f0801e4;

    public static int src_assets_shengxiao_ma=0x7f0801e5;

    public static int src_assets_shengxiao_niu=0x7f0801e6;

    public static int src_assets_shengxiao_she=0x7f0801e7;

    public static int src_assets_shengxiao_shu=0x7f0801e8;

    public static int src_assets_shengxiao_tu=0x7f0801e9;

    public static int src_assets_shengxiao_yang=0x7f0801ea;

    public static int src_assets_shengxiao_zhu=0x7f0801eb;

    public static int src_assets_tabbar_bill=0x7f0801ec;

    public static int widget_bg=0x7f080209;

    public static int widget_preview=0x7f08020a;

    public static int widget_today_mini_preview=0x7f08020b;
  }

  public static final class id {
    private id() {}

    public static int col_left=0x7f0a00c6;

    public static int col_right=0x7f0a00c7;

    public static int mini_bill=0x7f0a01ce;

    public static int mini_bill_label=0x7f0a01cf;

    public static int mini_date=0x7f0a01d0;

    public static int mini_lunar=0x7f0a01d1;

    public static int mini_root=0x7f0a01d2;

    public static int mini_todo=0x7f0a01d3;

    public static int mini_todo_label=0x7f0a01d4;

    public static int row_bill=0x7f0a0285;

    public static int row_date=0x7f0a0286;

    public static int row_ji=0x7f0a0288;

    public static int row_todo=0x7f0a0289;

    public static int row_yi=0x7f0a028a;

    public static int tv_bill=0x7f0a032c;

    public static int tv_bill_label=0x7f0a032d;

    public static int tv_date=0x7f0a032f;

    public static int tv_folk=0x7f0a0330;

    public static int tv_hour=0x7f0a0331;

    public static int tv_ji=0x7f0a0332;

    public static int tv_ji_label=0x7f0a0333;

    public static int tv_lunar=0x7f0a0337;

    public static int tv_todo=0x7f0a0339;

    public static int tv_todo_label=0x7f0a033a;

    public static int tv_week=0x7f0a033b;

    public static int tv_yi=0x7f0a033c;

    public static int tv_yi_label=0x7f0a033d;

    public static int widget_root=0x7f0a035c;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f0b0049;
  }

  public static final class layout {
    private layout() {}

    public static int widget_today=0x7f0d00cd;

    public static int widget_today_mini=0x7f0d00ce;

    public static int widget_today_mini_preview=0x7f0d00cf;

    public static int widget_today_preview=0x7f0d00d0;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f100000;

    public static int ic_launcher_day1=0x7f100001;

    public static int ic_launcher_day10=0x7f100002;

    public static int ic_launcher_day10_fg=0x7f100003;

    public static int ic_launcher_day11=0x7f100004;

    public static int ic_launcher_day11_fg=0x7f100005;

    public static int ic_launcher_day12=0x7f100006;

    public static int ic_launcher_day12_fg=0x7f100007;

    public static int ic_launcher_day13=0x7f100008;

    public static int ic_launcher_day13_fg=0x7f100009;

    public static int ic_launcher_day14=0x7f10000a;

    public static int ic_launcher_day14_fg=0x7f10000b;

    public static int ic_launcher_day15=0x7f10000c;

    public static int ic_launcher_day15_fg=0x7f10000d;

    public static int ic_launcher_day16=0x7f10000e;

    public static int ic_launcher_day16_fg=0x7f10000f;

    public static int ic_launcher_day17=0x7f100010;

    public static int ic_launcher_day17_fg=0x7f100011;

    public static int ic_launcher_day18=0x7f100012;

    public static int ic_launcher_day18_fg=0x7f100013;

    public static int ic_launcher_day19=0x7f100014;

    public static int ic_launcher_day19_fg=0x7f100015;

    public static int ic_launcher_day1_fg=0x7f100016;

    public static int ic_launcher_day2=0x7f100017;

    public static int ic_launcher_day20=0x7f100018;

    public static int ic_launcher_day20_fg=0x7f100019;

    public static int ic_launcher_day21=0x7f10001a;

    public static int ic_launcher_day21_fg=0x7f10001b;

    public static int ic_launcher_day22=0x7f10001c;

    public static int ic_launcher_day22_fg=0x7f10001d;

    public static int ic_launcher_day23=0x7f10001e;

    public static int ic_launcher_day23_fg=0x7f10001f;

    public static int ic_launcher_day24=0x7f100020;

    public static int ic_launcher_day24_fg=0x7f100021;

    public static int ic_launcher_day25=0x7f100022;

    public static int ic_launcher_day25_fg=0x7f100023;

    public static int ic_launcher_day26=0x7f100024;

    public static int ic_launcher_day26_fg=0x7f100025;

    public static int ic_launcher_day27=0x7f100026;

    public static int ic_launcher_day27_fg=0x7f100027;

    public static int ic_launcher_day28=0x7f100028;

    public static int ic_launcher_day28_fg=0x7f100029;

    public static int ic_launcher_day29=0x7f10002a;

    public static int ic_launcher_day29_fg=0x7f10002b;

    public static int ic_launcher_day2_fg=0x7f10002c;

    public static int ic_launcher_day3=0x7f10002d;

    public static int ic_launcher_day30=0x7f10002e;

    public static int ic_launcher_day30_fg=0x7f10002f;

    public static int ic_launcher_day31=0x7f100030;

    public static int ic_launcher_day31_fg=0x7f100031;

    public static int ic_launcher_day3_fg=0x7f100032;

    public static int ic_launcher_day4=0x7f100033;

    public static int ic_launcher_day4_fg=0x7f100034;

    public static int ic_launcher_day5=0x7f100035;

    public static int ic_launcher_day5_fg=0x7f100036;

    public static int ic_launcher_day6=0x7f100037;

    public static int ic_launcher_day6_fg=0x7f100038;

    public static int ic_launcher_day7=0x7f100039;

    public static int ic_launcher_day7_fg=0x7f10003a;

    public static int ic_launcher_day8=0x7f10003b;

    public static int ic_launcher_day8_fg=0x7f10003c;

    public static int ic_launcher_day9=0x7f10003d;

    public static int ic_launcher_day9_fg=0x7f10003e;

    public static int ic_launcher_foreground=0x7f10003f;

    public static int ic_launcher_round=0x7f100040;
  }

  public static final class raw {
    private raw() {}

    public static int benchang=0x7f120000;

    public static int dianchao=0x7f120001;

    public static int done=0x7f120002;

    public static int gongji=0x7f120004;

    public static int keep=0x7f120005;

    public static int kongping=0x7f120006;

    public static int laoshidianhua=0x7f120007;

    public static int lingsheng=0x7f120008;

    public static int node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin=0x7f120009;

    public static int node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight=0x7f12000a;

    public static int node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light=0x7f12000b;

    public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular=0x7f12000c;

    public static int node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium=0x7f12000d;

    public static int node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold=0x7f12000e;

    public static int node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold=0x7f12000f;

    public static int qiaopo=0x7f120010;

    public static int ring_default=0x7f120011;

    public static int shaozi=0x7f120012;

    public static int shengri=0x7f120013;

    public static int wanchengla=0x7f120014;

    public static int zixingcheling=0x7f120016;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f13001d;

    public static int expo_system_ui_user_interface_style=0x7f1300b1;

    public static int react_native_dev_server_ip=0x7f130146;

    public static int widget_today_desc=0x7f130162;

    public static int widget_today_label=0x7f130163;

    public static int widget_today_mini_desc=0x7f130164;

    public static int widget_today_mini_label=0x7f130165;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f14000e;

    public static int Theme_App_SplashScreen=0x7f14029e;
  }

  public static final class xml {
    private xml() {}

    public static int bd_file_paths=0x7f160000;

    public static int file_paths=0x7f160002;

    public static int gdt_file_path=0x7f160005;

    public static int pangle_file_paths=0x7f16000c;

    public static int share_download_paths=0x7f16000e;

    public static int widget_today_info=0x7f16000f;

    public static int widget_today_mini_info=0x7f160010;
  }
}
