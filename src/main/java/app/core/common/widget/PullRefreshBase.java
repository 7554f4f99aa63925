package app.core.common.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import shared.core.mvp.view.DataUpdater;

/**
 * Drives a paged list: a pull (or refresh()) asks the presenter for the first page, scrolling to the
 * end of a RecyclerView content asks for the next one while it has more; each page reaches the
 * adapter (the first replacing, the next appended) and ends the refresh animation.
 */
public class PullRefreshBase<DATA> {

    private final PullRefreshView refreshView;
    private IAsyncDataSource<DATA> presenter;
    private DataUpdater<DATA> adapter;
    private RequestHandle request;

    public PullRefreshBase(PullRefreshView refreshView) {
        this.refreshView = refreshView;
        refreshView.setRefreshListener(this::refresh);
        if (refreshView.getContentView() instanceof RecyclerView) {
            ((RecyclerView) refreshView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setPresenter(IAsyncDataSource<DATA> presenter) {
        this.presenter = presenter;
    }

    /** The adapter gets the pages; a RecyclerView content shows it. */
    public void setAdapter(DataUpdater<DATA> adapter) {
        this.adapter = adapter;
        if (refreshView.getContentView() instanceof RecyclerView && adapter instanceof RecyclerView.Adapter) {
            ((RecyclerView) refreshView.getContentView()).setAdapter((RecyclerView.Adapter) adapter);
        }
    }

    public boolean isLoading() {
        return request != null && request.isRunning();
    }

    public void refresh() {
        cancel();
        request(true);
    }

    public void loadMore() {
        if (!isLoading() && presenter.hasMore()) {
            request(false);
        }
    }

    public void cancel() {
        if (isLoading()) {
            request.cancel();
        }
        request = null;
    }

    private void request(final boolean refresh) {
        ResponseSender<DATA> sender = new ResponseSender<DATA>() {
            @Override
            public void sendData(DATA data) {
                adapter.updateData(data, refresh);
                refreshView.finishRefresh();
            }

            @Override
            public void sendError(Exception exception) {
                refreshView.finishRefresh();
            }
        };
        try {
            request = refresh ? presenter.refresh(sender) : presenter.loadMore(sender);
        } catch (Exception e) {
            sender.sendError(e);
        }
    }
}
