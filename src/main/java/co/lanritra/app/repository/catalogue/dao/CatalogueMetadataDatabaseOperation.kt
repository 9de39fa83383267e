/*
 * Keeps catalogue metadata rows keyed by catalogueId in the default Realm and reads them back as a
 * map. As in the label store, each method opens the default Realm and passes it, with a block, to
 * a shared TransactionHelper, and only the IRepository overrides forward a ResultCallback.
 * addCatalogueMeta and updateCatalogueMeta delete a catalogue's rows before inserting its new one.
 * fetchCatalogueMeta parses each row's stored JSON text and resolves a promise with the result
 * through the main thread executor.
 */
package co.lanritra.app.repository.catalogue.dao

import co.lanritra.app.common.AppExecutors
import co.lanritra.app.common.JSON
import co.lanritra.app.models.database.DBCatalogueMeta
import co.lanritra.app.repository.realmdb.IRepository
import co.lanritra.app.repository.realmdb.ResultCallback
import co.lanritra.app.repository.realmdb.TransactionHelper
import io.realm.Realm
import io.realm.RealmResults
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject
import org.json.JSONObject

class CatalogueMetadataDatabaseOperation : IRepository<DBCatalogueMeta> {

    private val transactionHelper by lazy { TransactionHelper() }

    /**
     * A new reference to the default Realm is opened on every call, and nothing in this class
     * closes it.
     */
    private fun getRealmObject(): Realm {
        return Realm.getDefaultInstance()
    }

    override fun add(item: DBCatalogueMeta, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insert(item)
        }, callback)
    }

    override fun add(items: List<DBCatalogueMeta>, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insertOrUpdate(items)
        }, callback)
    }

    override fun update(item: DBCatalogueMeta, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insertOrUpdate(item)
        }, callback)
    }

    /**
     * Deletes the managed item directly; the realm handed to the block is ignored.
     */
    override fun remove(item: DBCatalogueMeta, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            item.deleteFromRealm()
        }, callback)
    }

    fun deleteExistingAndAdd(items: List<DBCatalogueMeta>) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            val catalogueMetaList = realm.where(DBCatalogueMeta::class.java).findAll()
            // Clears the whole table before inserting, so only the given items remain afterwards.
            catalogueMetaList.deleteAllFromRealm()
            realm.insertOrUpdate(items)
        }, null)

    }

    fun addCatalogueMeta(dbCatalogueMeta: DBCatalogueMeta) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            var catalogueMetaList =
                realm.where(DBCatalogueMeta::class.java).equalTo("catalogueId", dbCatalogueMeta.catalogueId)
                    .findAll()
            // Removing every row with this catalogueId first leaves the new object as the only row
            // for that id after the insert.
            catalogueMetaList.deleteAllFromRealm()
            realm.insertOrUpdate(dbCatalogueMeta)
        }, null)
    }

    fun deleteAllCatalogueMeta() {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            val catalogueMetaList = realm.where(DBCatalogueMeta::class.java).findAll()
            catalogueMetaList.deleteAllFromRealm()
        }, null)
    }

    /**
     * Ids with no matching rows delete nothing; an empty list leaves the table unchanged.
     */
    fun deleteCatalogueMeta(catalogueId: ArrayList<String>) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            for (id in catalogueId) {
                val catalogueMetaList =
                    realm.where(DBCatalogueMeta::class.java).equalTo("catalogueId", id).findAll()
                catalogueMetaList.deleteAllFromRealm()
            }
        }, null)
    }

    fun deleteCatalogueMeta(catalogueId: String) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            val catalogueMetaList =
                realm.where(DBCatalogueMeta::class.java).equalTo("catalogueId", catalogueId).findAll()
            catalogueMetaList.deleteAllFromRealm()
        }, null)
    }

    fun updateCatalogueMeta(catalogueMeta: DBCatalogueMeta) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            var catalogueMetaList =
                realm.where(DBCatalogueMeta::class.java).equalTo("catalogueId", catalogueMeta.catalogueId)
                    .findAll()
            // Same delete-then-insert as addCatalogueMeta, so add and update behave alike for a
            // given catalogueId.
            catalogueMetaList.deleteAllFromRealm()
            realm.insertOrUpdate(catalogueMeta)
        }, null)
    }

    fun fetchCatalogueMeta(): Promise<HashMap<String, Any>, Exception, Void> {
        val deferred = DeferredObject<HashMap<String, Any>, Exception, Void>()
        val promise = deferred.promise()
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            var catalogueMetaList: RealmResults<DBCatalogueMeta> =
                realm.where(DBCatalogueMeta::class.java).findAll()
            var catalogueMetaHashMap: HashMap<String, Any> = HashMap<String, Any>()
            if (catalogueMetaList != null) {
                for (eachCatalogue in catalogueMetaList) {
                    // A null meta string skips the row, while a non-null string that is not valid
                    // JSON makes the JSONObject constructor throw JSONException.
                    var catalogueMetaJson: JSONObject? =
                        eachCatalogue.getCatalogueMetaObject()?.let { JSONObject(it) }
                    if (catalogueMetaJson == null) {
                        continue
                    }
                    // Keys are catalogue ids, so when two rows share an id the later row in the
                    // results overwrites the earlier one; each value is the map that JSON.toMap
                    // builds from the parsed object.
                    catalogueMetaHashMap.put(eachCatalogue.getCatalogueId(),
                        JSON.toMap(catalogueMetaJson))
                }
            }
            // Resolve on the main thread
            AppExecutors.getInstance().mainThread().execute {
                // Checked again inside the posted task because the deferred may have settled
                // before this task runs, and resolving it a second time would throw.
                if (deferred.isPending) {
                    deferred.resolve(catalogueMetaHashMap)
                }
            }
        }, null)

        return promise
    }


}
