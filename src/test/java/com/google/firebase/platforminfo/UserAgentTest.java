/*
 * Builds a ComponentRuntime holding DefaultUserAgentPublisher and one LibraryVersion. It then
 * checks that getUserAgent appends versions registered globally after the publisher already
 * exists.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {
    private static UserAgentPublisher publisherWith(LibraryVersion library) {
        // Runnable::run makes the runtime's executor run its tasks on the calling thread.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(DefaultUserAgentPublisher.component())
                .addComponent(Component.intoSet(library, LibraryVersion.class))
                .build();
        return runtime.get(UserAgentPublisher.class);
    }

    @Test
    public void userAgentJoinsComponentAndRegisteredVersions() {
        UserAgentPublisher publisher = publisherWith(LibraryVersion.create("fire-core", "20.3.3"));
        assertEquals("fire-core/20.3.3", publisher.getUserAgent());

        // The registrar is a singleton read on every getUserAgent call, so this later registration
        // is picked up.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("kotlin", "1.8.0");
        assertEquals("fire-core/20.3.3 kotlin/1.8.0", publisher.getUserAgent());
    }
}
