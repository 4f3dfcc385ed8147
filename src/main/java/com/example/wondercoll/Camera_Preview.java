/*
 * Shows the camera preview on this surface and, while show_line is true, sweeps a red line down
 * the view for SCAN_TIME ms measured from touch_time, then converts the next preview frame to a
 * Bitmap and hands it to imageUploaderThread. surfaceCreated opens the camera and registers this
 * view as its preview callback, and surfaceDestroyed undoes both. onPreviewFrame and onDraw share
 * show_line and touch_time: frames drive the redraws, and onDraw places the line from the elapsed
 * time.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Calendar;

// shows the camera's preview; a touch starts a scan: a line runs across the preview and when
// it has crossed, the current frame is uploaded
public class Camera_Preview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	static final long SCAN_TIME = 1500;			// ms the scan line takes to cross the preview

	boolean show_line = false;
	long touch_time;
	Camera camera;
	Paint paint = new Paint();

	public Camera_Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
		setWillNotDraw(false);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(4);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is cleared before release so that no frame arrives for a camera that is
		// already released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (!show_line) {
			return;
		}
		// While the scan runs, each frame only asks for a redraw, so the line moves at the
		// preview's frame rate; 750 ms after touch_time, onDraw puts it at half the height.
		if (Calendar.getInstance().getTimeInMillis() - touch_time < SCAN_TIME) {
			invalidate();
			return;
		}
		// Cleared before the upload starts, so each scan uploads exactly one frame.
		show_line = false;
		invalidate();
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The cast needs a view that was built with an Activity as its context; any other context
		// throws ClassCastException here.
		new imageUploaderThread((Activity) getContext()).execute(frameToBitmap(data, size.width, size.height));
	}

	// the preview frame is NV21: a full luminance plane, then interleaved V and U at half resolution
	static Bitmap frameToBitmap(byte[] data, int width, int height) {
		int[] colors = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int lum = data[y * width + x] & 0xff;
				// Each chroma row holds width bytes and serves two luminance rows, and each V,U
				// pair serves two columns; for width 4, height 2 and pixel (3,1), uv = 8 + 0 + 2 =
				// 10, so data must hold at least width*height*3/2 bytes.
				int uv = width * height + (y / 2) * width + (x & ~1);
				int v = (data[uv] & 0xff) - 128;
				int u = (data[uv + 1] & 0xff) - 128;
				// The conversion can overshoot, so each channel is clamped to 0..255 before
				// Color.rgb.
				int r = Math.max(0, Math.min(255, (int) (lum + 1.402f * v)));
				int g = Math.max(0, Math.min(255, (int) (lum - 0.344f * u - 0.714f * v)));
				int b = Math.max(0, Math.min(255, (int) (lum + 1.772f * u)));
				colors[y * width + x] = Color.rgb(r, g, b);
			}
		}
		return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (show_line) {
			long passed = Calendar.getInstance().getTimeInMillis() - touch_time;
			// The fraction is capped at 1, so a redraw after SCAN_TIME has passed keeps the line
			// on the bottom edge.
			float y = getHeight() * Math.min(1f, passed / (float) SCAN_TIME);
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
	}
}
