package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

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
        for (int i = 0; i < boxes.getCount(); i++) {
            CheckBox box = boxes.getView(i, null, null).findViewById(R.id.chkNtype);
            box.setChecked(java.util.Arrays.asList(types).contains(box.getText().toString()));
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theDateRangeListsTheDealersNoticesAndMarksThemSeen() {
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, db().cursrSeenNotice("101").getCount());

        ((EditText) notices.findViewById(R.id.fromDate)).setText("01-01-2026");
        ((EditText) notices.findViewById(R.id.toDate)).setText("31-01-2026");
        notices.findViewById(R.id.imgBtnShow).performClick();
        assertEquals("No Record Found.", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void theFilterShowsTheTickedTypesOnly() {
        filter("Scheme", "Rate");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getItemId(0));
        assertEquals(1, list.getAdapter().getItemId(1));

        filter();
        assertEquals("Could not filter data.\nNo Record Found.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }
}
