/*
 * Maps RouteModel objects to rows of the ROUTE_MODEL table and back, for greenDAO's AbstractDao.
 * Column order is fixed in several places that must agree: the Properties ordinals 0–12, the
 * CREATE TABLE statement, the bind positions 1–13 and the cursor offsets in both readEntity
 * methods. Bind positions are ordinal plus one because statement parameters count from 1. The id
 * and the text fields may be null; coordinates, routeid and type are NOT NULL and always bound.
 * SQLite assigns the id on insert, and updateKeyAfterInsert writes it back to the entity.
 */
package com.welralio.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.welralio.Model.RouteModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RouteModelDao extends AbstractDao<RouteModel, Long> {

    /**
     * The same name is written out literally in createTable and dropTable, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "ROUTE_MODEL";


    /**
     * Each Property is ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal is the column's position, matching the offsets readEntity uses. Id, stored as _id,
     * is the only primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartLat = new Property(1, double.class, "startLat", false, "START_LAT");
        public final static Property StartLng = new Property(2, double.class, "startLng", false, "START_LNG");
        public final static Property EndLat = new Property(3, double.class, "endLat", false, "END_LAT");
        public final static Property EndLng = new Property(4, double.class, "endLng", false, "END_LNG");
        public final static Property Start = new Property(5, String.class, "start", false, "START");
        public final static Property End = new Property(6, String.class, "end", false, "END");
        public final static Property Distance = new Property(7, String.class, "distance", false, "DISTANCE");
        public final static Property Cost_time = new Property(8, String.class, "cost_time", false, "COST_TIME");
        public final static Property Routeid = new Property(9, int.class, "routeid", false, "ROUTEID");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property PathJson = new Property(11, String.class, "pathJson", false, "PATH_JSON");
        public final static Property BusStation = new Property(12, String.class, "busStation", false, "BUS_STATION");

    }


    public RouteModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the constructor DaoSession uses, linking the DAO to its session.
     */
    public RouteModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "ROUTE_MODEL",
        // which leaves an existing table untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out increasing ids that are not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"START_LAT\" REAL NOT NULL ," +
                "\"START_LNG\" REAL NOT NULL ," +
                "\"END_LAT\" REAL NOT NULL ," +
                "\"END_LNG\" REAL NOT NULL ," +
                "\"START\" TEXT," +
                "\"END\" TEXT," +
                "\"DISTANCE\" TEXT," +
                "\"COST_TIME\" TEXT," +
                "\"ROUTEID\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"PATH_JSON\" TEXT," +
                "\"BUS_STATION\" TEXT);");
    }


    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "ROUTE_MODEL", which raises an error if the table
        // is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteModel entity) {
        // Statements are reused across entities. Clearing first makes a skipped null field bind as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindDouble(2, entity.getStartLat());
        stmt.bindDouble(3, entity.getStartLng());
        stmt.bindDouble(4, entity.getEndLat());
        stmt.bindDouble(5, entity.getEndLng());

        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(6, start);
        }

        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(7, end);
        }

        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(8, distance);
        }

        String cost_time = entity.getCost_time();
        if (cost_time != null) {
            stmt.bindString(9, cost_time);
        }
        // routeid and type are ints widened to long for binding and read back with getInt.
        stmt.bindLong(10, entity.getRouteid());
        stmt.bindLong(11, entity.getType());

        String pathJson = entity.getPathJson();
        if (pathJson != null) {
            stmt.bindString(12, pathJson);
        }

        String busStation = entity.getBusStation();
        if (busStation != null) {
            stmt.bindString(13, busStation);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getStartLat());
        stmt.bindDouble(3, entity.getStartLng());
        stmt.bindDouble(4, entity.getEndLat());
        stmt.bindDouble(5, entity.getEndLng());

        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(6, start);
        }

        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(7, end);
        }

        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(8, distance);
        }

        String cost_time = entity.getCost_time();
        if (cost_time != null) {
            stmt.bindString(9, cost_time);
        }
        stmt.bindLong(10, entity.getRouteid());
        stmt.bindLong(11, entity.getType());

        String pathJson = entity.getPathJson();
        if (pathJson != null) {
            stmt.bindString(12, pathJson);
        }

        String busStation = entity.getBusStation();
        if (busStation != null) {
            stmt.bindString(13, busStation);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, starting at offset; a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }



    @Override
    public RouteModel readEntity(Cursor cursor, int offset) {
        // Column offset + n holds Properties ordinal n. Text columns are null-checked, and the NOT
        // NULL numeric columns are read directly.
        RouteModel entity = new RouteModel(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getDouble(offset + 1), // startLat
                cursor.getDouble(offset + 2), // startLng
                cursor.getDouble(offset + 3), // endLat
                cursor.getDouble(offset + 4), // endLng
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // start
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // end
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // distance
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cost_time
                cursor.getInt(offset + 9), // routeid
                cursor.getInt(offset + 10), // type
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pathJson
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // busStation
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RouteModel entity, int offset) {
        // Refreshes an existing entity in place from the same column layout, overwriting every
        // field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartLat(cursor.getDouble(offset + 1));
        entity.setStartLng(cursor.getDouble(offset + 2));
        entity.setEndLat(cursor.getDouble(offset + 3));
        entity.setEndLng(cursor.getDouble(offset + 4));
        entity.setStart(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnd(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDistance(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCost_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRouteid(cursor.getInt(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setPathJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBusStation(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(RouteModel entity, long rowId) {
        // The row id from the insert becomes the entity's id, so hasKey returns true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RouteModel entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RouteModel entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing rows.
        return true;
    }

}
