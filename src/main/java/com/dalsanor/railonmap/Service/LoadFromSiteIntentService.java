/*
 * Downloads an HTML page whose address comes from a string resource, and writes the closure notes
 * it lists onto matching stations in the local database. onHandleIntent starts the work only for
 * one specific action, and loadFromSite does the rest. It parses the page with Jsoup, clears every
 * station's note, then turns each two-cell table row into one line of text. Each row's key is
 * looked up in RelationsIds, which leads to StationInfo rows by scheme id, and the text is stored
 * on each station found.
 */
package com.dalsanor.railonmap.Service;

import android.app.IntentService;
import android.content.Intent;

import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.Database.RelationsIds;
import com.dalsanor.railonmap.Database.RelationsIdsDao;
import com.dalsanor.railonmap.Database.StationDaoSession;
import com.dalsanor.railonmap.Database.StationInfo;
import com.dalsanor.railonmap.Database.StationInfoDao;
import com.dalsanor.railonmap.R;

import org.greenrobot.greendao.DaoException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class LoadFromSiteIntentService extends IntentService {

    public LoadFromSiteIntentService() {
        super(LoadFromSiteIntentService.class.getName());
    }

    private StationDaoSession getDaoSession() {
        return AppUtils.getDatabase();
    }

    /**
     * Works on a clone so that removing tables does not change the parsed document the caller is
     * still iterating. The remaining text is lower-cased and searched for the word, and if found
     * the word and a space are returned to prefix every record from this table.
     */
    private String getStatusPrefix(Element tableElement) {
        Element copy = tableElement.clone();
        copy.select("table").remove();

        if (copy.text().toLowerCase().contains("эскалатор")) {
            return "эскалатор ";
        } else {
            return "";
        }
    }

    /**
     * Sets the close note of every stored station to null and writes them back in one transaction,
     * so the rows processed next rebuild notes from scratch instead of adding to stale ones.
     */
    private void clearStationInfo() {
        List<StationInfo> fullStationsList = getDaoSession().getStationInfoDao().loadAll();

        for (StationInfo oneStation : fullStationsList) {
            oneStation.setOfficialCloseInfo(null);
        }

        getDaoSession().getStationInfoDao().updateInTx(fullStationsList);
    }

    /**
     * Empties the builder and also lets it release its spare capacity.
     */
    private static void resetBuilder(StringBuilder builder) {
        builder.setLength(0);
        builder.trimToSize();
    }

    /**
     * Any failure (bad URL, connection, read) is printed and ends in an empty array, so the caller
     * never sees an exception or null from this method.
     */
    private byte[] downloadBytes(String uri) {
        URL url;
        InputStream stream = null;
        try {
            url = new URL(uri);

            if (uri.startsWith("https")) {
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setAllowUserInteraction(false);
                urlConnection.setInstanceFollowRedirects(true);
                stream = urlConnection.getInputStream();
            } else {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setAllowUserInteraction(false);
                urlConnection.setInstanceFollowRedirects(true);
                stream = urlConnection.getInputStream();
            }

            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesIn;

            while ((bytesIn = stream.read(buffer)) != -1) {
                result.write(buffer, 0, bytesIn);
            }

            return result.toByteArray();
        } catch (Exception e) {
            System.out.println("Exception -> getBytesURI()\n" + e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }

        return new byte[0];
    }

    /**
     * Returns 1 if at least one row produced text and -1 otherwise or on any exception.
     * onHandleIntent only prints the value.
     */
    private int loadFromSite() {
        try {
            // The bytes are decoded with the platform default charset. A failed download yields an
            // empty string, which the next parsing step turns into an exception.
            String pageSourceCode = new String(downloadBytes(getResources().getString(R.string.url_official_closed)));

            StringBuilder statusPartsImg = new StringBuilder();
            StringBuilder statusPartsNote = new StringBuilder();
            // Worked example: for a src containing "v7.gif", statusImg finds "v7." and the code
            // below turns it into "[7] ". For "/12.png", statusNote finds "/12." and it becomes
            // "(12)". statusNote is tried first.
            Pattern statusImg = Pattern.compile("v[0-9]{1,2}.");
            Pattern statusNote = Pattern.compile("/[0-9]{1,2}.");
            Pattern imgTag = Pattern.compile("<img.*?>");

            // If the page has no div.usercontent, first() returns null and the resulting exception
            // is caught at the end, returning -1. In that case clearStationInfo has not yet run,
            // so existing notes are kept.
            Elements tablesList = Jsoup.parse(pageSourceCode).select("div.usercontent").first().select("table");

            String recordStatusPrefix;

            StringBuilder closedStationsInfo = new StringBuilder();

            clearStationInfo();

            for (Element oneTableElement : tablesList) {
                recordStatusPrefix = getStatusPrefix(oneTableElement);

                Elements tableRows = oneTableElement.select("tr");

                Elements singleRowData;

                String recordText;
                String recordIdForDb;

                for (Element oneRow : tableRows) {
                    singleRowData = oneRow.select("td");

                    if (singleRowData.size() != 2) { //some garbage
                        continue;
                    }

                    // Raw HTML of the first cell, so that its img tags can be swapped for text
                    // before it is reduced to plain text.
                    recordText = singleRowData.first().html();

                    try {
                        // replace each <img> tag with the status code taken from its file name
                        resetBuilder(statusPartsImg);
                        resetBuilder(statusPartsNote);
                        for (Element imgTagElement : singleRowData.first().select("img")) {
                            String imgTagStr = imgTagElement.attr("src");

                            String resultReplaceImg = "";
                            Matcher matchNote = statusNote.matcher(imgTagStr);
                            if (matchNote.find()) {
                                resultReplaceImg = '(' + matchNote.group().replaceAll("[./]", "") + ')';
                                statusPartsNote.append(resultReplaceImg);
                            } else {
                                Matcher matchImg = statusImg.matcher(imgTagStr);
                                if (matchImg.find()) {
                                    resultReplaceImg = '[' + matchImg.group().replaceAll("[.v]", "") + "] ";
                                    statusPartsImg.append(resultReplaceImg);
                                }
                            }

                            // Each pass replaces the first img tag still left in recordText. This
                            // relies on Jsoup listing the images in document order. Pattern.quote
                            // makes the tag text literal, and an image matching neither pattern is
                            // replaced by an empty string.
                            Matcher match = imgTag.matcher(recordText);
                            if (match.find()) {
                                recordText = recordText.replaceFirst(Pattern.quote(match.group()), resultReplaceImg);
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Example: prefix "эскалатор ", first cell "(3 )Name" and second cell "text"
                    // give "эскалатор (3)Name text", because " )" is tightened to ")".
                    recordText = recordStatusPrefix + Jsoup.parse(recordText).text().replaceAll(" \\)", ")") + " " + singleRowData.last().text();
                    // The key comes from the first cell's plain text, not the rewritten one. One
                    // character plus a bracketed part is cut out, greedily up to the last ")".
                    // Spaces and tabs become "_" and other whitespace is dropped, so "Red Gate
                    // (exit 2)" becomes "Red_Gate".
                    recordIdForDb = singleRowData.first().text().replaceAll(".\\(.*\\)", "").
                            replaceAll("[ \t]", "_").replaceAll("\\s", "");

                    closedStationsInfo.append(recordText).append('\n');

                    List<RelationsIds> matchedRecords = getDaoSession().getRelationsIdsDao().queryBuilder().
                            where(RelationsIdsDao.Properties.OfficialTitle.eq(recordIdForDb)).list();

                    if (matchedRecords != null && !matchedRecords.isEmpty()) {
                        for (RelationsIds oneRecord : matchedRecords) {
                            try {
                                // uniqueOrThrow throws DaoException when zero rows or several rows
                                // share the scheme id, and the catch below then skips only that
                                // relation.
                                StationInfo currentStationRecord = getDaoSession().getStationInfoDao().queryBuilder().
                                        where(StationInfoDao.Properties.SchemeId.eq(oneRecord.getSchemeIdAlias())).uniqueOrThrow();

                                if (currentStationRecord.getOfficialCloseInfo() == null) {
                                    currentStationRecord.setOfficialCloseInfo(recordText);
                                } else {
                                    // A station reached through several rows collects their texts
                                    // joined by "; ". Text already contained in the note is not
                                    // appended again.
                                    if (!currentStationRecord.getOfficialCloseInfo().trim().contains(recordText.trim())) {
                                        currentStationRecord.setOfficialCloseInfo(
                                                currentStationRecord.getOfficialCloseInfo() + "; " + recordText);
                                    }
                                }

                                getDaoSession().getStationInfoDao().update(currentStationRecord);
                            } catch (DaoException e) {
                            }
                        }
                    }
                }
            }

            return (closedStationsInfo.toString().trim().isEmpty()) ? -1 : 1;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Any other intent, including null or one without an action, is ignored.
        if ((workIntent != null) && (workIntent.getAction() != null)
                && (workIntent.getAction().equals("com.dalsanor.railonmap.LOAD_INFO_FROM_SITE"))) {

            int result = loadFromSite();

            System.out.println("LoadFromSiteIntentService: result = " + result);
        }
    }
}
