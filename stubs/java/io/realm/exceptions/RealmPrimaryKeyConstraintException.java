/** Stand-in for Realm's RealmPrimaryKeyConstraintException (Realm's artifact needs Android native libraries): thrown by copyToRealm when an object with the same primary key is already stored. */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
