/*
 * Screen for adding or editing a member's name, sex and birthday, then either saving or saving and
 * calling at once. If the intent carries an HHUserPro under "HH.USER", the fields are prefilled
 * and both actions go through update with its uuid; otherwise the screen is in add mode and they
 * go through addMember. Sex and birthday are picked from a bottom sheet and a date picker, which
 * set the flags validateInput requires before any request is sent. A progress indicator stays up
 * until the shared HHUpdateController answers through saveListener or callListener.
 */
package com.galmenix.android.sdk.module.member;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.utils.DateFormatter;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.call.HHCall;
import com.galmenix.android.sdk.module.member.data.HHUpdateController;
import com.galmenix.android.sdk.uikit.HHActivity;
import com.galmenix.android.sdk.uikit.utils.UiUtils;
import com.galmenix.android.sdk.uikit.widget.HHEditText;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;
import com.galmenix.android.sdk.uikit.widget.dialog.HHUIBottomSheet;
import com.galmenix.sdk.uikit.pickerview.builder.TimePickerBuilder;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MemberInfoAct extends HHActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_update_layout;
    }

    private HHEditText nameEdit;
    private TextView sexText;
    private TextView ageText;
    private HHUserPro user;

    /**
     * Views must be bound first, because loadUserInfo writes into nameEdit, sexText and ageText.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initViews();
        loadUserInfo();
    }

    private void initViews(){
        setupToolbar(findViewById(R.id.toolbar));
        // 点击事件
        findViewById(R.id.sex_layout).setOnClickListener(this::onSexClick);
        findViewById(R.id.birthday_layout).setOnClickListener(this::onBirthdayClick);
        sexText = findViewById(R.id.sex_text);
        ageText = findViewById(R.id.age);
        nameEdit = findViewById(R.id.name_text);
        findViewById(R.id.save_btn).setOnClickListener(this::onSaveClick);
        findViewById(R.id.call_btn).setOnClickListener(this::onCallClick);
    }

    private void onSexClick(View v){
        showSexSheet();
    }

    private void onBirthdayClick(View v){
        showBirthdayPicker();
    }

    private void onSaveClick(View v){
        submitSave();
    }
    private void onCallClick(View v){
        submitCall();
    }

    // 性别选择
    private void showSexSheet(){
        // Item order fixes the positions onSexSelected reads: 0 is male, 1 is female and 2 is
        // cancel.
        final HHUIBottomSheet.BottomListSheetBuilder builder = new HHUIBottomSheet.BottomListSheetBuilder(this);
        builder.addItem("男");
        builder.addItem("女");
        builder.addItem("取消");
        builder.setOnSheetItemClickListener(this::onSexSelected)
                .build().show();
    }

    private void onSexSelected(HHUIBottomSheet dialog, View itemView, int position, String tag){
        dialog.dismiss();
        // Position 2 is the cancel item; the sheet is already dismissed, so nothing else changes.
        if (position >= 2) return;
        if (position == 0){
            this.setSex("男");
        }else{
            this.setSex("女");
        }
    }

    /**
     * Becomes true only through setSex with a non-empty value, so sexText's initial text is never
     * submitted as a choice.
     */
    private boolean sexSelected;
    private void setSex(String sex){
        if (TextUtils.isEmpty(sex)) return;
        sexSelected = true;
        sexText.setText(sex);
        sexText.setTextColor(ContextCompat.getColor(this, R.color.hp_black_33));
    }

    // 生日选择
    private void showBirthdayPicker(){
        // Hides the keyboard opened by the name field before the picker appears.
        UiUtils.hideKeyboard(nameEdit);
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so this preselects 1 January 1985; the allowed range
        // runs from 23 January 1900 to the current moment, since endDate is left at now.
        selectedDate.set(1985, 0, 1);
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        // Turns on only the first three of the six column flags and blanks every label.
        TimePickerBuilder pvTime = new TimePickerBuilder(this, this::onBirthdayPicked)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .setDecorView(null);
        pvTime.build().show();
    }

    /**
     * Like sexSelected, becomes true only once setBirthday receives a non-empty string.
     */
    private boolean birthdaySelected;
    private void onBirthdayPicked(Date date, View v){//选中事件回调
        String birthday = DateFormatter.formatDate(date);
        setBirthday(birthday);
    }

    private void setBirthday(String birthday){
        // If the formatter returns an empty string, for example for a prefilled member without a
        // usable birthday, the flag stays false and a date must be picked before saving.
        if (TextUtils.isEmpty(birthday)) return;
        this.birthdaySelected = true;
        this.ageText.setText(birthday);
        ageText.setTextColor(ContextCompat.getColor(this, R.color.hp_black_33));
    }

    private void loadUserInfo() {
        // A missing extra or an object of any other type leaves user null, which puts the screen
        // in add mode.
        Serializable serializable = getIntent().getSerializableExtra("HH.USER");
        if (serializable instanceof HHUserPro){
            user = (HHUserPro) serializable;
            if (!TextUtils.isEmpty(user.name)) nameEdit.setText(user.name);
            setBirthday(DateFormatter.formatBirthday(user.birthday));
            setSex(user.sex);
        } else {
            setTitle("添加成员");
        }
    }

    // 修改用户属性
    private CallTipHelper loader = new CallTipHelper();

    private HHUpdateController updateController;
    /**
     * Created once and shared by save and call, so callMember can read mData from the same
     * controller that ran addMember.
     */
    private HHUpdateController getUpdateController() {
        if (updateController == null) {
            updateController = new HHUpdateController(this);
        }
        return updateController;
    }

    private void submitSave() {
        if (!validateInput()) return;
        loader.showProgress(this);
        // A null user means add mode; otherwise the edited member is updated.
        if (user == null) {
            getUpdateController().addMember(buildParams(), saveListener);
        }else{
            getUpdateController().update(buildParams(), saveListener);
        }
    }

    /**
     * Kept as a field so every save request reports back to onSaveResult on this activity.
     */
    private HHDataControllerListener saveListener = (isSuccess, error) -> MemberInfoAct.this.onSaveResult(isSuccess, error);

    private void onSaveResult(boolean isSuccess, String error) {
        loader.dismissProgress(this);
        // Success closes the screen; a failure keeps it open and shows the server's error text.
        if (isSuccess) {
            finish();
        } else {
            loader.showMessage(this, error);
        }
    }

    private void submitCall() {
        if (!validateInput()) return;
        loader.showProgress(this);
        if (user == null) {
            getUpdateController().addMember(buildParams(), callListener);
        }else{
            getUpdateController().update(buildParams(), callListener);
        }
    }

    private HHDataControllerListener callListener = (isSuccess, error) -> MemberInfoAct.this.onCallResult(isSuccess, error);

    private void onCallResult(boolean isSuccess, String error) {
        loader.dismissProgress(this);
        if (isSuccess) {
            // Places the call first and then closes this screen.
            callMember();
            finish();
        } else {
            loader.showMessage(this, error);
        }
    }

    private void callMember() {
        // In add mode user is still null, so the uuid comes from the controller's mData after the
        // addMember request; if that is also null, no call is placed.
        if (user == null) user = getUpdateController().mData;
        if (user != null){
            HHCall.getInstance(this).call(user.uuid);
        }
    }

    private HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        if (nameEdit.getText() != null){
            params.put("name", nameEdit.getText().toString().trim());
        }
        // Sends the displayed text as a CharSequence, so sex is the chosen sheet label and
        // birthday is the DateFormatter output.
        params.put("sex", sexText.getText());
        params.put("birthday", ageText.getText());
        // The uuid is added only in edit mode, where it identifies the member to update.
        if (user != null) {
            params.put("uuid", user.uuid);
        }
        return params;
    }

    /**
     * Checks name, then sex, then birthday and stops at the first failure, so only one message is
     * shown.
     */
    private boolean validateInput(){
        if (TextUtils.isEmpty(nameEdit.getText())){
            loader.showMessage(this, "名字不能为空");
            return false;
        }
        if (!sexSelected){
            loader.showMessage(this, "请选择性别");
            return false;
        }
        if (!birthdaySelected){
            loader.showMessage(this, "请选择生日");
            return false;
        }
        return true;
    }
}
