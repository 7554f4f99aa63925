/*
 * Bottom sheet listing strings in a RecyclerView, one centered 40dp row per item, with gray
 * dividers between rows but none after the last. Tapping a row runs the base adapter's click
 * handling and then dismisses the dialog. The Builder puts the items and the item listener on the
 * adapter made in initContent. applyTo then builds the button row from the prepared labels:
 * without labels, that is a cancel button, or cancel and sure when a listener is set.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.base.ui.util.DensityUtil;
import app.ui.chart.decor.ListDividerDecoration;

import com.etekcity.health.R;
import com.torravel.foreign.base.adapter.BaseRecyclerAdapter;
import com.torravel.foreign.base.callback.OnItemClickListener;
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager;

import java.util.Arrays;

/**
 * 列表弹出Dialog
 */

public class ListDialog extends BottomDialog {

    private ItemAdapter adapter;

    public ListDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContent(FrameLayout root) {
        RecyclerView recyclerView = new RecyclerView(getContext());

        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder();
        builder.setShowLastDivider(false);
        builder.setColor(getContext().getResources().getColor(R.color.color_gray_e0e0e0));
        ListDividerDecoration listDividerDecoration = builder.build();

        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(getContext()).setSpacing(listDividerDecoration.getSize()));
        recyclerView.addItemDecoration(listDividerDecoration);
        // Takes the frame's minimum width. The adapter is kept in a field so the Builder can reach
        // it after construction.
        recyclerView.setMinimumWidth(root.getMinimumWidth());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView);
    }

    class ItemAdapter extends BaseRecyclerAdapter<String, ItemAdapter.ViewHolder> {

        @Override
        protected int getLayoutId() {
            // Rows are created in code by onCreateViewHolder below rather than from a layout id.
            return 0;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Dismisses after the base click handling runs, on every row tap.
            dismiss();
        }

        @Override
        protected ViewHolder createViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView itemView = new TextView(parent.getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(40)));
            // The adapter is each row's click listener, which is how onClick above is reached.
            itemView.setOnClickListener(this);
            itemView.setTextSize(15);
            return createViewHolder(itemView);
        }

        @Override
        protected void bindItem(ViewHolder holder, String l) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(l);
        }

        class ViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public static class Builder extends BaseDialog.Builder<ListDialog> {

        private String[] items;
        private OnItemClickListener<String> itemClickListener;

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        @Override
        public ListDialog create() {
            super.prepare();
            ListDialog dialog = new ListDialog(context);
            // items must be set before create, since Arrays.asList on a null array throws
            // NullPointerException. The resulting list is a fixed-size view backed by the array.
            dialog.adapter.setItems(Arrays.asList(items) ); //设置列表数据
            dialog.adapter.setOnItemClickListener(itemClickListener);
            // applyTo runs after the items are set. It builds the buttons, copies the listener and
            // cancel settings, and replaces BottomDialog's outside-touch default with the
            // builder's value.
            applyTo(dialog);
            return dialog;
        }

        public Builder setItemClickListener(OnItemClickListener<String> listener) {
            this.itemClickListener = listener;
            return this;
        }
    }
}
