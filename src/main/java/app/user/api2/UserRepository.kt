/*
 * Gives access to stored users and to two server checks on email and account name. The user DAO is
 * taken lazily from DbManager's session on the first getUserDao call. The Retrofit UserApi comes
 * from a factory lambda handed to BaseApiService through createService. updateUser loads a user by
 * id, copies a measure record's weight onto it, copies the record's time into dateCreated when
 * present, and writes the row back.
 */
package app.user.api2

import app.base.BaseApiService
import app.base.prepareThread
import app.db.DbManager
import app.device.MeasureRecord
import com.google.gson.JsonObject
import com.torravel.foreign.domain.user.dao.UserDao
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

object UserRepository: BaseApiService<UserRepository.UserApi>() {

    /**
     * Looked up only on the first getUserDao call, so DbManager.daoSession must be ready by then.
     */
    private val daoHolder: Lazy<UserDao> = lazy {
        DbManager.daoSession.userDao
    }

    /**
     * Each call of this lambda creates a new UserApi from getRetrofit().
     */
    private val apiHolder: () -> UserApi = {
        getRetrofit().create(UserApi::class.java)
    }

    override fun createService(): () -> UserApi {
        return apiHolder
    }

    fun getUserDao(): UserDao{
        return daoHolder.value
    }

    fun validateUserColumn(email: String, accountName: String?): Observable<JsonObject> {
        return getService().validateUserColumn(email, accountName).prepareThread()
    }

    fun validateColumn(email: String): Observable<JsonObject> {
        return getService().validateColumn(email).prepareThread()
    }

    /**
     * Copies the weight and the measure time of [record] onto the stored user.
     * */
    fun updateUser(userId: Long, record: MeasureRecord?) {
        val userProfile = getUserDao().load(userId)
        // A null record sets weight to null as well, and the row is still updated.
        userProfile.weight = record?.weight
        val timeStamp = record?.timeStamp
        // A missing or zero time leaves dateCreated unchanged; for example, timeStamp 0 goes
        // straight to the update.
        if (timeStamp == 0L || timeStamp == null) {
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeStamp
            val dateCreated: Int = calendar.get(Calendar.DAY_OF_MONTH)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            format.timeZone = TimeZone.getTimeZone("UTC")
            try {
                // Formatting and parsing again drops the milliseconds: 12:00:00.750 is stored as
                // 12:00:00. Both steps use UTC.
                userProfile.dateCreated = format.parse(format.format(timeStamp))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        // Writes the changed weight and any new dateCreated back to the same row.
        getUserDao().update(userProfile)
    }


    interface UserApi {
        @GET("users/validate_column.json")
        fun validateColumn(@Query("email") email: String): Observable<JsonObject>

        @GET("users/validate_user_column.json")
        fun validateUserColumn(@Query("email") email: String, @Query("account_name") accountName: String?): Observable<JsonObject>

    }


}
