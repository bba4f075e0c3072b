// Stand-in for the SimpleNoSQL library, which no registry reachable here serves: see NoSQL.
package com.colintmiller.simplenosql;

/**
 * One stored object: its bucket, its id in that bucket, and the data.
 */
public class NoSQLEntity<T> {

    private final String bucket, id;
    private T data;

    public NoSQLEntity(String bucket, String id) {
        this.bucket = bucket;
        this.id = id;
    }

    public String getBucket() {
        return bucket;
    }

    public String getId() {
        return id;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
