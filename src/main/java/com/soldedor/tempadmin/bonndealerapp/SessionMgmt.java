/*
 * Wraps two SharedPreferences files: a session file for the logged-in dealer and the clear-history
 * values, and a separate permanent file that holds only the last sync date. Each getter builds a
 * new HashMap whose values are null for keys never written. Writes use commit(), so they reach
 * storage before the call returns. Both methods that write the session file clear it first, so
 * login data and clear-history data never sit there together.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionMgmt {
    /**
     * pref is the session file and permanent the file that clearAllSession leaves alone; each has
     * one editor, made in the constructor and reused by every write.
     */
    SharedPreferences pref,permanent;
    Context context;
    SharedPreferences.Editor editor,editorPerm;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "BonnDealerApp";
    private static final String PERMANENETVAR = "PermVar";

    public SessionMgmt(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        permanent = context.getSharedPreferences(PERMANENETVAR, PRIVATE_MODE);
        editorPerm = permanent.edit();
    }

    /**
     * Kept in the permanent file, so a login or a session clear leaves the date in place.
     */
    public void setLastSyncDate(String lastsynconDt){
        editorPerm.putString("LastSyncOn",lastsynconDt);
        editorPerm.commit();
    }

    /**
     * The key maps to null until setLastSyncDate has run at least once.
     */
    public HashMap<String, String> getLastSyncDate(){
        HashMap<String, String> lastSyncOn = new HashMap<String, String>();
        String LastSyncOn= permanent.getString("LastSyncOn",null);
        lastSyncOn.put("LastSyncOn",LastSyncOn);
        return lastSyncOn;
    }


    /**
     * Clearing first drops every earlier key, ClrOdrHist and ClrNoticeHist among them, before the
     * four login values are written.
     */
    public void  createLoginSession(String DlrCode, String UserName, String UserType,String FcmReg){
        clearAllSession();
        editor.putString("DlrCode",DlrCode);
        editor.putString("UserName",UserName);
        editor.putString("UserType",UserType);
        editor.putString("FcmReg",FcmReg);
        editor.commit();
    }

    /**
     * Reads the keys written by createLoginSession; before any login, or after a clear, all four
     * map to null.
     */
    public HashMap<String, String> getUserData(){
        HashMap<String, String> user = new HashMap<String, String>();
        String DlrCode=pref.getString("DlrCode",null);
        user.put("DlrCode",DlrCode);
        String UserType=pref.getString("UserType",null);
        user.put("UserType",UserType);
        String UserName=pref.getString("UserName",null);
        user.put("UserName",UserName);
        String FcmReg=pref.getString("FcmReg",null);
        user.put("FcmReg",FcmReg);

        return user;
    }

    /**
     * Clearing the session file first also removes DlrCode and the other login keys, so
     * getUserData returns nulls afterwards.
     */
    public void StoreClrHistData(String ClrOdrHist, String ClrNoticeHist){
        clearAllSession();
        editor.putString("ClrOdrHist",ClrOdrHist);
        editor.putString("ClrNoticeHist",ClrNoticeHist);
        editor.commit();
    }

    public HashMap<String, String> getClrHistData(){
        HashMap<String, String> clrdata = new HashMap<String, String>();
        String ClrOdrHist=pref.getString("ClrOdrHist",null);
        clrdata.put("ClrOdrHist",ClrOdrHist);
        String ClrNoticeHist=pref.getString("ClrNoticeHist",null);
        clrdata.put("ClrNoticeHist",ClrNoticeHist);
        return clrdata;
    }

    /**
     * Only the session file is cleared; the last sync date in the permanent file survives.
     */
    public void clearAllSession(){
        editor.clear();
        editor.commit();
    }
}
