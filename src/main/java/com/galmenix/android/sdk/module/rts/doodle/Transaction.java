/*
 * Turns one remote drawing Command into a single step of a stroke: OPEN with a start point and
 * optional size and color, PAINT with the next point, or CLOSE. It also maps its size code and
 * color string to a stroke width and a color int for the shape that draws it. The step tells
 * CanvasImageView.applyTransaction which drawing call to make. Parse failures become a null result
 * instead of an exception.
 */
package com.galmenix.android.sdk.module.rts.doodle;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.galmenix.android.sdk.module.rts.command.Command;
import com.orhanobut.logger.c;

import java.io.Serializable;

public class Transaction implements Serializable {
    @IntDef({ActionStep.OPEN, ActionStep.PAINT, ActionStep.CLOSE})
    public @interface ActionStep {
        int OPEN = 1;
        int PAINT = 2;
        int CLOSE = 3;
    }

    @IntDef({ActionStyle.STROKE})
    public @interface ActionStyle {
        int STROKE = 1;
    }

    @IntDef({ActionSize.SMALL, ActionSize.MEDIUM, ActionSize.BIG})
    public @interface ActionSize {
        int SMALL = 1;
        int MEDIUM = 2;
        int BIG = 3;
    }

    public @ActionStep
    byte step = ActionStep.OPEN;
    public float x = 0;
    public float y = 0;
    private int sizeStyle = ActionSize.MEDIUM;
    private @ActionStyle
    byte style = ActionStyle.STROKE;
    private String color;

    public Transaction() {

    }

    public Transaction(@ActionStep byte step, float x, float y) {
        this.step = step;
        this.x = x;
        this.y = y;
    }

    /**
     * Maps the size code to a stroke width: SMALL 3, MEDIUM 8 (the default when no size was sent),
     * BIG 12, and any other parsed code, for example 7, gives 6.
     */
    public int getFontSize() {
        switch (sizeStyle) {
            case ActionSize.SMALL:
                return 3;
            case ActionSize.MEDIUM:
                return 8;
            case ActionSize.BIG:
                return 12;
            default:
                return 6;
        }
    }

    /**
     * A null or empty color gives red. A string that Color.parseColor rejects, such as "#12",
     * throws, is logged, and also gives red.
     */
    public int getColor() {
        if (TextUtils.isEmpty(color)) {
            return Color.RED;
        } else {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                c.a("COLOR ERROR");
                return Color.RED;
            }
        }

    }

    /**
     * Returns null when a needed parameter is missing or unparsable, for example "Curve" with only
     * one parameter. A "Start" whose first parameter is not "Curve", or an unrecognised command
     * name, keeps the defaults: OPEN at 0,0.
     */
    public static Transaction unpack(Command command) {
        try {
            Transaction transaction = new Transaction();
            // For "Start" the first parameter names the shape. It is null when there are no
            // parameters, which leaves the start point at 0,0.
            String what = command.param != null && !command.param.isEmpty() ? command.param.get(0) : null;
            // A null command name throws here, and the catch below turns that into a null result.
            switch (command.command) {
                case "Start":
                    transaction.step = ActionStep.OPEN;
                    if (TextUtils.equals(what, "Curve")) {
                        transaction.x = Float.parseFloat(command.param.get(1));
                        transaction.y = Float.parseFloat(command.param.get(2));
                        // Size and color are read only when there are at least five parameters.
                        // For example, ["Curve","10","20","2","#00FF00"] gives a MEDIUM green
                        // stroke starting at 10,20, while a four-parameter start ignores its
                        // fourth value.
                        if (command.param.size() > 4) {
                            transaction.sizeStyle = Integer.parseInt(command.param.get(3));
                            transaction.color = command.param.get(4);
                        }
                    }
                    break;
                case "Curve":
                    transaction.step = ActionStep.PAINT;
                    transaction.x = Float.parseFloat(command.param.get(0));
                    transaction.y = Float.parseFloat(command.param.get(1));
                    break;
                case "End":
                    transaction.step = ActionStep.CLOSE;
                    break;
            }
            return transaction;
        } catch (Exception e) {
            c.a(e.getMessage());
            return null;
        }
    }


}
