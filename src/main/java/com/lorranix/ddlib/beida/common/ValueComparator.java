/*
 * Orders SearchModule objects by their sort number, in ascending order.
 */
package com.lorranix.ddlib.beida.common;

import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.Comparator;

public class ValueComparator implements Comparator{
    
    /**
     * Sort indexes are compared as numbers, so 9 orders before 10.
     */
    public int compareByValue(SearchModule m1, SearchModule m2) {
        Integer s1 = Integer.valueOf(m1.getSortNo());
        Integer s2 = Integer.valueOf(m2.getSortNo());
        return s1.compareTo(s2);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be SearchModule instances; anything else throws ClassCastException.
        return this.compareByValue((SearchModule) lhs, (SearchModule) rhs);
    }
}
