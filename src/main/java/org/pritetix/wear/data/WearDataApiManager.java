/*
 * Pushes data items to the Wearable data layer and clears them from it through one Google Play
 * services client per instance. The constructor builds the client with the Wearable API, registers
 * this object for connection callbacks and starts an asynchronous connect. Both send and flush do
 * their work on a new thread: if the client is not connected they block until a connect attempt
 * ends, and then they issue the data-layer call only if it succeeded. Results of every call and
 * every connection callback are only logged.
 */
package org.pritetix.wear.data;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

@SuppressWarnings("WeakerAccess")
public class WearDataApiManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "RFE App Wear service";
    /**
     * Shared by every operation of this instance: connected once in the constructor and
     * reconnected on demand by send and flush.
     */
    private final GoogleApiClient mGoogleApiClient;

    public WearDataApiManager(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        // Returns at once, so a send right after construction can find the client still
        // unconnected; that is why send and flush check isConnected first.
        mGoogleApiClient.connect();
    }

    private void deleteAllDataItems() {
        Log.d(TAG, "Deleting all dataItems");
        // Two levels of asynchronous results: first the current item list, then one delete request
        // per item URI.
        Wearable.DataApi.getDataItems(mGoogleApiClient)
                .setResultCallback(dataItems -> {
                    for (DataItem dataItem : dataItems) {
                        Wearable.DataApi.deleteDataItems(mGoogleApiClient, dataItem.getUri())
                                .setResultCallback(dataItemResult -> Log.d(TAG, "DataApi item: " + dataItem.getUri() + " delete result: " + dataItemResult.getStatus()));
                    }
                    // The buffer holds resources until released, so it is released after the loop
                    // has read every URI; the delete calls only need the URIs.
                    dataItems.release();
                });
    }

    public void flush() {
        Log.d(TAG, "Wear DataApi layer flush called !");
        // blockingConnect blocks the caller, so the connect-and-delete sequence runs on its own
        // thread.
        new Thread(() -> {
            if (!mGoogleApiClient.isConnected()) {
                Log.d(TAG, "Reconnecting GoogleApiClient for DataLayer API");
                mGoogleApiClient.blockingConnect();
            }

            // Checked again because the blocking connect can end without a connection.
            if (mGoogleApiClient.isConnected()) {
                deleteAllDataItems();
            } else {
                Log.d(TAG, "Unable to delete DataItems from DataApi layer ~ GoogleApiClient is disconnected !");
            }

        }).start();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Connected to Google Api Service");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: " + i);
    }

    public void send(PutDataMapRequest putDataMapRequest) {
        new Thread(() -> {
            if (!mGoogleApiClient.isConnected()) {
                Log.d(TAG, "Reconnecting GoogleApiClient for DataLayer API");
                mGoogleApiClient.blockingConnect();
            }

            if (mGoogleApiClient.isConnected()) {
                // A fresh timestamp makes each request's data differ, so a repeated send with
                // identical content is still a change in the data layer.
                putDataMapRequest.getDataMap().putLong("timestamp", System.currentTimeMillis());
                Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapRequest.asPutDataRequest())
                        .setResultCallback(dataItemResult -> Log.d(TAG, "DataApi layer put result: " + dataItemResult.getStatus()));
            } else {
                Log.d(TAG, "Unable to put parsed DataItems into DataApi layer ~ GoogleApiClient is disconnected !");
            }

        }).start();
    }
}
