/*
 * Report or feedback request about a comment, audio or image, naming its target through objectid.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 举报/问题反馈
 */
public class ReportAction extends BaseActionData {

    public int type;//见 Reporttype
    public String reporttype;//举报类型
    public String content;//举报内容
    public int objectid;//举报对象id

    /**
     * The codes equal the ordinals (comment 0, audio 1, image 2); store getType() in the type
     * field, so image gives 2.
     */
    public enum Reporttype {
        comment(0), audio(1), image(2);

        private int type;

        Reporttype(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
