/*
 * Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity (com.chad.library.adapter.base.entity,
 * 2.x API): an item of a section list, either a header with its title or a row with its data t.
 */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
