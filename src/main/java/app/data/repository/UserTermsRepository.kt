/*
 * Keeps per-user consent records through a lazily created DAO and finds the main user through a
 * lazily created UserRepository. Reads use the newest record by timestamp. Upload status 0 marks a
 * record as pending, and markPendingUploaded sets it to 1.
 */
package app.data.repository

import app.data.model.ConsentRecord
import app.db.DbManager
import com.torravel.foreign.domain.user.dao.UserTermsDao

object UserTermsRepository {

    val userTermsDao: UserTermsDao by lazy {
        DbManager.daoSession.userTermsDao
    }

    val session: UserRepository by lazy { UserRepository() }

    /**
     * Inserts a new record stamped with the current time. With uploadStatus 0, it shows up in
     * queryPendingUploads.
     */
    fun saveTerms(userId: Long, agreed: Boolean, uploadStatus: Int) {
        userTermsDao.insertOrReplace(ConsentRecord().apply {
            this.userId = userId
            this.agreed = agreed
            this.timeStamp = System.currentTimeMillis()
            this.uploadStatus = uploadStatus
        })
    }

    /**
     * Returns false if there is no main user or no record. Otherwise it returns the flag of the
     * newest record, so a later record overrides older ones.
     */
    fun isAgree(): Boolean {
        val userAccount = session.findMainUser() ?: return false
        val terms = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(userAccount.userId))
                .orderDesc(UserTermsDao.Properties.TimeStamp)
                .limit(1)
                .build()
                .unique() ?: return false
        return terms.agreed
    }

    /**
     * Returns records of all users that still have upload status 0.
     */
    fun queryPendingUploads() = userTermsDao.queryBuilder()
            .where(UserTermsDao.Properties.Upload_status.eq(0))
            .build()
            .list()

    fun markPendingUploaded() {
        val pendingUploads = queryPendingUploads()
        // orEmpty covers a null list. Each record is updated in its own call.
        for (userTermsRecord in pendingUploads.orEmpty()) {
            userTermsRecord.uploadStatus = 1
            userTermsDao.updateInTx(userTermsRecord)
        }
    }

    /**
     * Changes only the newest record and keeps its timestamp and upload status. With no record, it
     * inserts one already marked 1, so that record never becomes pending.
     */
    fun updateAgreement(userId: Long, agreed: Boolean) {
        val record = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(userId))
                .orderDesc(UserTermsDao.Properties.TimeStamp)
                .limit(1)
                .build()
                .unique()
        if (record == null) {
            userTermsDao.insertOrReplace(ConsentRecord().apply {
                this.userId = userId
                this.agreed = agreed
                this.timeStamp = System.currentTimeMillis()
                this.uploadStatus = 1
            })
        } else {
            record.agreed = agreed
            userTermsDao.update(record)
        }
    }

    /**
     * Does nothing without a main user. Otherwise it deletes every record of that user.
     */
    fun deleteCurrentUserTerms() {
        val userAccount = session.findMainUser() ?: return

        val termsList = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(userAccount.userId))
                .build()
                .list()
        for (terms in termsList.orEmpty()) {
            userTermsDao.delete(terms)
        }
    }

}
