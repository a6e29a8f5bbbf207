/*
 * Holds 32 named int constants whose values rise by one from field to field, in the same order as
 * the alphabetically sorted names. Because each field is static final and set from a literal, Java
 * inlines the values into every class that reads them. Changing a value therefore takes effect
 * only in code that is recompiled. The class declares no methods and no instance state, so it
 * serves only as a namespace for these numbers.
 */
package com.dalsanor.railonmap;

public final class ResIds {
    public static final int lic = 2131689472;
    public static final int lines_connect = 2131689473;
    public static final int lines_list = 2131689474;
    public static final int map_btn_dalsanor = 2131689475;
    public static final int map_btn_official = 2131689476;
    public static final int map_btn_pmetro = 2131689477;
    public static final int map_img_dalsanor = 2131689478;
    public static final int map_img_official = 2131689479;
    public static final int map_img_pmetro = 2131689480;
    public static final int map_img_trackmap = 2131689481;
    public static final int metro24_app = 2131689482;
    public static final int metro2org_site = 2131689483;
    public static final int more_info = 2131689484;
    public static final int names_english = 2131689485;
    public static final int new_functions = 2131689486;
    public static final int route_time = 2131689487;
    public static final int stations_1 = 2131689488;
    public static final int stations_10 = 2131689489;
    public static final int stations_11 = 2131689490;
    public static final int stations_12 = 2131689491;
    public static final int stations_13 = 2131689492;
    public static final int stations_15 = 2131689493;
    public static final int stations_2 = 2131689494;
    public static final int stations_3 = 2131689495;
    public static final int stations_4 = 2131689496;
    public static final int stations_6 = 2131689497;
    public static final int stations_7 = 2131689498;
    public static final int stations_8 = 2131689499;
    public static final int stations_9 = 2131689500;
    public static final int stations_r14 = 2131689501;
    public static final int stations_r5 = 2131689502;
    public static final int thanks = 2131689503;
}
