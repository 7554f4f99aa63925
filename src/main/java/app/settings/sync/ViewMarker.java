package app.settings.sync;

// View 的标记接口
public interface ViewMarker {
}
