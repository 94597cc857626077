/*
 * Names each robot activity and pairs it with a display text, some of which are templates holding
 * a %s slot for a title. The static helpers look a state up by its exact constant name. They
 * either report whether it may be interrupted or return its raw text, leaving the %s unfilled.
 */
package com.lannezo.robot.app.state;

import com.lannezo.robot.phone.core.AppFacade;

public enum RobotState {
    none("未初始化"),
    idle("空闲"),
    play_cartoon("宝宝在读《%s》"),
    play_story("宝宝在听《%s》"),
    recording("读消息"),

    menu_selecting("切换功能"),

    menu_mgr_selecting("切换管理功能"),

    sleep("休眠"),

    alarm("闹钟提示"),

    setting("设置wifi"),

    check_update("检查版本"),

    /**
     * Formatted once, when the enum class is first loaded, so the engine's product name is read at
     * that moment only.
     */
    chat(String.format("宝宝在和%s聊天", AppFacade.getEngine().getProductName())),

    videochat("视频通话中"),
    songs("宝宝在听《%s》"),

    chinese("宝宝在听《%s》"),

    english("宝宝在听《%s》"),
    pre_read("有新消息"),
    game("正在游戏"),

    morning("宝宝在听《%s》"),

    night("宝宝在听《%s》");

    private String text;

    RobotState(String text) {
        this.text = text;
    }

    /**
     * 播放时是否可被打断
     */
    public static boolean isInterruptible(String state) {
        // valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null; neither is caught here.
        RobotState index = RobotState.valueOf(state);
        switch (index) {
            case play_cartoon://正在读&%s&期间无法触发
            case play_story://正在听&%s&期间无法触发
            case chat://正在聊天期间无法触发
            case songs://正在听&%s&期间无法触发
            case chinese://正在听&%s&期间无法触发
            case english://正在听&%s&期间无法触发
            case morning://正在听&%s&期间无法触发
            case night://正在听&%s&期间无法触发
            case videochat://通话中期间无法触发
                return false;
            default:
                return true;
        }
    }

    public static String textOf(String state) {
        RobotState robotState = RobotState.valueOf(state);
        return robotState.getText();
    }

    public String getText() {
        return text;
    }
}
