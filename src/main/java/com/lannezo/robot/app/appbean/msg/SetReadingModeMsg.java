/*
 * Message that stores two flags as enum names in the type and mode strings, and reads them back
 * through isTypeDownload() and isFastMode().
 */
package com.lannezo.robot.app.appbean.msg;

public class SetReadingModeMsg {
    private String type;
    private String mode;

    /**
     * isContain picks download over fengmian, and isFast picks fast over classic, so the arguments
     * (true, false) store type "download" and mode "classic".
     */
    public SetReadingModeMsg(boolean isContain, boolean isFast){
        this.type = (isContain ? TypeDef.download : TypeDef.fengmian).name();
        this.mode = (isFast ? ModeDef.fast : ModeDef.classic).name();
    }

    public boolean isFastMode(){
        return ModeDef.fast.name().equals(mode);
    }

    public boolean isTypeDownload(){
        return TypeDef.download.name().equals(type);
    }


    public static class ReadingMode {
        public String download;
        public String fengmian;

        @Override
        public String toString() {
            return " download : " + download + " fengmian " + fengmian;
        }
    }

    public enum ModeDef{
        fast, classic
    }

    public enum TypeDef{
        download, fengmian
    }
}
