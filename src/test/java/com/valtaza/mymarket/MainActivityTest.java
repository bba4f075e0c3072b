/*
 * Drives MainActivity under Robolectric the way a user would, then reads the results back from the
 * screen: list rows, the total, the toolbar menu and the selection overlays. Each test begins with
 * a fresh activity from start(). Helpers fill the three fields and press toolbar actions, row
 * clicks or dialog buttons, and each of them ends with idle(), so posted work has run before the
 * next assertion. Calling start() again inside a test builds a new activity, which checks that the
 * list outlasts the old one.
 */
package com.valtaza.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity takes the activity through create, start and resume; idle() then runs what
        // was posted, so the list is filled before any test reads it.
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    @Test
    public void startsWithNormalToolbarAndEmptyList() {
        assertSelectionMode(false);
        assertEquals(Arrays.asList(), rows());
        // The total is printed in a double's text form, so an empty list shows "0.0".
        assertEquals("0.0", text(activity.findViewById(R.id.totalTextView)));
    }

    @Test
    public void insertAddsProductWhenAllFieldsAreFilled() {
        add("Arroz", "2.5", "4");
        add("Leite", "3", "1");
        assertEquals(Arrays.asList("Arroz 2.5 4", "Leite 3 1"), rows());
        // Each row adds price times quantity: 2.5 × 4 + 3 × 1 = 13.0.
        assertEquals("13.0", text(activity.findViewById(R.id.totalTextView)));
        assertEquals("", text(activity.findViewById(R.id.productEditText)));
        assertEquals("", text(activity.findViewById(R.id.priceEditText)));
        // After an insert the quantity field goes back to "1", while the name and price fields are
        // cleared.
        assertEquals("1", text(activity.findViewById(R.id.quantityEditText)));

        add("Pão", "", "2");
        assertEquals("Por favor preencha todos os campos!", text(activity.findViewById(android.support.design.R.id.snackbar_text)));
        assertEquals(2, rows().size());

        // A comma as the decimal mark does not parse as a number, so no row is added.
        add("Pão", "2,5", "2");
        assertEquals("Preço e quantidade devem ser números!", text(activity.findViewById(android.support.design.R.id.snackbar_text)));
        assertEquals(2, rows().size());
    }

    @Test
    public void listIsKeptBetweenStarts() {
        add("Arroz", "2.5", "4");
        add("Leite", "3", "1");
        // The new activity must rebuild these rows from storage, because nothing is carried over
        // from the previous activity object.
        start();
        assertEquals(Arrays.asList("Arroz 2.5 4", "Leite 3 1"), rows());
        assertEquals("13.0", text(activity.findViewById(R.id.totalTextView)));
    }

    @Test
    public void clicksSelectProductsAndSwitchTheToolbar() {
        add("Arroz", "2.5", "4");
        add("Leite", "3", "1");
        // A long click turns on selection mode, and a second long click on the only selected row
        // turns it off again.
        longClick(0);
        assertSelected(true, false);
        assertSelectionMode(true);
        longClick(0);
        assertSelected(false, false);
        assertSelectionMode(false);

        // A plain click also selects a row, yet the toolbar mode is asserted only after the next
        // long click.
        click(1);
        assertSelected(false, true);
        longClick(0);
        assertSelectionMode(true);
        pressBackArrow();
        assertSelected(false, false);
        assertSelectionMode(false);

        click(0);
        // Giving focus to an input field clears any selection.
        activity.findViewById(R.id.priceEditText).requestFocus();
        idle();
        assertSelected(false, false);
    }

    @Test
    public void deleteRemovesSelectedProductsFromListAndStore() {
        add("A", "1", "1");
        add("B", "2", "1");
        add("C", "3", "1");
        longClick(1);
        // Focusing a field clears the selection and leaves delete shown: pressing it then does nothing
        activity.findViewById(R.id.priceEditText).requestFocus();
        press(R.id.action_delete);
        // No confirmation dialog is shown, and all three rows stay.
        assertNull(ShadowDialog.getLatestDialog());

        longClick(1);
        press(R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("A 1 1", "C 3 1"), rows());
        // Only A and C are left, so the total is 1 + 3 = 4.0.
        assertEquals("4.0", text(activity.findViewById(R.id.totalTextView)));
        assertSelectionMode(false);

        add("D", "4", "1");
        start();
        // D was saved after the delete and still comes after A and C, so the stored order is kept
        // across starts.
        assertEquals(Arrays.asList("A 1 1", "C 3 1", "D 4 1"), rows());
    }

    @Test
    public void deleteAllEmptiesListAndStore() {
        press(R.id.action_delete_all);
        // On an empty list the action shows a message instead of a dialog.
        assertEquals("Seu carrinho ja esta vazio!", text(activity.findViewById(android.support.design.R.id.snackbar_text)));

        add("A", "1", "1");
        add("B", "2", "1");
        press(R.id.action_delete_all);
        // The negative answer closes the dialog and keeps both rows.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        press(R.id.action_delete_all);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), rows());
        assertEquals("0.0", text(activity.findViewById(R.id.totalTextView)));

        start();
        assertEquals(Arrays.asList(), rows());
    }

    private void add(String product, String price, String quantity) {
        ((EditText) activity.findViewById(R.id.productEditText)).setText(product);
        ((EditText) activity.findViewById(R.id.priceEditText)).setText(price);
        ((EditText) activity.findViewById(R.id.quantityEditText)).setText(quantity);
        press(R.id.action_insert);
    }

    // Presses a toolbar action, which a user can do only while it is shown
    private void press(int action) {
        Menu menu = toolbar().getMenu();
        // The press fails on a hidden action, so each press also checks the toolbar's current
        // mode.
        assertTrue(menu.findItem(action).isVisible());
        menu.performIdentifierAction(action, 0);
        idle();
    }

    private void pressBackArrow() {
        Toolbar toolbar = toolbar();
        // The back arrow has no id of its own, so it is found as the toolbar's ImageButton child,
        // and each such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        idle();
    }

    private Toolbar toolbar() {
        return (Toolbar) activity.findViewById(R.id.mainToolbar);
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void click(int position) {
        row(position).performClick();
        idle();
    }

    private void longClick(int position) {
        row(position).performLongClick();
        idle();
    }

    private View row(int position) {
        // Positions index the RecyclerView's attached child views, so only rows that are laid out
        // can be reached.
        return ((RecyclerView) activity.findViewById(R.id.listRecyclerView)).getChildAt(position);
    }

    private View overlay(int position) {
        return row(position).findViewById(R.id.selected_overlay);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) activity.findViewById(R.id.listRecyclerView)).getChildCount(); i++)
            rows.add(text(row(i).findViewById(R.id.productTextview)) + " " + text(row(i).findViewById(R.id.priceTextView)) + " " + text(row(i).findViewById(R.id.quantityTextView)));
        return rows;
    }

    private void assertSelected(boolean... selected) {
        for (int i = 0; i < selected.length; i++)
            assertEquals(selected[i], overlay(i).isShown() && overlay(i).getHeight() > 0);
    }

    private void assertSelectionMode(boolean selectionMode) {
        Toolbar toolbar = toolbar();
        // Insert is visible in both modes, while delete, delete all and the back arrow switch with
        // the mode.
        assertTrue(toolbar.getMenu().findItem(R.id.action_insert).isVisible());
        assertEquals(selectionMode, toolbar.getMenu().findItem(R.id.action_delete).isVisible());
        assertEquals(!selectionMode, toolbar.getMenu().findItem(R.id.action_delete_all).isVisible());
        assertEquals(selectionMode, toolbar.getNavigationIcon() != null);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Moves the main looper clock 100 ms forward and runs every task due by then, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
