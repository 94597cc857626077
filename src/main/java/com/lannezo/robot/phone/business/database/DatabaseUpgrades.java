/*
 * Opens the greenDAO database and upgrades its schema, one version-gated step at a time. The steps
 * run in order within onUpgrade: recreate everything for version 0, create the ChatInfo table,
 * then add two MSG text columns. The column names come from the generated MsgDao properties. When
 * going from 7 to 8, AppFacade's engine decides whether the columns are still needed.
 */
package com.lannezo.robot.phone.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannezo.util.Logger;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.db.dao.ChatInfoDao;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.MsgDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgrades {
    /**
     * Opens "doobaDB". Each upgrade step checks the old version (oldVersion) and the new version
     * (newVersion) independently, so one upgrade can run more than one step.
     */
    public static class DatabaseOpenHelper2 extends DaoMaster.OpenHelper {
        /**
         * Each statement adds one TEXT column to MSG. Because the column name comes from the
         * generated DAO properties, the statement stays in step with the entity.
         */
        public static final String ADD_CLASS_INFO_SQL = ("ALTER TABLE MSG ADD " + MsgDao.Properties.Class_info.columnName + " TEXT");
        public static final String ADD_USER_INFO_SQL = ("ALTER TABLE MSG ADD " + MsgDao.Properties.User_info.columnName + " TEXT");

        public DatabaseOpenHelper2(Context context, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, "doobaDB", cursorFactory);
        }

        @Override
        public void onUpgrade(Database database, int oldVersion, int newVersion) {
            Logger.error("DateBaseCfg", "onUpgrade TAbleoldVersion" + oldVersion + "newVersion" + newVersion);
            // Only a 0-to-0 upgrade drops every table and rebuilds the schema from the DAO
            // definitions.
            if (oldVersion == 0 && newVersion == 0) {
                DaoMaster.dropAllTables(database, true);
                onCreate(database);
            }
            // The same as oldVersion <= 5 and newVersion == 8. The ChatInfo table is created with
            // the if-not-exists flag, so running it on a schema that already has it does nothing.
            if (!(oldVersion > 5 || newVersion != 8)) {
                Logger.debug("DateBaseCfg", "Create TAbleChatInfoDao");
                ChatInfoDao.createTable(database, true);
            }
            Logger.debug("DateBaseCfg", " oldVersion " + oldVersion);
            // Any start version up to 6 going to 8 adds both columns. For example, 5 to 8 runs the
            // ChatInfo step above and then this one.
            if (oldVersion <= 6 && newVersion == 8) {
                Logger.debug("DateBaseCfg", "=====>add columnNameMsgDao " + oldVersion);
                database.execSQL(ADD_CLASS_INFO_SQL);
                database.execSQL(ADD_USER_INFO_SQL);
            }
            // Version 7 going to 8 adds the columns only when the engine reports they are needed.
            // Starting from 6 is handled by the step above instead.
            if (oldVersion == 7 && newVersion == 8 && AppFacade.getEngine().needsMsgColumns()) {
                Logger.debug("DateBaseCfg", "=====>add columnNameMsgDao " + oldVersion);
                database.execSQL(ADD_CLASS_INFO_SQL);
                database.execSQL(ADD_USER_INFO_SQL);
            }
        }
    }
}
