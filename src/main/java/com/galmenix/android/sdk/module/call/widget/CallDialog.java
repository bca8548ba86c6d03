/*
 * Bottom-sheet dialog for picking whom to call in single-call mode. open builds it in a fixed
 * order: inflate the layout, which also runs initViews, then bind members, attach the listener and
 * show. That order matters, because bindMembers uses views found in initViews. A row tap is
 * accepted only while the protocol check is selected, and is handed to CallActionHandler before
 * the dialog closes. dismiss plays a slide-down animation and only closes the window once that
 * animation ends.
 */
package com.galmenix.android.sdk.module.call.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.HHResources.IdRes2;
import com.galmenix.android.sdk.HHResources.LayoutRes2;
import com.galmenix.android.sdk.HHResources.SdkStringIds;
import com.galmenix.android.sdk.HHResources.StyleRes;
import com.galmenix.android.sdk.module.call.data.entity.CallMember;
import com.galmenix.android.sdk.module.member.data.Members;
import com.galmenix.android.sdk.uikit.adapter.BaseAdapter;
import com.galmenix.android.sdk.uikit.utils.ScreenUtils;

public class CallDialog extends Dialog {

    private ImageView protocolCheck;
    private Members members;
    private OnCallDialogListener listener;
    private View contentView;
    private RecyclerView membersList;
    private View bottomView;
    /**
     * True while the exit animation runs, so repeated dismiss calls during it are ignored; cleared
     * again when the animation ends.
     */
    private boolean dismissing = false;

    private CallDialog(Context ctx) {
        super(ctx, StyleRes.HHUI_BottomSheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor padding and setting bottom gravity with full width makes the sheet
        // sit flush against the bottom edge of the screen.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The inflated root is kept because both animations run on it and initViews looks up every
        // child through it.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
        initViews();
    }

    private void initViews() {
        bottomView = contentView.findViewById(IdRes2.bottom);
        contentView.findViewById(IdRes2.dialog_close).setOnClickListener(this::onCloseClicked);
        TextView protocolTips = contentView.findViewById(IdRes2.protocol_tips);
        CallHelper.setupProtocolText(protocolTips);
        membersList = contentView.findViewById(IdRes2.members);
        membersList.setLayoutManager(new LinearLayoutManager(getContext()));
        membersList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        protocolCheck = contentView.findViewById(IdRes2.check_protocol);
        // The protocol box starts checked, so a member can be called without touching it unless
        // the user unchecks it.
        protocolCheck.setSelected(true);
        protocolCheck.setOnClickListener(this::onProtocolToggled);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onProtocolToggled(View v) {
        protocolCheck.setSelected(!protocolCheck.isSelected());
    }

    private void bindMembers(Members members) {
        this.members = members;
        // The count comes from a separate buildMembers call with the same input, so it matches the
        // adapter's rows.
        int count = CallMember.buildMembers(members).size();
        // With four or more rows the list is capped at 187dp and scrolls. With fewer rows it wraps
        // its content and the bottom view is hidden.
        if (count >= 4) {
            ViewGroup.LayoutParams layoutParams = membersList.getLayoutParams();
            layoutParams.height = ScreenUtils.dpToPx(getContext(), 187);
            membersList.setLayoutParams(layoutParams);
        } else {
            bottomView.setVisibility(View.GONE);
        }
        MemberAdapter adapter = new MemberAdapter(CallMember.buildMembers(members));
        adapter.setOnItemClickListener(this::onMemberClicked);
        membersList.setAdapter(adapter);
    }

    private void onMemberClicked(BaseAdapter adapter, View view, int position) {
        try {
            callMember(position);
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.a(ex.getMessage());
        }

    }

    private void callMember(int pos) {
        // An unchecked protocol box blocks the call, shows a toast and leaves the dialog open.
        if (!protocolCheck.isSelected()) {
            showProtocolAlert();
            return;
        }
        // Multi-call is always false here; the handler runs before dismiss because dismiss clears
        // the listener it needs.
        CallActionHandler.handleMemberClick(getContext(), pos, members, false, listener);
        dismiss();
    }

    private void showProtocolAlert() {
        try {
            String tips = getContext().getString(SdkStringIds.hh_call_protocol_alert);
            showToast(tips);
        } catch (Exception ex) {
            Log.e("HH", ex.getLocalizedMessage());
        }
    }

    private void showToast(String text) {
        if (TextUtils.isEmpty(text)) return;
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void show() {
        super.show();
        playEnterAnimation();
    }

    @Override
    public void dismiss() {
        // Returning early avoids starting a second exit animation while one is already running.
        if (dismissing) return;
        playExitAnimation();
        // The listener is cleared right away, so taps during the exit animation cannot reach the
        // caller.
        this.listener = null;
    }

    private void playEnterAnimation() {
        if (contentView == null) return;
        // The content slides up from one full height below its resting place while fading in, over
        // 200 ms with deceleration. fillAfter keeps the final position.
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        contentView.startAnimation(animationSet);
    }

    private void playExitAnimation() {
        if (contentView == null) return;
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        // The exit animation only moves and fades the view; the window itself is closed in
        // onAnimationEnd.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // The real dismiss is posted to the view's queue, so it runs after the animation
                // callback has returned and not from inside it.
                contentView.post(() -> {
                    dismissAfterAnimation();
                });
            }

            private void dismissAfterAnimation() {
                try {
                    // The parent's dismiss is called directly, because this class's dismiss would
                    // only start another animation.
                    CallDialog.super.dismiss();
                } catch (Exception ex) {
                    com.orhanobut.logger.Logger.a(ex.toString());
                }
            }
        });
        contentView.startAnimation(animationSet);
    }

    public static void open(Context context, Members members, OnCallDialogListener listener) {
        CallDialog dialog = new CallDialog(context);
        // setContentView must come before bindMembers, because it fills in membersList and
        // bottomView.
        dialog.setContentView(LayoutRes2.hh_call_dialog_layout);
        dialog.bindMembers(members);
        dialog.listener = listener;
        dialog.show();
    }
}
