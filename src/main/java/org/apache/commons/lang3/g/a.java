/*
 * Implements a two-part Map.Entry whose key and value come from the abstract a() and b(). Equality
 * and hashing follow the Map.Entry contract, so it matches any entry with equal parts. Ordering
 * compares the parts in turn, and toString prints "(key,value)".
 */
package org.apache.commons.lang3.g;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public abstract class a<L, R> implements Map.Entry<L, R>, Comparable<a<L, R>>, Serializable {
    public abstract L a();

    public abstract R b();

    /**
     * The a() values decide the order; b() is compared only when they tie, and CompareToBuilder
     * sorts a null part before a non-null one.
     */
    public int compareTo(a<L, R> other) {
        org.apache.commons.lang3.builder.CompareToBuilder compareToBuilder = new org.apache.commons.lang3.builder.CompareToBuilder();
        compareToBuilder.append(a(), other.a());
        compareToBuilder.append(b(), other.b());
        return compareToBuilder.toComparison();
    }

    public boolean equals(Object obj) {
        boolean z = false;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        if (Objects.equals(getKey(), entry.getKey()) && Objects.equals(getValue(), entry.getValue())) {
            z = true;
        }
        return z;
    }

    public final L getKey() {
        return a();
    }

    public R getValue() {
        return b();
    }

    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    public String toString() {
        return "(" + a() + "," + b() + ")";
    }
}
