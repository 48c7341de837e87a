package com.google.firebase.y;

// One library version: its name and its version.
public final class g_2 {
    private final String a;
    private final String b;

    public g_2(String name, String version) {
        this.a = name;
        this.b = version;
    }

    public String b() {
        return this.a;
    }

    public String c() {
        return this.b;
    }
}
