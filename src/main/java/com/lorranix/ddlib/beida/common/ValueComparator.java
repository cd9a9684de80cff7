package com.lorranix.ddlib.beida.common;

import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.Comparator;

public class ValueComparator implements Comparator{
    
    /**
     * Sort indexes are compared as decimal text, so 10 orders before 9.
     */
    public int compareByValue(SearchModule m1, SearchModule m2) {
        String s1 = String.valueOf(m1.getSortNo());
        String s2 = String.valueOf(m2.getSortNo());
        return s1.compareTo(s2);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both objects must be SearchModule, or the cast throws.
        return this.compareByValue((SearchModule) lhs, (SearchModule) rhs);
    }
}
