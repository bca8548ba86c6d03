/*
 * A process-wide relay sits between incoming messages and one OnRtsListener. Static handlers parse
 * a message body's JSON content with Gson into an invite or a control command and forward it to
 * the registered listener, if there is one. The singleton is created lazily under a class lock.
 * setRtsListener replaces or clears the listener field, and messages that arrive with no listener
 * are dropped.
 */
package com.galmenix.android.sdk.module.rts;

import com.google.gson.Gson;
import com.galmenix.android.sdk.module.rts.command.Command;
import com.galmenix.android.sdk.module.rts.entity.RTSCustomInfo;
import com.galmenix.android.sdk.module.rts.entity.RtsMessageBody;
import com.galmenix.android.sdk.module.rts.listener.OnRtsListener;
import com.orhanobut.logger.Logger;

public class RtsManager {
    private static RtsManager instance = null;
    private OnRtsListener rtsListener;

    public static RtsManager getInstance() {
        // The lock is taken on every call, not only at creation, so every caller sees the same
        // fully built instance.
        synchronized (RtsManager.class) {
            if (instance == null) {
                instance = new RtsManager();
            }
        }
        return instance;
    }

    private RtsManager() {
    }

    /**
     * With set false the field is cleared whatever listener is passed, so this also drops a
     * listener that another caller registered.
     */
    public void setRtsListener(OnRtsListener rtsListener,boolean set) {
        if(set){
            this.rtsListener = rtsListener;
        }else{
            this.rtsListener = null;
        }
    }
    
    private void dispatchInvite(RTSCustomInfo customInfo){
        if(rtsListener != null){
            rtsListener.onInvite(customInfo);
        }
    }

    private void dispatchControl(Command command){
        if(rtsListener != null){
            rtsListener.onControl(command);
        }
    }

    private void dispatchClose(){
        if(rtsListener != null){
            rtsListener.onClose();
        }
    }

    public static void handleInviteMessage(RtsMessageBody rtsMessageBody) {
        Logger.a("RTS : get new rts invite");
        try {
            RTSCustomInfo customInfo = new Gson().fromJson(rtsMessageBody.mContent, RTSCustomInfo.class);
            // Gson returns null for null or empty content, and such an invite is dropped.
            if (null == customInfo) {
                return;
            }
            // The channel id comes from the message envelope and overwrites any channelId parsed
            // from the JSON content.
            customInfo.channelId = rtsMessageBody.mChannelId;
            RtsManager.getInstance().dispatchInvite(customInfo);
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    public static void handleCloseMessage(){
        RtsManager.getInstance().dispatchClose();
    }

    /**
     * Returns true whenever a command was parsed, even if no listener was registered to receive
     * it. Returns false for empty content or a parse error.
     */
    public static boolean handleControlMessage(RtsMessageBody rtsMessageBody) {
        try {
            Logger.a("RTS: get control");
            Command command = new Gson().fromJson(rtsMessageBody.mContent,Command.class);
            if(command == null){
                return false;
            }

            RtsManager.getInstance().dispatchControl(command);
            return true;
        } catch (Exception e) {
            Logger.a(e.getMessage());
            return false;
        }
    }
}
