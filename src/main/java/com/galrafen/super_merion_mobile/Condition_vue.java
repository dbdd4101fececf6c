/*
 * Displays the static condition_activity layout and does nothing beyond inflating it.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Condition_vue extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_activity);
    }
}
