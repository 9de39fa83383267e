/*
 * Stores catalogue metadata maps as JSON strings keyed by catalogue id, through one lazily created
 * database operation object, and returns fetched metadata as a promise. Bulk writes skip null
 * values and pass the whole list to a single delete-and-add call. The single-entry update and save
 * both stringify the map and go through the same update call, and do nothing when the map is null.
 */
package co.lanritra.app.repository.catalogue

import co.lanritra.app.common.JSON
import co.lanritra.app.models.database.DBCatalogueMeta
import co.lanritra.app.repository.catalogue.dao.CatalogueMetadataDatabaseOperation
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject

object CatalogueMetadataManager {

    /**
     * Created on first access, then shared by every call on this singleton.
     */
    val databaseOperation by lazy { CatalogueMetadataDatabaseOperation() }

    fun fetchCatalogueMetaData(): Promise<HashMap<String, Any?>, Exception, Void> {
        val deferred = DeferredObject<
                HashMap<String, Any?>,
                Exception,
                Void>()

        databaseOperation
            .fetchCatalogueMeta()
            .then {
                // jdeferred throws if a deferred that is no longer pending is resolved, so this
                // check skips the resolve once it has settled.
                if (deferred.isPending) {
                    // Copies the fetched result into a new HashMap before handing it to callers.
                    deferred.resolve(HashMap(it))
                }
            }

        return deferred.promise()
    }

    fun addDataToCatalogueMetaDatabase(catalogueTimestampCacheMap: HashMap<String, Any?>) {

        val catalogueMetadataEntries = arrayListOf<DBCatalogueMeta>()

        catalogueTimestampCacheMap.forEach {

            val catalogueId = it.key
            val catalogueMetaObject = it.value

            // A null value gets no row in the list passed below.
            if (catalogueMetaObject == null) {
                return@forEach
            }

            val dbCatalogueMeta = DBCatalogueMeta()
            dbCatalogueMeta.catalogueId = catalogueId
            dbCatalogueMeta.catalogueMetaObject = JSON.stringify(catalogueMetaObject)

            catalogueMetadataEntries.add(dbCatalogueMeta)
        }

        // Still called when every value was null, and then receives an empty list.
        databaseOperation.deleteExistingAndAdd(catalogueMetadataEntries)
    }

    fun deleteCatalogueMetaFromDatabase(catalogueId: String) {
        databaseOperation.deleteCatalogueMeta(catalogueId)
    }

    fun updateCatalogueMetaToDatabase(catalogueId: String, catalogueMetaObject: HashMap<String, Any?>?) {
        if (catalogueMetaObject != null) {
            val dbCatalogueMeta = DBCatalogueMeta()
            dbCatalogueMeta.catalogueId = catalogueId
            dbCatalogueMeta.catalogueMetaObject = JSON.stringify(catalogueMetaObject)

            databaseOperation.updateCatalogueMeta(dbCatalogueMeta)
        }
    }

    fun saveCatalogueMetaToDatabase(catalogueId: String, catalogueMetaObject: HashMap<String, Any?>?) {
        if (catalogueMetaObject != null) {
            val dbCatalogueMeta = DBCatalogueMeta()
            dbCatalogueMeta.catalogueId = catalogueId
            dbCatalogueMeta.catalogueMetaObject = JSON.stringify(catalogueMetaObject)

            databaseOperation.updateCatalogueMeta(dbCatalogueMeta)
        }

    }
}
