/*
 * One row of the settings list. It pairs a view type, which picks the layout, with a setting type,
 * which picks the label, the icon and the click route. Labels and icons are derived from the
 * setting type on each call, so only the subtitle is stored.
 */
package com.galmenix.android.sdk.module.setting;

import androidx.annotation.DrawableRes;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.adapter.AdapterEntity;

public class SettingItem implements AdapterEntity {
    private int itemType;
    private SettingType type;
    private String subTitle;

    /**
     * itemType is a layout key (100, 101 or 102) and is independent of type; the same SettingType
     * could be shown with any layout.
     */
    SettingItem(int itemType, SettingType type) {
        this.itemType = itemType;
        this.type = type;
    }

    void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Only the membership row sets this, so other rows return null.
     */
    String getSubTitle() {
        return subTitle;
    }

    SettingType getType() {
        return type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Section rows and a null type get an empty label.
     */
    String getName() {
        if (type == null) return "";
        switch (type) {
            case VIP:
                return "会员有效期";
            case MEDIC:
                return "档案库";
            case CODE:
                return "激活码激活";
            case ORDER:
                return "我的订单";
            case ADDRESS:
                return "地址管理";
            default:
                return "";
        }
    }

    @DrawableRes
    int getIconRes() {
        // A null type and section rows fall back to the archive icon, so the method never returns
        // a zero resource.
        if (type == null) return HHResources.DrawableRes2.hh_setting_icon_medic;
        switch (type) {
            case VIP:
                return HHResources.DrawableRes2.hh_setting_icon_vip;
            case MEDIC:
                return HHResources.DrawableRes2.hh_setting_icon_medic;
            case CODE:
                return HHResources.DrawableRes2.hh_setting_icon_code;
            case ORDER:
                return HHResources.DrawableRes2.hh_setting_icon_order;
            case ADDRESS:
                return HHResources.DrawableRes2.hh_setting_icon_address;
            default:
                return HHResources.DrawableRes2.hh_setting_icon_medic;
        }
    }
}
