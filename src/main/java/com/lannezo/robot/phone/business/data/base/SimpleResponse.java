package com.lannezo.robot.phone.business.data.base;

/**
 * Base of the account replies read with Gson's @Expose rule.
 */
public class SimpleResponse {
}
