package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class MyBookAction extends BaseActionData {

    /**
     * Plain ints, so pagesize and pageindex are sent as 0 unless set. Index 0 is the first page.
     */
    public String tags;//查询标签 个性化过滤,可不填或逗号分隔,最多5个
    public int pagesize;//分页 查询个数 20
    public int pageindex;//分页 查询页码 从0开始
    public Integer status;//1=>我的绘本
}
