package com.google.firebase.y;

import java.util.LinkedHashSet;
import java.util.Set;

// The one registrar of library versions; code registers an entry with e_2.a().b().add(g_2).
public final class e_2 {
    private static final e_2 a = new e_2();
    private final Set<g_2> b = new LinkedHashSet<>();

    public static e_2 a() {
        return a;
    }

    public Set<g_2> b() {
        return this.b;
    }
}
