/*
 * Activity that shows the tab_test layout and sets its txtDisplayedTab label to report that the
 * first tab is selected.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FirstActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tab_test);
    
    TextView txtDisplayedTab = (TextView) findViewById(R.id.txtDisplayedTab);
    txtDisplayedTab.setText("First Tab is Selected");
  }
}
