/*
 * Stand-in for SuspensionIndexBar's BaseIndexPinyinBean (com.mcxtzhang.indexlib.IndexBar.bean): an
 * item indexed by the pinyin of its target text (e.g. a contact's name); the IndexBar fills in the
 * pinyin and the index letter.
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** Whether the IndexBar should work out the pinyin of getTarget(). */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** The text the item is indexed by. */
    public abstract String getTarget();
}
