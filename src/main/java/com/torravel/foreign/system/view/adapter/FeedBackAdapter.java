/*
 * Binds feedback entries to list rows. The base adapter uses the feed_back_item layout and
 * createViewHolder wraps each row. bindItem then shows an avatar, the entry's content and its
 * creation time, formatted with the stored context.
 */
package com.torravel.foreign.system.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.base.ui.util.DensityUtil;

import com.etekcity.health.R;
import com.torravel.foreign.base.adapter.BaseRecyclerAdapter;
import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.system.model.FeedBackModel;
import com.torravel.foreign.user.model.UserManager;

/**
 * Description ：意见反馈列表的适配器
 */
public class FeedBackAdapter extends BaseRecyclerAdapter<FeedBackModel, FeedBackAdapter.FeedBackViewHolder> {

    /**
     * Used only to format each entry's creation time.
     */
    private Context context;

    public FeedBackAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected FeedBackViewHolder createViewHolder(View itemView) {
        return new FeedBackViewHolder(itemView);
    }

    @Override
    protected void bindItem(FeedBackViewHolder holder, FeedBackModel model) {
        // Entries pending upload show the signed-in user's avatar. This needs a current user,
        // because the result is used without a null check. All other entries show the launcher
        // icon.
        if (model.isPendingUpload()) {
            UserManager.INSTANCE.getCurrentUser().loadAvatar(holder.userShowIv);
        } else {
            holder.userShowIv.setImageResource(com.etekcity.health.R.mipmap.ic_launcher);
        }
        holder.titleNameTv.setText(model.content);
        holder.timeTv.setText(model.formatCreatedAt(context));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_back_item;
    }


    public class FeedBackViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        GradientDrawable background;
        @BindView(R.id.userShowIv)
        CircleImageView userShowIv;
        @BindView(R.id.titleNameTv)
        TextView titleNameTv;
        @BindView(R.id.timeTv)
        TextView timeTv;

        /**
         * Views are bound in the constructor, so they are ready before bindItem runs.
         */
        public FeedBackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dpToPx(5.0F));
        }
    }
}
