package com.galroren.yyzzj.config;

/**
 * The photo size the user picked.
 */
public class Constants {
    public static String Select_Size_Name = "一寸";
    public static int Select_Size_width = 295;
    public static int Select_Size_height = 413;
}
