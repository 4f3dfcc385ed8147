/*
 * Activity that prepares OCR data on external storage and shows a live camera preview. onCreate
 * first creates DATA_PATH and its tessdata folder. It then copies the English trained-data asset
 * there if the file is missing, inflates the layout and places a Camera_Preview inside the preview
 * frame. A touch on the preview sets its show_line flag and stamps touch_time, but only while
 * show_line is false. _taken records that a photo result arrived, and it survives activity
 * recreation through the saved-instance Bundle.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class CameraPage extends Activity implements View.OnTouchListener{
    public static final String PACKAGE_NAME = "com.example.wondercol"; 
    public static final String lang = "eng";
    public static String DATA_PATH;

    private static final String TAG = "CameraPage";

    Camera_Preview preview;
    
    protected Button _button;
  
    protected EditText _field;
      
      protected String _path;
  
      // Instance variables
    protected boolean _taken;

    
      protected static final String PHOTO_TAKEN = "photo_taken";

  
      @Override
      public void onCreate(Bundle savedInstanceState)
          {
              super.onCreate(savedInstanceState);

              // DATA_PATH ends in a slash, so the tessdata folder and the trained-data file path
              // below are built by plain concatenation.
              DATA_PATH = Environment.getExternalStorageDirectory().toString() + "/CameraPage/";

              //Init the tesseract directory and copy the model over to tesseract model
              String[] paths = new String[] {DATA_PATH, DATA_PATH + "tessdata/"};
              
              // If either directory can't be created, onCreate returns here, so the layout, the
              // preview and _path are never set up.
              for (String path : paths) {
                File dir = new File(path);
                if (!dir.exists()) {
                 if (!dir.mkdirs()) {
                  Log.v(TAG, "ERROR: Creation of directory " + path + " on sdcard failed");
                  return;
                 } else {
                  Log.v(TAG, "Created directory " + path + " on sdcard");
                 }
                }
               }
            
               
              // The copy runs only when the target file is absent, so an existing file is never
              // overwritten.
              if (!(new File(DATA_PATH + "tessdata/" + lang + ".traineddata")).exists()) {
                 try {
                  
                  AssetManager assetManager = getAssets();
                  InputStream in = assetManager.open("tessdata/" + lang + ".traineddata");
                  
                  OutputStream out = new FileOutputStream(DATA_PATH
                    + "tessdata/" + lang + ".traineddata");
                  
                  // Streams the asset in 1 KB chunks; read returns -1 at end of stream, which ends
                  // the loop.
                  byte[] buf = new byte[1024];
                  int len;
                  while ((len = in.read(buf)) > 0) {
                   out.write(buf, 0, len);
                  }
                  in.close();
                  out.close();
                  
                  Log.v(TAG, "Copied " + lang + " traineddata");
                 } catch (IOException e) {
                  // An IOException is only logged, and onCreate goes on to build the preview
                  // without the trained-data file.
                  Log.e(TAG, "Was unable to copy " + lang + " traineddata " + e.toString());
                 }
                }
             
              setContentView( R.layout.activity_camera_page);
                Log.d("debug", "1");
                
                preview = new Camera_Preview(this);
                ((android.widget.FrameLayout) findViewById(R.id.preview)).addView(preview);
                Log.d("debug", "2");
                // The activity itself is the listener, so touches on the preview arrive in onTouch
                // below.
                preview.setOnTouchListener(this);
                Log.d("debug", "3");
                
                Log.d("debug", "4");
              
              Log.d(TAG, "onCreate'd");
              _path = DATA_PATH + "/ocr.jpg";
            
          }
  
      @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
          {
              
              Log.i(TAG, "resultCode: " + resultCode);

              
              // Any result code other than RESULT_OK, including a cancel, is only logged and
              // leaves _taken unchanged.
              if(resultCode == RESULT_OK)
                  onPhotoTaken();
              else
                  Log.v(TAG, "User cancelled");
          }
  
      @Override
      protected void onSaveInstanceState(Bundle outState)
          {
              super.onSaveInstanceState(outState);
              outState.putBoolean(CameraPage.PHOTO_TAKEN, _taken);
          }
  
      @Override
      protected void onRestoreInstanceState(Bundle savedInstanceState)
          {
              super.onRestoreInstanceState(savedInstanceState);
              Log.i(TAG, "onRestoreInstanceState()");
              
              // Replays onPhotoTaken so _taken is true again after the activity is recreated from
              // saved state.
              if( savedInstanceState.getBoolean(CameraPage.PHOTO_TAKEN) ) 
                  onPhotoTaken();
          }
  
      protected void onPhotoTaken()
          {              
              _taken = true;
          }
      
      @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.e(TAG,"Touch recognized");
        // Only a touch made while show_line is false records a time, so repeated touches keep the
        // first timestamp until something else clears the flag.
        if (!preview.show_line)
        {
            preview.show_line = true;
            preview.touch_time = Calendar.getInstance().getTimeInMillis();

        }
    	// Returning true consumes the event, so the preview also receives the rest of the gesture.
    	return true;}
  }
