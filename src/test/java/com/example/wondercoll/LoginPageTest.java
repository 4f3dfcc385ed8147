/*
 * Checks that the login screen has two text fields and a button under the ids the login helper
 * uses, then logs in as "ann" and expects a main page titled with that name.
 */
package com.example.wondercoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

public class LoginPageTest extends AppTestBase {

    @Test
    public void loginScreenShowsItsFieldsAndButtons() {
        LoginPage page = launch(LoginPage.class);
        assertTrue(page.findViewById(R.id.edit_login) instanceof EditText);
        assertTrue(page.findViewById(R.id.edit_password) instanceof EditText);
        assertTrue(page.findViewById(R.id.button2) instanceof Button);
        MainPage main = login("ann");
        assertEquals("ann", main.getTitle());
    }
}
