/*
 * Runs a small HTTP/1.0 server that serves files and accepts save requests. run opens the
 * listening socket and handles one connection at a time on its own thread: handleConnection reads
 * the GET line, loadResource finds the bytes (a stored file first, then an asset, with the station
 * list inserted into index.html, or a save request that zips JSON into a file), and the reply
 * carries a type from mimeType. start must be called to begin; stop clears running and closes the
 * socket, so the blocked accept throws and run ends.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalsanor.railonmap.FileStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.regex.Pattern;

public class WebServer implements Runnable {
	/**
	 * Volatile because stop runs on a different thread from run.
	 */
	private volatile ServerSocket serverSocket;
	private volatile boolean running;
	private final int port;
	private final Context context;

	public WebServer(int port,Context context) {
		this.port = port;
		this.context = context;
	}

	// Pick the MIME type from the file name.
	private String mimeType(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return null;
		} else if (filename.endsWith(".html") || filename.indexOf(".php?")>-1) {
			return "text/html";
		} else if (filename.endsWith(".js")) {
			return "application/javascript";
		} else if (filename.endsWith(".css")) {
			return "text/css";
		} else {
			// octet-stream works for all binary files / files without an
			// extension
			return "application/octet-stream";
		}
	}

	/**
	 * Sends only a status line, with no headers or body.
	 */
	private void sendServerError(PrintStream output) {
		output.println("HTTP/1.0 500 Internal Server Error");
		output.flush();
	}

	@SuppressWarnings("unused")
	private void handleConnection(Socket connectionSocket) throws IOException {
		// Get a buffered reader so we can read the input
		BufferedReader reader = null;
		// And a PrintStream for output
		PrintStream output = null;
		try {

			reader = new BufferedReader(new InputStreamReader(
					connectionSocket.getInputStream()));
			// Read request lines up to the GET line. Only the requested
			// file name is used; everything else is ignored.
			String filename = null;

			while (true) {
				String line = reader.readLine();
				// A null line (client closed) or an empty line (end of headers) ends reading;
				// without a GET line filename stays null and a 500 is sent.
				if (TextUtils.isEmpty(line)) {
					break;
				}
				if (line.startsWith("GET /")) {
					// Example: "GET /js/app.js HTTP/1.1" gives start 5, end at the next space,
					// filename "js/app.js"; the query string stays in the name.
					int start = line.indexOf('/') + 1;
					int end = line.indexOf(' ', start);
					// A request line without a version ends right after the path.
					filename = end < 0 ? line.substring(start) : line.substring(start, end);
					break;
				}
			}
			output = new PrintStream(connectionSocket.getOutputStream());

			if (filename == null) {
				sendServerError(output);
				return;
			}
			// Serve index.html for the root url.
			if (filename.equals("")) {
				filename = "index.html";
			}

			byte[] data = loadResource(filename);
			if (data == null) {
				sendServerError(output);
				return;
			}

			output.println("HTTP/1.0 200 OK");
			output.println("Content-Type: " + mimeType(filename));
			output.println("Content-Length: " + data.length);
			output.println();
			output.write(data);
			output.flush();
		} finally { // Close the streams.
			if (output != null) {
				output.close();
			}
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Returns the reply body, or null for any failure, which handleConnection turns into a 500.
	 */
	private byte[] loadResource(String filename) throws IOException {
		int i = -1;
		try {
			i = filename.toLowerCase().indexOf("save.php?id=");

			// A save request stores the decoded JSON zipped as jst_<id>.zip.
			if (i > -1) {
				// Example: "save.php?id=abc&json=%7B%7D" gives name "abc" and JSON "{}". Without
				// "&json=", i is -1, substring throws and null is returned.
				filename = filename.substring(i + "save.php?id=".length());
				i = filename.indexOf("&json=");
				String name = filename.substring(0, i);
				// A name containing a slash or backslash is refused with null.
				if (name.indexOf('/') > -1 || name.indexOf('\\') > -1) {
					return null;
				}
				String json = java.net.URLDecoder.decode(filename.substring(i + "&json=".length()),"UTF-8");
				byte[] data = createZip(json);
				if (!FileStore.writeFile(context, "jst_"+name + ".zip", data)) {
					return null;
				}
				return ("SAVED:<br>" + TextUtils.htmlEncode(name) + "<br>" + TextUtils.htmlEncode(json)).getBytes("UTF-8");
			}
		} catch (Exception e) {
			return null;
		}

		byte[] data = null;
		
		try{
			// The stored-file lookup uses only the last path segment; the asset lookup below uses
			// the whole path.
			String[] parts=filename.split(Pattern.quote("/"));
			data=FileStore.readFileBytes(context, parts[parts.length-1]);
		}catch (Exception e) {
		}

		try {

			if (data == null || data.length == 0) {
				data = FileStore.readAssetBytes(context, filename);
			}

			if (data == null || data.length == 0) {
				return null;
			}

			// Any path containing index.html gets the station names in place of the marker, each
			// as ", \"name\"", so stations A and B give , "A", "B".
			if (filename.toLowerCase().indexOf("index.html") > -1) {
				String pageVars = "";

				String[] stations = A_AboutDemo.listStations(context);
				for (i = 0; i < stations.length; i++) {
					pageVars += ", \"" + stations[i] + "\"";
				}

				String html = new String(data,"UTF-8");
				html = html.replaceAll(Pattern.quote("<?stations?>"),
						pageVars);
				data = html.getBytes("UTF-8");
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds an in-memory zip with one entry, station3d.jmst, holding the UTF-8 text; returns null
	 * on any failure.
	 */
	private byte[] createZip(String text) {
		try {
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(baos);
			zos.setMethod(java.util.zip.ZipOutputStream.DEFLATED);
			zos.setLevel(java.util.zip.Deflater.DEFAULT_COMPRESSION);

			byte[] entryData = text.getBytes("UTF-8");

			  java.util.zip.CRC32 crc =  new java.util.zip.CRC32();
			  crc.reset();
			  crc.update(entryData, 0, entryData.length);

			
			java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("station3d.jmst");
			entry.setSize(entryData.length);
			entry.setCrc(crc.getValue());

			
			zos.putNextEntry(entry);
			zos.write(entryData);
			zos.closeEntry();
			zos.finish();
			
			zos.flush();
			zos.close();

			return baos.toByteArray();
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "saveZIP():" + e.toString());
			return null;
		}
	}

	/**
	 * running must be true before the thread starts, or run would leave its loop at once.
	 */
	public void start() {
		running = true;
		new Thread(this).start();
	}

	/**
	 * Closing the socket unblocks accept with a SocketException, which run swallows.
	 */
	public void stop() {
		try {
			running = false;
			if (serverSocket != null) {
				serverSocket.close();
				serverSocket = null;
			}
		} catch (IOException e) {
			Log.w("SimpleWebServer", "Error closing the server socket.", e);
		}
	}

	@Override
	public void run() {
		// Try-with-resources closes the listening socket however run ends.
		try (ServerSocket server = new ServerSocket(port)) {
			serverSocket = server;
			// running is checked only between connections, so stop depends on the socket close to
			// interrupt a waiting accept.
			while (running) {
				Socket socket = server.accept();
				// A failed client only loses its own connection.
				try {
					handleConnection(socket);
				} catch (IOException e) {
					Log.w("SimpleWebServer", "Client connection error.", e);
				} finally {
					// Each client socket is closed even when handling fails, and the loop goes on
					// to the next client.
					socket.close();
				}
			}

		} catch (SocketException e) {
			// The server was stopped; ignore.
		} catch (IOException e) {
			Log.w("SimpleWebServer", "Web server error.", e);
		}
	}
}
