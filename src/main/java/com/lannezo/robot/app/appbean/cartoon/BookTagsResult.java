/*
 * Discovery response that bundles three lists: main tags with their sub tags, popular questions
 * each tied to a sub tag, and activities given by id and image.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 绘本标签、热门问题和活动
 */
public class BookTagsResult extends Result {

    public List<Tags> tags;
    public List<QuestionsBean> questions;
    public List<Activitys> activity;

    public static class Tags implements Serializable {
        public String maintag;
        /**
         * Each main tag carries a list of sub tags.
         */
        public List<String> subtag;
    }

    public static class QuestionsBean implements Serializable {
        public String question;
        /**
         * Unlike Tags.subtag, which is a list, this is a single String naming the sub tag of the
         * question.
         */
        public String subtag;
    }

    public static class Activitys implements Serializable {
        public int id;
        public String image;
    }
}
