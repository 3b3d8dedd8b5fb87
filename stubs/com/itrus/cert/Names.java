// Stand-in for the class of this name in iTrus's com.itrus library; Bouncy Castle does the work.
package com.itrus.cert;

import java.util.LinkedHashMap;
import java.util.Vector;

/** 名称各项: 简称(C、O、OU、CN、E...)按出现次序, 一个简称可有多个值 */
public class Names extends LinkedHashMap<String, Vector<String>> {

    private static final long serialVersionUID = 1L;

    public String getItem(String name) {
        Vector<String> items = get(name);
        return items == null ? null : items.get(0);
    }

    public Vector<String> getItems(String name) {
        return get(name);
    }
}
