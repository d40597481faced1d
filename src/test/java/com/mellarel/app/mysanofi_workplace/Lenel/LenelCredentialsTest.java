package com.mellarel.app.mysanofi_workplace.Lenel;

import static org.junit.Assert.assertEquals;

import com.zendara.mcframework.MCFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LenelCredentialsTest {
    private CredentialServer server;
    private final LenelJs js = new LenelJs();

    @Before
    public void startCore() throws Exception {
        server = new CredentialServer("2468").permit(1234, "Site");
        js.useServer(server);
        js.startCore();
    }

    @After
    public void stop() {
        MCFramework.uninstallFramework();
        server.close();
    }

    @Test
    public void authenticateUpdateAndLogOut() {
        js.module.authenticate_start("2468");
        js.expect("SUCCESS_AUTHENTICATE_START");
        js.expect("SUCCESS_CONTINUE_ASK");
        js.expect("SUCCESS_AUTHENTICATE_CALLBACK");
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.core_isAuthenticated();
        assertEquals(false, js.expect("SUCCESS_CORE_AUTHENTICATE_CHECK").get("needsAuthentication"));
        js.expect("SUCCESS_CONTINUE_ASK");

        js.module.update_start();
        js.expect("SUCCESS_UPDATE_START");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(true, js.expect("SUCCESS_UPDATE_CALLBACK").get("hasUpdated"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.core_isUpdated();
        js.expect("SUCCESS_UPDATE_CALLBACK");
        assertEquals(false, js.expect("SUCCESS_CORE_UPDATE_CHECK").get("needsUpdate"));
        js.expect("SUCCESS_CONTINUE_ASK");

        js.module.authenticate_stop();
        // The logout's result comes at once, on the callback queue, beside the event.
        assertEquals(true, js.expect("SUCCESS_AUTHENTICATE_STOP").get("isLoggingOut"));
        assertEquals(true, js.expect("SUCCESS_AUTHENTICATE_CHECK").get("needsAuthentication"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(true, MCFramework.sharedFramework().needsAuthorization());
        assertEquals(false, MCFramework.sharedFramework().isUpdated());
    }

    @Test
    public void aWrongPinIsRefused() {
        js.module.authenticate_start("1111");
        js.expect("SUCCESS_AUTHENTICATE_START");
        js.expect("SUCCESS_CONTINUE_ASK");
        Map<?, ?> error = (Map<?, ?>) js.expect("ERROR_AUTHENTICATE_CALLBACK").get("error");
        assertEquals("TRFrameworkErrorIncorrectPinCode", error.get("type"));
        assertEquals(true, MCFramework.sharedFramework().needsAuthorization());

        // Without an authorization there is nothing to sync.
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.update_start();
        js.expect("SUCCESS_UPDATE_START");
        assertEquals("TRFrameworkErrorApiNotInitialized",
                ((Map<?, ?>) js.expect("ERROR_UPDATE_CALLBACK").get("error")).get("type"));
        js.expect("SUCCESS_CONTINUE_ASK");
    }
}
