package com.soldedor.tempadmin.bonndealerapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

/**
 * Home screen: the user's orders, each order's lines in a dialog, and the menu to every screen.
 */
public class MainActivity extends AppCompatActivity {

    private DatabaseHandler db;
    private SessionMgmt sessionMgmt;
    private OrderMstAdapter orderMstAdapter;
    String DlrCode, UserName, UserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new DatabaseHandler(getApplicationContext());
        sessionMgmt = new SessionMgmt(getApplicationContext());
        HashMap<String, String> user = sessionMgmt.getUserData();
        DlrCode = user.get("DlrCode");
        UserName = user.get("UserName");
        UserType = user.get("UserType");
        setTitle("B2 - " + UserName);

        ListView mListView = (ListView) findViewById(R.id.list);
        // onResume, which always follows, loads the orders.
        orderMstAdapter = new OrderMstAdapter(getApplicationContext(), null, 0);
        mListView.setAdapter(orderMstAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txtTransfer = (TextView) view.findViewById(R.id.txtTrasfr);
                showOrderDtl((int) id, txtTransfer.getText().toString().equals("0"));
            }
        });

        if (ConnectivityReceiver.isConnected()) {
            startService(new Intent(MainActivity.this, SyncDBService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        orderMstAdapter.changeCursor(db.cursrOrderMst(DlrCode));
    }

    /**
     * Lists the order's lines; an order not sent yet can be deleted.
     */
    protected void showOrderDtl(final int OrderID, boolean notSent) {
        ListView lstOdrDtl = new ListView(this);
        lstOdrDtl.setAdapter(new OrderDtlAdapter(this, db.cursrOrderData(OrderID), 2));

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setTitle("Order ID: " + OrderID).setView(lstOdrDtl).setNegativeButton("Close", null);
        if (notSent) {
            aBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    db.delOrderMstData(OrderID);
                    orderMstAdapter.changeCursor(db.cursrOrderMst(DlrCode));
                }
            });
        }
        aBuilder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        menu.findItem(R.id.ledger).setVisible(db.ShowLgrRpt(DlrCode) == 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.newOrder) {
            chooseDealer(OrderFormActivity.class);
        } else if (id == R.id.products) {
            chooseDealer(ProductListActivity.class);
        } else if (id == R.id.ledger) {
            chooseDealer(RptLedgerActivity.class);
        } else if (id == R.id.profile) {
            chooseDealer(Userprofile.class);
        } else if (id == R.id.orderReport) {
            startActivity(new Intent(this, RptOrderListActivity.class));
        } else if (id == R.id.notifications) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.survey) {
            startActivity(new Intent(this, SurveyActivity.class));
        } else if (id == R.id.serviceComp) {
            startActivity(new Intent(this, ServiceComp.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.logout) {
            db.deleteAllRecord(DlrCode);
            sessionMgmt.clearAllSession();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A "Self" user opens the screen for his own code; a "BO" user first picks one of his dealers.
     */
    protected void chooseDealer(final Class<?> screen) {
        if (UserType != null && UserType.equalsIgnoreCase("BO")) {
            final Cursor cursor = db.cursrDealerList(DlrCode);
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setTitle("Choose Dealer").setCursor(cursor, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cursor.moveToPosition(which);
                    openScreen(screen, cursor.getString(cursor.getColumnIndexOrThrow("DlrCode")),
                            cursor.getString(cursor.getColumnIndexOrThrow("DlrName")));
                }
            }, "DlrName");
            aBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    cursor.close();
                }
            });
            aBuilder.create().show();
        } else {
            openScreen(screen, DlrCode, UserName);
        }
    }

    protected void openScreen(Class<?> screen, String dlrCode, String dlrName) {
        final Intent intent = new Intent(this, screen);
        intent.putExtra("DlrCode", dlrCode);
        intent.putExtra("DlrName", dlrName);
        boolean placedToday = false;
        if (screen == OrderFormActivity.class) {
            Cursor cursor = db.cursrChkDlrOdrPlaced(dlrCode);
            placedToday = cursor.getCount() > 0;
            cursor.close();
        }
        if (placedToday) {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setMessage("An order is already placed today. Place another order?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", null);
            aBuilder.create().show();
        } else {
            startActivity(intent);
        }
    }
}
