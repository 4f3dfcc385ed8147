/*
 * Drives the card scan screen under Robolectric. It opens the page from the login screen, tells
 * the preview's surface callbacks that a surface exists so the camera starts previewing, feeds a
 * synthetic NV21 frame through the shadow camera, and touches the preview to begin a scan. The
 * test keeps feeding that frame while polling until the server replacement records an upload, then
 * decodes the upload as a JPEG to check its size and colour. Destroying the surface must release
 * the camera, and the scan page must also open from the main page and from a friend's page.
 * lineShown reports whether a view draws any line, which the legacy graphics mode records.
 */
package com.example.wondercoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** Legacy graphics on every machine: it records the lines drawn (no native graphics on Linux Arm). */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CameraPageTest extends AppTestBase {

    @Test
    public void touchScansThePreviewFrameAndUploadsIt() throws Exception {
        LoginPage login = launch(LoginPage.class);
        clickText(login, "Scan a card");
        CameraPage page = follow(login, CameraPage.class);
        Camera_Preview preview = page.preview;
        // The preview must be the very first child of the preview container; assertSame checks
        // identity, so any other Camera_Preview instance fails it.
        assertSame(preview, ((ViewGroup) page.findViewById(R.id.preview)).getChildAt(0));

        // Robolectric creates no real surface, so each registered callback is told one exists; the
        // next assertion shows the camera is previewing after that.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(preview.getHolder());
        ShadowCamera camera = shadowOf(preview.camera);
        assertTrue(camera.isPreviewing());
        // 640*480 = 307200 luminance bytes plus half as many chroma bytes gives 460800; the loop
        // starts at 307200 and, stepping by two, sets every V byte to 200 while U stays 128.
        byte[] frame = new byte[640 * 480 * 3 / 2];   // NV21: luminance 128, then V 200 (redder), U 128
        Arrays.fill(frame, (byte) 128);
        for (int i = 640 * 480; i < frame.length; i += 2) frame[i] = (byte) 200;
        camera.invokePreviewCallback(frame);
        // A frame that arrives before any touch must not start the scan line.
        assertFalse("no line before a touch", lineShown(preview));

        // A down event at (5, 5) with time 0 starts scanning; the frame right after it keeps the
        // line on screen.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        camera.invokePreviewCallback(frame);
        assertTrue("scan runs on", preview.show_line);
        assertTrue("line while scanning", lineShown(preview));
        // After one frame the scan is running but nothing has been uploaded yet.
        assertTrue(server.scans.isEmpty());

        // A frame is fed on each poll so the scan can go on until it uploads; waitFor fails the
        // test after 15 seconds.
        waitFor("upload", () -> {
            camera.invokePreviewCallback(frame);
            return !server.scans.isEmpty();
        });
        waitForToast("Upload Succesfull");
        assertFalse(preview.show_line);
        assertEquals(1, server.scans.size());
        byte[] jpeg = server.scans.get(0);
        // The first two bytes, 0xFF 0xD8, are the JPEG start-of-image marker, so the upload is a
        // JPEG rather than the raw NV21 bytes.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
        // The centre pixel must be reddish: V at 200, above the neutral 128, raises red, while U
        // at 128 keeps blue near the grey of luminance 128.
        Color pixel = new Color(image.getRGB(320, 240));
        assertTrue("the frame's colours: " + pixel, pixel.getRed() > 200 && pixel.getBlue() < 160);

        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            c.surfaceDestroyed(preview.getHolder());
        assertTrue("camera freed for the next scan", camera.isReleased());

        // follow checks that the scan button on the main page, and the "Scan a card" text on a
        // friend page, each start CameraPage.
        MainPage main = login("ann");
        click(main, R.id.scanpage);
        follow(main, CameraPage.class);
        Activity friend = Robolectric.buildActivity(FriendPageActivity.class,
                new Intent(app, FriendPageActivity.class).putExtra("id", 1).putExtra("friend_name", "ann"))
                .setup().get();
        clickText(friend, "Scan a card");
        follow(friend, CameraPage.class);
    }

    static boolean lineShown(View v) {
        // The bitmap matches the view's size; the shadow canvas counts lines drawn with a paint,
        // so any line gives a count above zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas).getLinePaintHistoryCount() > 0;
    }
}
