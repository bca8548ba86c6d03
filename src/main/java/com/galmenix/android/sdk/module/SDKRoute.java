package com.galmenix.android.sdk.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.call.HHCall;
import com.galmenix.android.sdk.module.call.widget.CallDialogRouter;
import com.galmenix.android.sdk.module.call.widget.CallPopupWindow;
import com.galmenix.android.sdk.module.member.MemberInfoAct;
import com.galmenix.android.sdk.module.member.data.HHMembersDC;
import com.galmenix.android.sdk.module.web.UrlBuilder;
import com.galmenix.android.sdk.module.web.WebAct;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;

/**
 * Opens the SDK's screens.
 */
public final class SDKRoute {

    private SDKRoute() {
    }

    /**
     * Loads the account's members, then lets the user choose who calls in the call-home popup,
     * shown over the content of the given Activity. onCallNext is not used by any code yet.
     */
    public static void home(Context context, HHCall.OnCallNext onCallNext) {
        // context must be an Activity: the popup anchors to its content view.
        HHMembersDC membersDC = new HHMembersDC(context);
        // Members load asynchronously, so the popup opens only after the answer arrives.
        membersDC.getMembers((isSuccess, error) -> {
            if (!isSuccess) {
                // On failure the error is shown as a tip and no popup opens.
                new CallTipHelper().showTip(context, error);
                return;
            }
            new CallPopupWindow(context)
                    .setListener(new CallDialogRouter(context))
                    .bindMembers(membersDC.mData)
                    .showDropDown(((Activity) context).findViewById(android.R.id.content));
        });
    }

    /**
     * Opens the member editor for the user; a null user opens it empty, to add a member.
     */
    public static void editMember(Context context, HHUserPro user) {
        Intent intent = new Intent(context, MemberInfoAct.class);
        // Without the extra the editor opens empty, to add a member.
        if (user != null) intent.putExtra("HH.USER", user);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; Android
        // throws without it.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void browser(Context context, String url) {
        // A null title.
        browser(context, null, url);
    }

    public static void browser(Context context, String title, String url) {
        Intent intent = new Intent(context, WebAct.class)
                .putExtra(WebAct.EXTRA_TITLE, title).putExtra(WebAct.EXTRA_URL, url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The activation-code page. */
    public static void activate(Context context) {
        // The URL carries the session's user token.
        browser(context, "激活码激活", UrlBuilder.activateUrl(UserSession.getUserToken(context)));
    }
}
