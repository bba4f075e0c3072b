// Stand-in for the SimpleNoSQL library, which no registry reachable here serves: see NoSQL.
package com.colintmiller.simplenosql;

import java.util.List;

public interface RetrievalCallback<T> {
    void retrievedResults(List<NoSQLEntity<T>> entities);
}
