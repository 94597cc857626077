/*
 * Describes the interactive questions attached to one page of a picture book: a page index and a
 * list of interaction entries. Each entry says whether the answer comes by speech or by gesture,
 * holds the ask and question time marks as strings, and owns an AnswerSpeech or AnswerGesture with
 * the marks for the right, wrong and second-wrong replies. Every time getter turns its stored
 * string into int milliseconds through DateUtils.parseDurationMillis on each call, so nothing is
 * cached and the setters take the raw string. The entry's right and wrong getters pick the speech
 * or gesture object by answerType and delegate to it.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.util.DateUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CatoonBookPageInteraction implements Serializable {
    /**
     * Values for CatoonBookInteractionEntity.answerType; only ANSWER_TYPE_SPEECH is tested
     * directly, so any other value, including 0 and ANSWER_TYPE_GESTURE, routes to the gesture
     * answer.
     */
    public static final int ANSWER_TYPE_SPEECH=1;
    public static final int ANSWER_TYPE_GESTURE=2;

    @Expose
    private int pageIndex;
    /**
     * Entries for this page in list order; each carries its own interactionIndex.
     */
    @Expose
    private List<CatoonBookInteractionEntity> pageInteraction;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<CatoonBookInteractionEntity> getPageInteraction() {
        return pageInteraction;
    }

    public void setPageInteraction(List<CatoonBookInteractionEntity> pageInteraction) {
        this.pageInteraction = pageInteraction;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * CatoonBookPageInteraction, and Java serialization of an entry also writes that enclosing
     * object.
     */
    public class CatoonBookInteractionEntity implements Serializable {

        @Expose
        private int answerType;
        /**
         * Kept in the string form that DateUtils.parseDurationMillis accepts; getAskStart and
         * getAskEnd parse it anew on every call.
         */
        @Expose
        private String askStart;
        @Expose
        private String askEnd;

        /**
         * Same string time form as askStart, returned as milliseconds by getQuestionPoint and
         * getQuestionEndPoint.
         */
        @Expose
        private String questionPoint;
        @Expose
        private String questionEndPoint;

        @Expose
        private int interactionIndex;// 互动在当前页的下标
        /**
         * The right and wrong getters consult only the object that matches answerType, so the
         * other one may stay null.
         */
        @Expose
        private AnswerSpeech answerSpeech;
        @Expose
        private AnswerGesture answerGesture;

        private int rightStart;
        private int rightEnd;
        private int wrongStart;
        private int wrongEnd;
        private int secondWrongStart;
        private int secondWrongEnd;
        public int getAnswerType() {
            return answerType;
        }

        public int getAskStart() {
            return DateUtils.parseDurationMillis(askStart);
        }

        public int getAskEnd() {
            return DateUtils.parseDurationMillis(askEnd);
        }

        /**
         * With answerType 1 this returns answerSpeech.getRightStart(), otherwise
         * answerGesture.getRightStart(). The chosen object must be non-null or the call throws
         * NullPointerException. The same dispatch applies to all six right and wrong getters
         * below.
         */
        public int getRightStart() {
            if(getAnswerType()==ANSWER_TYPE_SPEECH){
                return getAnswerSpeech().getRightStart() ;
            }else{
                return getAnswerGesture().getRightStart();
            }
        }
        public int getRightEnd() {
            if(getAnswerType()==ANSWER_TYPE_SPEECH){
                return getAnswerSpeech().getRightEnd() ;
            }else{
                return getAnswerGesture().getRightEnd();
            }
        }

        public int getWrongStart() {
            if(getAnswerType()==ANSWER_TYPE_SPEECH){
                return getAnswerSpeech().getWrongStart() ;
            }else{
                return getAnswerGesture().getWrongStart();
            }
        }
        public int getWrongEnd() {
            if(getAnswerType()==ANSWER_TYPE_SPEECH){
                return getAnswerSpeech().getWrongEnd() ;
            }else{
                return getAnswerGesture().getWrongEnd();
            }
        }

        public int getSecondWrongStart() {
            if(getAnswerType()==ANSWER_TYPE_SPEECH){
                return getAnswerSpeech().getSecondWrongStart() ;
            }else{
                return getAnswerGesture().getSecondWrongStart();
            }
        }
        public int getSecondWrongEnd() {
            if(getAnswerType()==ANSWER_TYPE_SPEECH){
                return getAnswerSpeech().getSecondWrongEnd() ;
            }else{
                return getAnswerGesture().getSecondWrongEnd();
            }
        }

        /**
         * Returns milliseconds from questionPoint through the same parser as the ask marks;
         * getQuestionEndPoint works the same way.
         */
        public int getQuestionPoint() {
            return DateUtils.parseDurationMillis(questionPoint);
        }

        public int getQuestionEndPoint() {
            return DateUtils.parseDurationMillis(questionEndPoint);
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public void setAskStart(String askStart) {
            this.askStart = askStart;
        }

        public void setAskEnd(String askEnd) {
            this.askEnd = askEnd;
        }

        public void setQuestionPoint(String questionPoint) {
            this.questionPoint = questionPoint;
        }

        public void setQuestionEndPoint(String questionEndPoint) {
            this.questionEndPoint = questionEndPoint;
        }

        public int getInteractionIndex() {
            return interactionIndex;
        }

        public void setInteractionIndex(int interactionIndex) {
            this.interactionIndex = interactionIndex;
        }

        public AnswerSpeech getAnswerSpeech() {
            return answerSpeech;
        }

        public void setAnswerSpeech(AnswerSpeech answerSpeech) {
            this.answerSpeech = answerSpeech;
        }

        public AnswerGesture getAnswerGesture() {
            return answerGesture;
        }

        public void setAnswerGesture(AnswerGesture answerGesture) {
            this.answerGesture = answerGesture;
        }
    }

    /**
     * Speech answer for one entry: the expected answer text plus six marks kept as strings and
     * returned as int milliseconds. Like the entry, it is a non-static inner class tied to an
     * enclosing CatoonBookPageInteraction.
     */
    public class AnswerSpeech implements Serializable {
        /**
         * Kept as given and returned unparsed by getAnswer, unlike the time fields.
         */
        @Expose
        private String answer;

        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;

        public String getAnswer() {
            return answer;
        }

        /**
         * Parses rightStart on every call; whatever DateUtils.parseDurationMillis does with null
         * or malformed text happens when the mark is read, not when the setter runs.
         */
        public int getRightStart() {
            return DateUtils.parseDurationMillis(rightStart);
        }

        public int getRightEnd() {
            return DateUtils.parseDurationMillis(rightEnd);
        }

        public int getWrongStart() {
            return DateUtils.parseDurationMillis(wrongStart);
        }

        public int getWrongEnd() {
            return DateUtils.parseDurationMillis(wrongEnd);
        }

        public int getSecondWrongStart() {
            return DateUtils.parseDurationMillis(secondWrongStart);
        }

        public int getSecondWrongEnd() {
            return DateUtils.parseDurationMillis(secondWrongEnd);
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }


    }

    /**
     * Gesture answer for one entry: two location strings plus the same six marks and conversions
     * as AnswerSpeech, also as a non-static inner class.
     */
    public class AnswerGesture implements Serializable {
        /**
         * Both location strings are returned exactly as stored; nothing in this class parses or
         * validates them.
         */
        @Expose
        private String answerLoc;
        @Expose
        private String answerLoc2P;

        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;

        public String getAnswerLoc() {
            return answerLoc;
        }

        public String getAnswerLoc2P() {
            return answerLoc2P;
        }

        public int getRightStart() {
            return DateUtils.parseDurationMillis(rightStart);
        }

        public int getRightEnd() {
            return DateUtils.parseDurationMillis(rightEnd);
        }

        public int getWrongStart() {
            return DateUtils.parseDurationMillis(wrongStart);
        }

        public int getWrongEnd() {
            return DateUtils.parseDurationMillis(wrongEnd);
        }

        public int getSecondWrongStart() {
            return DateUtils.parseDurationMillis(secondWrongStart);
        }

        public int getSecondWrongEnd() {
            return DateUtils.parseDurationMillis(secondWrongEnd);
        }

        public void setAnswerLoc(String answerLoc) {
            this.answerLoc = answerLoc;
        }

        public void setAnswerLoc2P(String answerLoc2P) {
            this.answerLoc2P = answerLoc2P;
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }
    }
}
