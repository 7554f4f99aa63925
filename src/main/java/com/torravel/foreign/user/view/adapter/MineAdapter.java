/*
 * Backs a RecyclerView with one header row of shortcut icons followed by one swipeable row per
 * user. Position 0 maps to MineMainViewHolder, and every other position p maps to users[p-1]. Each
 * user row stores that index as a tag on its SlideItemView, so tap and swipe callbacks can find
 * the user. Callers pass users through setUsers, the highlighted user through setSelectedUser and
 * the theme colour through setColor, and each of these redraws every row. Taps and confirmed
 * deletes go to OnMineActionListener, which must be set before a user row is tapped or a delete is
 * confirmed.
 */
package com.torravel.foreign.user.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.DebugLog;
import app.text2.TextHelper;
import app.locale.WeightUnits;
import shared.core.app.ui.widget.slide.SlideItemView;
import shared.core.app.ui.widget.slide.SlideListManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.MessageDialog;
import com.torravel.foreign.system.view.activity.NewSystemActivity;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.view.activity.PrivacyPolicyActivity;
import com.torravel.foreign.user.view.activity.UserEditActivity;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlideListManager.SlideListener {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int TYPE_MAIN = 0;
    private final int TYPE_USER = 1;

    private Context context;
    /**
     * Theme colour used to repaint the header icons, tint the selected row's background and colour
     * the weight text.
     */
    private int color;
    /**
     * setUsers clears and refills this list, so later changes to the caller's list are not seen
     * here.
     */
    private List<UserModel> users = new ArrayList<>();
    /**
     * Registered with this adapter as its listener, so swipe-delete events come back to
     * onSlideDelete.
     */
    private SlideListManager slideManager = new SlideListManager();
    private Boolean isCheckModel = false;
    /**
     * Compared by userId in onBindViewHolder; null means no row is highlighted.
     */
    private UserModel selectedUser;
    OnMineActionListener listener;

    public MineAdapter(Context context, int color) {
        this.context = context;
        this.color = color;
        slideManager.setListener(MineAdapter.this);
        notifyDataSetChanged();
    }

    public SlideListManager getSlideManager(){
        return slideManager;
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    public MineAdapter setListener(OnMineActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, which matches the +1 in getItemCount.
        if (position == 0) {
            return TYPE_MAIN;
        } else {
            return TYPE_USER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TYPE_MAIN) {
            View view = LayoutInflater.from(context).inflate(R.layout.mine_fragment_item,parent,false);
            viewHolder = new MineMainViewHolder(view);
        } else {
            // User rows are wrapped in a SlideItemView that hosts the inflated row as its content,
            // so the holder's itemView is the slide view itself.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            SlideItemView slideView = new SlideItemView(parent.getContext());
            slideView.setLayoutParams(layoutParams);
            View contentView = LayoutInflater.from(context).inflate(R.layout.mine_user_member_item_view,parent,false);
            slideView.setContentView(contentView);
            slideView.setOnSlideListener(slideManager);
            slideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the zero-based user index written in onBindViewHolder. For
                    // example, adapter position 3 carries tag 2 and selects users.get(2).
                    int index = (Integer) view.getTag();
                    listener.onItemClick(users.get(index));
                }
            });
            viewHolder = new MineUserViewHolder(slideView);
        }
        return viewHolder;
    }

    public void setSelectedUser(UserModel user) {
        this.selectedUser = user;
        notifyDataSetChanged();
    }

    /**
     * Returns this for chaining. A null list would make addAll throw after the old users were
     * already cleared.
     */
    public MineAdapter setUsers(List<UserModel> data) {
        users.clear();
        users.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    public class MineMainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.settingIv)
        ImageView settingIv;
        @BindView(R.id.addUserIv)
        ImageView addUserIv;
        @BindView(R.id.questionIv)
        ImageView questionIv;

        public MineMainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.addUserLly)
        public void AddUserOnClick(){
            itemView.getContext().startActivity(UserEditActivity.newIntent( itemView.getContext(), 1, false));
        }
        @OnClick(R.id.questionLly)
        public void questionOnClick(){
            context.startActivity(PrivacyPolicyActivity.Companion.createIntent(context,2));
        }

        @OnClick(R.id.setLly)
        public void settingOnClick(){
            context.startActivity(new Intent(context, NewSystemActivity.class));
        }
    }

    /**
     * Passes the drawable's bitmap and the colour to ImageUtils.replaceColorPixExceptWhite and
     * returns its result; the caller sets that bitmap back on the image view.
     */
    public Bitmap recolorIcon(BitmapDrawable drawable, int color) {
        Bitmap originBitmap = drawable.getBitmap();
        return ImageUtils.replaceColorPixExceptWhite(originBitmap, color);
    }


    public class MineUserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relativeLayout)
        RelativeLayout userLayout;
        @BindView(R.id.userAvatarIv)
        ImageView userAvatarIv;
        @BindView(R.id.isFamily)
        ImageView isFamily;
        @BindView(R.id.accountNameTv)
        TextView accountNameTv;
        @BindView(R.id.timeTv)
        TextView timeTv;
        @BindView(R.id.measureWeightTv)
        TextView measureWeightTv;
        /**
         * The holder's itemView cast to SlideItemView. It carries the index tag and the per-row
         * slide switch.
         */
        SlideItemView slideView;

        public MineUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            slideView = (SlideItemView) itemView;
        }
    }

    // one header row followed by the user rows; nothing at all when there are no users
    @Override
    public int getItemCount() {
        if (users.size() == 0){
            return 0;
        }
        return users.size() + 1;
    }

    @Override
    public void onSlideDelete(SlideItemView slideView, int position) {
        // The user is found from the stored tag; the position argument is not used for the lookup.
        final int index = (Integer) slideView.getTag();
        if (users == null || users.size() <= 0) return;
        // If the list has shrunk so that the tag is out of range, swipedUser is null and
        // confirming deletes nothing.
        final UserModel swipedUser = users.size() > index ? users.get(index) : null;

        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
        builder.setMessage(context.getResources().getString(R.string.HistoryViewController_doDelete));
        builder.setContext(slideView.getContext());
        builder.setListener(new BaseDialog.SimpleDialogListener() {
            @Override
            public void onFirstButtonClick() {
                // Cancel only resets the slide, and no listener call is made.
                slideManager.resetSlide();
            }

            @Override
            public void onOtherButtonClick() {
                // The swiped user is taken before the dialog opens, so a setUsers while the dialog
                // was open does not change which user is passed. The user is not removed from this
                // adapter's list here; the list changes only on the next setUsers.
                if (swipedUser != null){
                    listener.onItemDelete(swipedUser);
                    slideManager.resetSlide();
                }
            }
        });
        // A tap outside does not dismiss the dialog, so the choice goes through the button
        // callbacks above.
        builder.setCanceledOnTouchOutside(false);
        builder.create().show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineMainViewHolder) {
            MineMainViewHolder mainHolder = (MineMainViewHolder) holder;
            // mutate gives this ImageView its own drawable state, and the cast requires the icon
            // to be a BitmapDrawable. After the first bind the drawable holds the previously
            // recoloured bitmap, so each later bind recolours that output rather than the original
            // resource.
            BitmapDrawable settingDrawable =(BitmapDrawable) mainHolder.settingIv.getDrawable().mutate();
            Bitmap newSettingBitmap = recolorIcon(settingDrawable, color);
            mainHolder.settingIv.setImageBitmap(newSettingBitmap);
            BitmapDrawable addUserDrawable =(BitmapDrawable) mainHolder.addUserIv.getDrawable().mutate();
            Bitmap newAddUserBitmap = recolorIcon(addUserDrawable, color);
            mainHolder.addUserIv.setImageBitmap(newAddUserBitmap);
            BitmapDrawable questionDrawable =(BitmapDrawable) mainHolder.questionIv.getDrawable().mutate();
            Bitmap questionBitmap = recolorIcon(questionDrawable, color);
            mainHolder.questionIv.setImageBitmap(questionBitmap);
            return;
        }

        if (holder instanceof MineUserViewHolder) {
            MineUserViewHolder mineHolder = (MineUserViewHolder) holder;
            // position 0 is the header, so user rows are offset by one
            mineHolder.slideView.setTag(position - 1);
            // The first user row (position 1) can never slide, so it cannot be deleted from this
            // list. Rows at position 2 and beyond can.
            mineHolder.slideView.setItemCanSlide(position > 1);

            // This is always in range: getItemCount is users.size() + 1, so user positions 1..size
            // map to indices 0..size-1.
            final UserModel user = users.get(position - 1);

            // Matching is by userId rather than object identity, so a reloaded model for the same
            // user stays highlighted.
            if (user!= null && selectedUser != null && selectedUser.userId == user.userId){
                mineHolder.userLayout.setBackgroundColor(color);
                // An alpha of 25 out of 255 turns the solid theme colour into a faint tint.
                mineHolder.userLayout.getBackground().setAlpha(25);
                DebugLog.logDebug("MineAdapter","点击改变背景:   "+position);
            }else {
                // Clearing is needed because rows are recycled and may still carry another user's
                // tint.
                mineHolder.userLayout.setBackground(null);
                DebugLog.logDebug("MineAdapter","无背景:   "+position);
            }
            mineHolder.accountNameTv.setText(user.getDisplayName());
            user.loadAvatar(mineHolder.userAvatarIv);
            // A weight of zero is treated as no measurement, and the weight line is removed from
            // the layout.
            if (user.weight != 0){
                mineHolder.measureWeightTv.setVisibility(View.VISIBLE);
                mineHolder.measureWeightTv.setText(WeightUnits.formatWeightDisplay(user.weight,context));
            }else {
                mineHolder.measureWeightTv.setVisibility(View.GONE);
            }
            // Blank time text uses GONE, so the row leaves no empty gap.
            if (!TextHelper.isBlank(user.getMeasureTimeText(context))){
                mineHolder.timeTv.setVisibility(View.VISIBLE);
                mineHolder.timeTv.setText(user.getMeasureTimeText(context));
            }else {
                mineHolder.timeTv.setVisibility(View.GONE);
            }
            mineHolder.measureWeightTv.setTextColor(color);
            // userType 1 shows the family badge; any other value hides it.
            if (user.userType == 1){
                mineHolder.isFamily.setVisibility(View.VISIBLE);
            }else {
                mineHolder.isFamily.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onItemClick fires on a tap of a user row, and onItemDelete fires after the delete dialog is
     * confirmed.
     */
    public interface OnMineActionListener {
        void onItemClick(UserModel user);

        void onItemDelete(UserModel user);
    }


}
