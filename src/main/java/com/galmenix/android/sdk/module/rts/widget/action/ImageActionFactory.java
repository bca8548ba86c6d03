/*
 * Turns a Command into an action by matching its name: Rotate reads [angle], Zoom reads [x, y,
 * scale] and Move reads [x, y]. An unknown name, a missing parameter, a parse failure or a null
 * command logs the error where an exception occurs and returns null, so callers must check for
 * null.
 */
package com.galmenix.android.sdk.module.rts.widget.action;

import com.galmenix.android.sdk.module.rts.command.Command;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ImageActionFactory {
    public static ImageAction create(Command command) {
        try {
            // A null command name makes the switch throw, and the catch below absorbs it.
            switch (command.command) {
                case "Rotate":
                    return createRotate(command.param);
                case "Zoom":
                    return  createZoom(command.param);
                case "Move":
                    return createMove(command.param);
            }
        } catch (Exception e) {
            Logger.a(e.getMessage(), new Object[0]);
        }
        return null;
    }

    private static ImageAction createZoom(List<String> param) {
        float scale = Float.parseFloat(param.get(2));
        // Coordinates go through Integer.parseInt, so a decimal string such as "1.5" throws and
        // the method returns null.
        int x = Integer.parseInt(param.get(0));
        int y = Integer.parseInt(param.get(1));
        return new ZoomAction(x, y, scale);
    }

    private static ImageAction createRotate(List<String> param) {
        float angle = Float.parseFloat(param.get(0));
        return new RotateAction(angle);
    }

    private static ImageAction createMove(List<String> param) {
        int x = Integer.parseInt(param.get(0));
        int y = Integer.parseInt(param.get(1));
        return new MoveAction(x, y);
    }
}
