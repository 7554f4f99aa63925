/*
 * Keeps one shared Google API client for the Fitness History API and writes body-weight samples
 * through it. buildClient creates the client with write scopes and attaches two objects:
 * connection callbacks that can insert a pending weight once connected, and a failure listener
 * that starts a user resolution flow or reports an error. connect either builds a client or
 * reconnects an existing one with a blocking connect on a background task. Outcomes reach callers
 * through notifyResult, as message 1 or -1 on a Handler or, with no handler, as a local broadcast.
 * The activity field must be set by connect, buildClient or insertWeight before a data set is
 * built or a broadcast is sent.
 */
package app.googlefit

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log.DebugLog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object GoogleFitManager {
    /**
     * Read later as the package for the data source and as the broadcast context; being lateinit,
     * reading it before any entry point has set it throws.
     */
    lateinit var activity: FragmentActivity
    /**
     * Replaced by buildClient and set to null by disconnect or insertWeight; outside code can only
     * read it.
     */
    var client: GoogleApiClient? = null
        private set
    /** The handler that the client's FitConnectionCallbacks report to. */
    private var callbackHandler: Handler? = null

    /**
     * Carries the caller's handler and weight into checkConnectionResult on an AsyncTask worker
     * thread; there the weight is only logged.
     */
    private class ConnectSyncTask(private val handler: Handler?, private val fWeight: Float) :
        AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            checkConnectionResult(handler, fWeight)
            return null
        }

    }

    /**
     * One instance is attached per built client, so it reports to the handler given at build time,
     * not to handlers passed to later connect calls.
     */
    private class FitConnectionFailedListener(private val activity: FragmentActivity, private val handler: Handler?) :
        GoogleApiClient.OnConnectionFailedListener {

        override fun onConnectionFailed(result: ConnectionResult) {

            DebugLog.logFitbit(
                "GoogleFit",
                "--addOnConnectionFailedListener--Google Play services connection failed.$result"
            )

            // The error can be resolved by the user: start the resolution flow.
            if (result.hasResolution()) {
                // Only a GoogleFitActivity has cancelTimeout; other activities go straight to the
                // resolution screen.
                if (activity is GoogleFitActivity) {
                    activity.cancelTimeout()
                }
                // The outcome comes back to the activity's onActivityResult with request code 11,
                // so no message reaches the handler on this path.
                result.startResolutionForResult(activity, 11)
            } else {
                // Report the error message.
                var errorMsg = result.errorMessage
                if (errorMsg == null) {
                    errorMsg = "Google Play services connection failed."
                }
                notifyResult(false, handler, errorMsg)
                DebugLog.logGoogleFit(
                    "GoogleFit",
                    "Google Play services connection failed." + result.errorMessage
                )
            }
        }
    }

    /**
     * Also attached once per built client, so its handler, weight and time are the ones given to
     * buildClient. insertData is mutable so the pending weight is written at most once per
     * instance.
     */
    class FitConnectionCallbacks(
        private val handler: Handler?,
        private var insertData: Boolean,
        private val weight: Float,
        private val time: Long
    ) : GoogleApiClient.ConnectionCallbacks {

        override fun onConnected(bundle: Bundle?) {
            DebugLog.logDebug("GoogleFit", "Connected!!!")
            // Success is reported before the insert starts, so the handler hears of the
            // connection, not of the write.
            notifyResult(true, handler)
            // Now you can make calls to the Fitness APIs.
            if (client != null && insertData) {
                DebugLog.logDebug("GoogleFit", "onConnected--weight:$weight")
                insertDataSet(weight, time)
                // Clearing the flag stops a later reconnect of the same client, for example
                // through ConnectSyncTask, from inserting the same weight again.
                insertData = false
            }
        }

        /*
        * If the connection to the service gets lost at some point,
        * the cause is handled here.
        */
        override fun onConnectionSuspended(i: Int) {
            // Only network loss is reported to the caller. A service disconnect is only logged,
            // and any other cause does nothing.
            if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                notifyResult(false, handler, "Connection lost.Cause: Network Lost.")
                DebugLog.logGoogleFit("GoogleFit", "Connection lost.Cause: Network Lost.")
            } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                DebugLog.logGoogleFit("GoogleFit", "Connection lost.  Reason: Service Disconnected")
            }
        }
    }

    /**
     * Builds a single-point weight data set whose interval is the hour ending at time; the stream
     * is tied to the package of the current activity.
     */
    private fun buildWeightDataSet(weight: Float, time: Long): DataSet {
        val cal = Calendar.getInstance()
        val now = Date(time)
        cal.time = now
        val endTime = cal.timeInMillis
        // Example: a time of 10:30 gives an interval of 09:30 to 10:30 in milliseconds.
        cal.add(Calendar.HOUR_OF_DAY, -1)
        val startTime = cal.timeInMillis

        val dataSource = DataSource.Builder()
                .setAppPackageName(activity)
                .setDataType(DataType.TYPE_WEIGHT)
                .setStreamName("weight")
                .setType(0)
                .build()
        val dataSet = DataSet.create(dataSource)
        val dataPoint = dataSet.createDataPoint().setTimeInterval(startTime,endTime,TimeUnit.MILLISECONDS)
        dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight)
        dataSet.add(dataPoint)
        return dataSet
    }

    /**
     * Always makes a new client and puts it in the shared field, along with the callback handler.
     * Then connect finds that client not yet connected and starts ConnectSyncTask.
     */
    fun buildClient(
        activity: FragmentActivity,
        weight: Float,
        insertData: Boolean,
        handler: Handler?,
        time: Long
    ) {

        DebugLog.logDebug("GoogleFit", "buildFitnessClient")
        // Create the Google API Client
        this.activity = activity
        val builder = GoogleApiClient.Builder(this.activity)
        builder.addApi(Fitness.HISTORY_API)
        builder.addScope(Scope("https://www.googleapis.com/auth/fitness.activity.write"))
        builder.addScope(Scope("https://www.googleapis.com/auth/fitness.body.write"))
        // Stored so that checkConnectionResult can tell whether onConnected already reports
        // success to this handler.
        callbackHandler = handler
        builder.addConnectionCallbacks(FitConnectionCallbacks(handler, insertData, weight, time))
        builder.addOnConnectionFailedListener(FitConnectionFailedListener(activity, handler))
        client = builder.build()
        connect(activity, handler, weight, insertData, time)
    }

    /**
     * Blocks until the client is connected or fails; do not call on the main thread.
     */
    private fun checkConnectionResult(handler: Handler?, weight: Float) {
        // Waits up to 15 seconds. With no client the result is null, which falls into the failure
        // branch and sends no message.
        val connectionResult = client?.blockingConnect(15, TimeUnit.SECONDS)
        if (connectionResult != null && connectionResult.isSuccess()) {
            // FitConnectionCallbacks.onConnected reports success to the handler the client was
            // built with; only another caller's handler is told here.
            if (handler != callbackHandler) notifyResult(true, handler)
            DebugLog.logDebug("GoogleFit", "connectSync--weight:$weight")
        } else {
            if (connectionResult != null && connectionResult.hasResolution()) {
                DebugLog.logFitbit(
                    "GoogleFit",
                    "--connectSync--Google Play services connection failed.$connectionResult"
                )
            } else {
                DebugLog.logFitbit(
                    "GoogleFit",
                    "--connectSync--Google Play services connection failed.$connectionResult"
                )

                // No failure is reported when the error code is 1 or when hasResolution() holds. The caller then
                // gets no message from this path.
                if (connectionResult != null && connectionResult.errorCode != 1) {
                    var errorMsg = connectionResult.errorMessage
                    if (errorMsg == null) {
                        errorMsg = "Connection lost.  Reason: Service Disconnected"
                    }
                    notifyResult(false, handler, errorMsg)
                }
            }
        }
    }

    /**
     * Returns true only for SUCCESS. When dialog is true and the error is user-resolvable, it
     * shows the Play services error dialog with request code 2404 and still returns false.
     */
    fun isPlayServicesAvailable(activity: Activity,dialog: Boolean): Boolean{
        val google = GoogleApiAvailability.getInstance()
        val checkApi = google.isGooglePlayServicesAvailable(activity)
        var available: Boolean
        when (checkApi) {
            ConnectionResult.SUCCESS -> {
                available = true
            }
            else -> {
                available = false
                if (google.isUserResolvableError(checkApi) && dialog) {
                    val errorDialog = google.getErrorDialog(activity, checkApi, 2404)
                    errorDialog.show()
                }

            }
        }
        return available
    }
    /**
     * Reports the result through the handler, or as a local broadcast when there is no handler.
     *
     * @param insertData
     * @param handler
     * @param msg
     */
    fun notifyResult(insertData: Boolean,handler: Handler?, msg:String="") {
        if (insertData) {
            if (handler != null) {
                handler.sendEmptyMessage(1)
            } else {
                LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(
                        Intent("DEAL_GOOGLE_ACTION")
                            .putExtra("DEAL_GOOGLE_SWITCH", true)
                            .putExtra("DEAL_GOOGLE_MESSAGE", msg)
                    )
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(-1)
            } else {
                LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(
                        Intent("DEAL_GOOGLE_ACTION")
                            .putExtra("DEAL_GOOGLE_SWITCH", false)
                            .putExtra("DEAL_GOOGLE_MESSAGE", msg)
                    )
            }
        }
    }

    /**
     * Three cases: no client, so build one; a client that is not connected, so reconnect it in the
     * background; a connected client, so nothing happens.
     */
    fun connect(activity: FragmentActivity, handler: Handler?, weight: Float, insertData: Boolean, time: Long) {
        this.activity = activity
        DebugLog.logDebug("GoogleFit", "connect--insertData:$insertData")
        // When a client exists and is connected, this does nothing and reports nothing. insertData
        // and time matter only when a new client is built.
        if (client != null && !client!!.isConnected) {
            // Connect off the main thread
            ConnectSyncTask(handler, weight).execute()
        } else if (client == null) {
            buildClient(activity, weight, insertData, handler, time)
        }
    }

    /**
     * Disconnect the client.
     */
    fun disconnect() {
        DebugLog.logDebug("GoogleFit", "disConnect")
        if (client != null) {
            // The client is cleared only when it is connected. Otherwise the same instance stays and
            // connect reuses it.
            if (client!!.isConnected) {
                // Clearing the field after disconnecting makes the next connect or insertWeight
                // build a fresh client.
                client?.disconnect()
                client = null
            }
        }
    }

    /**
     * Inserts at once when connected. Otherwise it drops any client and rebuilds with insertData
     * true and no handler, so onConnected writes the weight and results go out as local
     * broadcasts.
     */
    fun insertWeight(weight: Float, activity: FragmentActivity, time: Long) {
        if ((client != null) && (client!!.isConnected)) {
            // If the client is connected, insert the data directly
            this.activity = activity
            DebugLog.logDebug("GoogleFit", "insertData--weight:$weight")
            insertDataSet(weight, time)
        } else {
            // The safe call skips disconnect when there is no client; the field is cleared in
            // either case.
            client?.disconnect()
            client = null
            DebugLog.logDebug("GoogleFit", "insertData--Google Play services reconnection.--weight: $weight")
            buildClient(activity, weight, true, null, time)
        }
    }

    /**
     * Inserts a weight data set through the History API.
     */
    fun insertDataSet(weight: Float, time: Long) {
        // Create the data set
        val dataSet = buildWeightDataSet(weight, time)
        // Then, invoke the History API to insert the data.
        DebugLog.logDebug("GoogleFit", "Inserting the dataset in the History API.")
        // The insert is asynchronous. Its outcome goes only to FitInsertCallback, which logs it;
        // callers get no message about the write.
        Fitness.HistoryApi.insertData(client, dataSet).setResultCallback(FitInsertCallback(weight))
    }

    private class FitInsertCallback(private val weight:Float) : ResultCallback<Status> {
        override fun onResult(result: Status) {
            if (!result.isSuccess) {
                DebugLog.logGoogleFit(
                    "GoogleFit",
                    "There was a problem inserting the dataset." + "weight:" + weight + result.toString()
                )
            } else {
                DebugLog.logDebug("GoogleFit", "Data insert was successful!" + "--weight:$weight")
            }
        }
    }
}
