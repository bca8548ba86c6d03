package com.galmenix.android.sdk.module.card.viewModel;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.galmenix.android.sdk.uikit.adapter.ItemViewHolder;
import com.orhanobut.logger.Logger;

/**
 * Base for feed cards. Each subclass gives a layout, an item type and the view id that bind looks
 * up.
 */
public abstract class BaseCard<Card extends View> {

    /**
     * 该卡片对应的具体的布局界面
     */
    @LayoutRes
    public abstract int getLayoutRes();

    public abstract int getItemType();

    @IdRes
    abstract int getViewId();

    /**
     * Binds only when the found view implements ICardView. Errors are logged rather than thrown,
     * so one bad card does not stop the list.
     */
    public void bind(ItemViewHolder holder) {
        try{
            View cardView = holder.findView(getViewId());
            Logger.a("start bind card",new Object[0]);
            if(cardView instanceof ICardView){
                ((ICardView)cardView).bind(this);
            }
        }catch (Exception e){
            Logger.a("bind card error:"+e.getLocalizedMessage(),new Object[0]);
        }
    }
}
