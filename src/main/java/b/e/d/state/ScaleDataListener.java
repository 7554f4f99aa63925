package b.e.d.state;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface ScaleDataListener {
    void onScaleData(com.dravanex.scale.model.b_2 bleScaleData);
}
