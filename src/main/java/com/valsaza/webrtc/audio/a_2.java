/*
 * Each method makes one platform call on its argument. Calling g and then f gives the font the
 * paint resolves for a space character.
 */
package com.valsaza.webrtc.audio;

import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.net.NetworkRequest;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

// Static wrappers around newer platform APIs.
public abstract class a_2 {
    /**
     * l, y, A and B each return the rounded corner for one screen corner: top left, top right,
     * bottom right and bottom left.
     */
    public static RoundedCorner l(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner y(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static RoundedCorner A(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static RoundedCorner B(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }

    public static void p(NetworkRequest.Builder builder) {
        // Lets the request match networks that belong to other app UIDs as well.
        builder.setIncludeOtherUidNetworks(true);
    }

    public static PositionedGlyphs g(Paint paint) {
        // Shapes the one-character run " " (start 0, length 1, left to right) at origin 0,0 with
        // the paint's text settings.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
    }

    public static Font f(PositionedGlyphs glyphs) {
        // Font of the first glyph, so the run passed in needs at least one glyph.
        return glyphs.getFont(0);
    }

    public static void q(AttachedSurfaceControl surfaceControl, SurfaceControl.Transaction transaction) {
        // The transaction is applied together with the next frame drawn for this surface, not
        // immediately.
        surfaceControl.applyTransactionOnDraw(transaction);
    }

    public static Font.Builder e(Font font) {
        // Builder seeded from an existing font, for deriving a modified copy.
        return new Font.Builder(font);
    }
}
