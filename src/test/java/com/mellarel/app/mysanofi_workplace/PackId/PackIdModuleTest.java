package com.mellarel.app.mysanofi_workplace.PackId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mellarel.app.mysanofi_workplace.MainActivity;
import com.orange.PackIdChannel;
import com.orange.business.packid.android.lib.PackIdBleService;
import com.orange.oab.contactless.packid.hce.user.wallet.Badge;
import com.orange.oab.contactless.packid.livedata.LiveObjects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.welnetra.binary.Octets;
import standin.packid.BadgeServer;

@RunWith(RobolectricTestRunner.class)
public class PackIdModuleTest {
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";

    private final Application application = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(application);
    private PackIdModule module;

    @Before
    public void setUp() {
        module = (PackIdModule) new PackIdPackage().createNativeModules(context).get(0);
        context.onHostResume(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void initializationTextsAndTheReadersVerdictFollowEachTransaction() {
        JavaOnlyArray texts = new JavaOnlyArray();
        for (String text : new String[]{"Badging", "Welcome", "Try again"}) texts.pushString(text);
        module.initialization(texts);
        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        assertEquals(PackIdChannel.allChannels().length, notifications.getNotificationChannels().size());

        new BadgeReader(Octets.createOctets(KEY).toByteArray()).switchOn();
        module.startTransaction(KEY, "CAFE01");
        assertEquals("Welcome", title(PackIdChannel.transaction.notificationId));
        module.startTransaction("FFFF", "CAFE02");
        assertEquals("Try again", title(PackIdChannel.transaction.notificationId));

        assertEquals(Arrays.asList(
                event(0, "CAFE01", "5201"),
                event(1, "CAFE02", "")), events());
    }

    @Test
    public void fewerThanThreeTextsOrAKeyThatIsNotHexIsRefusedBeforeTheSdk() {
        JavaOnlyArray texts = new JavaOnlyArray();
        texts.pushString("Badging");
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> module.initialization(texts));

        assertThrows(NumberFormatException.class, () -> module.startTransaction("+A-1", "01"));
        assertEquals(Collections.emptyList(), events());
    }

    @Test
    public void registerIdThenRefreshPostsTheBadgesAddedAndRemoved() throws Exception {
        Badge hall = new Badge("Z1", "****12", "Hall");
        Badge lab = new Badge("Z2", "****34", "Lab");
        Badge roof = new Badge("Z3", "****56", "Roof");
        try (BadgeServer server = new BadgeServer()) {
            server.setBadges("ana", hall, lab);
            module.registerId(server.enrolmentLink("E-42", "ana"));
            module.refresh();
            assertEquals(badges(Arrays.asList(hall, lab), Collections.emptyList()), userUpdated());

            server.setBadges("ana", lab, roof);
            module.refresh();
            assertEquals(badges(Collections.singletonList(roof), Collections.singletonList(hall)), userUpdated());
        }
    }

    @Test
    public void startBleAndStopBleRunTheBleServiceWithItsNotification() {
        module.startBle();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(PackIdBleService.class.getName(), started.getComponent().getClassName());
        PackIdBleService service = Robolectric.buildService(PackIdBleService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Badge service", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

        module.stopBle();
        assertEquals(started.getComponent(), shadowOf(application).getNextStoppedService().getComponent());
    }

    private String title(int notificationId) {
        Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getNotification(notificationId);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static Map<String, Object> event(int status, String transactionId, String data) {
        Map<String, Object> event = new HashMap<>();
        event.put("status", status);
        Map<String, Object> params = new HashMap<>();
        params.put("transactionId", transactionId);
        params.put("data", data);
        event.put("data", params);
        return event;
    }

    private List<Map<String, Object>> events() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> events = new ArrayList<>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            assertEquals("PackIdEvents", call.args.get(0));
            events.add(((ReadableMap) call.args.get(1)).toHashMap());
        }
        return events;
    }

    private static Map<String, ArrayList<Badge>> badges(List<Badge> added, List<Badge> removed) {
        Map<String, ArrayList<Badge>> badges = new HashMap<>();
        badges.put("addedBadges", new ArrayList<>(added));
        badges.put("removedBadges", new ArrayList<>(removed));
        return badges;
    }

    private static Map<String, ArrayList<Badge>> userUpdated() {
        shadowOf(Looper.getMainLooper()).idle();
        return LiveObjects.INSTANCE.getActionUserUpdated().getValue();
    }
}
