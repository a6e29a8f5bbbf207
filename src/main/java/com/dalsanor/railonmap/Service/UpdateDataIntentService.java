/*
 * Fetches station data and a list of new files from the app's API for a given timestamp, saves
 * both locally, and broadcasts the outcome. onHandleIntent stores the isAutoUpdate flag before
 * calling requestUpdate, because broadcastResult reads that field at the end. Station records go
 * through handleUpdateResponse and saveStations into the greenDAO database. Each listed file goes
 * through downloadNewFiles, downloadFile and saveBody into the app's external files directory.
 */
package com.dalsanor.railonmap.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.Database.StationDaoSession;
import com.dalsanor.railonmap.Database.StationInfo;
import com.dalsanor.railonmap.Database.StationInfoDao;
import com.dalsanor.railonmap.R;
import com.dalsanor.railonmap.api.ApiServiceProvider;
import com.dalsanor.railonmap.api.FileListResponse;
import com.dalsanor.railonmap.api.FilePath;
import com.dalsanor.railonmap.api.StationDataResponse;

import org.greenrobot.greendao.DaoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UpdateDataIntentService extends IntentService {

    /**
     * Set from the incoming intent on each request and echoed in the result broadcast.
     */
    private boolean isAutoUpdate;

    public UpdateDataIntentService() {
        super(UpdateDataIntentService.class.getName());
    }

    private StationDaoSession getDaoSession() {
        return AppUtils.getDatabase();
    }

    /**
     * A station that already has a row with the same id gets copyFrom applied and is saved. If the
     * lookup throws DaoException, the received object is saved as it is. Everything is written in one batch
     * call at the end.
     */
    private void saveStations(List<StationInfo> response) {
        List<StationInfo> resultListUpdated = new ArrayList<>();
        StationInfo storedInfo;
        for (StationInfo oneReceivedInfo : response) {
            try {
                storedInfo = getDaoSession().getStationInfoDao().queryBuilder().
                        where(StationInfoDao.Properties.Id.eq(Long.valueOf(oneReceivedInfo.getId()))).uniqueOrThrow();

                storedInfo.copyFrom(oneReceivedInfo);
                resultListUpdated.add(storedInfo);
            } catch (DaoException e) {
                resultListUpdated.add(oneReceivedInfo);
            }
        }

        getDaoSession().getStationInfoDao().insertOrReplaceInTx(resultListUpdated);
    }

    /**
     * Only on success is the current time in seconds stored in the preferences. The UPDATE_DONE
     * broadcast is sent either way, carrying the result and the isAutoUpdate flag.
     */
    private void broadcastResult(boolean result) {
        if (result) {
            long newValue = System.currentTimeMillis() / 1000;

            getSharedPreferences(getResources().getString(R.string.pref_metro), Context.MODE_PRIVATE).
                    edit().
                    putLong(getResources().getString(R.string.metro_update_last_timestamp_request),
                            System.currentTimeMillis() / 1000).
                    apply();

            Log.d("UpdateDataIntentService", "Updated! Saved timestamp = " + newValue);
        }

        Intent updateResultIntent = new Intent("com.dalsanor.railonmap.UPDATE_DONE");
        updateResultIntent.putExtra("result", result);
        updateResultIntent.putExtra("isAutoUpdate", this.isAutoUpdate);
        sendBroadcast(updateResultIntent);
    }

    /**
     * The local name is the last path segment, e.g. "tiles/4/12.png" is saved as "12.png". The
     * method returns true whenever the list is non-empty, whatever each download's outcome.
     */
    private boolean downloadNewFiles(FileListResponse response) {
        List<FilePath> filePathList = response.getFiles();
        if (filePathList != null && !filePathList.isEmpty()) {

            Log.d("UpdateDataIntentService", filePathList.toString());

            String fileName;
            for (FilePath onePath : filePathList) {
                String oneFilePath = onePath.getPath();
                String[] split = oneFilePath.split("/");
                fileName = split[split.length - 1];
                downloadFile(oneFilePath, fileName);
            }

            return true;
        }

        return false;
    }

    private boolean handleUpdateResponse(StationDataResponse response) {
        if (!response.isEmpty()) {
            saveStations((response).getStationInfos());
            return true;
        }

        return false;
    }

    /**
     * Streams the body in 4 KB chunks to a file in the external files directory, overwriting one
     * with the same name. It returns true only if the copy and flush finished without an
     * IOException.
     */
    private boolean saveBody(ResponseBody body, String fileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        File downloadFile = new File(getExternalFilesDir(null) + File.separator + fileName);

        boolean saveResult = false;

        try {
            byte[] buffer = new byte[4096];

            is = body.byteStream();
            fos = new FileOutputStream(downloadFile);

            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                fos.write(buffer, 0, read);
            }

            fos.flush();

            saveResult = true;
        } catch (IOException ignore) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    return saveResult;
                }
            }
        }

        return saveResult;
    }

    /**
     * Makes two independent synchronous calls, both with the same fixed first argument and the
     * timestamp. Exceptions are swallowed separately so that a failure in the first still lets the
     * second run.
     */
    public void requestUpdate(long timestamp) {
        Log.d("UpdateDataIntentService", "Send request time - " + timestamp);

        Response<StationDataResponse> responseUpdateInfo;
        Response<FileListResponse> responseUpdateTiles;

        boolean result = false;

        try {
            responseUpdateInfo = ApiServiceProvider.getApiService().getData(4, timestamp).execute();
            if (responseUpdateInfo.isSuccessful() && responseUpdateInfo.errorBody() == null) {
                if (responseUpdateInfo.body() != null) {
                    result = handleUpdateResponse(responseUpdateInfo.body());
                }
            }
        } catch (Exception ignore) {
        }

        try {
            responseUpdateTiles = ApiServiceProvider.getApiService().getListOfNewFiles(4, timestamp).execute();
            if (responseUpdateTiles.isSuccessful()
                    && responseUpdateTiles.errorBody() == null) {
                if (responseUpdateTiles.body() != null){
                    // The result is ORed, so success of either the station update or the file list
                    // is enough to report success.
                    result |= downloadNewFiles(responseUpdateTiles.body());
                }
            }
        } catch (Exception ignore) {
        }

        broadcastResult(result);
    }

    // download one file (tile)
    public void downloadFile(String filePath, String fileName) {
        try {
            // Runs synchronously on the service's worker thread. A non-successful response is only
            // logged, and nothing is reported back to the caller.
            Response<ResponseBody> response = ApiServiceProvider.getApiService().getFile(filePath).execute();

            if (response.isSuccessful()) {
                if (response.body() != null) {
                    Log.d("UpdateDataIntentService", "server contacted and has file - " + fileName);
                    saveBody(response.body(), fileName);
                } else {
                    Log.d("UpdateDataIntentService", "server contacted for download Tiles, body is empty");
                }
            } else {
                Log.d("UpdateDataIntentService", "server contact failed " + response.message());
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if ((workIntent != null) && (workIntent.getAction() != null) && (workIntent.getAction().equals("com.dalsanor.railonmap.UPDATE"))) {
            // When the extras are missing the request counts as automatic and uses a fixed default
            // timestamp.
            isAutoUpdate = workIntent.getBooleanExtra("isAutoUpdate", true);
            requestUpdate(workIntent.getLongExtra("time", 1589277600L));
        }
    }
}
