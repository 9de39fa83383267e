/*
 * Stores one metadata string per catalogue, keyed by catalogueId as Realm's primary key. The
 * string is kept as given, and any JSON parsing is left to whoever reads it.
 */
package co.lanritra.app.models.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The metadata of a catalogue as stored on the device, as a JSON string.
 */
public class DBCatalogueMeta extends RealmObject {

    @PrimaryKey
    private String catalogueId;
    private String catalogueMetaObject;

    public DBCatalogueMeta() {
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public String getCatalogueMetaObject() {
        return catalogueMetaObject;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public void setCatalogueMetaObject(String catalogueMetaObject) {
        this.catalogueMetaObject = catalogueMetaObject;
    }
}
