package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

/**
 * 应答结果(Response.result)的基类
 */
public class Result implements Serializable {
}
