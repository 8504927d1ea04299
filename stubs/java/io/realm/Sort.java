/** Stand-in for Realm's Sort (Realm's artifact needs Android native libraries): the sort direction of a query. */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
