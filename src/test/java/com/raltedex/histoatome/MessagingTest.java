/*
 * Hands push messages straight to MyFirebaseMessagingService and inspects the single notification
 * it posts. A plain message must give a big-text notification that cancels on tap. Its intent, run
 * through the splash, must open the named app's market listing. A message with an image URL,
 * served by a local HTTP server, must give a big-picture notification holding that image.
 */
package com.raltedex.histoatome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.firebase.messaging.RemoteMessage;
import com.raltedex.histoatome.fcm.MyFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A push message posts a notification, and its tap opens the new app's listing. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Builds the message from alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Notification receive(String... data) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("book@gcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // onMessageReceived is called directly on a service Robolectric created, with no messaging
        // platform involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to about 5 s for any notification, then requires exactly one.
        Book.await(() -> shadowOf(manager).size() > 0);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messagePostsBigTextNotificationWhoseTapOpensTheNewApp() throws Exception {
        Notification notification = receive("title", "New book", "message", "Read it now", "newAppName", "org.example.book");
        assertEquals("New book", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it now", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // Auto-cancel makes a tap remove the notification.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The pending intent's saved intent goes through the splash, which turns newAppName into
        // the listing URI.
        Intent opened = Book.splashNext(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=org.example.book", opened.getDataString());
    }

    @Test
    public void messageWithImageUrlPostsBigPictureNotification() throws Exception {
        // A page image from the app's assets serves as the download; the path is relative to the
        // directory the tests run in.
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/pages/image1.png"));
        // Port 0 lets the system pick a free loopback port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.png", exchange -> {
            // Sends the exact body length; closing the body stream ends the exchange.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        try {
            Notification notification = receive("title", "New app", "message", "Try it", "newAppImage",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/app.png");
            assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
            Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
            // The top-left pixel must match the served image's, showing that the notification
            // holds that picture.
            assertEquals(Color.rgb(255, 193, 7), picture.getPixel(0, 0));
        } finally {
            // stop(0) shuts the server at once, also when an assertion fails.
            server.stop(0);
        }
    }
}
