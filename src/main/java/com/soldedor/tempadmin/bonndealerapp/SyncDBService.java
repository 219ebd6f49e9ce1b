/*
 * Runs the app's background sync with a dealer server on the IntentService worker thread. It sends
 * local order, feedback, complaint and seen-notice rows as JSON POSTs, one request per row, and
 * downloads notices (raising a system notification for each) and banner images. Once per calendar
 * day it also refreshes product lists, weekly averages and feedback questions. onHandleIntent sets
 * the shared fields db, session and DlrCode before calling any helper, and the helpers read them.
 * Each upload records success only through the reply, either a positive server id or a 7-character
 * line, so rows that were not accepted are offered again on the next start. dailySyncFailed
 * collects failures from the daily phase so that the day is recorded only after a clean pass.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SyncDBService extends IntentService {
    /**
     * The action and extra keys are used only by the two static starters; onHandleIntent reads
     * neither, so an intent with either action runs the same full sync as any other start.
     */
    private static final String ACTION_FOO = "com.soldedor.tempadmin.bonndealerapp.action.FOO";
    private static final String ACTION_BAZ = "com.soldedor.tempadmin.bonndealerapp.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.soldedor.tempadmin.bonndealerapp.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.soldedor.tempadmin.bonndealerapp.extra.PARAM2";

    /**
     * Both fields are assigned at the top of every onHandleIntent before any helper runs, so the
     * helpers depend on that call order; several helpers later replace db with a new
     * DatabaseHandler on the application context.
     */
    DatabaseHandler db;
    SessionMgmt session;
    /**
     * Dealer code taken from the session's user data. It is appended to GET query strings and
     * passed to local queries. Helpers that declare their own DlrCode parameter shadow this field
     * inside their bodies.
     */
    private String DlrCode;
    /**
     * Assigned inside ShowNotification's loop, once per notice row.
     */
    private NotificationManager notifyManager;
    private Notification notification;
    /**
     * Reset at the start of SyncOnceAday and set to true only by the catch blocks of the
     * daily-phase downloads (dealer list, per-dealer loop, products, averages, questions);
     * failures in the other steps never touch it.
     */
    private boolean dailySyncFailed;

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, SyncDBService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Baz with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, SyncDBService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * The string names the worker thread that IntentService creates; intents are handled there one
     * at a time, so the helpers below run sequentially and may block on network calls.
     */
    public SyncDBService() {
        super("SyncDBService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // New session and database objects are created for each intent, so a change to the user
        // data or the last-sync date is seen on the next start.
        db = new DatabaseHandler(getApplicationContext());
        session = new SessionMgmt(getApplicationContext());
        HashMap<String, String> userdetails = session.getUserData();
        HashMap<String, String> syncdate = session.getLastSyncDate();
        // On the first run no date has been stored and syncon may be null; equalsIgnoreCase(null)
        // returns false, so the daily sync runs.
        String syncon = syncdate.get("LastSyncOn");

        // A null UserType is allowed here; SyncOnceAday checks for null and then takes the non-BO
        // branch.
        DlrCode = userdetails.get("DlrCode");
        String usertype = userdetails.get("UserType");
        String todaydate = "";

        // The steps run one after another on this thread. Each one except ShowNotification catches
        // its own exceptions, so a network failure in one upload does not stop the later steps.
        SaveOrderMst();

        // Notices are downloaded into the local table first so that ShowNotification, which reads
        // from that table, can raise them in the same run.
        UpdateNotification_Mst();
        ShowNotification();
        SaveFeedbackMst_Info();
        SaveComplaintMst_Info();
        UpdateSeenNotice();
        UpdateDlrBannerImg(DlrCode);

        // Example: if getDate returns a value equal to the stored LastSyncOn, ignoring case, the
        // daily phase is skipped until the value returned by getDate changes.
        todaydate = db.getDate();
        if (!todaydate.equalsIgnoreCase(syncon)) {
            SyncOnceAday(usertype, todaydate);
        }
    }

    // Refreshes the product masters and feedback questions; runs until it has gone through once
    // in a day, as a failed download leaves the day unrecorded.
    private void SyncOnceAday(String usertype, String todaydate) {
        // Cleared here so that a failure from an earlier intent does not block today's record.
        dailySyncFailed = false;
        // For a BO user the dealer list is downloaded first, and then products and averages are
        // fetched for every dealer in that stored list. Any other user type, including null,
        // fetches them only for its own DlrCode.
        if (usertype != null && usertype.equalsIgnoreCase("BO")) {
            UpdateBehalfofDealerList();
            UpdBehalfofUserDlrData(DlrCode);
        } else {
            UpdatePrdMst(DlrCode);
            UpdatePrdAvgMst(DlrCode);
        }
        // Both branches refresh the feedback questions.
        UpdateFeedbackQus_Mst();
        // If any daily download hit an exception, the date stays unrecorded and onHandleIntent
        // tries the whole daily phase again on its next start.
        if (!dailySyncFailed) {
            session.setLastSyncDate(todaydate);
        }
    }

    private void handleActionFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Sends each row from cursrSyncOrderMst as a JSON object keyed by column name, using a new
     * POST per row. The reply body holds the server's id for the order. A positive id is stored
     * and the row is updated locally; any other result leaves it for the next run. An exception
     * anywhere ends the loop, and the remaining rows wait for the next start.
     */
    private void SaveOrderMst() {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.cursrSyncOrderMst();
            // On an empty cursor moveToFirst fails, isAfterLast is true, and the loop body never
            // runs.
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                // Column 0 must hold the numeric local id; a non-numeric value throws
                // NumberFormatException, which the outer catch handles, ending the pass.
                int ordid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                // Every column becomes a string property, and a NULL column is sent as an empty
                // string so the key is still present. Example: a row with a NULL second column
                // produces that column's name mapped to "".
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        // A failed put skips only that one column; the row is still sent.
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A new connection is opened for each row and disconnected at the end of the
                // iteration.
                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/InsertOrderMstNew");
                urlConnection = (HttpURLConnection) url.openConnection();
                // This is the only upload that sets a connect timeout: 3000 ms, after which
                // openConnection's connect throws and the pass ends. No read timeout is set.
                urlConnection.setConnectTimeout(3000);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Chunk length 0 selects the default chunk size, so the body is streamed without a
                // Content-Length header.
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                //Check the connection status
                int statusCode = urlConnection.getResponseCode();
                // Only status 200 counts as delivered; any other status shows a toast and leaves
                // the row as it was.
                if (statusCode == 200) {
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String line;
                    int svrid = 0;
                    // Each reply line is parsed as an int and the last one wins. Example: a body
                    // of "42" gives svrid 42. A blank or non-numeric line throws and ends the
                    // pass.
                    while ((line = br.readLine()) != null)
                        svrid = Integer.parseInt(line);


                    // A reply of 0 or less leaves the row untouched, so it is sent again on the
                    // next run.
                    if (svrid > 0) {

                        // The server id is stored before updateOrderMst runs for the same local
                        // id.
                        db.updateOrderMstSvrId(svrid, ordid);
                        db.updateOrderMst(ordid);

                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Unable to transfer Order Id: " + String.valueOf(ordid),
                            Toast.LENGTH_LONG).show();
                }

                // The connection is released before moving on, because the next iteration replaces
                // urlConnection.
                urlConnection.disconnect();
                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    private void SaveOrderData(int odrid) {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.cursrSyncOrderData(odrid);
            c.moveToFirst();
            String updstats = null;
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                int rowid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/InsertOrderDataN");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                urlConnection.getResponseCode();

                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                updstats = null;
                while ((line = br.readLine()) != null)
                    updstats = line;
                if (updstats != null && updstats.length() == 7) {
                    db.updateOrderData(rowid);
                }

                urlConnection.disconnect();
                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    private void SaveOrderData() {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.cursrSyncOrderData();
            c.moveToFirst();
            String updstats = null;
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                int rowid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/InsertOrderDataN");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                urlConnection.getResponseCode();

                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                updstats = null;
                while ((line = br.readLine()) != null)
                    updstats = line;
                if (updstats != null && updstats.length() == 7) {
                    db.updateOrderData(rowid);
                }

                urlConnection.disconnect();
                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Downloads the full list of feedback questions and replaces the local set. The reply is
     * expected as a single-line JSON array of objects with ID and Qus. Any exception marks the
     * daily sync as failed.
     */
    private void UpdateFeedbackQus_Mst() {
        // The shared db field is replaced with a new handler here, as in the other download
        // helpers.
        db = new DatabaseHandler(getApplicationContext());
        HttpURLConnection urlConnection = null;
        try {
            URL crdurl = new URL("https://api.dealerapp.example:10235/Service1.svc/GetFeedbackQusMst");
            urlConnection = (HttpURLConnection) crdurl.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestMethod("GET");
            //Check the connection status
            int statusCode = urlConnection.getResponseCode();
            // For a status of 400 or more, getInputStream throws IOException, so the catch block
            // runs and the day is left unrecorded.
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line, result = null;
            if (statusCode == 200) {
                // Only the last line of the body is kept, so a JSON array split over several lines
                // would be cut to its final fragment and fail to parse.
                while ((line = br.readLine()) != null)
                    result = line;
                br.close();
                if (result != null) {
                    JSONArray ja = new JSONArray(result);
                    // The old questions go only once the reply has been read as a whole.
                    db.delFeedbackQusMst();

                    JSONObject jo = null;
                    int feedbackid;
                    String qus;

                    // Each ID must be a string or number that parses as an int. A bad element
                    // throws after the old questions are already deleted, leaving only the
                    // elements before it inserted, and the flag makes the next start repeat the
                    // download.
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);
                        feedbackid = Integer.parseInt(jo.getString("ID"));
                        qus = jo.getString("Qus");
                        db.insertintoFeedbackQus_Mst(feedbackid, qus);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Marks the daily phase as failed so SyncOnceAday skips setLastSyncDate.
            dailySyncFailed = true;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Fetches the notices for the current dealer and inserts each into the local notice table
     * along with DlrCode, color and type. Nothing is deleted first. Failures are only printed and
     * do not affect dailySyncFailed, because this step runs on every start.
     */
    private void UpdateNotification_Mst() {
        String enpoint = "https://api.dealerapp.example:10235/Service1.svc/GetNoticeMstN?UserId=";
        // The dealer code is appended unencoded; if it is null, string concatenation sends the
        // text "null" as the UserId.
        String url = enpoint + DlrCode;
        db = new DatabaseHandler(getApplicationContext());
        HttpURLConnection urlConnection = null;
        try {
            URL crdurl = new URL(url);
            urlConnection = (HttpURLConnection) crdurl.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestMethod("GET");
            //Check the connection status
            int statusCode = urlConnection.getResponseCode();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line, result = null;
            if (statusCode == 200) {
                while ((line = br.readLine()) != null)
                    result = line;
                br.close();
                if (result != null) {
                    JSONArray ja = new JSONArray(result);

                    JSONObject jo = null;
                    int noticeid;
                    String notice, color, type;

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);
                        // NID is read as a string and parsed as an int; a non-integer value ends
                        // the loop through the catch block.
                        noticeid = Integer.parseInt(jo.getString("NID"));
                        notice = jo.getString("Notice");
                        color = jo.getString("Color");
                        type = jo.getString("Type");
                        db.insertintoNotification_Mst(noticeid, notice, DlrCode, color, type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Sends each row from csrFeedbackMst_info the same way as orders. When the server returns a
     * positive id, the local row is updated and its detail rows are sent under that id. A status
     * other than 200 shows a toast and leaves the row. No connect timeout is set here.
     */
    private void SaveFeedbackMst_Info() {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.csrFeedbackMst_info();
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                // The first column is the local feedback id; it is used for the update and as the
                // key for finding detail rows.
                int rowid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/SurveyMst_Info");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                //Check the connection status
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // Starts at 0 so that an empty reply body counts as not accepted.
                    int svrid = 0;
                    while ((line = br.readLine()) != null)
                        svrid = Integer.parseInt(line);

                    // The master row is updated before its details are sent, and the details carry
                    // svrid so the server can link them to the record it just created.
                    if (svrid > 0) {
                        db.updateFeedbackMst_info(rowid);
                        SaveFeedbackDtl_Info(svrid, rowid);
                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Undable to transfer Feedback id: " + String.valueOf(rowid),
                            Toast.LENGTH_LONG).show();
                }

                urlConnection.disconnect();

                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Sends each detail row for local feedback fid, tagged with the server's master id. The status
     * code is not checked; a row counts as delivered only when the last reply line is exactly 7
     * characters long.
     */
    private void SaveFeedbackDtl_Info(int svrid, int fid) {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.csrFeedbackDtl_info(fid);
            c.moveToFirst();
            String updstats = null;
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                int rowid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                // ID is added first as a number. If the cursor also has a column named ID, put
                // replaces it with that column's string value.
                jobj.put("ID", svrid);
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/SurveyDtl_Info");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                // getResponseCode sends the request. For a status of 400 or more, the
                // getInputStream call that follows throws, and the remaining detail rows are left
                // for a later run.
                urlConnection.getResponseCode();
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                updstats = null;
                while ((line = br.readLine()) != null)
                    updstats = line;
                // Example: a last line of 7 characters leads to updateFeedbackDtl_info(rowid). A
                // line of 6 or 8 characters, or an empty body, leaves the row as it was.
                if (updstats != null && updstats.length() == 7) {
                    db.updateFeedbackDtl_info(rowid);
                }

                urlConnection.disconnect();

                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Sends each row from csrComplaintMst_info and, when the server returns a positive id, updates
     * the local row and then sends its image rows under that id. This follows the same order as
     * the feedback upload, and the same non-200 toast behavior applies.
     */
    private void SaveComplaintMst_Info() {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.csrComplaintMst_info();
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                // The first column is the local complaint id, used for the update and for
                // selecting the image rows.
                int rowid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/CompMstInfoN");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                //Check the connection status
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String line;
                    int svrid = 0;
                    while ((line = br.readLine()) != null)
                        svrid = Integer.parseInt(line);

                    // If the reply is 0, negative or missing, the image rows are not sent and the
                    // master row is offered again next time.
                    if (svrid > 0) {
                        db.updateComplaintMst_info(rowid);
                        SaveComplaintImg_Info(svrid, rowid);
                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Unable to transfer Complaint id: " + String.valueOf(rowid),
                            Toast.LENGTH_LONG).show();
                }

                urlConnection.disconnect();

                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Sends each image row for local complaint cid with the server's complaint id in ID. Delivery
     * is judged only by a 7-character last reply line, as for feedback details.
     */
    private void SaveComplaintImg_Info(int svrid, int cid) {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.csrComplaintImg_info(cid);
            c.moveToFirst();
            String updstats = null;
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                int rowid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                // A cursor column named ID would replace this number with its own string value.
                jobj.put("ID", svrid);
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/CompImgInfo");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                urlConnection.getResponseCode();
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                updstats = null;
                while ((line = br.readLine()) != null)
                    updstats = line;
                // Only rows whose reply passes the length check are updated; the rest are read
                // again from csrComplaintImg_info on the next upload of this complaint.
                if (updstats != null && updstats.length() == 7) {
                    db.updateComplaintImg_info(rowid);
                }

                urlConnection.disconnect();

                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Sends each row from cursrSeenNotice for the current dealer as JSON and calls
     * updateSeenNotice for the rows whose reply's last line has exactly 7 characters. Any
     * exception ends the pass.
     */
    private void UpdateSeenNotice() {
        Cursor c = null;
        HttpURLConnection urlConnection = null;
        try {

            c = db.cursrSeenNotice(DlrCode);
            c.moveToFirst();
            String updstats = null;
            while (c.isAfterLast() == false) {
                int cols = c.getColumnCount();
                // The first column must be numeric; it is the id handed to updateSeenNotice.
                int rowid = Integer.parseInt(c.getString(0));
                JSONObject jobj = new JSONObject();
                for (int i = 0; i < cols; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            if (c.getString(i) != null) {
                                jobj.put(c.getColumnName(i), c.getString(i));
                            } else {
                                jobj.put(c.getColumnName(i), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                URL url = new URL("https://api.dealerapp.example:10235/Service1.svc/SeenNotice");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.addRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "UTF-8");
                urlConnection.setRequestMethod("POST");
                //Open up a stream
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(jobj.toString().getBytes());
                os.flush();
                os.close();

                // The status is not checked here; a 400-or-higher response makes getInputStream
                // throw on the next call.
                urlConnection.getResponseCode();

                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                updstats = null;
                while ((line = br.readLine()) != null)
                    updstats = line;
                if (updstats != null && updstats.length() == 7) {
                    db.updateSeenNotice(rowid);
                }

                urlConnection.disconnect();
                c.moveToNext();
            }
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    /**
     * Raises one system notification for each row that csrNotification returns for the current
     * dealer, then calls updateNotify with that notice's id. It has no try block, so an exception
     * here propagates out of onHandleIntent and skips the steps after it.
     */
    private void ShowNotification() {
        Cursor c = db.csrNotification(DlrCode);
        // A null cursor skips the whole step; an empty cursor is closed without posting anything.
        if (c != null) {
            if (c.moveToFirst()) {
                // One default notification sound URI is looked up per run and reused for every
                // notice.
                Uri notificationsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                int i = 0;
                while (c.isAfterLast() == false) {
                    notifyManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent notifyintent = new Intent(getApplicationContext(), NotificationActivity.class);
                    // Every row uses request code 0 and an identical intent, so PendingIntent
                    // returns the same instance each time and every notification opens
                    // NotificationActivity without any notice-specific data.
                    PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notifyintent, 0);

                    i++;
                    // The Notice and NID columns are looked up by name; getColumnIndexOrThrow
                    // throws if either is missing.
                    String notice = c.getString(c.getColumnIndexOrThrow("Notice"));
                    int noticeid = c.getInt(c.getColumnIndexOrThrow("NID"));
                    Notification notification = new Notification.Builder(getApplicationContext())
                            .setContentTitle("Dealer App, New Notification.")
                            .setContentText(notice)
                            .setSmallIcon(R.drawable.bonn_app_logo)
                            .setContentIntent(intent)
                            .setSound(notificationsound)
                            .build();

                    // The notice id keeps each notice's notification apart from those of earlier runs.
                    notifyManager.notify(noticeid, notification);

                    // updateNotify is called after notify for the same notice id.
                    db.updateNotify(noticeid);

                    c.moveToNext();
                }
            }
            c.close();
        }
    }

    /**
     * Fetches, from a second service host, the list of dealers the current user acts for. It
     * replaces that user's stored list with the new one. A failure leaves the previous list in
     * place and marks the daily sync as failed.
     */
    private void UpdateBehalfofDealerList() {
        String enpoint = "https://api2.dealerapp.example:10238/Service1.svc/GetDealerList?userid=";
        String url = enpoint + DlrCode;
        db = new DatabaseHandler(getApplicationContext());
        HttpURLConnection urlConnection = null;
        try {
            URL crdurl = new URL(url);
            urlConnection = (HttpURLConnection) crdurl.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestMethod("GET");
            //Check the connection status
            int statusCode = urlConnection.getResponseCode();
            // For a status of 400 or more, getInputStream throws before the old list is deleted.
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line, result = null;
            if (statusCode == 200) {
                while ((line = br.readLine()) != null)
                    result = line;
                br.close();

                if (result != null) {
                    JSONArray ja = new JSONArray(result);

                    JSONObject jo = null;
                    String dlrcode, dlrname;

                    // The delete runs only after the reply has parsed as a JSON array, so a
                    // malformed body keeps the existing list.
                    db.delDealerList(DlrCode);

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);
                        dlrcode = jo.getString("DlrCode");
                        dlrname = jo.getString("DlrName");

                        // The first argument is the logged-in user's code from the field, and the
                        // second is the dealer code from the element. Each stored row therefore
                        // pairs the user with one dealer.
                        db.insertIntoDealerListMst(DlrCode, dlrcode, dlrname);

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            dailySyncFailed = true;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Fetches products and weekly averages for every dealer stored for this user. Both helpers
     * catch their own exceptions and set dailySyncFailed, so one failing dealer does not stop the
     * loop.
     */
    private void UpdBehalfofUserDlrData(String DlrCode) {

        try {
            // The cursor comes from the dealer list that UpdateBehalfofDealerList has just
            // written, which is why SyncOnceAday calls that method first.
            Cursor c = db.cursrBehlfofUserDlrList(DlrCode);
            c.moveToFirst();
            while (c.isAfterLast() == false) {

                // This value is passed as the DlrCode argument of both helpers and shadows the
                // field inside them.
                String dlrcode = c.getString(c.getColumnIndexOrThrow("DlrCode"));
                UpdatePrdMst(dlrcode);
                UpdatePrdAvgMst(dlrcode);

                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            dailySyncFailed = true;
        }

    }

    /**
     * Replaces the stored weekly averages for one dealer with the list from the server. Each
     * element holds dealer code, product code, weekday name and average quantity. A failure marks
     * the daily sync as failed.
     */
    private void UpdatePrdAvgMst(String DlrCode) {

        String enpoint = "https://api.dealerapp.example:10235/Service1.svc/GetWeeklyDlrAvg?DlrCode=";
        // The parameter, not the field, selects the dealer, so the BO loop can fetch data for
        // other dealers.
        String url = enpoint + DlrCode;
        db = new DatabaseHandler(getApplicationContext());
        HttpURLConnection urlConnection = null;
        try {
            URL crdurl = new URL(url);
            urlConnection = (HttpURLConnection) crdurl.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestMethod("GET");
            //Check the connection status
            int statusCode = urlConnection.getResponseCode();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line, result = null;
            if (statusCode == 200) {
                while ((line = br.readLine()) != null)
                    result = line;
                br.close();

                if (result != null) {
                    JSONArray ja = new JSONArray(result);

                    JSONObject jo = null;
                    String dlrcode, prdcode, dayname;
                    int avgasqty;

                    // Existing averages for this dealer are deleted only after the array has
                    // parsed. An element that fails later leaves only the earlier elements stored.
                    db.delDailyPrdAvgMst(DlrCode);

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);

                        dlrcode = jo.getString("DlrCode");
                        prdcode = jo.getString("PrdCode");
                        dayname = jo.getString("DayofWeekName");
                        // AvgQty is read as a string and parsed as an int. Example: "12" gives 12,
                        // while "12.5" throws NumberFormatException and ends the loop.
                        avgasqty = Integer.parseInt(jo.getString("AvgQty"));

                        db.InsertIntoDailyPrdAvgMst(dlrcode, prdcode, dayname, avgasqty);


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dailySyncFailed = true;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Downloads the product list for one dealer and inserts each product with its two rates and
     * crate quantity. No delete happens first; what happens to repeated products is left to
     * insertIntoDlrPrdMst. A failure marks the daily sync as failed.
     */
    private void UpdatePrdMst(String DlrCode) {

        String enpoint = "https://api.dealerapp.example:10235/Service1.svc/GetDlrPrdList?dlrcode=";
        String url = enpoint + DlrCode;
        db = new DatabaseHandler(getApplicationContext());
        HttpURLConnection urlConnection = null;
        try {
            URL crdurl = new URL(url);
            urlConnection = (HttpURLConnection) crdurl.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestMethod("GET");
            //Check the connection status
            int statusCode = urlConnection.getResponseCode();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line, result = null;
            if (statusCode == 200) {
                while ((line = br.readLine()) != null)
                    result = line;
                br.close();
                if (result != null) {
                    // The last reply line must be a JSON array; an object or an empty line throws
                    // JSONException.
                    JSONArray ja = new JSONArray(result);

                    JSONObject jo = null;
                    String dealercode, prdcode, prdasgncode, prdname;
                    double prdratec1, prdratec2;
                    int odrincrte;

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);

                        dealercode = jo.getString("IdDealerCode");
                        prdcode = jo.getString("IdPrdCode");
                        prdasgncode = jo.getString("IdPrdAsgnCode");
                        prdname = jo.getString("PrdName");
                        // getDouble and getInt also accept numeric strings, so a value such as
                        // "10.5" works for the rates. A missing key or a non-numeric value throws
                        // and ends the loop.
                        prdratec1 = jo.getDouble("PrdStdC1");
                        prdratec2 = jo.getDouble("PrdStdC2");
                        odrincrte = jo.getInt("OdrInCrate");

                        // IdPrdCode must be an integer string; a non-integer code such as "A12"
                        // throws NumberFormatException and stops the remaining inserts.
                        db.insertIntoDlrPrdMst(dealercode, Integer.parseInt(prdcode), prdasgncode, prdname, prdratec1, prdratec2, odrincrte);


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dailySyncFailed = true;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Downloads banner image entries for the given dealer and inserts each with its id, image
     * value and active flag. This runs on every start, and its failures do not affect
     * dailySyncFailed.
     */
    private void UpdateDlrBannerImg(String DlrCode) {

        String enpoint = "https://api.dealerapp.example:10235/Service1.svc/GetDlrBannerImg?DlrCode=";
        String url = enpoint + DlrCode;
        db = new DatabaseHandler(getApplicationContext());
        HttpURLConnection urlConnection = null;
        try {
            URL crdurl = new URL(url);
            urlConnection = (HttpURLConnection) crdurl.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestMethod("GET");
            //Check the connection status
            int statusCode = urlConnection.getResponseCode();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line, result = null;
            // A status other than 200 is not reached as a separate case, because getInputStream
            // has already thrown for codes of 400 or more; other codes simply skip parsing.
            if (statusCode == 200) {
                while ((line = br.readLine()) != null)
                    result = line;
                br.close();
                if (result != null) {
                    JSONArray ja = new JSONArray(result);

                    JSONObject jo = null;
                    int dbaid;
                    String bannerimg;
                    Boolean dbactive;

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);

                        dbaid = jo.getInt("DbAid");
                        bannerimg = jo.getString("BannerImg");
                        // getBoolean accepts JSON true/false or the strings "true"/"false" in any
                        // case; any other value throws and ends the loop.
                        dbactive = jo.getBoolean("DbActive");

                        db.insertIntoDlrBannerImg(DlrCode, dbaid, bannerimg, dbactive);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

}
