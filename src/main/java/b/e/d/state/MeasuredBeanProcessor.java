/*
 * Transforms a measured bean and returns the bean to use in its place.
 */
package b.e.d.state;

import com.dravanex.scale.model.ScaleMeasuredBean;

public interface MeasuredBeanProcessor {
    ScaleMeasuredBean processMeasuredBean(ScaleMeasuredBean bean);
}
