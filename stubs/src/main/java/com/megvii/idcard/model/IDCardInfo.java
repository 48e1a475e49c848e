// Stand-in for the Megvii IDCard quality SDK (com.megvii.idcard.model): only the members the app uses.
package com.megvii.idcard.model;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Quality figures and positions of one detected ID card.
 */
public class IDCardInfo {
    public float isIdcard;
    public float inBound;
    public float lowQuality;
    public float[] angles;
    public boolean hasShadow;
    public int shadowCount;
    public boolean hasSpecularHighlight;
    public int specularHightlightCount;
    public Side side;
    public CardType type;
    public float brightness;
    public List<Rect> shadowList;
    public List<Rect> highlightList;
    public Rect idcard_real_rect;
    public Rect portrait_real_rect;
    public Point[] cornerPoints;
    public Point[] portraitPoints;

    public enum Side {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }

    public enum CardType {
        NORMAL,
        MONGOL
    }
}
