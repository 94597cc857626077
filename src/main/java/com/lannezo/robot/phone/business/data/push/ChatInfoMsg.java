/*
 * Each instance comes from one of two constructors, one for a chat with one user and one for a
 * chat with a class, and they fill different fields. The user form sets both names, heads, ids and
 * groups but no relation. The class form sets relation but leaves name, mineGroupID, friednID and
 * friendName's user meaning unused. Readers must therefore check which form they hold before using
 * a field.
 */
package com.lannezo.robot.phone.business.data.push;

/**
 * JSON content of a chat text. The "mine" fields describe the sender, the "friend" fields the one
 * the text goes to; the receiver stores the conversation under the sender (mineID) and the sender
 * under the friend (friednID). In a class chat the friend is the class: its name, image and class
 * id.
 */
public class ChatInfoMsg {
    public String text;
    public String name;
    public String relation;
    public String head;
    public String mineID;
    public String mineGroupID;
    public String friednID;
    public String friendName;
    public String friendhead;
    public String friendGroupID;

    /**
     * A text to one other user: the friend's name, head, id and group (as the chat was opened with
     * them), then the sender's name, head, id and group.
     */
    public ChatInfoMsg(String text, String friendName, String friendhead, String friednID, String friendGroupID,
                       String name, String head, String mineID, String mineGroupID) {
        this.text = text;
        this.friendName = friendName;
        this.friendhead = friendhead;
        this.friednID = friednID;
        this.friendGroupID = friendGroupID;
        this.name = name;
        this.head = head;
        this.mineID = mineID;
        this.mineGroupID = mineGroupID;
    }

    /**
     * A text to a class: the sender's head, relation and id, the class's name, image and id.
     */
    public ChatInfoMsg(String text, String head, String relation, String mineID, String className, String classImage,
                       String classId) {
        this.text = text;
        this.head = head;
        this.relation = relation;
        this.mineID = mineID;
        // The class takes the friend slots. Its id goes into friendGroupID, not friednID, so
        // friednID stays null for class chats.
        this.friendName = className;
        this.friendhead = classImage;
        this.friendGroupID = classId;
    }
}
