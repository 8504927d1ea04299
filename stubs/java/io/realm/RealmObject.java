/** Stand-in for Realm's RealmObject (Realm's artifact needs Android native libraries): the base class of the app's stored model classes. The in-memory Realm stores these objects by reference. */
package io.realm;

public abstract class RealmObject {
}
