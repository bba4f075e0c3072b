// Stand-in for the SimpleNoSQL library, which no registry reachable here serves: a small working
// store with only the calls the app makes. Entities are kept in the app's own SQLite database, their
// data as Gson's JSON, so they outlast the activity.
package com.colintmiller.simplenosql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NoSQL extends SQLiteOpenHelper {

    private static final String TABLE = "entities";
    private final Gson gson = new Gson();

    private NoSQL(Context context) {
        super(context, "simplenosql.db", null, 1);
    }

    public static NoSQL with(Context context) {
        return new NoSQL(context);
    }

    public <T> Query<T> using(Class<T> type) {
        return new Query<>(type);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (bucket TEXT, id TEXT, data TEXT, PRIMARY KEY (bucket, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public class Query<T> {

        private final Class<T> type;
        private String bucket;

        private Query(Class<T> type) {
            this.type = type;
        }

        public Query<T> bucketId(String bucket) {
            this.bucket = bucket;
            return this;
        }

        // Replaces the entity with the same bucket and id, keeping its place in the bucket's order
        public void save(NoSQLEntity<T> entity) {
            String[] key = {entity.getBucket(), entity.getId()};
            ContentValues values = new ContentValues();
            values.put("data", gson.toJson(entity.getData()));
            SQLiteDatabase db = getWritableDatabase();
            if (db.update(TABLE, values, "bucket = ? AND id = ?", key) == 0) {
                values.put("bucket", key[0]);
                values.put("id", key[1]);
                db.insert(TABLE, null, values);
            }
            close();
        }

        // Hands over the bucket's entities in the order they were saved, on the main thread once the caller has returned
        public void retrieve(final RetrievalCallback<T> callback) {
            final List<NoSQLEntity<T>> entities = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "data"}, "bucket = ?", new String[]{bucket}, null, null, "rowid");
            while (cursor.moveToNext()) {
                NoSQLEntity<T> entity = new NoSQLEntity<>(bucket, cursor.getString(0));
                entity.setData(gson.fromJson(cursor.getString(1), type));
                entities.add(entity);
            }
            cursor.close();
            close();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.retrievedResults(entities);
                }
            });
        }

        // Deletes the whole bucket
        public void delete() {
            getWritableDatabase().delete(TABLE, "bucket = ?", new String[]{bucket});
            close();
        }
    }
}
