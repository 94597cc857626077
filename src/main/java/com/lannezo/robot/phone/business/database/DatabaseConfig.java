/*
 * Chooses the database name once, when the interface is first used, from whether this is a release
 * build.
 */
package com.lannezo.robot.phone.business.database;

import com.lannezo.robot.phone.util.EnvironmentConfig;

public interface DatabaseConfig {
    public static final String DATABASE_NAME = (EnvironmentConfig.isRelease() ? "YOUR_ORG#YOUR_RELEASE_APP" : "YOUR_ORG#YOUR_READER_APP");
}
