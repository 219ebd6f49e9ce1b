/*
 * Tests NotificationActivity over four notices: three addressed to dealer 101 and one to 102. The
 * logged-in dealer 101 sees only its three. The filter helper opens the filter dialog, ticks boxes
 * by their label text and presses Show, so it relies on each checkbox showing its notice type.
 * Other tests check the date range, the seen marking on open, and that rows reused by the adapter
 * don't keep another notice's state.
 */
package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: notifications by date range, marked seen, and filtered by notice type. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Built in setUp after the notices are stored, so its first load already includes them.
     */
    private NotificationActivity notices;
    private ListView list;

    @Before
    public void setUp() {
        loginSelf();
        db().insertintoNotification_Mst(1, "New <b>winter scheme</b>", "101", "#E31E24", "Scheme");
        db().insertintoNotification_Mst(2, "Milk rates revised", "101", "#1565C0", "Rate");
        db().insertintoNotification_Mst(3, "Plant closed on Sunday", "101", "#2AAB4D", "General");
        db().insertintoNotification_Mst(4, "Dealer meet", "102", "", "General");
        notices = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        list = notices.findViewById(R.id.list);
    }

    /** Ticks the given notice types in the filter dialog and presses Show. */
    private void filter(String... types) {
        shadowOf(notices).clickMenuItem(R.id.filter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter boxes = ((ListView) dialog.findViewById(R.id.filterList)).getAdapter();
        // Every box is set explicitly, so a call with no types unticks all of them.
        for (int i = 0; i < boxes.getCount(); i++) {
            CheckBox box = boxes.getView(i, null, null).findViewById(R.id.chkNtype);
            box.setChecked(java.util.Arrays.asList(types).contains(box.getText().toString()));
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theDateRangeListsTheDealersNoticesAndMarksThemSeen() {
        // Opening the screen lists the three 101 notices and records all three as seen.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, db().cursrSeenNotice("101").getCount());

        ((EditText) notices.findViewById(R.id.fromDate)).setText("01-01-2026");
        ((EditText) notices.findViewById(R.id.toDate)).setText("31-01-2026");
        // A January 2026 range holds none of them, so the adapter is cleared to null and a toast
        // says so.
        notices.findViewById(R.id.imgBtnShow).performClick();
        assertEquals("No Record Found.", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void theFilterShowsTheTickedTypesOnly() {
        filter("Scheme", "Rate");
        assertEquals(2, list.getAdapter().getCount());
        // Higher ids come first: 2 (Rate) before 1 (Scheme).
        assertEquals(2, list.getAdapter().getItemId(0));
        assertEquals(1, list.getAdapter().getItemId(1));

        // With nothing ticked, the filter is refused with a toast and the previous two-row result
        // stays.
        filter();
        assertEquals("Could not filter data.\nNo Record Found.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // A box ticked for one type and then recycled for another keeps the first type ticked.
        shadowOf(notices).clickMenuItem(R.id.filter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter boxes = ((ListView) dialog.findViewById(R.id.filterList)).getAdapter();
        View row = boxes.getView(0, null, null);
        CheckBox box = row.findViewById(R.id.chkNtype);
        String ticked = box.getText().toString();
        box.setChecked(true);
        // Recycled for position 1, the view shows that row's own unticked state. Show still
        // filters by the type ticked at position 0, so ticks are kept per row rather than in the
        // view.
        boxes.getView(1, row, null);
        assertFalse(box.isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        Cursor shown = (Cursor) list.getAdapter().getItem(0);
        assertEquals(ticked, shown.getString(shown.getColumnIndexOrThrow("Ntype")));
    }

    @Test
    public void aRecycledRowShowsItsOwnNoticesColourAndSeenDate() {
        db().insertintoNotification_Mst(5, "Depot shifted", "101", "", "General");
        notices.findViewById(R.id.imgBtnShow).performClick();
        ListAdapter rows = list.getAdapter();
        View row = rows.getView(1, null, list);
        TextView seen = row.findViewById(R.id.txtSeenDate);
        assertTrue(seen.getText().toString().startsWith("Seen on: "));

        // Reusing a seen row's view for notice 5 must clear "Seen on:" to empty. With no colour
        // given, the notice text must match its id's colour rather than keep the previous notice's
        // colour.
        rows.getView(0, row, list);
        assertEquals("Depot shifted", ((TextView) row.findViewById(R.id.txtNotice)).getText().toString());
        assertEquals("", seen.getText().toString());
        assertEquals(((TextView) row.findViewById(R.id.txtNid)).getCurrentTextColor(),
                ((TextView) row.findViewById(R.id.txtNotice)).getCurrentTextColor());
    }
}
