/*
 * Builds SQL for two table layouts and moves rows between SQLite and Entity_Laimal or Entity_Image
 * objects. Every public method that touches the database creates its own DatabaseHelper, stores
 * the caller's table name in the shared static TABLE_NAME, runs one statement, maps each cursor
 * row through cursorToObject or cursorToObject_Image, and on its usual path closes the cursor,
 * database and helper before returning. Writes go through toContentValues or
 * toContentValues_Image, and the insert methods replace a table's whole contents rather than
 * appending. The table name is joined into the SQL text, as are a column name and a limit in two
 * methods, while filter values are bound as ? arguments.
 */
package com.dorvevia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ObjectRelationalMapping {

    /**
     * Each database method sets this to its table_name argument just before building SQL, and
     * within this class it is read only right after being set in that same call. It therefore
     * holds the last table used, and it starts as a single space.
     */
    public static String TABLE_NAME = " ";

    private static final String COMMA_SEP = ", ";

    /**
     * These column names and SQLite types are shared by the CREATE statements, the ContentValues
     * builders and the cursor readers. All are TEXT except _image, a BLOB. The raw queries below
     * also spell _id, _class, _status and _laimal literally, so renaming a column means changing
     * those strings too.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ID_TYPE = "TEXT";
    private static final String COLUMN_IMAGE_LINK = "_imagelink";
    private static final String COLUMN_IMAGE_LINK_TYPE = "TEXT";
    private static final String COLUMN_IMAGE = "_image";
    private static final String COLUMN_IMAGE_TYPE = "BLOB";
    private static final String COLUMN_CLASS = "_class";
    private static final String COLUMN_CLASS_TYPE = "TEXT";
    public static final String COLUMN_THULU = "_thulu";
    private static final String COLUMN_THULU_TYPE = "TEXT";
    public static final String COLUMN_INDEX = "_index";
    private static final String COLUMN_INDEX_TYPE = "TEXT";
    private static final String COLUMN_LAIMAL = "_laimal";
    private static final String COLUMN_LAIMAL_TYPE = "TEXT";
    private static final String COLUMN_HILHCIAN = "_hilhcian";
    private static final String COLUMN_HILHCIAN_TYPE = "TEXT";
    private static final String COLUMN_STATUS = "_status";
    private static final String COLUMN_STATUS_TYPE = "TEXT";

    /**
     * Image layout: _id, _imagelink, _image, _hilhcian, _status. No PRIMARY KEY or UNIQUE
     * constraint is declared, so duplicate _id values are accepted. Without IF NOT EXISTS, the
     * statement fails if the table already exists.
     */
    public static String SQL_CREATE_TABLE_IMAGE(String table_name) {
        return "CREATE TABLE " + table_name +
                " (" +
                COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP +
                COLUMN_IMAGE_LINK + " " + COLUMN_IMAGE_LINK_TYPE + COMMA_SEP +
                COLUMN_IMAGE + " " + COLUMN_IMAGE_TYPE + COMMA_SEP +
                COLUMN_HILHCIAN + " " + COLUMN_HILHCIAN_TYPE + COMMA_SEP +
                COLUMN_STATUS + " " + COLUMN_STATUS_TYPE +
                ")";
    }

    /**
     * The second layout shares _id and _hilhcian with the image layout and likewise has no key
     * constraint, which is why the by-id selectors return lists.
     */
    public static String SQL_CREATE_TABLE(String table_name) {
        return "CREATE TABLE " + table_name +
                " (" +
                COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP +
                COLUMN_INDEX + " " + COLUMN_INDEX_TYPE + COMMA_SEP +
                COLUMN_CLASS + " " + COLUMN_CLASS_TYPE + COMMA_SEP +
                COLUMN_THULU + " " + COLUMN_THULU_TYPE + COMMA_SEP +
                COLUMN_LAIMAL + " " + COLUMN_LAIMAL_TYPE + COMMA_SEP +
                COLUMN_HILHCIAN + " " + COLUMN_HILHCIAN_TYPE +
                ")";
    }

    /**
     * IF EXISTS turns dropping an absent table into a no-op instead of an error.
     */
    public static String SQL_DROP_TABLE(String table_name) {
        return "DROP TABLE IF EXISTS " + table_name;
    }

    /**
     * All six keys are put even when a getter returns null, so the ContentValues is never empty
     * and the "null" nullColumnHack passed to insert is never consulted.
     */
    private static ContentValues toContentValues(Entity_Laimal laimal) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, laimal.get_id());
        values.put(COLUMN_INDEX, laimal.get_index());
        values.put(COLUMN_CLASS, laimal.get_class());
        values.put(COLUMN_THULU, laimal.get_thulu());
        values.put(COLUMN_LAIMAL, laimal.get_laimal());
        values.put(COLUMN_HILHCIAN, laimal.get_hilhcian());
        return values;
    }

    /**
     * Five keys are always put, one per column of the image layout, so every inserted row fills
     * the whole image schema.
     */
    private static ContentValues toContentValues_Image(Entity_Image entity_image) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, entity_image.get_id());
        values.put(COLUMN_IMAGE_LINK, entity_image.get_imagelink());
        values.put(COLUMN_IMAGE, entity_image.get_image());
        values.put(COLUMN_HILHCIAN, entity_image.get_hilhcian());
        values.put(COLUMN_STATUS, entity_image.get_status());
        return values;
    }

    /**
     * Each column is read in its own try block so that a cursor selecting only some columns still
     * maps. For a missing column, getColumnIndex returns -1, the read throws, and that field is
     * set to null instead. A cursor holding only _id and _laimal therefore yields an object with
     * the other four fields null.
     */
    private static Entity_Laimal cursorToObject(Cursor cursor) {
        Entity_Laimal entity_laimal = new Entity_Laimal();
        try {
            entity_laimal.set_id(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        } catch (Exception ex) {
            entity_laimal.set_id(null);
        }
        try {
            entity_laimal.set_index(cursor.getString(cursor.getColumnIndex(COLUMN_INDEX)));
        } catch (Exception ex) {
            entity_laimal.set_index(null);
        }
        try {
            entity_laimal.set_class(cursor.getString(cursor.getColumnIndex(COLUMN_CLASS)));
        } catch (Exception ex) {
            entity_laimal.set_class(null);
        }
        try {
            entity_laimal.set_thulu(cursor.getString(cursor.getColumnIndex(COLUMN_THULU)));
        } catch (Exception ex) {
            entity_laimal.set_thulu(null);
        }
        try {
            entity_laimal.set_laimal(cursor.getString(cursor.getColumnIndex(COLUMN_LAIMAL)));
        } catch (Exception ex) {
            entity_laimal.set_laimal(null);
        }
        try {
            entity_laimal.set_hilhcian(cursor.getString(cursor.getColumnIndex(COLUMN_HILHCIAN)));
        } catch (Exception ex) {
            entity_laimal.set_hilhcian(null);
        }
        return entity_laimal;
    }

    /**
     * This uses the same per-column null fallback as cursorToObject, with _image read through
     * getBlob because it is the BLOB column. With the _id-only cursor of selectList_ID_Image,
     * every field but _id comes back null.
     */
    private static Entity_Image cursorToObject_Image(Cursor cursor) {
        Entity_Image entity_image = new Entity_Image();
        try {
            entity_image.set_id(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        } catch (Exception e) {
            entity_image.set_id(null);
        }
        try {
            entity_image.set_imagelink(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_LINK)));
        } catch (Exception e) {
            entity_image.set_imagelink(null);
        }
        try {
            entity_image.set_image(cursor.getBlob(cursor.getColumnIndex(COLUMN_IMAGE)));
        } catch (Exception e) {
            entity_image.set_image(null);
        }
        try {
            entity_image.set_hilhcian(cursor.getString(cursor.getColumnIndex(COLUMN_HILHCIAN)));
        } catch (Exception e) {
            entity_image.set_hilhcian(null);
        }
        try {
            entity_image.set_status(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
        } catch (Exception e) {
            entity_image.set_status(null);
        }
        return entity_image;
    }

    /**
     * Returns every row of the table in whatever order SQLite yields them, since no ORDER BY is
     * given. An empty table gives an empty list, not null.
     */
    public static List<Entity_Laimal> selectList(Context context, String query, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        TABLE_NAME = table_name;
        String SQL_SELECT_TABLE = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_TABLE, null);
        List<Entity_Laimal> entityObject = new ArrayList<Entity_Laimal>();
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                entityObject.add(cursorToObject(cursor));
            }
        }
        // The cursor reads through this connection, so it is closed before the database and the
        // helper.
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return entityObject;
    }

    /**
     * Returns rows whose _class equals query, which is bound as an argument so it needs no
     * quoting. Unlike the other selectors, this one can return null. If rawQuery throws, the
     * exception is swallowed before entityObject is assigned, so callers must check for null.
     */
    public static List<Entity_Laimal> selectListByClass(Context context, String query, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        TABLE_NAME = table_name;
        List<Entity_Laimal> entityObject = null;
        try {
            String SQL_SELECT_TABLE = "SELECT * FROM " + TABLE_NAME + " WHERE _class=?";
            Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_TABLE, new String[]{String.valueOf(query)});
            entityObject = new ArrayList<Entity_Laimal>();
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    entityObject.add(cursorToObject(cursor));
                }
            }
            cursor.close();
            sqLiteDatabase.close();
            databaseHelper.close();
        } catch (Exception ex) {
            ex.toString();
        }
        return entityObject;
    }

    /**
     * Returns rows with _class equal to query and column_name starting with query_like.
     * column_name is spliced into the SQL text rather than bound, so it must be an actual column
     * such as _thulu or _laimal. query_like gets a trailing %, so "ab" becomes "ab%" and matches
     * "abc" but not "cab". Any % or _ inside query_like also acts as a wildcard, and SQLite's LIKE
     * ignores case for ASCII letters.
     */
    public static List<Entity_Laimal> selectListByClassWhereColumnLike(Context context, String query, String column_name, String query_like, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        TABLE_NAME = table_name;
        String SQL_SELECT_TABLE = "SELECT * FROM " + TABLE_NAME + " WHERE _class=? AND " + column_name + " LIKE ?";
        Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_TABLE, new String[]{String.valueOf(query), query_like + "%"});
        List<Entity_Laimal> entityObject = new ArrayList<Entity_Laimal>();
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                entityObject.add(cursorToObject(cursor));
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return entityObject;
    }

    /**
     * Selects only _id for rows whose _status equals query, so each returned Entity_Image carries
     * just its id. The full row, including the image BLOB, can be read with selectByID_Image.
     */
    public static List<Entity_Image> selectList_ID_Image(Context context, String query, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        TABLE_NAME = table_name;
        String SQL_SELECT_TABLE = "SELECT _id FROM " + TABLE_NAME + " WHERE _status=?";
        Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_TABLE, new String[]{String.valueOf(query)});
        List<Entity_Image> entityObject = new ArrayList<Entity_Image>();
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                entityObject.add(cursorToObject_Image(cursor));
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return entityObject;
    }

    /**
     * Returns all columns, including the _image BLOB, for rows with the given _id. The result is a
     * list because _id is not unique in the schema, and it is empty when nothing matches.
     */
    public static List<Entity_Image> selectByID_Image(Context context, String query, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        TABLE_NAME = table_name;
        String SQL_SELECT_TABLE = "SELECT * FROM " + TABLE_NAME + " WHERE _id=?";
        Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_TABLE, new String[]{String.valueOf(query)});
        List<Entity_Image> entityObject = new ArrayList<Entity_Image>();
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                entityObject.add(cursorToObject_Image(cursor));
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return entityObject;
    }

    /**
     * limit is joined into the SQL as text, so a limit of 5 gives "LIMIT 5" and at most five rows
     * with _status equal to query. A limit of 0 returns an empty list, and in SQLite a negative
     * limit means no bound. With no ORDER BY, which rows are picked is up to SQLite.
     */
    public static List<Entity_Image> selectLimit_Image(Context context, String query, int limit, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        TABLE_NAME = table_name;
        String SQL_SELECT_TABLE = "SELECT * FROM " + TABLE_NAME + " WHERE _status=? LIMIT " + limit;
        Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_TABLE, new String[]{String.valueOf(query)});
        List<Entity_Image> entityObject = new ArrayList<Entity_Image>();
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                entityObject.add(cursorToObject_Image(cursor));
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return entityObject;
    }

    // Rows whose _laimal starts with the given text; only _id and _laimal are filled
    public static List<Entity_Laimal> selectByLike(Context mContext, String query, String table_name) {
        List<Entity_Laimal> entityObject = new ArrayList<Entity_Laimal>();
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        TABLE_NAME = table_name;
        String SQL_SELECT_LIKE = "SELECT _id , _laimal FROM " + TABLE_NAME + " WHERE _laimal LIKE ?";
        // The appended % makes this a prefix match: "ka" finds "kam" and "Kab", since SQLite's
        // LIKE ignores ASCII case.
        Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_LIKE, new String[]{query + "%"});
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                entityObject.add(cursorToObject(cursor));
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return entityObject;
    }

    /**
     * Returns full rows with _id equal to query. There may be several because _id has no
     * uniqueness constraint, and the list is empty when none match.
     */
    public static List<Entity_Laimal> selectByID(Context mContext, String query, String table_name) {
        List<Entity_Laimal> entityObject = new ArrayList<Entity_Laimal>();
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        TABLE_NAME = table_name;
        String SQL_SELECT_ID_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE _id=?";
        Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_ID_WHERE, new String[]{String.valueOf(query)});
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                entityObject.add(cursorToObject(cursor));
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        databaseHelper.close();
        return entityObject;
    }

    /**
     * Replaces the table's contents: every existing row is deleted first, then one row is inserted
     * per entity, so an empty list leaves the table empty. No transaction wraps the statements, so
     * each one commits on its own. SQLiteDatabase.insert reports a failed row by returning -1
     * rather than throwing, so that row is skipped and the loop goes on. A null list throws after
     * the delete, is printed, and leaves the table empty.
     */
    public static void insertEntity(Context context, List<Entity_Laimal> entityObject, String table_name) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        TABLE_NAME = table_name;
        try {
            sqLiteDatabase.delete(TABLE_NAME, null, null);
            for (final Entity_Laimal laimal : entityObject) {
                ContentValues values = toContentValues(laimal);
                sqLiteDatabase.insert(TABLE_NAME, "null", values);
            }
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
            sqLiteDatabase.close();
        }
        dbHelper.close();
    }

    /**
     * Uses the same delete-then-insert replacement for image rows, with the same results for an
     * empty list, a null list or a row that fails to insert.
     */
    public static void insertEntity_Image(Context context, List<Entity_Image> entity_images, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        TABLE_NAME = table_name;
        try {
            sqLiteDatabase.delete(TABLE_NAME, null, null);
            for (final Entity_Image entity_image : entity_images) {
                ContentValues values = toContentValues_Image(entity_image);
                sqLiteDatabase.insert(TABLE_NAME, "null", values);
            }
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
            sqLiteDatabase.close();
        }
        databaseHelper.close();
    }

    /**
     * Writes query into _status, and which rows change depends on its value. "TRUE" marks only
     * rows whose _id equals entityID, and "FALSE" resets every row in the table. Any other value
     * updates nothing, including "true", because equals is case-sensitive. A null query throws on
     * equals, which is caught and printed, leaving the table unchanged.
     */
    public static void updateRow_Image(Context context, String query, String entityID, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        TABLE_NAME = table_name;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_STATUS, query);
            if (query.equals("TRUE")) {
                sqLiteDatabase.update(TABLE_NAME, values, "_id=?", new String[]{String.valueOf(entityID)});
                sqLiteDatabase.close();
            } else if (query.equals("FALSE")) {
                sqLiteDatabase.update(TABLE_NAME, values, null, null);
                sqLiteDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sqLiteDatabase.close();
        }
        databaseHelper.close();
    }

    /**
     * Deletes all rows of table_name by passing no where clause. Unlike SQL_DROP_TABLE, the empty
     * table itself remains.
     */
    public static void deleteRow(Context context, String query, String table_name) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        TABLE_NAME = table_name;
        sqliteDatabase.delete(TABLE_NAME, null, null);
        sqliteDatabase.close();
        databaseHelper.close();
    }
}
