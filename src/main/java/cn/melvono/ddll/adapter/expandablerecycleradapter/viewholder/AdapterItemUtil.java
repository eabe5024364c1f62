/*
 * Gives each distinct type object a small int id, handing out 0, 1, 2 and so on in the order
 * objects are first seen.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder;

import android.util.SparseArray;

public class AdapterItemUtil {
    private SparseArray<Object> typeSArr = new SparseArray<>();

    public int getIntType(Object type) {
        // Keys are put in as 0, 1, 2 in sequence, so a value's array index equals its key. For
        // example, getIntType(a) returns 0, getIntType(b) returns 1, and a second getIntType(a)
        // finds a at index 0 and returns 0 again.
        int index = typeSArr.indexOfValue(type);
        if (index == -1) {
            index = typeSArr.size();
            typeSArr.put(index, type);
        }
        return index;
    }
}
