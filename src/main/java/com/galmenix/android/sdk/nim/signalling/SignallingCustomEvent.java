/*
 * Command payload sent as JSON in signalling control messages; SignallingManager fills only
 * command and orderId, so doctorUuid stays 0 and signalingType stays null.
 */
package com.galmenix.android.sdk.nim.signalling;

import java.io.Serializable;

public class SignallingCustomEvent implements Serializable {

    public SignallingCustomEvent(){}

    SignallingCustomEvent(String command,String orderId){
        this.orderId = orderId;
        this.command = command;
    }

    public String orderId;

    public String command;

    public long doctorUuid;

    public String signalingType;
}
