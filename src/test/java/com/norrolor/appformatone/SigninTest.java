/*
 * Robolectric tests of the sign-up activity. The fields are checked in order, and the first empty
 * one stops the form with its own toast; a password mismatch has a separate toast. A valid form is
 * posted, and the server's answer appears in a default dialog for success or errors, or as a toast
 * when the server fails.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolor.appformatone.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SigninTest extends AppTest {

    /**
     * The order of these ids is the order in which the form checks its fields.
     */
    private static final int[] FIELDS = {R.id.signin_edit_name, R.id.signin_edit_telephone, R.id.signin_edit_email, R.id.signin_edit_password, R.id.signin_edit_passwordconfirm};

    /**
     * The main activity is launched first, then ActivitySignin is built on its own as the activity
     * under test.
     */
    private ActivitySignin open() {
        launch();
        return Robolectric.buildActivity(ActivitySignin.class).setup().get();
    }

    /**
     * Fields past the given values are set to empty strings, so fewer values leave the later
     * fields blank.
     */
    private static void fill(ActivitySignin activity, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(i < values.length ? values[i] : "");
        }
        click(activity, R.id.signin_button_signin);
    }

    /**
     * Waits until a dialog holds the tag, then returns its description text.
     */
    private static String answer(ActivitySignin activity) {
        waitFor("the server's answer", () -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        return ((TextView) dialog.getDialog().findViewById(R.id.dialog_default_text_description)).getText().toString();
    }

    @Test
    public void theFormIsCheckedInOrderEachWithItsToast() {
        ActivitySignin activity = open();
        String[] toasts = {"Inserisci il nome", "Inserisci il telefono", "Inserisci l'email", "Inserisci la password", "Conferma la password"};
        String[] form = {"Carla", "333", "carla@example.com", "pw1", "pw1"};
        // Only the first filled values are given, so the first empty field has index filled. For
        // example, filled 2 leaves the email empty and expects "Inserisci l'email".
        for (int filled = 0; filled < toasts.length; filled++) {
            String[] values = new String[filled];
            System.arraycopy(form, 0, values, 0, filled);
            fill(activity, values);
            assertEquals(toasts[filled], ShadowToast.getTextOfLatestToast());
        }
        fill(activity, "Carla", "333", "carla@example.com", "pw1", "pw2");
        assertEquals("Le password non coincidono", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGoodFormRegistersAndTheSuccessButtonCloses() {
        ActivitySignin activity = open();
        fill(activity, "Dario", "333", "dario@example.com", "pw", "pw");
        assertEquals("Registrazione completata, ora puoi accedere.", answer(activity));
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        // The success dialog has no negative button; its positive button is what finishes the
        // activity.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.dialog_default_button_negative).getVisibility());
        assertFalse(activity.isFinishing());
        click(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_default_button_positive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTakenEmailShowsTheServersErrors() throws Exception {
        register("elena@example.com", "pw");
        ActivitySignin activity = open();
        fill(activity, "Elena", "333", "elena@example.com", "pw", "pw");
        assertEquals("Registrazione non riuscita:\n\nEmail già registrata: elena@example.com", answer(activity));
    }

    @Test
    public void aServerErrorIsToldAsAnUnknownError() {
        ActivitySignin activity = open();
        // APP_ROUTE is changed after the activity is built, so the request uses the other route.
        // That ends in the unknown-error toast rather than a dialog.
        AppSettings.APP_ROUTE = "altro";
        fill(activity, "Franco", "333", "franco@example.com", "pw", "pw");
        waitFor("the error toast", () -> "Registrazione non riuscita per un errore sconosciuto.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
