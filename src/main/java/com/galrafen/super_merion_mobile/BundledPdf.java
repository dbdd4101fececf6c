package com.galrafen.super_merion_mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shares a PDF bundled in the assets, for the document screens. A content Uri cannot point into
 * assets, so the PDF is first copied to the external cache, overwriting the copy of an earlier
 * share, and FileProvider serves that copy.
 */
final class BundledPdf {

    private BundledPdf() {
    }

    /**
     * Throws IOException when the asset is missing or the copy cannot be written, and no chooser
     * opens then.
     */
    static void share(Activity activity, String assetName) throws IOException {
        // getExternalCacheDir can return null when external storage is unavailable, which places
        // the file under a relative path and the copy then fails.
        File pdfFile = new File(activity.getExternalCacheDir(), assetName);
        try (InputStream inputStream = activity.getAssets().open(assetName);
             FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
            // Copies in 1 KB chunks. A 2,500-byte PDF takes three reads, of 1024, 1024 and 452
            // bytes.
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream; only the bytes actually read are written, so the
            // last partial buffer is not padded.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }

        // The authority must equal the provider declared in the manifest and the cache path must
        // be listed in its paths file, or this throws IllegalArgumentException.
        Uri pdfUri = FileProvider.getUriForFile(activity, "com.galrafen.super_merion_mobile.fileprovider", pdfFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        // Without this grant the receiving app cannot open the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser asks the user to pick the receiving app on every share.
        activity.startActivity(Intent.createChooser(shareIntent, "Partager le fichier via"));
    }
}
