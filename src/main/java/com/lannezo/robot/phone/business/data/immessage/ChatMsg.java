/*
 * Both classes are Serializable, so a parsed exchange can be serialized whole; each line keeps its
 * own timestamp apart from the message's one.
 */
package com.lannezo.robot.phone.business.data.immessage;

import java.io.Serializable;
import java.util.List;

/**
 * JSON content of a ChatInfoMsg message: one exchange between the baby and the robot, sent at
 * timestamp (epoch milliseconds), as the lines in info.
 */
public class ChatMsg implements Serializable {
    public long timestamp;
    public List<ChatInfoText> info;

    /**
     * One line of the exchange and who said it.
     */
    public static class ChatInfoText implements Serializable {
        public Type type;
        public String text;
        public long timestamp;

        /**
         * Lower-case constants so their names match the JSON text exactly.
         */
        public enum Type {
            baby, numen
        }
    }
}
