/*
 * The base for wrappers that turn a CMSDataItem change into a typed listener callback.
 * notifyItemChanged and notifyOffline record the item, or null, in lastItem before calling the
 * subclass's onItemChanged, and clearCache forgets it. bizClass and fill are shared helpers:
 * bizClass picks the biz class by reflection, and fill turns the item's entries into that class
 * through a JSON round trip.
 */
package com.uc.sdk.cms.wrapper;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.observer.CmsListener;

/** A registered listener with the last item handed to it. */
public abstract class ListenerWrapper implements CmsListener {
    /**
     * Set by setAutoNotify and reported by isActive; it is false until set.
     */
    protected boolean autoNotify;
    protected CMSDataItem lastItem;

    public void setAutoNotify(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    /** A listener registered to be told of changes at once. */
    public boolean isActive() {
        return autoNotify;
    }

    public final void notifyItemChanged(String resCode, CMSDataItem item) {
        // lastItem is updated before the callback runs, so it already holds the new item during
        // onItemChanged.
        lastItem = item;
        onItemChanged(resCode, item);
    }

    public final void notifyOffline(String resCode) {
        lastItem = null;
        onItemChanged(resCode, null);
    }

    @Override
    public void clearCache() {
        lastItem = null;
    }

    protected abstract void onItemChanged(String resCode, CMSDataItem item);

    /** The T of a listener declared as Listener&lt;T&gt;, else BaseCMSBizData. */
    static Class<?> bizClass(Object listener, Class<?> listenerType) {
        // Walks the class and its superclasses but checks only directly implemented interfaces.
        // For example, a class that implements DataConfigListener<Foo> gives Foo, while a lambda,
        // a raw type or a type-variable argument falls through to BaseCMSBizData.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Type t : c.getGenericInterfaces()) {
                if (t instanceof java.lang.reflect.ParameterizedType) {
                    java.lang.reflect.ParameterizedType p = (java.lang.reflect.ParameterizedType) t;
                    if (p.getRawType() == listenerType && p.getActualTypeArguments()[0] instanceof Class) {
                        return (Class<?>) p.getActualTypeArguments()[0];
                    }
                }
            }
        }
        return com.uc.sdk.cms.data.BaseCMSBizData.class;
    }

    /** Fills data from the item the way CMSService.getDataConfig does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void fill(com.uc.sdk.cms.data.CMSData data, CMSDataItem item, Class<?> cls) {
        boolean empty = com.uc.sdk.cms.model.CMSItemSelector.isValidItem(item);
        data.setEmptyBucket(empty);
        // Serializes item.items back to JSON and parses the result as a list of cls, so each entry
        // becomes a typed biz object.
        data.setBizDataList(empty ? null : com.alibaba.fastjson.JSON.parseArray(
                com.alibaba.fastjson.JSON.toJSONString(item.items), cls));
        data.parseCMSDataItem(item);
    }
}
