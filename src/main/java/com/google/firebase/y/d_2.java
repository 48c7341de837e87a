package com.google.firebase.y;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements UserAgentPublisher {
    private final String a;
    private final e_2 b;

    d_2(Set<g_2> set, e_2 registrar) {
        // Joined once here, so this part stays fixed; only the e_2 part is read again on each call
        // to getUserAgent().
        this.a = d(set);
        this.b = registrar;
    }

    public static Component<UserAgentPublisher> b() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(g_2.class));
        builder.factory(container -> new d_2(container.setOf(g_2.class), e_2.a()));
        return builder.build();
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
    public String getUserAgent() {
        // Skipping the join when b.b() is empty avoids a trailing space. With entries x/1 and y/2
        // in b.b(), the result is this.a + " x/1 y/2".
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + d(this.b.b());
    }
}
