/*
 * Stand-in for MVCHelper's com.shizhefei.mvc.IAsyncDataSource: a paged data source asked for the
 * first page (refresh) and the next ones (loadMore), answering through the ResponseSender.
 */
package com.shizhefei.mvc;

public interface IAsyncDataSource<DATA> {
    RequestHandle refresh(ResponseSender<DATA> sender) throws Exception;

    RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception;

    boolean hasMore();
}
