/*
 * Drop-down popup for picking a call target, with an optional multi-call toggle that is shown only
 * when multi-call is enabled globally. bindMembers fills the list from CallMember.buildMembers. A
 * row tap checks the protocol box, then passes the row position, the members and the toggle state
 * to CallActionHandler and dismisses. Each dismissal notifies the listener and clears the toggle,
 * so every showing starts in single-call mode. setListener and bindMembers return this, so they
 * can be chained before showDropDown.
 */
package com.galmenix.android.sdk.module.call.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.HHResources.IdRes2;
import com.galmenix.android.sdk.HHResources.LayoutRes2;
import com.galmenix.android.sdk.HHResources.SdkStringIds;
import com.galmenix.android.sdk.HHResources.StyleRes;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.call.data.entity.CallMember;
import com.galmenix.android.sdk.module.member.data.Members;
import com.galmenix.android.sdk.uikit.adapter.BaseAdapter;
import com.galmenix.android.sdk.uikit.utils.ScreenUtils;

public class CallPopupWindow extends PopupWindow {
    private Context context;
    private RecyclerView recyclerView;
    private OnCallDialogListener listener;
    private ImageView protocolCheck;
    private ImageView multiCheck;
    private View multiLayout;
    private Members members;

    public CallPopupWindow(Context ctx) {
        this.context = ctx;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(LayoutRes2.hh_call_home_dialog_layout, null);
        // If inflation gives no view, the popup is left without content and the view fields stay
        // null.
        if (v == null) return;
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable settings lets a tap
        // outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(StyleRes.HH_PopupAnimation);
        // The dismiss listener runs on every close: outside taps, back presses and the dismiss
        // after a member tap.
        setOnDismissListener(this::onDismissed);

        recyclerView = v.findViewById(IdRes2.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        TextView tv = v.findViewById(IdRes2.protocol_tips);
        CallHelper.setupProtocolText(tv);

        protocolCheck = v.findViewById(IdRes2.check_protocol);
        protocolCheck.setSelected(true);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        protocolCheck.setOnClickListener(this::toggleProtocol);

        multiLayout = v.findViewById(IdRes2.multi_layout);
        multiCheck = v.findViewById(IdRes2.check_icon);
        multiLayout.setOnClickListener(this::toggleMulti);
        // The multi-call row and its divider are made visible only here; otherwise they keep their
        // layout defaults.
        if (GlobalConfig.multiCallEnabled) {
            multiLayout.setVisibility(View.VISIBLE);
            v.findViewById(IdRes2.multi_call_line).setVisibility(View.VISIBLE);
        }
    }

    private void onDismissed() {
        // onDismiss is reported before the toggle is reset, and it also fires right after a
        // successful member tap.
        if (listener != null) listener.onDismiss();
        resetUi();
    }

    private void toggleProtocol(View v) {
        protocolCheck.setSelected(!protocolCheck.isSelected());
    }

    private void toggleMulti(View v) {
        if (multiCheck != null) multiCheck.setSelected(!multiCheck.isSelected());
    }

    private void resetUi() {
        try {
            // Unselecting the toggle makes each new showing start in single-call mode.
            multiCheck.setSelected(false);
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.a("releaseUI error:" + ex.getLocalizedMessage());
        }
    }

    public void showDropDown(View anchor) {
        try {
            // Any failure to show is logged, not thrown to the caller.
            this.showAsDropDown(anchor);
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.a(ex.getMessage());
        }
    }

    public CallPopupWindow setListener(OnCallDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CallPopupWindow bindMembers(Members members) {
        try {
            this.members = members;
            MemberAdapter adapter = new MemberAdapter(CallMember.buildMembers(members));
            int count = adapter.getItems().size();
            // The list is capped at 220dp only when multi-call is enabled and there are four or
            // more rows; otherwise it wraps its content.
            if (count >= 4 && GlobalConfig.multiCallEnabled) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = ScreenUtils.dpToPx(recyclerView.getContext(), 220);
                recyclerView.setLayoutParams(layoutParams);
            }
            adapter.setOnItemClickListener(this::onMemberClicked);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.a(ex.getMessage());
        }

        return this;
    }

    private void onMemberClicked(BaseAdapter adapter, View view, int position) {
        callMember(position);
    }

    private void callMember(int pos) {
        try {
            if (!protocolCheck.isSelected()) {
                showProtocolAlert();
                return;
            }
            // The toggle state decides multi-call mode. The listener is still set at this point,
            // because only clearListener removes it.
            CallActionHandler.handleMemberClick(context, pos, members, multiCheck.isSelected(), listener);
            dismiss();
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.a(ex.getMessage());
        }
    }

    /**
     * Callers can detach the listener, so later taps and dismissals no longer call back into them.
     */
    public void clearListener() {
        this.listener = null;
    }

    private void showProtocolAlert() {
        try {
            String tips = context.getString(SdkStringIds.hh_call_protocol_alert);
            showToast(tips);
        } catch (Exception ex) {
            Log.e("HH", ex.getLocalizedMessage());
        }
    }

    private void showToast(String text) {
        if (TextUtils.isEmpty(text)) return;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The toast is placed near the top, offset 180 pixels, instead of at the default position.
        toast.setGravity(Gravity.TOP, 0, 180);
        toast.show();
    }
}
