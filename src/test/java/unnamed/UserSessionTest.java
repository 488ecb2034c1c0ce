/*
 * Calls UserSession's static get, put and session accessors; values are stored per key and read
 * back through a default whose type selects the result type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings read back with the type of their default, and the login session the screens check.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void unsetKeysGiveTheDefaultAndStoredValuesComeBackWithTheirType() {
        // With nothing stored, the default comes back boxed as its own type.
        assertEquals(Float.valueOf(1.0f), UserSession.get("camera_ratio", 1.0f));
        assertEquals(Boolean.TRUE, UserSession.get("camera_auto_focus_open", Boolean.TRUE));
        assertEquals("1", UserSession.get("VERSION_Update_NUM", "1"));

        UserSession.put("camera_ratio", 0.75f);
        UserSession.put("camera_filter_index", 3);
        UserSession.put("camera_auto_focus_open", false);
        UserSession.put("VERSION_Update_NUM", "12");

        assertEquals(Float.valueOf(0.75f), UserSession.get("camera_ratio", 1.0f));
        // An int stored by put comes back as Integer when read with an int default.
        assertEquals(Integer.valueOf(3), UserSession.get("camera_filter_index", 0));
        assertEquals(Boolean.FALSE, UserSession.get("camera_auto_focus_open", Boolean.TRUE));
        assertEquals("12", UserSession.get("VERSION_Update_NUM", "1"));
    }

    @Test
    public void logoutLeavesAnEmptySessionThatReadsAsLoggedOut() {
        // While nobody is logged in, the session id reads as an empty string, not null.
        assertEquals("", UserSession.getSessionId());
        UserSession.setSessionId("s-42");
        assertEquals("s-42", UserSession.getSessionId());
        // Passing null clears the session, which then reads as empty again.
        UserSession.setSessionId(null);
        assertEquals("", UserSession.getSessionId());
    }
}
