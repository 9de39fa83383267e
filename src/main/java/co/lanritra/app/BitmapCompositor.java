/*
 * Builds one white picture, 1080 pixels wide, on demand. The setters only store values; getBitmap
 * lays out each non-empty text as a wrapped StaticLayout, sizes the bitmap from the scaled image
 * plus the text block, then draws the image at the top and the texts below it in a fixed order:
 * name, discounted price, price, description, inquiry.
 */
package co.lanritra.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the picture sent when replying to an inquiry: the product picture with, below it, the
 * product's name, price (and discounted price), description and the visitor's inquiry.
 */
public class BitmapCompositor {

    /**
     * Output width in pixels; text wraps at WIDTH minus both paddings, 984 pixels.
     */
    private static final int WIDTH = 1080;
    private static final int PADDING = 48;

    private final Context context;
    private Bitmap imageBitmap;
    private String title;
    private String subtitle;
    private String discountedPrice;
    private String description;
    private String inquiryText;

    public BitmapCompositor(LayoutInflater inflater) {
        this.context = inflater.getContext();
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The price line.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInquiryText(String inquiryText) {
        this.inquiryText = inquiryText;
    }

    private static TextPaint paint(float size, int color, boolean bold) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return paint;
    }

    private static StaticLayout layout(String text, TextPaint paint, int width) {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.1f, 0f, false);
    }

    public Bitmap getBitmap() {
        int textWidth = WIDTH - 2 * PADDING;
        List<StaticLayout> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(title)) {
            lines.add(layout(title, paint(56, Color.BLACK, true), textWidth));
        }
        // A discount line appears only for a real value that differs from the price: empty, the
        // text null, 0, or the same text as subtitle all mean no discount.
        boolean hasDiscount = !TextUtils.isEmpty(discountedPrice) && !"null".equals(discountedPrice)
                && !"0".equals(discountedPrice) && !discountedPrice.equals(subtitle);
        if (hasDiscount) {
            lines.add(layout(discountedPrice, paint(48, Color.parseColor("#1B9E77"), true), textWidth));
        }
        if (!TextUtils.isEmpty(subtitle) && !"null".equals(subtitle)) {
            // With a discount the old price is regular weight and struck through; without one it
            // is bold.
            TextPaint pricePaint = paint(44, Color.DKGRAY, !hasDiscount);
            if (hasDiscount) {
                pricePaint.setStrikeThruText(true);
            }
            lines.add(layout(subtitle, pricePaint, textWidth));
        }
        if (!TextUtils.isEmpty(description)) {
            lines.add(layout(description, paint(40, Color.DKGRAY, false), textWidth));
        }
        if (!TextUtils.isEmpty(inquiryText)) {
            lines.add(layout("\u201C" + inquiryText + "\u201D", paint(44, Color.BLACK, false), textWidth));
        }

        int imageHeight = 0;
        if (imageBitmap != null) {
            // The image is scaled to full width keeping its aspect ratio: 800 by 600 becomes 1080
            // by 810.
            imageHeight = Math.round(imageBitmap.getHeight() * (WIDTH / (float) imageBitmap.getWidth()));
        }
        // The text block is a top padding of 48, then each layout's height plus 24, then 24 more:
        // layouts of 70 and 60 pixels give 48 + 94 + 84 + 24 = 250. With nothing set the bitmap is
        // 1080 by 72.
        int textHeight = PADDING;
        for (StaticLayout line : lines) {
            textHeight += line.getHeight() + PADDING / 2;
        }
        textHeight += PADDING / 2;

        Bitmap result = Bitmap.createBitmap(WIDTH, imageHeight + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, null, new Rect(0, 0, WIDTH, imageHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // Uses the same offsets as the height sum, so the last layout ends 48 pixels above the
        // bottom edge.
        int y = imageHeight + PADDING;
        for (StaticLayout line : lines) {
            // save and restore undo each translate, so every layout is drawn from the canvas
            // origin moved to the current y.
            canvas.save();
            canvas.translate(PADDING, y);
            line.draw(canvas);
            canvas.restore();
            y += line.getHeight() + PADDING / 2;
        }
        return result;
    }
}
