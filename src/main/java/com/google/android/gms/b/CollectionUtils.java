/*
 * Builds read-only maps and sets from their elements. The empty and one-element sets come straight
 * from Collections. Sets of two to four elements are filled into an ArraySet sized to fit and then
 * wrapped. The varargs setOf picks among these by the array's length. Longer arrays go into an
 * ArraySet up to 32 elements and into a HashSet beyond that. Duplicate elements collapse, so a
 * result can be smaller than its argument list.
 */
package com.google.android.gms.b;

import android.util.ArrayMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {

        /**
         * Pairs are put in argument order, so a repeated key keeps its later value and the map
         * then holds fewer than six entries.
         */
        public static Map mapOf(Object k1, Object v1, Object k2, Object v2, Object k3, Object v3, Object k4, Object v4, Object k5, Object v5, Object k6, Object v6) {
                Map map = new ArrayMap(6);
                map.put(k1, v1);
                map.put(k2, v2);
                map.put(k3, v3);
                map.put(k4, v4);
                map.put(k5, v5);
                map.put(k6, v6);
                return Collections.unmodifiableMap(map);
        }
    
    public static Set setOf() {
        return Collections.emptySet();
    }

    public static Set setOf(Object e1) {
        return Collections.singleton(e1);
    }

    /**
     * If e1 equals e2, the second add returns false and the set holds one element.
     */
    public static Set setOf(Object e1, Object e2) {
        ArraySet set = new ArraySet(2);
        set.add(e1);
        set.add(e2);
        return Collections.unmodifiableSet(set);
    }

    public static Set setOf(Object e1, Object e2, Object e3) {
        ArraySet set = new ArraySet(3);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        return Collections.unmodifiableSet(set);
    }

    public static Set setOf(Object e1, Object e2, Object e3, Object e4) {
        ArraySet set = new ArraySet(4);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        set.add(e4);
        return Collections.unmodifiableSet(set);
    }

    /**
     * Lengths 0 to 4 go to the fixed overloads, so setOf("a") and setOf(new Object[] {"a"}) give
     * the same kind of set.
     */
    public static Set setOf(Object... array) {
        Set set;
        switch (array.length) {
        case 0:
            set = setOf();
            break;
        case 1:
            set = setOf(array[0]);
            break;
        case 2:
            set = setOf(array[0], array[1]);
            break;
        case 3:
            set = setOf(array[0], array[1], array[2]);
            break;
        case 4:
            set = setOf(array[0], array[1], array[2], array[3]);
            break;
        default:
            // Above 32 elements, lookups use hashing instead of an ArrayMap's array search. For
            // example, 40 elements go into a HashSet and 6 go into an ArraySet.
            set = Collections.unmodifiableSet(array.length <= 32? new ArraySet(Arrays.asList(array)) : new HashSet(Arrays.asList(array)));
            break;
        }
        return set;
    }

}
