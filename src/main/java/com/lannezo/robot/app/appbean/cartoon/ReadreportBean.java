/*
 * One day's reading record: the day and the books read on it.
 */
package com.lannezo.robot.app.appbean.cartoon;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的阅读记录
 */
public class ReadreportBean implements Serializable {

    public String day;
    public List<CartoonSetRecommend> readrecord;
}
