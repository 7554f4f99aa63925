/*
 * Eager singleton, built when the class loads, that holds one scale name provider; getProvider
 * returns null until setProvider is called.
 */
package b.e.d.state;

public class ScaleNameStore {
    private static final ScaleNameStore instance=new ScaleNameStore();
    private ScaleNameProvider provider;

    private ScaleNameStore(){

    }

    public static ScaleNameStore getInstance(){
        return instance;
    }

    public ScaleNameProvider getProvider() {
        return provider;
    }

    public void setProvider(ScaleNameProvider provider) {
        this.provider = provider;
    }
}
