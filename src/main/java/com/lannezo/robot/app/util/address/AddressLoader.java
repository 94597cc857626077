/*
 * Parses comma-separated region lines and rewrites the region table from them. load maps the
 * format's column names to field positions, creates the table if needed, then deletes all rows and
 * inserts each line in one transaction that commits only after the whole stream is read. The
 * database and the stream are closed once the try is entered.
 */
package com.lannezo.robot.app.util.address;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannezo.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the region list shipped with the app (res/raw/location) into the SQLite file that
 * AddressDatabase reads. The data is text: one region a line, its fields separated by commas in
 * the order dataFormat names them; blank lines and lines starting with '#' are skipped. Each load
 * replaces the table's rows, all in one transaction.
 */
public class AddressLoader {
    private static final String TAG = "AddressLoader";

    /** The database file, in the app's databases folder. */
    public static final String dataFileName = "region.db";
    /** The fields of a data line, by column name, in order. */
    public static final String dataFormat = "id,parent_id,name";

    static final String TABLE = "region";
    static final String COLUMN_ID = "id";
    static final String COLUMN_PARENT_ID = "parent_id";
    static final String COLUMN_NAME = "name";
    private static final String SEPARATOR = ",";

    private final Context context;

    private AddressLoader(Context context) {
        this.context = context;
    }

    public static AddressLoader create(Context context) {
        return new AddressLoader(context);
    }

    /**
     * Reads the regions from data, laid out as format says, into the database file fileName, and
     * closes data. A read error is logged and leaves the rows that were there.
     */
    public void load(InputStream data, String fileName, String format) {
        List<String> fields = Arrays.asList(format.split(SEPARATOR));
        // With dataFormat these are 0, 1 and 2; with format "name,id,parent_id" they become 1, 2
        // and 0.
        int idField = fields.indexOf(COLUMN_ID);
        int parentField = fields.indexOf(COLUMN_PARENT_ID);
        int nameField = fields.indexOf(COLUMN_NAME);
        // Thrown before the database is opened or the try begins, so here the caller still owns
        // data and must close it.
        if (idField < 0 || parentField < 0 || nameField < 0) {
            throw new IllegalArgumentException("format must name id, parent_id and name: " + format);
        }

        // Makes sure the databases folder exists before the file is opened in it.
        context.getDatabasePath(fileName).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(fileName), null);
        int count = 0;
        try {
            // Runs outside the transaction; id is the primary key, so the table holds one row per
            // id.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_PARENT_ID + " TEXT NOT NULL, " + COLUMN_NAME + " TEXT NOT NULL)");
            db.beginTransaction();
            try {
                // Rows are cleared inside the transaction, so a rollback restores them.
                db.delete(TABLE, null, null);
                BufferedReader reader = new BufferedReader(new InputStreamReader(data, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // split drops trailing empty strings, so "1,0," has two parts and is skipped
                    // as short; a comma inside a field splits that field.
                    String[] parts = line.split(SEPARATOR);
                    // Lines with more parts than the format names are kept; only the named
                    // positions are read.
                    if (parts.length < fields.size()) {
                        Logger.warn(TAG, "skipped a short line: " + line);
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_ID, parts[idField].trim());
                    values.put(COLUMN_PARENT_ID, parts[parentField].trim());
                    values.put(COLUMN_NAME, parts[nameField].trim());
                    // A repeated id replaces the earlier row while count still rises, so count can
                    // exceed the rows stored.
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    count++;
                }
                // Reached only after the whole stream is read; an IOException or runtime error
                // skips it, so endTransaction rolls back the delete and inserts.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Logged only when reading finished without an IOException.
            Logger.debug(TAG, "loaded " + count + " regions into " + fileName);
        } catch (IOException e) {
            Logger.error(TAG, "cannot read the region data: " + e);
        } finally {
            db.close();
            try {
                // Closed on every path after the try starts, including a rolled-back load.
                data.close();
            } catch (IOException ignored) {
                // nothing left to do with the stream
            }
        }
    }
}
