/*
 * Test fixture that must be created before the splash starts. The constructor pauses Robolectric's
 * AsyncTask executor, starts a JDK HTTP server on the loopback interface and points
 * SplashActivity.storePageUrl at it. Version checks then wait until runChecks, and every request
 * gets whatever body holds at that moment. close stops the server and restores the executor.
 */
package com.calvalor.pcs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calvalor.pcs.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A store page on 127.0.0.1 that the store-page setting points at, and the AsyncTask executor
 * held so that a test runs the version checks when it chooses.
 */
public class StorePage implements AutoCloseable {
    /** A page that both version checks read the version from. */
    public static String page(String version) {
        // The version appears twice: in a span after Current Version, and padded with spaces in a
        // softwareVersion div.
        return "<html><body><div><span>Current Version</span><span>" + version + "</span></div>"
                + "<div itemprop=\"softwareVersion\"> " + version + " </div></body></html>";
    }

    /** Every network of the device disconnected. */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked, not only the active one, so any connectivity check sees the
        // device offline.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    final HttpServer server;
    final PausedExecutorService executor = new PausedExecutorService();
    /**
     * Volatile because the test thread writes body and reads requests while the server's own
     * thread serves requests.
     */
    public volatile String body;
    public volatile int requests;

    public StorePage(String body) throws IOException {
        this.body = body;
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Port 0 takes any free port, so runs don't clash over a fixed one; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The package name is appended after id=, and the "/" context answers this path whatever
        // follows it.
        SplashActivity.storePageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/store?id=";
    }

    /** Stops answering: the next check finds no server. */
    public void stop() {
        server.stop(0);
    }

    /** Runs the waiting version checks, then their onPostExecute. */
    public void runChecks() {
        executor.runAll();
        // runAll runs the tasks' background work on this thread; their onPostExecute is posted to
        // the main looper, and idle drains it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.stop(0);
        // reset restores the default AsyncTask executor, so later tests are not left paused.
        ShadowPausedAsyncTask.reset();
    }
}
