/*
 * Shows a list of MessageModel entries, one swipeable row per message and no header row. Data
 * arrives through updateData, which either replaces the list or appends to it. Each row tags its
 * SlideItemView with its position, so tap and swipe callbacks can find the message. A confirmed
 * swipe-delete sends the message id to OnMessageActionListener, and the adapter also removes that
 * message from its own list straight away.
 */
package com.torravel.foreign.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import shared.core.app.ui.widget.slide.SlideItemView;
import shared.core.app.ui.widget.slide.SlideListManager;
import shared.core.mvp.view.DataUpdater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.MessageDialog;
import com.torravel.foreign.user.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DataUpdater<List<MessageModel>>, SlideListManager.SlideListener {

    /**
     * updateData with replace assigns the caller's list object here. After that the adapter and
     * the caller share one list, and the delete path removes items from it.
     */
    List<MessageModel> messages = new ArrayList<>();
    private SlideListManager slideManager = new SlideListManager();
    Context context;
    private OnMessageActionListener listener;

    public SystemMessageAdapter(Context context) {
        this.context = context;
        slideManager.setListener(this);
    }

    public SlideListManager getSlideManager() {
        return slideManager;
    }

    /**
     * Part of DataUpdater; true when there are no messages.
     */
    @Override
    public boolean isEmpty() {
        return messages.size() == 0;
    }

    public SystemMessageAdapter setListener(OnMessageActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        SlideItemView slideView = new SlideItemView(parent.getContext());
        slideView.setLayoutParams(layoutParams);
        // Row content is inflated into a SlideItemView wrapper, so the holder's itemView is the
        // slide view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.message_adapter_item, parent, false);
        slideView.setContentView(contentView);

        slideView.setOnSlideListener(slideManager);
        slideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the adapter position written in bind.
                int index = (Integer) view.getTag();
                listener.onMessageClicked(messages.get(index));
            }
        });
        return new MessageViewHolder(slideView);
    }

    @Override
    public void updateData(List<MessageModel> data, boolean replace) {
        // Appending keeps the existing rows, so new messages follow the current last position. In
        // both cases every row is redrawn.
        if (replace) {
            messages = data;
        } else {
            this.messages.addAll(data);
        }
        notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relativeLayout)
        RelativeLayout relativeLayout;
        @BindView(R.id.contentTv)
        TextView contentTv;
        @BindView(R.id.timeTv)
        TextView timeTv;
        @BindView(R.id.statusTv)
        TextView statusTv;
        @BindView(R.id.imageStatus)
        ImageView imageView;

        SlideItemView slideView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            slideView = (SlideItemView) itemView;
            // Every message row can slide, unlike the first user row in MineAdapter.
            slideView.setItemCanSlide(true);
        }

        void bind(int position, MessageModel message) {
            // Level 0 shows the status image. Other levels use INVISIBLE, which keeps the image's
            // space so the row text does not shift.
            if (message.level == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            // The tag is rewritten on each bind because a recycled holder may now show another
            // position.
            slideView.setTag(position);
            contentTv.setText(message.content);
            timeTv.setText(message.getDisplayTime(context));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onSlideDelete(SlideItemView slideView, int position) {
        // The message is found from the stored tag, not from the position argument.
        final int index = (Integer) slideView.getTag();
        if (messages == null || messages.size() <= 0) return;
        final MessageModel swipedMessage = messages.get(index);

        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
        builder.setMessage(slideView.getContext().getResources()
                .getString(R.string.HistoryViewController_doDelete));
        builder.setContext(slideView.getContext());
        builder.setListener(new BaseDialog.SimpleDialogListener() {
            @Override
            public void onFirstButtonClick() {
                // Cancel closes every open slide, whereas confirm only resets the slide state.
                slideManager.closeAllSlides();
            }

            @Override
            public void onOtherButtonClick() {
                slideManager.resetSlide();
                // The message is taken before the dialog opens, so a reload while the dialog was
                // open does not change which message is deleted.
                listener.onMessageDeleted(swipedMessage.msgId);
                // Removal is by object, so it still finds the message if rows shifted while the
                // dialog was open. The full notifyDataSetChanged then rebinds every row, rewriting
                // all tags to the new positions.
                messages.remove(swipedMessage);
                notifyDataSetChanged();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MessageViewHolder) holder).bind(position, messages.get(position));
    }

    /**
     * onMessageDeleted receives only the id, and the adapter removes the row itself right after
     * that call.
     */
    public interface OnMessageActionListener {
        void onMessageDeleted(long msgId);

        void onMessageClicked(MessageModel message);
    }
}
