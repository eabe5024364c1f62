/*
 * Stages a refresh indicator is told about during a pull gesture.
 */
package cn.melvono.ddll.widget.refresh;

public interface IRefreshStatus {

    void reset();

    void pullToRefresh();

    void pullProgress(float progress, float all);

    void releaseToRefresh();

    void refreshing();

}
