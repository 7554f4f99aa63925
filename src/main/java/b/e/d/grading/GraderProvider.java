/*
 * Singleton built on the first getInstance call through the nested Holder class; getGrader returns
 * the grader field, which starts null.
 */
package b.e.d.grading;

public class GraderProvider {

    private BodyIndexGrader grader;

    private static class Holder {
        private static GraderProvider instance = new GraderProvider();
    }

    public static GraderProvider getInstance() {
        return Holder.instance;
    }

    private GraderProvider() {

    }

    public BodyIndexGrader getGrader() {
        return grader;
    }
}
