/*
 * Shows an information screen whose button phones a fixed number. A tap checks CALL_PHONE: without
 * it a permission request is sent, and the result callback retries the call once it is granted;
 * with it, ACTION_CALL dials at once.
 */
package com.galrafen.super_merion_mobile;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class InfoAppActivity extends AppCompatActivity {

    /**
     * Request code that lets onRequestPermissionsResult recognise the answer to this activity's
     * call-permission request.
     */
    private static final int REQUEST_CALL_PERMISSION = 1;
    private String developerPhoneNumber = "0100000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infoapp_activity);

        Button btnCallDeveloper = findViewById(R.id.btn_call_developer);
        btnCallDeveloper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall();
            }
        });
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE, so the first tap only asks for
     * the permission and the actual call happens from the callback.
     */
    private void makePhoneCall() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PERMISSION);
        } else {
            String dial = "tel:" + developerPhoneNumber;
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // An empty results array (request cancelled) or a denial does nothing; only a grant
            // calls makePhoneCall again, which now takes the dialling branch.
            if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                makePhoneCall();
            }
        }
    }
}
