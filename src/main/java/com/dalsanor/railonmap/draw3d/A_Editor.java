/*
 * Starts a WebServer on a fixed port when the activity is created and stops it on destroy. Two
 * addresses for its index page are shown: the device's first non-loopback IPv4 address and the
 * loopback address. The screen also lists each schema id with its title, filling the shared A_Main
 * schema list first when it is empty.
 */
package com.dalsanor.railonmap.draw3d;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dalsanor.railonmap.A_Main;
import com.dalsanor.railonmap.MapData;
import com.dalsanor.railonmap.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class A_Editor extends AppCompatActivity {
    /**
     * Fixed port shared by the server and both displayed URLs.
     */
    public static int port = 8080;
    WebServer server = null;

    /**
     * Returns the first non-loopback IPv4 address found, in interface enumeration order. If none
     * exists or the lookup throws, it returns "error", which then appears inside the displayed
     * URL.
     */
    private String getLocalIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress nextElement = inetAddresses.nextElement();
                    if (!nextElement.isLoopbackAddress() && (nextElement instanceof Inet4Address)) {
                        return nextElement.getHostAddress();
                    }
                }
            }
            return "error";
        } catch (Exception unused) {
            return "error";
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a_editor);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("Редактор");
        WebServer webServer = new WebServer(port, getApplicationContext());
        this.server = webServer;
        webServer.start();
        ((TextView) findViewById(R.id.txt_ip)).setText("http://" + getLocalIp() + ":" + port + "/index.html");
        try {
            MapData.MapEntry[] mapEntryArr = A_Main.schemas;
            if (mapEntryArr == null || mapEntryArr.length == 0) {
                A_Main.refreshSchemaList(getApplicationContext());
            }
            // Builds one line per schema, id then a space then title. An empty list sets empty
            // text, while a null list throws and leaves the text view as laid out.
            String idList = "";
            for (int i = 0; i < A_Main.schemas.length; i++) {
                idList = idList + A_Main.schemas[i].id + " " + A_Main.schemas[i].title + "\n";
            }
            ((TextView) findViewById(R.id.txt_ids)).setText("" + idList);
        } catch (Exception unused) {
        }
        String localUrl = "http://127.0.0.1:" + port + "/index.html";
        Button button = findViewById(R.id.btn_ip);
        button.setText("или с мобилы " + localUrl);
        button.setOnClickListener(new LocalUrlListener(this, localUrl));
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops the server that onCreate always assigns before this can run.
        this.server.stop();
    }
}
