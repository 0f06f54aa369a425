// Stand-in for ksoap2's SoapObject (not served by the registry): a named element in a namespace
// with ordered, named properties. As a request it is the method and its parameters; in a reply it
// is an element that held child elements (or nothing: then it is named "anyType").
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    /**
     * Index only; ksoap2 also gets properties by name.
     */
    public Object getProperty(int index) {
        return values.get(index);
    }

    public void setProperty(int index, Object value) {
        values.set(index, value);
    }

    /** "name{prop=value; prop=value; }"; an object without properties gives "name{}". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
