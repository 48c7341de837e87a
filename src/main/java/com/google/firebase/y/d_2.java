package com.google.firebase.y;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements i {
    private final String a;
    private final e_2 b;

    d_2(Set<g_2> set, e_2 registrar) {
        // Joined once here, so this part stays fixed; only the e_2 part is read again on each call
        // to a().
        this.a = d(set);
        this.b = registrar;
    }

    public static Component<i> b() {
        Component.Builder<i> builder = Component.a(i.class);
        builder.b(Dependency.k(g_2.class));
        builder.f(container -> new d_2(container.d(g_2.class), e_2.a()));
        return builder.d();
    }

    // Joins every entry as "name/version", separated by spaces.
    private static String d(Set<g_2> set) {
        StringBuilder builder = new StringBuilder();
        Iterator<g_2> it = set.iterator();
        while (it.hasNext()) {
            g_2 next = it.next();
            builder.append(next.b());
            builder.append('/');
            builder.append(next.c());
            // No space follows the last entry, and an empty set yields a string with no
            // characters.
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String a() {
        // Skipping the join when b.b() is empty avoids a trailing space. With entries x/1 and y/2
        // in b.b(), the result is this.a + " x/1 y/2".
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + d(this.b.b());
    }
}
