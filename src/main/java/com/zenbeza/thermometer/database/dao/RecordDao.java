/*
 * Maps Record entities to the RECORD table for greenDAO, with four columns in a fixed order: _ID,
 * ADD_TIME, TEM_VALUE and USER_ID. Each Properties index is that column's position. createTable
 * uses the same order, the statement bindings use it 1-based, and the cursor reads use it 0-based
 * from a start column. Inserts and updates go through bindValues and loads go through readEntity.
 * After an insert, the new row id is written back into the entity as its key.
 */
package com.zenbeza.thermometer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenbeza.thermometer.database.entity.Record;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECORD".
*/
public class RecordDao extends AbstractDao<Record, Long> {

    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key; it is a nullable Long so a new entity can be
         * inserted without an id.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property AddTime = new Property(1, long.class, "addTime", false, "ADD_TIME");
        public final static Property TemValue = new Property(2, double.class, "temValue", false, "TEM_VALUE");
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
    };


    public RecordDao(DaoConfig config) {
        super(config);
    }
    
    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _ID as INTEGER PRIMARY KEY makes it SQLite's row id, which is assigned
        // automatically when no value is bound.
        db.execSQL("CREATE TABLE " + constraint + "'RECORD' (" + //
                "'_ID' INTEGER PRIMARY KEY ," + // 0: _id
                "'ADD_TIME' INTEGER NOT NULL ," + // 1: addTime
                "'TEM_VALUE' REAL NOT NULL ," + // 2: temValue
                "'USER_ID' INTEGER NOT NULL );"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Record entity) {
        // Clearing first means a null _id leaves index 1 as NULL rather than a value left from an
        // earlier bind.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Indexes 2 to 4 follow the column order ADD_TIME, TEM_VALUE, USER_ID; these fields are
        // primitives, so they are always bound.
        stmt.bindLong(2, entity.getAddTime());
        stmt.bindDouble(3, entity.getTemValue());
        stmt.bindLong(4, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so offset + 0 is _ID and
        // a NULL there gives a null key; with offset 5, addTime would be read from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // addTime
            cursor.getDouble(offset + 2), // temValue
            cursor.getLong(offset + 3) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        // Refills an existing entity from the same columns instead of creating a new one.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddTime(cursor.getLong(offset + 1));
        entity.setTemValue(cursor.getDouble(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Record entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; setting it on the entity keeps the object
        // and its row in step.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Record entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows for this entity.
        return true;
    }
    
}
