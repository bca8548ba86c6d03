/*
 * View model for a video call with a doctor and one other participant, the hearer, built on
 * VideoViewModel. RTC events come in through the MultiRtcListener methods once the constructor
 * registers this object with MultiVideoRtc. Signalling commands reach handleControlCommand while
 * observeCall is on. Joins and leaves are recorded in RoomMembers, and most decisions depend on
 * whether the doctor or the hearer is in the room or has left: a doctor leaving ends the call,
 * while a hearer leaving either shows a tip or cancels. saveState and restoreState carry the
 * hearer, the membership, the channel ids and the hearer-left flag through a Bundle.
 */
package com.galmenix.android.sdk.video.multi.viewModel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;
import com.galmenix.android.sdk.module.video.data.DoctorDetailDC;
import com.galmenix.android.sdk.module.video.data.Log;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;
import com.galmenix.android.sdk.module.video.viewModel.calling.CallViewModel;
import com.galmenix.android.sdk.module.video.viewModel.calling.DoctorCallViewModel;
import com.galmenix.android.sdk.module.video.viewModel.chat.ChatViewModel;
import com.galmenix.android.sdk.nim.AvChatSettings;
import com.galmenix.android.sdk.nim.signalling.SignallingEventHandler;
import com.galmenix.android.sdk.video.multi.entity.RoomInfo;
import com.galmenix.android.sdk.video.multi.listener.OnMultiChatController;
import com.galmenix.android.sdk.video.multi.widget.AudioView;
import com.galmenix.android.sdk.video.multi.widget.OverHearerView;
import com.netease.nimlib.sdk.avchat.AVChatManagerLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiViewModel extends VideoViewModel implements MultiRtcListener{
    private MultiVideoRtc callController;
    /**
     * Stays 0 unless prepareCall receives a hearer.
     */
    private long hearerUuid;
    private HHOverHearer hearer;
    private RoomMembers roomMembers = new RoomMembers();
    /**
     * Commands from signalling are routed to handleControlCommand through this controller,
     * registered in observeCall.
     */
    private OnMultiChatController chatController = this::handleControlCommand;
    private DoctorDetailDC doctorDetailDC;
    private OnMultiVideoListener multiVideoListener;
    /**
     * Set when any member other than the doctor leaves; it is saved and restored, and
     * onResumeFromCache uses it to show the hearer-left title again.
     */
    private boolean hearerLeft = false;

    public MultiViewModel(Context context, MultiVideoRtc callController) {
        super(context);
        this.callController = callController;
        this.callController.setMultiListener(this);
        setVideoRtc(callController);
    }

    public void setMultiVideoListener(OnMultiVideoListener multiVideoListener) {
        this.multiVideoListener = multiVideoListener;
    }

    @Override
    public void observeCall(boolean observe) {
        super.observeCall(observe);
        // 设置命令监听
        SignallingEventHandler.getInstance(context).setChatController(
                chatController, observe);
    }

    @Override
    public void prepareCall(Bundle bundle) {
        super.prepareCall(bundle);
        Serializable hearerSeri = bundle.getSerializable("hh.video.multi.hearer");
        // The wait list holds the hearer uuid first, then the doctor uuid, and each is added only
        // when present, so it can be empty.
        List<Long> list = new ArrayList<>();
        if (hearerSeri instanceof HHOverHearer){
            hearer = (HHOverHearer) hearerSeri;
            hearerUuid = hearer.uuid;
            list.add(hearerUuid);
        }
        if (getDoctorInfo() != null) {
            list.add(getDoctorInfo().login.uuid);
        }
        MultiVideoRtc.WaitState state = new MultiVideoRtc.WaitState(isCaller, list);
        // hearerUid is set from hearerUuid, so it is 0 when no hearer was passed.
        state.hearerUid = hearerUuid;
        // Only the callee copies the invitation's request and channel ids into the wait state.
        if (hearer != null && !isCaller){
            state.requestId = hearer.requestId;
            state.signallingChannelId = hearer.signallingChannelId;
        }
        callController.setWaitState(state);
    }

    private void handleControlCommand(OnMultiChatController.ControlCommand command) {
        // This is matched on the signalling channel and not the order, so it is tested before the
        // order filter below.
        if (command.state == OnMultiChatController.State.OTHER_CLIENT){
            if (isSameChannel(command.channelId)){
                com.orhanobut.logger.c.a("find in same channel,do close", new Object[0]);
                hangUpOtherPlatform();
            }
            return;
        }
        // Commands for any other order are ignored. START_NOTIFY_RECEIVED and JOIN have no case in
        // the switch and do nothing here.
        if (!isCurrentOrder(command.orderId)){
            return;
        }
        switch (command.state){
            case BUSY:
                // When the doctor is already in the room, a busy reply is reported as the hearer
                // being busy and the call carries on; otherwise the controller handles a busy
                // line.
                if (isDoctorInRoom()){
                    showHearerBusy();
                }else {
                    showBusy();
                }
                break;
            case CANCEL:
                cancelCall();
                break;
            case TRANSFER:
                transferCall(command);
                break;
        }
    }

    @Override
    public ChatViewModel getChatViewModel() {
        ChatViewModel viewModel = super.getChatViewModel();
        // The multi mode is applied on every call to this getter, so each caller gets the
        // multi-mode chat view model.
        viewModel.setMultiMode();
        return viewModel;
    }

    private void transferCall(OnMultiChatController.ControlCommand command) {
        getChatViewModel().onTransfer(command.hearerUuid);
        // Only the side that placed the call confirms the transfer, back to the sending account on
        // the command's channel.
        if (isCaller && callController != null) {
            callController.getSignalling().sendTransferConfirm(command.orderId,
                    command.channelId, command.fromAccountId);
        }
    }

    @Override
    public void onStartTransfer() {
        getChatViewModel().startTransfer();
    }

    @Override
    public void onReCall(HHDoctorInfo info, String orderId) {
        try{
            if (callController != null){
                callController.reconnectDoctor(getDoctorInfo().login.uuid);
            }
            // The doctor info passed in is marked with this service type before it becomes the
            // current doctor detail.
            info.serviceTypeStatus = "quanke";
            setDoctorDetail(info);
            refreshCallState();
            if (callUiListener != null){
                callUiListener.onShowRemote(false);
                callUiListener.onUpdateCallUI();
            }
            if (isCaller) {
                showWaitingAccept();
            } else {
                // A callee whose hearer has already left takes over as caller and invites the
                // doctor itself.
                if (hasHearerLeft()){
                    com.orhanobut.logger.c.a(" now transfer by invited user", new Object[0]);
                    showWaitingAccept();
                }
                onUpdateWaitDoctor();
            }
        }catch (Exception e){
            com.orhanobut.logger.c.a(e.getMessage(), new Object[0]);
        }
    }

    private void showWaitingAccept() {
        // Switching to caller here means later caller-only steps, such as notifying the hearer on
        // hang-up or confirming a transfer, now run on this side.
        if (!isCaller) isCaller = true;
        if (callController != null){
            callController.markWaiting();
            // Invites the current doctor's uuid, so the doctor detail must be set before this
            // runs.
            callController.getSignalling().inviteUser(getDoctorInfo().login.uuid);
        }
        getCallViewModel().setStateText(context.getString(R.string.hh_av_waiting_accept));
    }

    private boolean isCurrentOrder(String orderId) {
        return TextUtils.equals(getOrderId(), orderId);
    }

    private boolean isSameChannel(String channelId) {
        return TextUtils.equals(channelId,
                callController.getSignalling().getSessionChannelId());
    }

    private void hangUpOtherPlatform() {
        tipHelper.showTipRes(context, R.string.hh_av_other_platform);
        if (callController != null) {
            // Same steps as leaveRoom, but run only when a call controller exists, after the tip
            // has been shown.
            AvChatSettings.stopAll();
            AVChatManagerLite.getInstance().leaveRoom2(getOrderId(), null);
            doFinishVideo();
        }
    }

    private void leaveRoom(){
        AvChatSettings.stopAll();
        AVChatManagerLite.getInstance().leaveRoom2(getOrderId(), null);
        doFinishVideo();
    }

    private void cancelCall() {
        showCancelTips();
        leaveRoom();
    }

    private void showCancelTips() {
        // The hearer name is formatted into the tip and falls back to an empty string when no
        // hearer or name is known.
        tipHelper.showTip(context, context.getString(R.string.hh_multi_cancel_tips, getHearerName()));
    }

    private String getHearerName(){
        if (hearer != null){
            String name = hearer.name;
            return TextUtils.isEmpty(name) ? "" : name;
        }
        return "";
    }

    private void showBusy() {
        tipHelper.showTipRes(context, R.string.hh_av_calling_busy);
        if (callController != null) {
            callController.onBusy();
        }
    }

    private void showHearerBusy() {
        String name = getHearerName();
        if (multiVideoListener != null){
            OverHearerView hearerView = multiVideoListener.getHearerView();
            if (hearerView != null){
                hearerView.setStateTitle(context.getString(R.string.hh_multi_hearer_state_title_busy, name));
            }
        }
        tipHelper.showTip(context, context.getString(R.string.hh_multi_hearer_state_title_busy_tips, name));
    }

    private boolean isDoctorInRoom() {
        HHDoctorInfo info = getDoctorInfo();
        // The doctor counts as present only while its uuid string is in the in-room list, so a
        // doctor that left, or never joined, gives false.
        return info != null && info.login != null &&
                roomMembers.find(String.valueOf(info.login.uuid));
    }

    @Override
    public void onJoin(String uid) {
        roomMembers.join(uid);
    }

    @Override
    public void onLeave(String uid) {
        roomMembers.leave(uid);
        // Any uid that is not the doctor's is treated as the hearer.
        if (isDoctorUid(uid)) {
            // A doctor leaving ends the call unless a transfer is in progress, as handleBroken
            // checks.
            handleBroken();
        }else {
            hearerLeft = true;
            // With the doctor still present, the call goes on and only the hearer's state is
            // shown; without the doctor, handleHearerLeave decides.
            if (isDoctorInRoom()){
                tipHelper.showLong(context, context.getString(R.string.hh_multi_hearer_state_title_leave_tips,
                        getHearerName()));
                if (multiVideoListener != null && multiVideoListener.getHearerView() != null){
                    multiVideoListener.getHearerView().setStateTitle(
                            context.getString(R.string.hh_multi_hearer_state_title_leave, getHearerName()));
                }
            }else {
                handleHearerLeave();
            }
        }
    }

    @Override
    public void onUpdateDoctor(String doctorUID) {
        try{
            if (getDoctorInfo() != null && getDoctorInfo().login != null){
                // A uid that is not numeric throws here; the exception is logged and the doctor is
                // left unchanged.
                getDoctorInfo().login.uuid = Long.parseLong(doctorUID);
                loadDoctorDetail();
            }
        }catch (Exception e){
            com.orhanobut.logger.c.a(e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void onHearerJoined(String account) {
        if (multiVideoListener != null && multiVideoListener.getHearerView() != null){
            multiVideoListener.getHearerView().showHearer(account);
        }
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int totalLevel) {
        if (speakers == null) return;
        try{
            // A missing listener or view throws inside the try block and is only logged, so volume
            // updates are skipped and not fatal.
            OverHearerView selfView = multiVideoListener.getSelfHearerView();
            if (selfView != null && selfView.getVisibility() == View.VISIBLE){
                // The local user's volume is looked up by the session uid; a uid that has no entry
                // shows the minimum level.
                selfView.setLevel(getSelfLevel(speakers));
            }
            OverHearerView hearerView = multiVideoListener.getHearerView();
            if (hearerView != null && hearerView.isAudio()){
                hearerView.setLevel(getHearerLevel(speakers));
            }
        }catch (Exception e){
            com.orhanobut.logger.c.a(e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void onSwitchVideo(String uid, boolean open) {
        try{
            OverHearerView hearerView = multiVideoListener.getHearerView();
            // Only a remote member's switch matters, and only while the hearer view is in audio
            // mode, where it is set back to SHOW.
            if (!isSelf(uid) && hearerView.isAudio()){
                hearerView.setState(OverHearerView.State.SHOW);
            }
        }catch (Exception e){
            com.orhanobut.logger.c.a(e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void onSwitchAudio(String uid) {
        try{
            multiVideoListener.getHearerView().switchToAudio();
        }catch (Exception e){
            com.orhanobut.logger.c.a(e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void onUpdateWaitDoctor() {
        CallViewModel viewModel = getCallViewModel();
        if (viewModel instanceof DoctorCallViewModel){
            DoctorCallViewModel dcvm = (DoctorCallViewModel)viewModel;
            dcvm.stopCall();
            // After the wait stops, tapping the call button retries the room through the
            // controller instead of placing a new call.
            dcvm.setCallClickListener(this::onRetryClick);
        }
    }

    private void onRetryClick(View view){
        retryCall();
    }

    private void retryCall(){
        if (callController != null){
            callController.retryRoom();
        }
    }

    private boolean isDoctorUid(String uid) {
        HHDoctorInfo doctorInfo = getDoctorInfo();
        return doctorInfo != null && doctorInfo.login != null
                && TextUtils.equals(uid, String.valueOf(doctorInfo.login.uuid));
    }

    private void handleBroken() {
        // While a transfer is in progress, the doctor leaving is expected and the call is kept
        // open.
        if (getChatViewModel().isTransferring()) return;
        tipHelper.showLong(context, context.getString(R.string.hh_av_broke));
        onHangUpClick();
    }

    @Override
    public void onHangUpClick() {
        // hasHearerJoined is true when the hearer is in the room or has left; only then is the
        // cancel notice skipped.
        if (!hasHearerJoined()){
            notifyHearerHangUp();
        }
        super.onHangUpClick();
    }

    private void handleHearerLeave() {
        // The caller stays in the call with the doctor's slot waiting and only drops the hearer; a
        // callee has no call without the hearer, so it cancels and leaves.
        if (isCaller){
            showCancelTips();
            callController.onHearerLeave(hearerUuid);
        }else {
            cancelCall();
        }
    }

    private boolean hasHearerJoined(){
        return isHearerInRoom() || hasHearerLeft();
    }

    private boolean isHearerInRoom(){
        return hearer != null && roomMembers.find(String.valueOf(hearer.uuid));
    }

    private boolean hasHearerLeft(){
        return hearer != null &&
                roomMembers.isLeaved(String.valueOf(hearer.uuid));
    }

    private void notifyHearerHangUp(){
        if (isCaller && hearer != null){
            callController.getSignalling().notifyCancel(hearer.uuid);
        }
    }

    private void loadDoctorDetail(){
        HHDoctorInfo info = getDoctorInfo();
        // The lookup is asynchronous, and its result is applied only when it succeeds.
        getDoctorDetailDC().simpleDetail(info.login.uuid, getOrderId(),
                this::onDoctorDetailLoaded);
    }

    private void onDoctorDetailLoaded(boolean ok, String message){
        if (ok) applyDoctorDetail();
    }

    private void applyDoctorDetail(){
        try {
            // Any exception thrown while applying the detail is logged, and the current doctor
            // detail is kept.
            if (getDoctorDetailDC().mData != null){
                setDoctorDetail(getDoctorDetailDC().mData);
            }
        }catch (Exception e){
            com.orhanobut.logger.c.a(e.getMessage(), new Object[0]);
        }
    }

    private DoctorDetailDC getDoctorDetailDC(){
        if (doctorDetailDC == null){
            doctorDetailDC = new DoctorDetailDC(context);
        }
        return doctorDetailDC;
    }

    private AudioView.Level getSelfLevel(Map<String, Integer> speaker){
       if (speaker == null) return AudioView.Level.MIN;
       Integer volume = speaker.get(UserSession.getUid(context));
        if (volume != null){
            return AudioLevels.toLevel(volume);
        }
        return AudioView.Level.MIN;
    }

    private AudioView.Level getHearerLevel(Map<String, Integer> speaker){
        // The hearer's volume is keyed by its uuid as a string; the level is the minimum when
        // there is no hearer, no map or no entry.
        if (hearer == null || speaker == null) return AudioView.Level.MIN;
        Integer volume = speaker.get(String.valueOf(hearer.uuid));
        if (volume != null){
            return AudioLevels.toLevel(volume);
        }
        return AudioView.Level.MIN;
    }

    private boolean isSelf(String uid){
        return TextUtils.equals(uid, UserSession.getUid(context));
    }

    /**
     * Supplied by the screen so this view model can reach the hearer tile and the local user's
     * tile; release clears it, and every later use either checks it for null or catches the
     * exception.
     */
    public interface OnMultiVideoListener {
        OverHearerView getHearerView();
        OverHearerView getSelfHearerView();
    }

    @Override
    public void release() {
        super.release();
        multiVideoListener = null;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        savedInstanceState.putSerializable("hh.multi.room", roomMembers);
        if (hearer != null){
            savedInstanceState.putSerializable("hh.video.multi.hearer", hearer);
        }
        if (callController != null){
            // The signalling channel id and the chat id are saved together, so restoreState can
            // point the signalling back at the same channel.
            savedInstanceState.putSerializable("hh.multi.room.info",
                    RoomInfo.create(callController.getSignalling().getSessionChannelId(),
                            callController.getChatId()));
        }
        savedInstanceState.putBoolean("hh.multi.room.hearer.leave", hearerLeft);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        Serializable roomObj = savedInstanceState.getSerializable("hh.multi.room.info");
        // prepareCall runs on the saved Bundle, so it rebuilds the wait state from the saved
        // hearer before the channel ids and membership below are restored.
        prepareCall(savedInstanceState);
        if (roomObj instanceof RoomInfo){
            RoomInfo info = (RoomInfo)roomObj;
            if (callController != null){
                callController.getSignalling().setChannelId(info.mRoomChatId);
                callController.getSignalling().setSessionChannelId(info
                        .mSignallingChannelId);
            }
        }
        hearerLeft = savedInstanceState.getBoolean("hh.multi.room.hearer.leave");
        // Replaces the fresh membership with the saved one, so the checks in onResumeFromCache see
        // who was in the room before the restart.
        roomMembers = (RoomMembers) savedInstanceState.getSerializable("hh.multi.room");
    }

    @Override
    public void onResumeFromCache() {
        try {
            if (callController != null && callController.getRender() != null) {
                callController.getRender().showLocal();
            }
            // With the doctor already in the room, the call is treated as accepted again, which
            // starts the chat, and the doctor's remote video is shown.
            if (isDoctorInRoom()){
                onAccept();
                callController.getRender().showRemote(String.valueOf(getDoctorInfo().login.uuid));
                onLoadRemote();
            }
            if (isHearerInRoom() && multiVideoListener != null){
                multiVideoListener.getHearerView().showHearer(String.valueOf(hearer.uuid));
            }
            if (hearerLeft && multiVideoListener != null){
                multiVideoListener.getHearerView().setStateTitle(
                        context.getString(R.string.hh_multi_hearer_state_title_leave, getHearerName()));
            }
        } catch (Exception ex) {
            com.orhanobut.logger.c.a("doResumeFromCache error:" + ex.getMessage(), new Object[0]);
        }
    }

    @Override
    public void onConnect() {
       Log.logEvent(context, getOrderId(),
                "channel_connect", null);
    }

    @Override
    public void onAccept() {
        super.onAccept();
        // Every accept also starts the chat, including the one replayed by onResumeFromCache.
        startChat();
    }
}
