/*
 * Callback contract for call-control commands from signalling: a ControlCommand carries its State
 * plus whichever order, room, account, channel and hearer fields the sender filled in, and is
 * handed to onControlCommand.
 */
package com.galmenix.android.sdk.video.multi.listener;

public interface OnMultiChatController {
    enum State{
        BUSY, CANCEL, START_NOTIFY_RECEIVED, OTHER_CLIENT, TRANSFER, JOIN,
    }
    class ControlCommand{
        public State state;
        public String orderId;
        public long roomId;
        public String fromAccountId;
        public String channelId;
        public long hearerUuid;
        public ControlCommand(State state){
            this.state = state;
        }
    }
    void onControlCommand(ControlCommand command);
}
