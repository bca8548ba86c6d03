package com.galmenix.android.sdk.module.setting;

public enum SettingType {
    VIP,//等级
    MEDIC,//档案库
    CODE,//激活码
    ORDER,//订单
    ADDRESS,//地址
    /**
     * Separator row: empty name and no click action.
     */
    SECTION;//分割线
}
