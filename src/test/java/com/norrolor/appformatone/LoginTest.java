/*
 * Robolectric tests of login. The dialog can be opened from the contacts list or from the store
 * row. It checks its fields and posts the credentials. On success it stores the user id and email
 * both in StaticValue and in the "AppFormatoneCache" preferences, after which the contacts button
 * reads "Esci" and opens a logout confirmation. Every dialog is registered under the fragment tag
 * "dialog", so the helpers always read whichever dialog currently holds that tag.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.norrolor.appformatone.dialog.DialogDefault;
import com.norrolor.appformatone.dialog.DialogLogin;
import com.norrolor.appformatone.util.StaticValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private MainActivity activity;

    /**
     * Pending work runs first so that a just-shown DialogFragment has created its Dialog before it
     * is read.
     */
    private Dialog dialog() {
        settle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private Dialog openLoginFromContacts() {
        activity = launch();
        click(activity, R.id.main_button_contacts);
        // The login button on the contacts list opens the login dialog.
        click(activity, R.id.contactlist_button_login);
        return dialog();
    }

    /**
     * Validation and the request both start from the login click, after both fields are filled.
     */
    private void logIn(Dialog login, String email, String password) {
        ((EditText) login.findViewById(R.id.dialog_login_edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.dialog_login_edit_password)).setText(password);
        login.findViewById(R.id.dialog_login_button_login).performClick();
    }

    private String loginButton() {
        return ((Button) activity.findViewById(R.id.contactlist_button_login)).getText().toString();
    }

    @Test
    public void aRegisteredUserLogsInAndIsKeptAndLogoutAsksThenForgetsThem() throws Exception {
        register("anna@example.com", "segreta");
        Dialog login = openLoginFromContacts();
        // Opened from contacts, the dialog shows no reason text; the store path, tested below,
        // shows one.
        assertEquals(View.GONE, login.findViewById(R.id.dialog_login_text_description).getVisibility());
        // The spaces around the email show it is trimmed, since the stored email has none.
        logIn(login, " anna@example.com ", "segreta");
        // USERID becomes non-null only once the answer has been handled; settle() then lets the
        // button text update.
        waitFor("the login", () -> StaticValue.USERID != null);
        settle();
        SharedPreferences preferences = activity.getSharedPreferences("AppFormatoneCache", Context.MODE_PRIVATE);
        assertEquals(StaticValue.USERID, preferences.getString("id", null));
        assertEquals("anna@example.com", preferences.getString("email", null));
        assertEquals("anna@example.com", StaticValue.USEREMAIL);
        assertEquals("Esci", loginButton());

        click(activity, R.id.contactlist_button_login);
        DialogFragment logout = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(logout instanceof DialogDefault);
        // The positive button confirms logout, which clears both static fields and the stored id.
        click(logout.getDialog().getWindow().getDecorView(), R.id.dialog_default_button_positive);
        assertNull(StaticValue.USERID);
        assertNull(StaticValue.USEREMAIL);
        assertNull(preferences.getString("id", null));
        assertEquals("Accedi", loginButton());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrors() throws Exception {
        register("bruno@example.com", "giusta");
        logIn(openLoginFromContacts(), "bruno@example.com", "sbagliata");
        waitFor("the error dialog", () -> activity.getFragmentManager().findFragmentByTag("dialog") instanceof DialogDefault);
        String text = ((TextView) dialog().findViewById(R.id.dialog_default_text_description)).getText().toString();
        // The server's error message follows a fixed prefix and a blank line.
        assertEquals("Accesso non riuscito:\n\nEmail o password errati", text);
        assertNull(StaticValue.USERID);
    }

    @Test
    public void aLoginClosedBeforeTheAnswerLetsTheAnswerGo() throws Exception {
        register("carlo@example.com", "pw");
        Dialog login = openLoginFromContacts();
        // Requests are held so that the dismiss happens before any answer. Restarting the queue
        // lets the answer arrive after the dialog is gone, and USERID staying null shows that the
        // late answer is ignored.
        RequestQueue queue = holdRequests();
        logIn(login, "carlo@example.com", "pw");
        click(login.getWindow().getDecorView(), R.id.dialog_login_button_dismiss);
        queue.start();
        letTheAnswersCome();
        assertNull(StaticValue.USERID);
    }

    @Test
    public void anOpenLoginDialogOutlivesTheActivitysRecreation() {
        openLoginFromContacts();
        // The test passes if recreating the activity with the dialog open, then settling, throws
        // nothing.
        controller.recreate();
        settle();
    }

    @Test
    public void emptyFieldsAreRefusedAndSignUpOpensTheForm() {
        Dialog login = openLoginFromContacts();
        logIn(login, "", "");
        // The email is checked before the password, each with its own toast.
        assertEquals("Inserisci l'email", ShadowToast.getTextOfLatestToast());
        logIn(login, "a@b.c", "");
        assertEquals("Inserisci la password", ShadowToast.getTextOfLatestToast());

        click(login.getWindow().getDecorView(), R.id.dialog_login_text_signin);
        assertEquals(ActivitySignin.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void theStoreRowAsksToLogInFirst() {
        activity = launch();
        click(activity, R.id.main_button_service);
        // Tapping the store row while logged out shows the login dialog with a reason and starts
        // no activity.
        row(activity.findViewById(R.id.contents_recycler), "Stampa le tue foto").performClick();
        settle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialog") instanceof DialogLogin);
        assertEquals("Devi accedere per usare lo store.", ((TextView) dialog().findViewById(R.id.dialog_login_text_description)).getText().toString());
        assertNull(nextActivity());
    }
}
