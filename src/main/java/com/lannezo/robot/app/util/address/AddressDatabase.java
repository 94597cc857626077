/*
 * Read-only queries over the region table. One shared instance keeps one SQLite handle; callers
 * get it from openDatabase and pass it to the list methods, whose ids chain from province to city
 * to district. Rows come back as Region objects in the order the loader inserted them.
 */
package com.lannezo.robot.app.util.address;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannezo.robot.app.util.address.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads provinces, cities and districts from the region table that AddressLoader writes at start.
 * Lists come in the order of the data file.
 */
public class AddressDatabase {
    /** parent_id of a province */
    private static final String NO_PARENT = "0";

    private static AddressDatabase instance;
    private final Context context;
    private SQLiteDatabase database;

    private AddressDatabase(Context context) {
        // Keeps the application context, so the static instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static synchronized AddressDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AddressDatabase(context);
        }
        return instance;
    }

    /**
     * The region database, opened read-only; later calls get the same one while it is open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Reopens when the earlier handle was closed; opening read-only fails if the file does not
        // exist yet.
        if (database == null || !database.isOpen()) {
            // Uses AddressLoader.dataFileName, so the loader must have been given that same file
            // name.
            String path = context.getDatabasePath(AddressLoader.dataFileName).getPath();
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        }
        return database;
    }

    public List<Region> getProvinces(SQLiteDatabase db) {
        // rowid follows insertion order, so provinces come in data-file order; an id replaced on
        // load takes the position of its later line.
        return query(db, "SELECT " + AddressLoader.COLUMN_ID + ", " + AddressLoader.COLUMN_PARENT_ID + ", "
                + AddressLoader.COLUMN_NAME + " FROM " + AddressLoader.TABLE + " WHERE "
                + AddressLoader.COLUMN_PARENT_ID + " = ? ORDER BY rowid", NO_PARENT);
    }

    public List<Region> getCities(SQLiteDatabase db, String provinceId) {
        return query(db, "SELECT " + AddressLoader.COLUMN_ID + ", " + AddressLoader.COLUMN_PARENT_ID + ", "
                + AddressLoader.COLUMN_NAME + " FROM " + AddressLoader.TABLE + " WHERE "
                + AddressLoader.COLUMN_PARENT_ID + " = ? ORDER BY rowid", provinceId);
    }

    /**
     * The districts of the city cityId, which must belong to the province provinceId.
     */
    public List<Region> getDistricts(SQLiteDatabase db, String cityId, String provinceId) {
        // The join needs the city row's parent_id to equal provinceId; asking for city c1 of
        // province p1 with provinceId p2 gives an empty list.
        return query(db, "SELECT d." + AddressLoader.COLUMN_ID + ", d." + AddressLoader.COLUMN_PARENT_ID + ", d."
                + AddressLoader.COLUMN_NAME + " FROM " + AddressLoader.TABLE + " d JOIN " + AddressLoader.TABLE
                + " c ON d." + AddressLoader.COLUMN_PARENT_ID + " = c." + AddressLoader.COLUMN_ID
                + " WHERE c." + AddressLoader.COLUMN_ID + " = ? AND c." + AddressLoader.COLUMN_PARENT_ID
                + " = ? ORDER BY d.rowid", cityId, provinceId);
    }

    /**
     * Leaves db open for the caller and returns an empty list, never null, when nothing matches.
     */
    private List<Region> query(SQLiteDatabase db, String sql, String... args) {
        List<Region> regions = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position, so each SELECT must list id, parent_id, name in
                // that order.
                regions.add(new Region(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Closed in finally so a failing row read does not leak the cursor.
            cursor.close();
        }
        return regions;
    }
}
