/*
 * Keeps a set of objects in an ArrayMap that maps each element to itself, so the map's key set is
 * the set. Adding, testing, removing, counting and iterating are all answered by that map. The add
 * and remove methods look up the key first, so they can report whether the set changed.
 */
package com.google.android.gms.b;

import android.util.ArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class ArraySet extends AbstractSet {
    
        /**
         * Each element is stored as both key and value, and the keys alone carry the set's
         * contents.
         */
        private final ArrayMap map;
    
        public ArraySet() {
                map = new ArrayMap();
        }
    
        public ArraySet(int capacity) {
                map = new ArrayMap(capacity);
        }
    
        public ArraySet(Collection c) {
                // Gives the map room for every element of c up front, so the map never needs to
                // grow while addAll runs. Duplicates in c still leave the set smaller than that
                // capacity.
                this(c.size());
            addAll(c);
        }
    
        /**
         * Copies all of the other set's entries in one putAll and reports a change only if the
         * size grew. For example, adding {b, c} to {b} takes the size from 1 to 2 and returns
         * true, while adding {c} afterwards leaves the size at 2 and returns false.
         */
        public boolean addAll(ArraySet set) {
                final int sizeBeforeAdd = size();
                map.putAll(set.map);
                return size() > sizeBeforeAdd;
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public boolean add(Object object) {
                // A repeated element is left as it is and false is returned, which keeps each
                // element stored once.
                if (map.containsKey(object)) {
                        return false;
                }
                map.put(object, object);
                return true;
        }
    
    
        @Override
        @SuppressWarnings("unchecked")
        public boolean addAll(Collection c) {
                // The static type of c decides which addAll runs: an ArraySet takes the map-to-map
                // copy, and any other collection is added one element at a time through add.
                return c instanceof ArraySet ? addAll((ArraySet) c) : super.addAll(c);
        }
    
        @Override
        public void clear() {
            map.clear();
        }
    
        @Override
        public boolean contains(Object object) {
            return map.containsKey(object);
        }
    
        @Override
        public Iterator iterator() {
            // Iterates the map's keys, so removing through the iterator also removes from the set.
            return map.keySet().iterator();
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public boolean remove(Object object) {
                // Returning false for an absent element tells the caller that nothing changed.
                if (!map.containsKey(object)) {
                        return false;
                }
                map.remove(object);
                return true;
        }
    
        @Override
        public int size() {
            return map.size();
        }
}
