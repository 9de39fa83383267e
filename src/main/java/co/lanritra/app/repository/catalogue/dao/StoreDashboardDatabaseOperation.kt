/*
 * Reads and writes dashboard snapshots, keyed by their duration field, in the default Realm. Every
 * write and the fetch run a block through TransactionHelper.performTransaction on an instance from
 * getRealmObject. deleteExistingAndAdd replaces the snapshot for one duration.
 * fetchStoreDashboardData turns the stored row into a response and hands it back through a
 * jdeferred promise.
 */
package co.lanritra.app.repository.catalogue.dao

import co.lanritra.app.models.database.DBStoreDashboard
import co.lanritra.app.models.user_store.UserStoreDashboardModelResponse
import co.lanritra.app.modules.storehome.DashboardDuration
import co.lanritra.app.repository.realmdb.IRepository
import co.lanritra.app.repository.realmdb.ResultCallback
import co.lanritra.app.repository.realmdb.TransactionHelper
import io.realm.Realm
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject
import timber.log.Timber

class StoreDashboardDatabaseOperation : IRepository<DBStoreDashboard> {

    /**
     * Each operation asks for its own default Realm instance rather than holding one in a field.
     */
    private fun getRealmObject(): Realm {
        return Realm.getDefaultInstance()
    }

    private val transactionHelper by lazy {
        TransactionHelper()
    }

    /**
     * Uses insert, unlike update and the list add, which use insertOrUpdate.
     */
    override fun add(item: DBStoreDashboard, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insert(item)
        }, callback)
    }

    override fun add(items: MutableList<DBStoreDashboard>, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insertOrUpdate(items)
        }, callback)
    }

    override fun update(item: DBStoreDashboard, callback: ResultCallback?) {
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            realm.insertOrUpdate(item)
        }, callback)
    }

    override fun remove(item: DBStoreDashboard, callback: ResultCallback?) {
        // deleteFromRealm works only on a managed object, so the item must come from a Realm
        // query, not be newly constructed.
        transactionHelper.performTransaction(getRealmObject(), { realm ->
            item.deleteFromRealm()
        }, callback)
    }

    /**
     * Deleting and writing in one transaction leaves one row for this duration, and no caller sees
     * an empty gap in between. No callback is passed, so the outcome is only visible in the debug
     * log.
     */
    fun deleteExistingAndAdd(dbStoreDashboard: DBStoreDashboard) {
        Timber.d(dbStoreDashboard.toString())
        transactionHelper.performTransaction(getRealmObject(), { realm ->

            val res = realm.where(DBStoreDashboard::class.java)
                .equalTo(
                    "duration",
                    dbStoreDashboard.duration
                ).findAll()

            res.deleteAllFromRealm()
            Timber.d(realm.copyToRealmOrUpdate(dbStoreDashboard).toString())

        }, null)
    }

    fun fetchStoreDashboardData(dashboardDuration: DashboardDuration): Promise<UserStoreDashboardModelResponse, Exception, Void> {
        val duration = DashboardDuration.values().find { it.name == dashboardDuration.name }

        val mainDeferred = DeferredObject<UserStoreDashboardModelResponse, Exception, Void>()
        val mainPromise = mainDeferred.promise()
        if (duration == null) {
            if (mainDeferred.isPending)
                mainDeferred.resolve(null)
        }

        val transaction = Realm.Transaction { realm ->
            val res = realm.where(DBStoreDashboard::class.java)
                .equalTo(
                    "duration",
                    duration!!.name
                )
                .findAll()

            res?.let {
                Timber.d(it.toString())
            }

            // Only the first match is read, so if two rows share a duration, only res[0] is used.
            if (res != null && !res.isEmpty()) {
                res[0]?.let { dbStoreDashboard ->
                    val storeDashboard = UserStoreDashboardModelResponse(
                        dbStoreDashboard.visitors,
                        dbStoreDashboard.unreadVisitors,
                        dbStoreDashboard.orders,
                        dbStoreDashboard.unreadOrders,
                        dbStoreDashboard.isAnyOrderUnread
                    )
                    // The isPending guards keep the deferred from being resolved twice, since
                    // jdeferred rejects a second resolve.
                    if (mainDeferred.isPending)
                        mainDeferred.resolve(storeDashboard)
                }
            } else {
                if (mainDeferred.isPending)
                    mainDeferred.resolve(null)
            }

        }
        transactionHelper.performTransaction(
            getRealmObject(),
            transaction,
            null
        )
        // Handlers attached after resolution still run, because jdeferred calls them at once on an
        // already resolved promise.
        return mainPromise
    }
}
