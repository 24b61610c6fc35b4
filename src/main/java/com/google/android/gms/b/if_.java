package com.google.android.gms.b;

import android.util.ArrayMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class if_ {

        public static Map a(Object k1, Object v1, Object k2, Object v2, Object k3, Object v3, Object k4, Object v4, Object k5, Object v5, Object k6, Object v6) {
                Map map = new ArrayMap(6);
                map.put(k1, v1);
                map.put(k2, v2);
                map.put(k3, v3);
                map.put(k4, v4);
                map.put(k5, v5);
                map.put(k6, v6);
                return Collections.unmodifiableMap(map);
        }
    
    public static Set a() {
        return Collections.emptySet();
    }

    public static Set a(Object e1) {
        return Collections.singleton(e1);
    }

    public static Set a(Object e1, Object e2) {
        id set = new id(2);
        set.add(e1);
        set.add(e2);
        return Collections.unmodifiableSet(set);
    }

    public static Set a(Object e1, Object e2, Object e3) {
        id set = new id(3);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        return Collections.unmodifiableSet(set);
    }

    public static Set a(Object e1, Object e2, Object e3, Object e4) {
        id set = new id(4);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        set.add(e4);
        return Collections.unmodifiableSet(set);
    }

    public static Set a(Object... array) {
        Set set;
        switch (array.length) {
        case 0:
            set = a();
            break;
        case 1:
            set = a(array[0]);
            break;
        case 2:
            set = a(array[0], array[1]);
            break;
        case 3:
            set = a(array[0], array[1], array[2]);
            break;
        case 4:
            set = a(array[0], array[1], array[2], array[3]);
            break;
        default:
            set = Collections.unmodifiableSet(array.length <= 32? new id(Arrays.asList(array)) : new HashSet(Arrays.asList(array)));
            break;
        }
        return set;
    }

}
