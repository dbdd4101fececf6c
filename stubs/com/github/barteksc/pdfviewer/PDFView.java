// Stands in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer), a PDF renderer not served here: a plain
// View that opens the asset, reads its page count with OpenPDF and draws a placeholder instead of the pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.lowagie.text.pdf.PdfReader;

import java.io.InputStream;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String documentName;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(238, 238, 238));
        if (documentName != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(32);
            canvas.drawText("PDF : " + documentName + ", " + pageCount + " pages", 24, 56, paint);
        }
    }

    public class Configurator {
        private final String assetName;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        // Gestures only matter to a real renderer; the placeholder has nothing to swipe or zoom.
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        // Like the real viewer, loads after returning and reports on the main thread.
        public void load() {
            new Handler(Looper.getMainLooper()).post(() -> {
                int pages;
                // The asset is opened and parsed here on the main thread. The real viewer decodes
                // the document in a background task before calling back on the main thread.
                try (InputStream in = getContext().getAssets().open(assetName)) {
                    PdfReader reader = new PdfReader(in);
                    pages = reader.getNumberOfPages();
                    reader.close();
                } catch (Exception e) {
                    documentName = null;
                    invalidate();
                    if (onErrorListener != null) {
                        onErrorListener.onError(e);
                    }
                    return;
                }
                documentName = assetName;
                pageCount = pages;
                invalidate();
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(pages);
                }
            });
        }
    }
}
