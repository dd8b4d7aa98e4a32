package com.jalritec.partner.subclass;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity base that RealTimeActivity builds on.
 */
public class SubclassActivity extends AppCompatActivity {
}
