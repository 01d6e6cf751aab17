package com.lorberia.gyan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The class list of a main category. Its layout hosts HomeFragment, which reads "maincatid",
 * "maincategoryname" and "subheading" from this activity's intent.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
