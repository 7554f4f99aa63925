/*
 * Lists system messages in a RecyclerView whose loading is driven by a MessageListPresenter
 * through a PtrRefreshHelper pager. initViews wires the presenter, the title bar menu, the
 * adapter's click and delete callbacks and the pager, then triggers the first load. The presenter
 * reports back through showMessages, which keeps the latest list for the delete-all action, and
 * through showNoMessages, which asks the pager to load again.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.chart.decor.ListDividerDecoration;
import app.ui.refresh.PtrRefreshHelper;
import app.account.presenter.MessageListPresenter;
import app.user.view.MessageListView;
import app.core.common.widget.PullRefreshBase;

import butterknife.BindColor;
import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.base.callback.OnItemClickListener;
import com.torravel.foreign.other.widget.dialog.ListDialog;
import com.torravel.foreign.user.model.MessageModel;
import com.torravel.foreign.user.view.adapter.SystemMessageAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:系统消息
 */

public class SystemMessageActivity extends BaseActivity implements MessageListView {
    @BindView(R.id.messageRv)
    RecyclerView messageRv;
    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @BindColor(R.color.list_divider_color)
    int divideColor;

    PullRefreshBase<List<MessageModel>> pager;
    /**
     * Starts empty and is replaced by showMessages; the delete-all menu item passes whatever list
     * this holds at the moment of the tap.
     */
    List<MessageModel> messages = new ArrayList<>();
    SystemMessageAdapter adapter;
    MessageListPresenter presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, SystemMessageActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_message_activity;
    }

    @Override protected void initViews() {
        presenter = new MessageListPresenter();
        presenter.setView(this);
        // The right title icon opens a two-item list dialog: position 0 marks everything read by
        // passing null, and position 1 deletes the messages currently held.
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.messageCenter_title)).setRightIvResource(R.drawable.more_system_message).setRightClickAction(new Runnable() {
            @Override
            public void run() {
                ListDialog.Builder builder = new ListDialog.Builder();
                builder.setItems(new String[]{getResources().getString(R.string.messageCenter_allReal), getResources().getString(R.string.messageCenter_deletedAllMessage)});
                builder.setItemClickListener(new OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(int position, String item) {
                        if (position == 0) {
                            presenter.markAllRead(null);
                        } else if (position == 1) {
                            presenter.deleteMessages(messages);
                        }
                    }
                });
                builder.setContext(getContext());
                builder.create().show();
            }
        });
        messageRv.setLayoutManager(new LinearLayoutManager(this));
        ListDividerDecoration.Builder dividerBuilder = new ListDividerDecoration.Builder();
        dividerBuilder.setColor(divideColor);
        messageRv.addItemDecoration(dividerBuilder.build());
        adapter = new SystemMessageAdapter(this);
        adapter.setListener(new SystemMessageAdapter.OnMessageActionListener() {
            @Override
            public void onMessageClicked(MessageModel msg) {
                // Beta and stop-server notices open WithdrawalActivity with their type string;
                // other messages open only when unread or feedback, after which this list closes,
                // so a read message that isn't feedback does nothing.
                if (msg.isBetaNotice()) {
                    startActivityForResult2(WithdrawalActivity.intent(SystemMessageActivity.this, "type_closed_beta"));
                } else if (msg.isStopServerNotice()) {
                    startActivityForResult2(WithdrawalActivity.intent(SystemMessageActivity.this, "type_stop_server"));
                } else if (msg.isUnread() || msg.isFeedback()) {
                    msg.openMessage(getContext());
                    finish();
                }

            }

            @Override
            public void onMessageDeleted(long id) {
                // Deleting a row from its slide menu calls markMessageRead with that row's id.
                presenter.markMessageRead(id);
            }
        });
        // The adapter's slide manager is added as an item touch listener so swipe gestures on rows
        // reach it.
        messageRv.addOnItemTouchListener(adapter.getSlideManager());
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        pager = new PtrRefreshHelper<>(ptrClassicFrameLayout);
        pager.setPresenter(presenter);
        // Because checkCanDoRefresh returns false, the pull gesture never starts a refresh, and
        // loads come only from pager.refresh calls.
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
        pager.setAdapter(adapter);
        // Called after the adapter is attached so the first page has a place to go.
        pager.refresh();
    }

    @Override protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
    }


    @Override
    public void showMessages(List<MessageModel> messageModels) {
        // Stores the reference it is given, so the delete action sees the same list object the
        // presenter passed.
        this.messages = messageModels;
    }

    @Override
    public void showNoMessages() {
        // Asks the pager to load again when the presenter reports an empty result.
        pager.refresh();
    }
}
