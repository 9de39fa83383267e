/*
 * Stores company label records in the default Realm and reads them back for the catalogue feature.
 * Each method opens the default Realm and hands it, with a block of work, to one shared
 * TransactionHelper. The IRepository overrides forward the caller's ResultCallback, while the bulk
 * delete, replace and fetch methods pass null. fetchCatalogueLabels copies the rows into a
 * CatalogueLabelResponseModel and delivers it through a jdeferred promise.
 */
package co.lanritra.app.repository.catalogue.dao

import co.lanritra.app.models.catalogueLabel.CatalogueLabelResponseModel
import co.lanritra.app.models.catalogueLabel.LabelObject
import co.lanritra.app.models.database.DBCompanyLabel
import co.lanritra.app.repository.realmdb.IRepository
import co.lanritra.app.repository.realmdb.ResultCallback
import co.lanritra.app.repository.realmdb.TransactionHelper
import io.realm.Realm
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject

class CatalogueLabelDatabaseOperation : IRepository<DBCompanyLabel> {

    private val transactionHelper by lazy { TransactionHelper() }

    /**
     * Realm.getDefaultInstance opens a new reference to the default Realm on each call, and this
     * class never closes it itself.
     */
    private fun getRealmObject(): Realm {
        return Realm.getDefaultInstance()
    }

    /**
     * Uses insert, which, unlike insertOrUpdate below, does not replace an existing row that has
     * the same primary key.
     */
    override fun add(item: DBCompanyLabel, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insert(item)
        }, callback)
    }

    override fun add(items: List<DBCompanyLabel>, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insertOrUpdate(items)
        }, callback)
    }

    override fun update(item: DBCompanyLabel, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insertOrUpdate(item)
        }, callback)
    }

    /**
     * The item must already be managed by a Realm, because it deletes itself through
     * deleteFromRealm; the realm passed to the block is not used.
     */
    override fun remove(item: DBCompanyLabel, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            item.deleteFromRealm()
        }, callback)
    }

    fun deleteExistingAndAdd(items: List<DBCompanyLabel>) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            val companyLabels = realm.where(DBCompanyLabel::class.java).findAll()
            // Clearing and inserting in one block drops any label that is not in items; an empty
            // items list leaves the table empty.
            companyLabels.deleteAllFromRealm()
            realm.insertOrUpdate(items)
        }, null)

    }

    fun deleteAllLabels() {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            val mlabelDBCompanyLabel = realm.where(DBCompanyLabel::class.java).findAll()
            mlabelDBCompanyLabel.deleteAllFromRealm()
        }, null)
    }

    fun deleteLabels(labelId: ArrayList<String>) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            for (id in labelId) {
                val mlabelDBCompanyLabel =
                    realm.where(DBCompanyLabel::class.java).equalTo("labelId", id).findAll()
                mlabelDBCompanyLabel.deleteAllFromRealm()
            }
        }, null)
    }

    fun fetchCatalogueLabels(): Promise<CatalogueLabelResponseModel, Exception, Void> {
        val deferred = DeferredObject<CatalogueLabelResponseModel, Exception, Void>()
        val promise = deferred.promise()
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            val mlabelDBCompanyLabel = realm.where(DBCompanyLabel::class.java).findAll()
            var labelList: ArrayList<LabelObject> = ArrayList()
            var catalogueLabelResponseModel = CatalogueLabelResponseModel(labelList)
            // With no rows the model still wraps the empty labelList, so callers get an empty list
            // rather than null; rows for ids a and b give two LabelObjects in result order.
            if (mlabelDBCompanyLabel != null && mlabelDBCompanyLabel.size>0) {
                for (dbCompanyLabel in mlabelDBCompanyLabel) {
                    var labelObject = LabelObject(dbCompanyLabel.labelId, dbCompanyLabel.labelName)
                    labelList.add(labelObject)
                }
                catalogueLabelResponseModel = CatalogueLabelResponseModel(labelList)
            }
            // Resolving a deferred that is no longer pending throws, so resolve is skipped once
            // the promise has settled.
            if (deferred.isPending) {
                deferred.resolve(catalogueLabelResponseModel)
            }
        }, null)

        return promise
    }
}
