package shared.core.mvp.view;

/**
 * A list that shows the pages a data source delivers: replace is true for the first page.
 */
public interface DataUpdater<DATA> {
    void updateData(DATA data, boolean replace);

    boolean isEmpty();
}
