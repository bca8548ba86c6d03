/*
 * Base class for image actions received as commands. Each action holds an offset in a base
 * coordinate frame and maps it onto the local gesture view. Subclasses set kind and implement
 * apply against a GestureController. setBaseSize must supply positive base dimensions before any
 * mapping, because computeShowArea divides by them and MoveAction skips work while baseWidth is
 * not positive.
 */
package com.galmenix.android.sdk.module.rts.widget.action;

import com.alexvasilkov.gestures.GestureController;
import com.galmenix.android.sdk.uikit.widget.gesturesview.internal.ImageArea;
import com.orhanobut.logger.Logger;

public abstract class ImageAction {
    // 1 旋转, 2 移动, 3 缩放
    public byte kind = 3;
    /**
     * Only RotateAction assigns this in the shown code, so the other actions keep 0.
     */
    public float angle;

    public interface ActionType {
    }

    protected float offsetX;
    protected float offsetY;
    /**
     * These stay 0 until setBaseSize is called, and they serve as divisors when offsets are
     * mapped.
     */
    protected float baseWidth;
    protected float baseHeight;

    ImageAction(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public abstract void apply(GestureController controller);

    public void setBaseSize(float w, float h) {
        this.baseWidth = w;
        this.baseHeight = h;
    }

    /**
     * 计算需要显示的区域
     */
    public com.galmenix.android.sdk.module.rts.entity.ImagePoint computeShowArea(GestureController controller) {
        ImageArea.Info area;
        area = ImageArea.of(controller);
        float areaW = area.areaWidth;
        float areaH = area.areaHeight;
        float imageW = area.imageWidth;//宽高原始宽高
        float imageH = area.imageHeight;

        Logger.a("areaW ------>" + areaW + "areaH =" + areaH, new Object[0]);
        Logger.a("imageW ------>" + imageW + "imageH =" + imageH, new Object[0]);


        // These margins centre the scaled image inside the view. For example, areaH 1000, scale
        // 0.5 and imageH 1200 give (1000 - 600) / 2 = 200.
        float marginTop = (areaH - area.scale * imageH) / 2;
        float marginleft = (areaW - area.scale * imageW) / 2;
        Logger.a("margin top ---->" + marginTop, new Object[0]);
        // Ratio of the local image size to the base size. For example, imageW 2000 and baseWidth
        // 1000 give 2.
        float showScale = imageW / baseWidth;
        float showHeightScale = imageH / baseHeight;
        Logger.a("showScale  ---->" + showScale, new Object[0]);
        // offsetY 100, showHeightScale 2, area.scale 0.5 and marginTop 200 give 0.5 * 100 * 2 +
        // 200 = 300 in view coordinates.
        float realImageY = area.scale * offsetY * showHeightScale + marginTop;
        float realImageX = area.scale * offsetX * showScale + marginleft;
        com.galmenix.android.sdk.module.rts.entity.ImagePoint p = new com.galmenix.android.sdk.module.rts.entity.ImagePoint(realImageX, realImageY);
        p.marginTop = marginTop;
        p.areaWidth = area.areaWidth;
        p.areaHeight = area.areaHeight;
        return p;
    }
}
