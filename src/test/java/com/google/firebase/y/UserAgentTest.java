package com.google.firebase.y;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {
    @After
    public void clearRegistrar() {
        e_2.a().b().clear();
    }

    private static UserAgentPublisher publisherWith(g_2 library) {
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(d_2.b())
                .addComponent(Component.intoSet(library, g_2.class))
                .build();
        return runtime.get(UserAgentPublisher.class);
    }

    @Test
    public void userAgentJoinsComponentAndRegisteredVersions() {
        UserAgentPublisher publisher = publisherWith(new g_2("fire-core", "20.3.3"));
        assertEquals("fire-core/20.3.3", publisher.getUserAgent());

        e_2.a().b().add(new g_2("kotlin", "1.8.0"));
        e_2.a().b().add(new g_2("fire-auth", "21.0.1"));
        assertEquals("fire-core/20.3.3 kotlin/1.8.0 fire-auth/21.0.1", publisher.getUserAgent());
    }
}
