/*
 * A dialog showing a vertical list of strings, one centred text row per item, that closes after a
 * row is tapped. The builder puts the items and an item-click listener on the dialog's adapter,
 * then applies the shared builder settings. Each row tap goes to the adapter, which runs the base
 * click handling and then dismisses the enclosing dialog.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.etekcity.health.R;
import com.torravel.foreign.base.adapter.BaseRecyclerAdapter;
import com.torravel.foreign.base.callback.OnItemClickListener;
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager;
import app.common.base.ui.util.DensityUtil;
import app.ui.chart.decor.ListDividerDecoration;

import java.util.Arrays;

/**
 * 列表选择Dialog
 */
public class ListDialog2 extends BaseCustomDialog {

    private ListAdapter adapter;


    public ListDialog2(Context context) {
        super(context);
    }

    @Override
    protected void initContent(FrameLayout content) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new ExtendLinearLayoutManager(getContext()));
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder();
        builder.setColor(getContext().getResources().getColor(R.color.color_gray_e0e0e0));

        list.addItemDecoration(builder.build());
        list.setMinimumWidth(content.getMinimumWidth());
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        content.addView(list);

    }


    //region 构建

    public static class ListDialogBuilder extends Builder<ListDialog2> {

        private String[] items;
        private OnItemClickListener<String> callback;

        public ListDialogBuilder setItems(String[] v) {
            items = v;
            return this;
        }

        @Override
        public ListDialog2 create() {
            prepare();
            ListDialog2 dialog = new ListDialog2(context);
            // setItems must be called before create, because Arrays.asList throws
            // NullPointerException on a null array.
            dialog.adapter.setItems(Arrays.asList(items));
            dialog.adapter.setOnItemClickListener(callback);
            applyTo(dialog);
            return dialog;
        }


        public ListDialogBuilder setCallback(OnItemClickListener<String> callback) {
            this.callback = callback;
            return this;
        }
    }
    //endregion

    class ListAdapter extends BaseRecyclerAdapter<String, ListAdapter.ViewHolder> {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            dismiss();
        }

        @Override
        protected int getLayoutId() {
            // No layout id is needed: onCreateViewHolder below builds each row in code and never
            // reads this value.
            return 0;
        }

        @Override
        protected ViewHolder createViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a 250dp by 35dp TextView with centred 15sp text. The adapter is set as
            // its click listener, so every row tap reaches onClick above.
            TextView item = new TextView(parent.getContext());
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dpToPx(250), DensityUtil.dpToPx(35)));

            item.setOnClickListener(this);
            item.setTextSize(15);
            return createViewHolder(item);
        }

        @Override
        protected void bindItem(ViewHolder holder, String item) {
            // The cast holds because onCreateViewHolder makes every item view a TextView.
            TextView textView = (TextView) holder.itemView;
            textView.setText(item);
        }

        class ViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


}
