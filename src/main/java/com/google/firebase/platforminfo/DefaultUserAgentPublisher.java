/*
 * Builds the user-agent string from two parts. The first is a fixed part joined from the
 * LibraryVersion set that the component container injects. The second is whatever the global
 * registrar holds at the moment getUserAgent is called. component() declares the set dependency
 * and wires the factory, so the container must hold the versions before the publisher is first
 * requested. toUserAgent does the joining for both parts.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String componentVersions;
    private final GlobalLibraryVersionRegistrar registrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registrar) {
        // Joined once here, so this part stays fixed; only the registrar part is read again on
        // each call to getUserAgent().
        this.componentVersions = toUserAgent(set);
        this.registrar = registrar;
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        // The declared set dependency is what the factory reads back through container.setOf.
        builder.add(Dependency.setOf(LibraryVersion.class));
        // The registrar singleton is held rather than read once, so versions registered after this
        // publisher is built still show up.
        builder.factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
        return builder.build();
    }

    // Joins every entry as "name/version", separated by spaces.
    private static String toUserAgent(Set<LibraryVersion> set) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            builder.append(next.getLibraryName());
            builder.append('/');
            builder.append(next.getVersion());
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
        // Skipping the join when no version is registered avoids a trailing space. With x/1 and
        // y/2 registered, the result is componentVersions + " x/1 y/2".
        if (this.registrar.getRegisteredVersions().isEmpty()) {
            return this.componentVersions;
        }
        return this.componentVersions + ' ' + toUserAgent(this.registrar.getRegisteredVersions());
    }
}
