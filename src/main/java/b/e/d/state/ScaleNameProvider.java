/*
 * As written, getScaleName always throws NullPointerException, because throw null raises one.
 */
package b.e.d.state;

public class ScaleNameProvider {
    public String getScaleName(){
        throw null;
    }
}
