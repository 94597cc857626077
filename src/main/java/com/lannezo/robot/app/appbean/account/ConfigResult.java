/*
 * Server configuration returned as a Result, each parameter value kept as a string.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.Map;

/**
 * 服务器配置参数
 */
public class ConfigResult extends Result {

    public Map<String, String> params;//参数名 -> 参数值("1"为打开)
}
