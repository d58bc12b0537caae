/*
 * Shadows PdfRenderer and its Page with PDFBox. The constructor reads the whole descriptor into
 * memory and parses it, and openPage makes a Page whose shadow shares that parsed document. render
 * draws a page scaled to fill the bitmap. Pages reach the document through the renderer's shadow,
 * so they stay usable only until the renderer's close() closes both the document and the
 * descriptor; closing a page does nothing.
 */
package com.valberia.agent.app;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * On a device PdfRenderer reads the document and draws its pages with the platform's pdfium;
 * Robolectric's android-all has no native PDF library and no shadow for it, so here the document
 * is read and its pages drawn with PDFBox. As on a device, the renderer owns the descriptor and
 * closes it on close(); a page is drawn to fill the destination bitmap (the app gives no clip or
 * transform).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /**
     * The renderer this shadow belongs to, passed to each Page's constructor so the page can reach
     * this shadow.
     */
    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Kept only so that close() can close it.
        this.input = input;
        // The stream reads from the descriptor's current position and is not closed here, which
        // leaves the descriptor open until close().
        InputStream in = new FileInputStream(input.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KiB chunks until read reports end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // Loader.loadPDF throws IOException for bytes that are not a PDF, which fails the
        // constructor.
        document = Loader.loadPDF(bytes.toByteArray());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Valid indexes run from 0 to count − 1; a 3-page document accepts 0, 1 and 2.
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // Shadow.newInstance calls Page's constructor, which lands in ShadowPage's __constructor__
        // with this renderer and the index.
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class},
                new Object[]{realRenderer, index});
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
        input.close();
    }

    /** A page of the document, sized in points as pdfium gives it. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Takes the renderer's parsed document, so every page of a renderer shares one
            // PDDocument.
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        private PDRectangle box() {
            // The crop box is the visible area of the page, in PDF points.
            return document.getPage(index).getCropBox();
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            // The cast truncates, so a width of 595.28 points gives 595.
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            // Only a null clip and a null transform are drawn; anything else fails rather than
            // giving a different picture.
            if (destClip != null || transform != null) {
                throw new UnsupportedOperationException("clip and transform are not drawn here");
            }
            int width = destination.getWidth();
            int height = destination.getHeight();
            int[] pixels = new int[width * height];
            // The bitmap's current pixels are copied in first, so PDFBox draws over the existing
            // content; both sides use ARGB ints.
            destination.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            Graphics2D graphics = image.createGraphics();
            // Separate x and y scales stretch the page to fill the bitmap. A 595×842 page drawn
            // into a 1190×1684 bitmap gets scale 2 on both axes; a different aspect ratio distorts
            // the page.
            new PDFRenderer(document).renderPageToGraphics(index, graphics, width / box().getWidth(), height / box().getHeight());
            graphics.dispose();
            image.getRGB(0, 0, width, height, pixels, 0, width);
            // Copies the drawn pixels back; without this the destination would keep its old
            // content.
            destination.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
