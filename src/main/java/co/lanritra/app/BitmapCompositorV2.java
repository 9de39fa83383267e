/*
 * Draws on a copy of the product image, so imageBitmap must be set before getBitmap. The setters
 * only store values. getBitmap scales the image to at most 1080 pixels wide and draws the notes
 * band first, because its height lifts anything placed at a bottom corner. It then draws the text
 * box and finally the logo, which therefore covers the box when both share a corner. Every size is
 * multiplied by a unit tied to the output width, so the overlays keep their proportions at any
 * image size.
 */
package co.lanritra.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a product picture for sharing: the picture with, in one corner, a box with the name, SKU
 * and price (discount, per-piece price), the company logo in another corner and notes along the
 * bottom. Corners: 0 bottom-left, 1 top-left, 2 top-right, 3 bottom-right; a logo position of -1
 * means no logo. getBitmap() may load the logo from the network, so it is not for the main
 * thread.
 */
public class BitmapCompositorV2 {

    private static final int MAX_WIDTH = 1080;

    private final Context context;
    private Bitmap imageBitmap;
    private String title;
    private String sku;
    private String priceText;
    private String discountPrice;
    private String discountPercentage;
    private String pricePerPieceText;
    private Long setQuantity;
    private String notes;
    private String logoUrl;
    /**
     * Defaults: text box bottom-left and no logo.
     */
    private int titlePricePosition = 0;
    private int logoPosition = -1;

    public BitmapCompositorV2(LayoutInflater inflater) {
        this.context = inflater.getContext();
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSKU(String sku) {
        this.sku = sku;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    /**
     * The price of one piece of a set of setQuantity pieces; "" for none.
     */
    public void setPricePerPieceText(String pricePerPieceText, Long setQuantity) {
        this.pricePerPieceText = pricePerPieceText;
        this.setQuantity = setQuantity;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setLogo(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setTitlePricePosition(int titlePricePosition) {
        this.titlePricePosition = titlePricePosition;
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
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
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.05f, 0f, false);
    }

    /**
     * A value other than 1 or 2 counts as bottom, and in isLeft a value other than 0 or 1 counts
     * as right, so an unknown position such as 5 places an item bottom-right.
     */
    private static boolean isTop(int position) {
        return position == 1 || position == 2;
    }

    private static boolean isLeft(int position) {
        return position == 0 || position == 1;
    }

    public Bitmap getBitmap() {
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        // Only wider images are scaled down, keeping the aspect ratio: 2160 by 2880 becomes 1080
        // by 1440. Narrower images keep their size and are never enlarged.
        if (width > MAX_WIDTH) {
            height = Math.round(height * (MAX_WIDTH / (float) width));
            width = MAX_WIDTH;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(imageBitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));

        // Sizes are given for a 1080-pixel width; at 540 pixels unit is 0.5, so margin is 12 and
        // padding is 10.
        float unit = width / 1080f;
        int margin = Math.round(24 * unit);
        int padding = Math.round(20 * unit);
        // Text in the box wraps at 60 percent of the width minus its paddings: 648 - 40 = 608 at
        // 1080 pixels.
        int boxTextWidth = Math.round(width * 0.6f) - 2 * padding;
        // The notes come first so their height is known when bottom items are placed above them.
        int notesHeight = drawNotes(canvas, width, height, unit, padding);

        List<StaticLayout> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(title)) {
            lines.add(layout(title, paint(44 * unit, Color.WHITE, true), boxTextWidth));
        }
        if (!TextUtils.isEmpty(sku)) {
            lines.add(layout(sku, paint(32 * unit, Color.LTGRAY, false), boxTextWidth));
        }
        // Any non-empty discountPrice counts as a discount; the percentage, when given, follows it
        // on the same line after two spaces.
        boolean hasDiscount = !TextUtils.isEmpty(discountPrice);
        if (hasDiscount) {
            String discountLine = discountPrice + (TextUtils.isEmpty(discountPercentage) ? "" : "  " + discountPercentage);
            lines.add(layout(discountLine, paint(40 * unit, Color.WHITE, true), boxTextWidth));
        }
        if (!TextUtils.isEmpty(priceText)) {
            // With a discount the original price is smaller, grey and struck through; without one
            // it is white and bold, at the discount line's size.
            TextPaint pricePaint = paint((hasDiscount ? 32 : 40) * unit, hasDiscount ? Color.LTGRAY : Color.WHITE, !hasDiscount);
            pricePaint.setStrikeThruText(hasDiscount);
            lines.add(layout(priceText, pricePaint, boxTextWidth));
        }
        if (!TextUtils.isEmpty(pricePerPieceText)) {
            // A price text of 50 with setQuantity 12 gives 50, a slash and the piece string, then
            // 12 and the pieces string in brackets; a null or non-positive quantity drops the
            // bracket.
            String perPiece = pricePerPieceText + " / " + context.getString(R.string.piece)
                    + (setQuantity != null && setQuantity > 0 ? " (" + setQuantity + " " + context.getString(R.string.pieces) + ")" : "");
            lines.add(layout(perPiece, paint(30 * unit, Color.WHITE, false), boxTextWidth));
        }
        if (!lines.isEmpty()) {
            // The box fits the widest wrapped line actually drawn, not boxTextWidth, so short
            // texts get a narrow box.
            int boxWidth = 0;
            int boxHeight = 0;
            for (StaticLayout line : lines) {
                for (int i = 0; i < line.getLineCount(); i++) {
                    boxWidth = Math.max(boxWidth, (int) Math.ceil(line.getLineWidth(i)));
                }
                boxHeight += line.getHeight();
            }
            boxWidth += 2 * padding;
            boxHeight += 2 * padding;
            int left = isLeft(titlePricePosition) ? margin : width - margin - boxWidth;
            // Bottom boxes sit above the notes band: at height 1440 with notes 100, margin 24 and
            // box 200, top is 1116.
            int top = isTop(titlePricePosition) ? margin : height - notesHeight - margin - boxHeight;
            Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Black at alpha 170 of 255, about two-thirds opaque, the same as the notes band.
            boxPaint.setColor(Color.argb(170, 0, 0, 0));
            canvas.drawRoundRect(new RectF(left, top, left + boxWidth, top + boxHeight), 12 * unit, 12 * unit, boxPaint);
            int y = top + padding;
            for (StaticLayout line : lines) {
                canvas.save();
                canvas.translate(left + padding, y);
                line.draw(canvas);
                canvas.restore();
                y += line.getHeight();
            }
        }

        // A logo needs both a position other than -1 and a URL.
        if (logoPosition != -1 && !TextUtils.isEmpty(logoUrl)) {
            drawLogo(canvas, width, height, notesHeight, margin, unit);
        }
        return result;
    }

    /**
     * Draws the notes across the bottom; returns the height they take.
     */
    private int drawNotes(Canvas canvas, int width, int height, float unit, int padding) {
        // Without notes the band takes no height, so bottom items sit one margin from the image
        // edge.
        if (TextUtils.isEmpty(notes)) {
            return 0;
        }
        StaticLayout notesLayout = layout(notes, paint(30 * unit, Color.WHITE, false), width - 2 * padding);
        // The band height is the wrapped text plus padding above and below; the band spans the
        // full width, over the image.
        int notesHeight = notesLayout.getHeight() + 2 * padding;
        Paint background = new Paint();
        background.setColor(Color.argb(170, 0, 0, 0));
        canvas.drawRect(0, height - notesHeight, width, height, background);
        canvas.save();
        canvas.translate(padding, height - notesHeight + padding);
        notesLayout.draw(canvas);
        canvas.restore();
        return notesHeight;
    }

    private void drawLogo(Canvas canvas, int width, int height, int notesHeight, int margin, float unit) {
        int size = Math.round(160 * unit);
        try {
            // Glide's get blocks the calling thread until the logo is loaded at size by size
            // pixels, which is 160 at full width.
            Bitmap logo = Glide.with(context).load(logoUrl).asBitmap().into(size, size).get();
            if (logo == null) {
                return;
            }
            int left = isLeft(logoPosition) ? margin : width - margin - size;
            int top = isTop(logoPosition) ? margin : height - notesHeight - margin - size;
            canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), new Paint(Paint.FILTER_BITMAP_FLAG));
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }
    }
}
