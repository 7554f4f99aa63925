/*
 * Merges two lists so that the second list's elements win and come last.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <E> ArrayList<E> merge(List<E> first, List<E> second){
        ArrayList<E> result=new ArrayList<>();
        result.addAll(first);
        // For example, [a,b,c] merged with [b,d] gives [a,c,b,d].
        result.removeAll(second);
        result.addAll(second);
        return result;
    }

}
