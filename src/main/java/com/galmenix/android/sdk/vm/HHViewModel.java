/*
 * Base view model that keeps a Context and gives subclasses centered short toasts for error and
 * success text, plus a progress dialog that is built lazily and is cancelable. It declares
 * Parcelable support, but the parcel constructor reads nothing and writeToParcel writes nothing,
 * so no field travels through a Parcel.
 */
package com.galmenix.android.sdk.vm;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.galmenix.android.sdk.uikit.widget.dialog.HHTipDialog;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class HHViewModel implements Parcelable, Serializable {

    /**
     * createFromParcel goes through the protected Parcel constructor, so a model rebuilt here has
     * no context set.
     */
    public static final Creator<HHViewModel> CREATOR = new Creator<HHViewModel>() {
        @Override
        public HHViewModel createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public HHViewModel[] newArray(int size) {
            return createArray(size);
        }

        public HHViewModel parseParcel(Parcel source) {
            return new HHViewModel(source);
        }

        public HHViewModel[] createArray(int size) {
            return new HHViewModel[size];
        }
    };
    public OnNext mNext;
    protected Context mContext;
    private HHTipDialog mHud;

    public HHViewModel(Context context) {
        mContext = context;
    }

    protected HHViewModel(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Null or empty text returns without a toast. The resource-id overload below has no such
     * check.
     */
    protected void errorTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        Toast toast = Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void errorTips(int strRes) {
        Toast toast = Toast.makeText(mContext, strRes, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void successTips(String tips) {
        Toast toast = Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showProgress() {
        try {
            // The dialog is built lazily and reused until dismissProgress drops it, so show after
            // dismiss builds a new one.
            if (mHud == null)
                createHud();
            // Returning early keeps an already visible dialog from being shown twice.
            if (mHud.isShowing()) {
                return;
            }
            mHud.show();
        } catch (Exception e) {
            Logger.a(e.toString());
        }

    }

    private void createHud() {
        mHud = new HHTipDialog.Builder(mContext).
                setIconType(1).create();
        // Being cancelable lets the user close it, but mHud stays non-null, so the next
        // showProgress shows the same instance again.
        mHud.setCancelable(true);
    }

    protected void dismissProgress() {
        try {
            if (mHud != null) {
                mHud.dismiss();
                mHud = null;
            }
        } catch (Exception e) {
            // Exceptions from dismiss are logged and swallowed, like those in showProgress.
            Logger.a(e.toString());
        }
    }

    public interface OnNext {
        void next();
    }
}
