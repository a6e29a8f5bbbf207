/*
 * Sends form-encoded POST requests and turns the replies into JSON objects. buildQuery produces
 * the body. postForJson writes it over an HTTPS connection, reads the whole reply through
 * readStream and hands the text to parseJson. A failure at any step ends in errorJson's
 * {"status":404} object instead of an exception. postRequest follows the same path over a plain
 * HttpURLConnection but returns nothing, and pingUrl only requests a URL and reads its status
 * code.
 */
package io.appstat.sdk.loader2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" comes back as
     * "ab". Any exception, a timeout included, yields an empty string, which parseJson then turns
     * into the error object.
     */
    private static String readStream(InputStream in) {
        try {
            BufferedInputStream bin = new BufferedInputStream(in);
            BufferedReader reader = new BufferedReader(new InputStreamReader(bin));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (SocketTimeoutException exc) {
            return "";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Builds a form body. Values are URL-encoded and keys are not; a null value is sent empty. Example: {a=1, b=x y} gives
     * a=1&b=x+y, in HashMap iteration order. arg counts the pairs so that & goes only between
     * them.
     */
    public static String buildQuery(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        int arg = 0;
        for (String key : params.keySet()) {
            try {
                if (arg != 0) {
                    builder.append("&");
                }
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(params.get(key) != null ? params.get(key) : "", "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {}
            arg++;
        }
        return builder.toString();
    }

    /**
     * Builds the fallback reply {"status":404} that callers get for any network, read or parse
     * failure; it returns null only if put throws.
     */
    private static JSONObject errorJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 404);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the same steps as postForJson over a plain HttpURLConnection, and the caller gets
     * nothing back whatever the outcome.
     */
    public static void postRequest(String surl, String query) {

        HttpURLConnection conn;

        try {
            URL url = new URL(surl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            // Waits up to 50 seconds for reply data but only 5 seconds to connect.
            conn.setReadTimeout(50000);
            conn.setConnectTimeout(5000);
            conn.connect();
            DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, so the query must be ASCII;
            // buildQuery's encoded values are, but its keys go out as given.
            writer.writeBytes(query);
            writer.flush();
            writer.close();
        } catch (SocketTimeoutException exc) {
            errorJson();
            return;
        } catch (IOException e) {
            errorJson();
            return;
        }

        String reply;

        try {
            // Reading the input stream is what waits for the server's answer, and an error status
            // makes getInputStream throw, which lands in the catch.
            reply = readStream(conn.getInputStream());
        } catch (Exception exc) {
            conn.disconnect();
            errorJson();
            return;
        }
        conn.disconnect();

        parseJson(reply);

    }

    private static JSONObject parseJson(String result) {
        JSONObject json;
        try {
            if (result.length() > 0) {
                json = new JSONObject(result);
                return json;
            } else {
                return errorJson();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return errorJson();
        }
    }

    static JSONObject postForJson(String surl, String query){

        HttpsURLConnection conn;
        String result;

        try {

            URL url = new URL(surl);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setReadTimeout(50000);
            conn.setConnectTimeout(5000);
            conn.connect();

            DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
            writer.writeBytes(query);
            writer.flush();
            writer.close();
        } catch (SocketTimeoutException exc) {
            return errorJson();
        } catch (Exception e) {
            return errorJson();
        }

        InputStream is;
        try {
            is = conn.getInputStream();
            result = readStream(is);
        } catch (Exception exc) {
            exc.printStackTrace();
            conn.disconnect();
            return errorJson();
        }

        conn.disconnect();
        return parseJson(result);
    }

    /**
     * Sends a GET, waits for the status code and discards it. IOException is swallowed, so the
     * caller cannot tell whether the ping reached the server.
     */
    public void pingUrl(String surl) {

        try {
            URL url = new URL(surl);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException exc) {
        }

    }
}
