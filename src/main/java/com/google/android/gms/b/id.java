package com.google.android.gms.b;

import android.util.ArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class id extends AbstractSet {
    
        private final ArrayMap a;
    
        public id() {
                a = new ArrayMap();
        }
    
        public id(int capacity) {
                a = new ArrayMap(capacity);
        }
    
        public id(Collection c) {
                this(c.size());
            addAll(c);
        }
    
        public boolean a(id set) {
                final int sizeBeforeAdd = size();
                a.putAll(set.a);
                return size() > sizeBeforeAdd;
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public boolean add(Object object) {
                if (a.containsKey(object)) {
                        return false;
                }
                a.put(object, object);
                return true;
        }
    
    
        @Override
        @SuppressWarnings("unchecked")
        public boolean addAll(Collection c) {
                return c instanceof id ? a((id) c) : super.addAll(c);
        }
    
        @Override
        public void clear() {
            a.clear();
        }
    
        @Override
        public boolean contains(Object object) {
            return a.containsKey(object);
        }
    
        @Override
        public Iterator iterator() {
            return a.keySet().iterator();
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public boolean remove(Object object) {
                if (!a.containsKey(object)) {
                        return false;
                }
                a.remove(object);
                return true;
        }
    
        @Override
        public int size() {
            return a.size();
        }
}
