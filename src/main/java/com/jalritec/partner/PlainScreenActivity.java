package com.jalritec.partner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain screen (layout plain_screen): a title and the extras it is handed, one "name: value"
 * line each. The screens that the app only opens extend it.
 */
public abstract class PlainScreenActivity extends AppCompatActivity {
    private final String title;
    private final String[] shownExtras;
    protected LinearLayout content;
    protected TextView titleView;
    protected TextView body;

    protected PlainScreenActivity(String title, String... shownExtras) {
        this.title = title;
        this.shownExtras = shownExtras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        content = (LinearLayout) findViewById(R.id.plain_content);
        titleView = (TextView) findViewById(R.id.plain_title);
        body = (TextView) findViewById(R.id.plain_body);
        titleView.setText(title);

        Bundle extras = getIntent().getExtras();
        StringBuilder text = new StringBuilder();
        for (String key : shownExtras) {
            // Bundle.get keeps whatever type the caller put (String, boolean, int).
            if (extras != null && extras.containsKey(key)) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        body.setText(text.toString().trim());
    }
}
