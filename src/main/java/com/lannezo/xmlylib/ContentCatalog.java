/*
 * Holds a version string and a fixed set of content types, each pairing a display label with a
 * numeric code.
 */
package com.lannezo.xmlylib;

public class ContentCatalog {

    public static String version = "6";
    public enum ContentType {
        chinese("国学经典", 1001),
        cartoon_speak("绘本讲读", 1002),
        children_story("儿童故事", 1003),
        children_song("儿童歌谣", 1004),
        english_englightenment("英语启蒙", 1005),
        advanced_english("英语进阶", 1006),
        teaching_materials("教材配套", 1007),
        serical("长篇连载", 1008),
        historical_humanism("历史人文", 1009),
        instrumental_initiation("乐器启蒙", 1010),
        character_cultivation("性格培养", 1011),
        household_encyclopedia("生活百科", 1012),
        /**
         * The code 1099 sits apart from the 1001–1012 run of the other constants, so any range
         * check over these codes must treat it separately.
         */
        globalsearch("全局搜索", 1099);

        public String label;
        public int code;

        ContentType(String label, int code) {
            this.label = label;
            this.code = code;
        }
    }



}
