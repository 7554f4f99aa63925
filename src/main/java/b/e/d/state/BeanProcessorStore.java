/*
 * Lazily created singleton holding one bean processor. setProcessor replaces it, and getProcessor
 * returns the latest one, or null before any is set.
 */
package b.e.d.state;

public class BeanProcessorStore {

    private MeasuredBeanProcessor processor;

    private static class Holder {
        private static BeanProcessorStore instance = new BeanProcessorStore();
    }

    public static BeanProcessorStore getInstance() {
        return Holder.instance;
    }

    public void setProcessor(MeasuredBeanProcessor processor) {
        this.processor = processor;
    }

    private BeanProcessorStore() {

    }

    public MeasuredBeanProcessor getProcessor() {
        return processor;
    }

}
