package com.galmenix.android.sdk.module.rts.command;

import java.util.List;

/**
 * One doodle-board command from the doctor (a signalling CONTROL's custom info, read by Gson):
 * the command name (Start, Curve, End, Move, Rotate, Zoom, Clear, Open), its order and its
 * parameters.
 */
public class Command {
    public String command;
    public String orderId;
    /**
     * Gson leaves this null when the message has no param field.
     */
    public List<String> param;
}
