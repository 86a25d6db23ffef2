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
    public static RoundedCorner l(WindowInsets deferred) {
        return deferred.getRoundedCorner(0);
    }

    public static RoundedCorner y(WindowInsets presets) {
        return presets.getRoundedCorner(1);
    }

    public static RoundedCorner A(WindowInsets model) {
        return model.getRoundedCorner(2);
    }

    public static RoundedCorner B(WindowInsets events) {
        return events.getRoundedCorner(3);
    }

    public static void p(NetworkRequest.Builder opcode) {
        opcode.setIncludeOtherUidNetworks(true);
    }

    public static PositionedGlyphs g(Paint type) {
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, type);
    }

    public static Font f(PositionedGlyphs sequenceKey) {
        return sequenceKey.getFont(0);
    }

    public static void q(AttachedSurfaceControl keybindings, SurfaceControl.Transaction build) {
        keybindings.applyTransactionOnDraw(build);
    }

    public static Font.Builder e(Font result) {
        return new Font.Builder(result);
    }
}
