/*
 * Drives LoginActivity through its three ways in: an author's username and password, a guest name
 * entered in a dialog, and a stored earlier sign-in. Each test checks what lands in shared
 * preferences and in the schedule table, which screen is started next, and which toast or field
 * error is shown.
 */
package misc.conference.miscconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestBase {
    LoginActivity login;

    @Before
    public void startLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private void assertMainWelcomes(String message) {
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The welcome toast is read only after MainActivity has been built from the very intent
        // the login started.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(message, toast());
    }

    @Test
    public void authorSignsInWithEachOfTheirSessionsScheduledOnce() throws Exception {
        // Signing in as an author fills the schedule; the list equality below also fails if any
        // session id is stored twice or out of order.
        signIn("CLARA", "Secret3");
        // A finished sign-in clears the first-time flag, which storedSignInGoesStraightToMain
        // shows is what lets a later start skip the login screen.
        assertFalse(prefs().getBoolean(Utils.IS_FIRST_TIME_PREFERENCE, true));
        assertTrue(prefs().getBoolean(Utils.IS_AUTHOR_PREFERENCE, false));
        assertEquals(3, prefs().getInt(Utils.AUTHOR_ID_PREFERENCE, -1));
        // Clara wrote papers 2 and 3 of session 2.
        assertEquals(Arrays.asList(2, 9, 12), scheduledIds());
        assertMainWelcomes("Welcome Mrs. Clara Ventis");
    }

    @Test
    public void wrongPairOrEmptyFieldSignsNobodyIn() throws Exception {
        // Each failure is checked before the next attempt, because toast() only returns the latest
        // toast.
        signIn("clara", "secret1");
        assertEquals("The username or password is incorrect !!!", toast());
        signIn("", "secret3");
        assertEquals("Username cannot be lift blank.", toast());
        signIn("clara", "");
        assertEquals("Password cannot be lift blank.", toast());
        // None of the three attempts may start a screen, write a preference or schedule a session.
        assertNull(nextStarted());
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(scheduledIds().isEmpty());
    }

    private AlertDialog guestDialog(String name) {
        // Each call taps the guest link again, so getLatestAlertDialog returns the dialog this tap
        // opened.
        login.findViewById(R.id.login_link_guest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_guest_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void guestSignsInWithAName() {
        guestDialog("Visitor");
        assertEquals("Visitor", prefs().getString(Utils.GUEST_NAME_PREFERENCE, null));
        assertFalse(prefs().getBoolean(Utils.IS_AUTHOR_PREFERENCE, true));
        assertMainWelcomes("Welcome Visitor");
    }

    @Test
    public void guestNameMustBeFiveToFifteenCharacters() {
        EditText empty = guestDialog("").findViewById(R.id.dialog_guest_name);
        assertEquals("Field cannot be blank", empty.getError().toString());
        // This name is 16 characters long, one past the limit.
        EditText tooLong = guestDialog("Sixteen-chars-xy").findViewById(R.id.dialog_guest_name);
        assertEquals("Field must be between 5 and 15 characters long", tooLong.getError().toString());
        assertNull(nextStarted());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void storedSignInGoesStraightToMain() {
        prefs().edit().putBoolean(Utils.IS_FIRST_TIME_PREFERENCE, false).commit();
        // Only create() runs, which shows that the check and the redirect happen in onCreate,
        // before the activity would be shown.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
