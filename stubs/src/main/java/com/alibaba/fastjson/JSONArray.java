// Stand-in for fastjson's JSONArray (com.alibaba:fastjson, not fetched): a list with typed getters.
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A JSON array that wraps the list given to its constructor rather than copying it, so changes
 * made through either one show in both. The List methods pass straight to that list, while the
 * typed getters and toJavaList convert elements through the static helpers of JSON.
 */
public class JSONArray extends JSON implements List<Object> {
    private final List<Object> list;

    public JSONArray() {
        this(new ArrayList<Object>());
    }

    public JSONArray(List<Object> list) {
        this.list = list;
    }

    public JSONObject getJSONObject(int index) {
        Object v = list.get(index);
        return v == null ? null : (JSONObject) JSON.toJSON(v);
    }

    public String getString(int index) {
        Object v = list.get(index);
        return v == null ? null : v instanceof String ? (String) v : JSON.toJSONString(v);
    }

    public <T> List<T> toJavaList(Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Object o : list) {
            out.add(JSON.convert(o, cls));
        }
        return out;
    }

    @Override public int size() { return list.size(); }
    @Override public boolean isEmpty() { return list.isEmpty(); }
    @Override public boolean contains(Object o) { return list.contains(o); }
    @Override public Iterator<Object> iterator() { return list.iterator(); }
    @Override public Object[] toArray() { return list.toArray(); }
    @Override public <T> T[] toArray(T[] a) { return list.toArray(a); }
    @Override public boolean add(Object o) { return list.add(o); }
    @Override public boolean remove(Object o) { return list.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return list.containsAll(c); }
    @Override public boolean addAll(Collection<?> c) { return list.addAll(c); }
    @Override public boolean addAll(int index, Collection<?> c) { return list.addAll(index, c); }
    @Override public boolean removeAll(Collection<?> c) { return list.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return list.retainAll(c); }
    @Override public void clear() { list.clear(); }
    @Override public Object get(int index) { return list.get(index); }
    @Override public Object set(int index, Object element) { return list.set(index, element); }
    @Override public void add(int index, Object element) { list.add(index, element); }
    @Override public Object remove(int index) { return list.remove(index); }
    @Override public int indexOf(Object o) { return list.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return list.lastIndexOf(o); }
    @Override public ListIterator<Object> listIterator() { return list.listIterator(); }
    @Override public ListIterator<Object> listIterator(int index) { return list.listIterator(index); }
    @Override public List<Object> subList(int from, int to) { return list.subList(from, to); }
    @Override public boolean equals(Object o) { return list.equals(o instanceof JSONArray ? ((JSONArray) o).list : o); }
    @Override public int hashCode() { return list.hashCode(); }
}
