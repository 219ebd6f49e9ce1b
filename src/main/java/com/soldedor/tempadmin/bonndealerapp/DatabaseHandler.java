/*
 * Keeps the dealer app's local SQLite store: it creates and migrates fourteen tables, writes
 * login, product, order, feedback, complaint, notification and banner rows, and returns Cursors
 * for screens and for syncing. Rows entered on the device (orders, feedback, complaints, seen
 * notices) are written with a transfer flag of false. The sync readers select rows whose flag is
 * still '0', and the matching update methods set it to '1' one row at a time. Header and detail
 * tables are linked by the row id that the header insert returns, so a header must be inserted
 * before its details. Returned Cursors stay open and the caller must close them.
 */
package com.soldedor.tempadmin.bonndealerapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes the helper call onUpgrade with the installed version on the next
     * open, so every schema change needs a matching step there.
     */
    private static final int DATABASE_VERSION = 14;
    private static final String DATABASE_NAME = "db_BonnDlr";

    private static final String TAG = "SyncDatabase";

    /**
     * PrdStdC1 to PrdStdC3 and OdrInCrate are declared here for new installs, and onUpgrade adds
     * them to older installs. Both paths must stay in step.
     */
    private static final String CreateTable_DlrPrdMst ="Create Table DlrPrdMst" +
            "(DealerCode Text, PrdCode Text, PrdAsgnCode Text, PrdName Text, PrdStdC1 Integer, PrdStdC2 Integer, PrdStdC3 Integer,OdrInCrate integer, CreatedOn DateTime)";

    /**
     * OrderID is an autoincrement row id, and insertIntoOrderMst returns it. PrdCode and PrdQty
     * are Text columns, so whatever string the caller builds for them is stored as given.
     */
    private static final String CreateTable_OrderMst ="Create Table OrderMst" +
            "(OrderID Integer Primary Key AutoIncrement, SvrId Integer, DlrCode Text, TotQty Integer, Trnsfr Boolean, OrderDate DateTime, CreatedOn DateTime," +
            " PrdCode Text, PrdQty Text, AppVer Text, TotItems Integer, UserId Text,Remarks Text)";

    private static final String CreateTable_OrderData ="Create Table OrderData" +
            "(SrNo Integer Primary Key AutoIncrement, OrderID Integer,SvrId Integer, " +
            "DlrCode Text,PrdCode Integer, PrdAsgnCode Text, PrdName Text, Qty Integer, Trnsfr Boolean, CreatedOn DateTime)";

    private static final String CreateTable_Login_Info ="Create Table Login_Info" +
            "(DlrCode Text, DlrName Text, DlrPwd text, UserType text, IMEI Text, Active integer, " +
            "LgrTag integer, Attempts integer, Createdon DateTime, FcmReg text,OrderReqd Text)";

    private static final String CreateTable_FeedbackQus_Mst = "Create Table FeedbackQus_Mst(QID Integer,FBName Text,Qus Text, FBExpiry DateTime, Createdon DateTime)";

    /**
     * A boolean declared type gets numeric affinity in SQLite, so the text '0' in the readers'
     * WHERE clauses compares equal to the 0 that ContentValues stores for false.
     */
    private static final String CreateTable_FeedbackMst_Info ="Create Table FeedbackMst_Info" +
            "(ID Integer Primary Key AutoIncrement, DlrCode text, TotalQus Integer, TotalAns Integer, ValTrsfr boolean Not Null, Createdon DateTime)";

    private static final String CreateTable_FeedbackDtl_Info ="Create Table FeedbackDtl_Info" +
            "(SrNo Integer Primary Key AutoIncrement, FID Integer, DlrCode Text, QID Integer, GRating Decimal, ValTrsfr boolean Not Null, Createdon DateTime)";

    private static final String CreateTable_ComplaintMst_Info ="Create Table ComplaintMst_Info" +
            "(CID Integer Primary Key AutoIncrement, DlrCode Text, ProdCode Integer, PrdAsgnCode Text, Product Text, CompType Text, " +
            "CompDtl Text, LotNo Text, ValTrsfr boolean Not Null, Createdon DateTime)";

    private static final String CreateTable_ComplaintImg_Info ="Create Table ComplaintImg_Info" +
            "(SrNo Integer Primary Key AutoIncrement, CID Integer,  DlrCode Text, ImageStr Text, ValTrsfr boolean Not Null, Createdon DateTime)";

    private static final String CreateTable_Notification_Mst ="Create Table Notification_Mst(NID Integer, DlrCode Text, Notice Text, Seen boolean Not Null, " +
            "ValTrsfr boolean Not Null, Notify boolean Not null, Createdon DateTime, SeenOn DateTime, Ncolor Text,Ntype Text)";

    private static final String CreateTable_BehalfDlrListMst = "Create Table BehalfDlrListMst(UserID Text, DlrCode Text, DlrName Text, CreatedOn DateTime)";

    private static final String CreateTable_DlrProfile ="Create Table DlrProfile" +
            "(DlrCode integer, DlrName Text, DlrAdd1 Text, DlrAdd2 Text,DlrAdd3 Text,DlrCity Text, PhoneNo text,DlrContPerson text)";

    private static final String CreateTable_DailyPrdAvgMst = "Create Table DailyPrdAvgMst(DealerCode Text, PrdCode Text, DayName Text, AvgQty Integer, CreatedOn DateTime)";

    /**
     * DbStartDt and DbEndDt are never written by insertIntoDlrBannerImg, so they stay null in rows
     * it creates.
     */
    private static final String CreateTable_DlrBannerImg = "Create Table  DlrBannerImg(UserId String,DbImgId integer, DbImage Text, DbStartDt DateTime, DbEndDt DateTime, DbActive boolean Not Null)";

    public DatabaseHandler(Context context){
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet, and builds every table at the current
        // schema. onUpgrade never calls it for ordinary upgrades.
        db.execSQL(CreateTable_DlrPrdMst);
        db.execSQL(CreateTable_OrderMst);
        db.execSQL(CreateTable_OrderData);
        db.execSQL(CreateTable_Login_Info);
        db.execSQL(CreateTable_FeedbackQus_Mst);
        db.execSQL(CreateTable_FeedbackMst_Info);
        db.execSQL(CreateTable_FeedbackDtl_Info);
        db.execSQL(CreateTable_ComplaintMst_Info);
        db.execSQL(CreateTable_ComplaintImg_Info);
        db.execSQL(CreateTable_Notification_Mst);
        db.execSQL(CreateTable_BehalfDlrListMst);
        db.execSQL(CreateTable_DlrProfile);
        db.execSQL((CreateTable_DailyPrdAvgMst));
        db.execSQL((CreateTable_DlrBannerImg));
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when the installed version is older than the one that brought it, so an
        // install several versions behind gets every step, in order.
        if(oldVersion<9){
            db.execSQL((CreateTable_DailyPrdAvgMst));
            db.execSQL("Alter Table DlrPrdMst add Column PrdStdC1 Integer");
            db.execSQL("Alter Table DlrPrdMst add Column PrdStdC2 Integer");
            db.execSQL("Alter Table DlrPrdMst add Column PrdStdC3 Integer");
            db.execSQL("Alter Table ComplaintMst_Info add Column LotNo Text");
        }
        if(oldVersion<10){
            db.execSQL("Alter Table Login_Info add Column LgrTag Integer");
        }
        if(oldVersion<11){
            db.execSQL("Alter Table DlrPrdMst add Column OdrInCrate Integer");
        }
        if(oldVersion<12){
            try {
                db.execSQL(CreateTable_DlrBannerImg);
            }catch (Exception ex){ }
        }
        // Example from version 12 to 14: the oldVersion<13 block runs, then the newVersion==14
        // block runs. From 13 to 14, only the ==14 block runs. From 8 to 14, every block runs.
        if(newVersion>=13){
            if(oldVersion<13){
                try {
                    // For an install older than 12, the table was already created in the step
                    // above, so this statement throws and the empty catch skips it.
                    db.execSQL(CreateTable_DlrBannerImg);
                }catch (Exception ex){ }

                try {
                    db.execSQL("Alter Table Login_Info add Column FcmReg text");
                }catch (Exception ex){
                    //Column may already exist; the error is ignored
                }
            }
            // This block has no oldVersion check, so it depends on the install being below 14 when
            // the target is exactly 14.
            if(newVersion==14){
                //Adds OrderReqd to Login_Info and Remarks to OrderMst
                db.execSQL("Alter Table Login_Info add Column OrderReqd Text");
                db.execSQL("Alter Table OrderMst add Column Remarks Text");
            }
            else if(oldVersion>=13){
                // This is reached only when the target version is above 14 and the install is at
                // 13 or newer. In that case it reruns the full table creation on the existing
                // database.
                onCreate(db);
            }
        }
    }

    /**
     * Produces local time as "yyyy-MM-dd HH:mm:ss". Because the fields run from largest to
     * smallest, comparing these strings as text gives chronological order, and the between and <=
     * filters below rely on that.
     */
    private String getDateTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return df.format(date);
    }

    public String getDate(){
        // The 00:00:00 digits are not pattern letters, so they are copied as literal text. The
        // result is today's date followed by a fixed midnight.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.getDefault());
        Date date = new Date();
        return df.format(date);
    }

    public void delDealerList(String UserID){
        String Query = "Delete From BehalfDlrListMst where UserID =?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null code into the text "null", so a null argument deletes only
        // rows literally coded "null".
        db.execSQL(Query, new Object[]{String.valueOf(UserID)});
    }

    public void delDlrPrdMst(String DealerCode){
        String Query = "Delete From DlrPrdMst where DealerCode =?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(Query, new Object[]{String.valueOf(DealerCode)});
    }

    public void delDlrProfile(String DealerCode){
        String Query = "Delete From DlrProfile where DlrCode =?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(Query, new Object[]{String.valueOf(DealerCode)});
    }


    //Methods for Banner images
    public void insertIntoDlrBannerImg(String UserId,int DbImgId,String DbImage, Boolean DbActive) {
        SQLiteDatabase db = this.getWritableDatabase();
        //Delete Duplicate Record First.
        String delSqlQuery = "Delete from DlrBannerImg where DbImgId=? and UserId=?";
        // The delete and the insert together replace any earlier row with the same image id and
        // user, so repeated downloads do not pile up duplicates.
        db.execSQL(delSqlQuery, new Object[]{DbImgId, UserId});

        //Insert New Record
        ContentValues cv = new ContentValues();
        cv.put("UserId",UserId);
        cv.put("DbImgId",DbImgId);
        cv.put("DbImage",DbImage);
        // A Boolean value in ContentValues is stored as 1 or 0.
        cv.put("DbActive",DbActive);
        db.insert("DlrBannerImg",null,cv);
    }

    public void insertIntoDlrProfile(int DlrCode,String DlrName, String DlrAdd1, String DlrAdd2,String DlrAdd3,String DlrCity,
                                     String PhoneNo,String DlrContPerson) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int code is concatenated straight into the SQL. Deleting before inserting keeps at
        // most one profile row per DlrCode.
        String delSqlQuery = "Delete from DlrProfile where DlrCode=" + DlrCode;
        db.execSQL(delSqlQuery);

        ContentValues cv = new ContentValues();
        cv.put("DlrCode",DlrCode);
        cv.put("DlrName",DlrName);
        cv.put("DlrAdd1",DlrAdd1);
        cv.put("DlrAdd2",DlrAdd2);
        cv.put("DlrAdd3",DlrAdd3);
        cv.put("DlrCity",DlrCity);
        cv.put("PhoneNo",PhoneNo);
        cv.put("DlrContPerson",DlrContPerson);
        db.insert("DlrProfile",null,cv);
    }

    public void insertintoNotification_Mst(int NID,String Notices,String DlrCode,String Ncolor,String Ntype){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("NID",NID);
        cv.put("Notice",Notices);
        cv.put("DlrCode",DlrCode);
        // A new notice starts as unseen, not reported back and not yet shown.
        // updateNotification_Mst, updateSeenNotice and updateNotify each set one of these flags
        // later.
        cv.put("Seen",false);
        cv.put("ValTrsfr",false);
        cv.put("Notify",false);
        cv.put("Ncolor",Ncolor);
        cv.put("Ntype",Ntype);
        cv.put("Createdon",getDateTime());
        db.insert("Notification_Mst",null,cv );
    }


    public void InsertIntoDailyPrdAvgMst( String DealerCode, String PrdCode,String DayName, Integer AvgQty) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DealerCode",DealerCode);
        cv.put("PrdCode",PrdCode);
        cv.put("DayName",DayName);
        cv.put("AvgQty",AvgQty);
        // SQLite column names are case-insensitive, so "Createdon" fills the CreatedOn column.
        cv.put("Createdon",this.getDateTime());
        db.insert("DailyPrdAvgMst",null,cv );
    }

    /**
     * Returns the new CID, or -1 if the insert fails. Pass that value as CID to
     * insertintoComplaintImg_Info for each image.
     */
    public long insertintoComplaintMst_Info(String DlrCode,int ProdCode,String PrdAsgnCode,String Product,String CompType,String CompDtl,String LotNo){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DlrCode",DlrCode);
        cv.put("ProdCode",ProdCode);
        cv.put("PrdAsgnCode",PrdAsgnCode);
        cv.put("Product",Product);
        cv.put("CompType",CompType);
        cv.put("CompDtl",CompDtl);
        cv.put("LotNo",LotNo);
        cv.put("ValTrsfr",false);
        cv.put("Createdon",getDateTime());
        return db.insert("ComplaintMst_Info",null,cv);

    }

    public void insertintoComplaintImg_Info(long CID,String DlrCode,String ImageStr){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("CID",CID);
        cv.put("DlrCode",DlrCode);
        cv.put("ImageStr",ImageStr);
        cv.put("ValTrsfr",false);
        cv.put("Createdon",getDateTime());
        db.insert("ComplaintImg_Info",null,cv);
    }

    /**
     * FBName and FBExpiry are not set, so they stay null. delFeedbackQusMst clears the whole table
     * before a fresh list is loaded.
     */
    public void insertintoFeedbackQus_Mst(int QID,String Qus){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("QID",QID);
        cv.put("Qus",Qus);

        cv.put("Createdon",getDateTime());
        db.insert("FeedbackQus_Mst",null,cv);
    }

    public void insertintoLoginData(String DlrCode,String DlrName,String DlrPwd,String UserType,String IMEI,int Active,int LgrTag,String FcmReg,String OrderReqd){

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the earlier login row for this code first, so re-login leaves one row per
        // dealer. Attempts is then reset to "0" below.
        db.execSQL("Delete from Login_Info where DlrCode=?", new Object[]{String.valueOf(DlrCode)});
        ContentValues cv = new ContentValues();
        cv.put("DlrCode",DlrCode);
        cv.put("DlrName",DlrName);
        cv.put("DlrPwd",DlrPwd);
        cv.put("UserType",UserType);
        cv.put("IMEI",IMEI);
        cv.put("Active",Active);
        cv.put("LgrTag",LgrTag);
        cv.put("Attempts","0");
        cv.put("FcmReg",FcmReg);
        cv.put("OrderReqd",OrderReqd);
        cv.put("Createdon",getDateTime());
        db.insert("Login_Info",null,cv);
    }

    /**
     * PrdStdC3 is not written here, so it reads back as null in both product cursors. The doubles
     * go into Integer columns, where SQLite keeps the whole-number values as integers.
     */
    public void insertIntoDlrPrdMst(String DealerCode,int PrdCode,String PrdAsgnCode,String PrdName,double PrdStdC1,double PrdStdC2,int OdrInCrate){
        SQLiteDatabase db = this.getWritableDatabase();
        // The key is the pair of assigned code and dealer, so the same product assigned to two
        // dealers keeps two rows.
        db.execSQL("Delete from DlrPrdMst Where PrdAsgnCode=? and DealerCode = ?",
                new Object[]{String.valueOf(PrdAsgnCode), String.valueOf(DealerCode)});
        ContentValues cv = new ContentValues();
        cv.put("DealerCode",DealerCode);
        cv.put("PrdCode",PrdCode);
        cv.put("PrdAsgnCode",PrdAsgnCode);
        cv.put("PrdName",PrdName);
        cv.put("PrdStdC1",PrdStdC1);
        cv.put("PrdStdC2",PrdStdC2);
        cv.put("OdrInCrate",OdrInCrate);
        cv.put("CreatedOn",getDateTime());
        db.insert("DlrPrdMst",null,cv);
    }

    /**
     * Unlike the other reference inserts, this one does not delete first. delDealerList must clear
     * the user's list before reloading it, or rows repeat.
     */
    public void insertIntoDealerListMst(String UserId,String DlrCode,String DlrName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("UserID",UserId);
        cv.put("DlrCode",DlrCode);
        cv.put("DlrName",DlrName);
        cv.put("CreatedOn",getDateTime());
        db.insert("BehalfDlrListMst",null,cv);
    }

    /**
     * Returns the autoincrement OrderID, or -1 on failure. Each line item then goes through
     * insertIntoOrderData with that id, and Trnsfr starts false so cursrSyncOrderMst will pick the
     * order up.
     */
    public long insertIntoOrderMst(String DlrCode,int TotQty,String OrderDate,String PrdCode,String PrdQty,
                                   String AppVer,int TotItems,String UserId,String Remarks){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DlrCode",DlrCode);
        cv.put("TotQty",TotQty);
        cv.put("PrdCode",PrdCode);
        cv.put("PrdQty",PrdQty);
        cv.put("AppVer",AppVer);
        cv.put("TotItems",TotItems);
        cv.put("UserId",UserId);
        cv.put("Remarks",Remarks);
        cv.put("Trnsfr",false);
        cv.put("OrderDate",OrderDate);
        cv.put("CreatedOn",getDateTime());
        return db.insert("OrderMst",null,cv);
    }

    public void insertIntoOrderData(long OrderId,String DlrCode,int PrdCode, String PrdAsgnCode, String PrdName,int Qty)  {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("OrderID",OrderId);
        cv.put("DlrCode",DlrCode);
        cv.put("PrdCode",PrdCode);
        cv.put("PrdAsgnCode",PrdAsgnCode);
        cv.put("PrdName",PrdName);
        cv.put("Qty",Qty);
        cv.put("Trnsfr",false);
        cv.put("CreatedOn",getDateTime());
        db.insert("OrderData",null,cv);
    }

    /**
     * Returns the new ID, which insertIntoFeedbackDtl_Info takes as FID, so the header must be
     * saved first.
     */
    public long insertIntoFeedbackMst_Info(String DlrCode,int TotalQus,int TotalAns ){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DlrCode",DlrCode);
        cv.put("TotalQus",TotalQus);
        cv.put("TotalAns",TotalAns);
        cv.put("ValTrsfr",false);
        cv.put("Createdon",getDateTime());
        return db.insert("FeedbackMst_Info",null,cv);

    }

    public void insertIntoFeedbackDtl_Info(long FID,String DlrCode,int QID,float GRating ){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("FID",FID);
        cv.put("DlrCode",DlrCode);
        cv.put("QID",QID);
        cv.put("GRating",GRating);
        cv.put("ValTrsfr",false);
        cv.put("Createdon",getDateTime());
        db.insert("FeedbackDtl_Info",null,cv);
    }

    /**
     * Returns the stored LgrTag for the dealer, or 0 when no login row exists. A stored null is
     * also read as 0 by getInt.
     */
    public int ShowLgrRpt(String DlrCode) {
        int Show=0;
        String sql = "Select LgrTag from Login_Info where DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(sql,new String[]{String.valueOf(DlrCode)});
        if(c != null && c.moveToFirst()) {
            Show = c.getInt(c.getColumnIndex("LgrTag"));
        }
        if(c != null) c.close();
        return Show;
    }

    //Check Ordering is Require Or Not
    public Cursor OrdRegtag(String DlrCode) {
        // Returns the same rows as cursrLoginInfo; the caller reads the OrderReqd column from it.
        String sql = "Select * from Login_Info where DlrCode =?";
        SQLiteDatabase db=this.getWritableDatabase();
        return  db.rawQuery(sql,new String[]{String.valueOf(DlrCode)});
    }

    public Cursor cursrLoginInfo(String DlrCode){
        String sql = "Select * from Login_Info where DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.rawQuery(sql,new String[]{String.valueOf(DlrCode)});
    }

    public Cursor cursrUserTypeInfo(String DlrCode){
        String sql = "Select * from Login_Info where DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return  db.rawQuery(sql,new String[]{String.valueOf(DlrCode)});
    }

    public Cursor cursrDlrPrdMst(String DealerCode){
        // The weekday name uses the default locale, so it matches DailyPrdAvgMst only when the
        // stored DayName was written in the same language.
        String currDay = new SimpleDateFormat("EEEE").format(new Date());
        // The _id alias is the column Android's CursorAdapter requires. AvgQty and OdrInCrate are
        // returned as the constants null and 0 here, not read from the tables. The join does not
        // filter on DailyPrdAvgMst.DealerCode.
        String Sql = "Select DlrPrdMst.PrdCode _id, DlrPrdMst.DealerCode, DlrPrdMst.PrdCode, DlrPrdMst.PrdAsgnCode, " +
                "DlrPrdMst.PrdName, DlrPrdMst.PrdStdC1, DlrPrdMst.PrdStdC2, DlrPrdMst.PrdStdC3, DailyPrdAvgMst.DayName, null as AvgQty, "+
                         "0 as OdrInCrate  from DlrPrdMst " +
                         "Left Join DailyPrdAvgMst  on DlrPrdMst.PrdCode=DailyPrdAvgMst.PrdCode " +
                         " and DailyPrdAvgMst.DayName='" + currDay + "' where DlrPrdMst.DealerCode =? " +
                         " Group by DlrPrdMst.DealerCode, DlrPrdMst.PrdCode, DlrPrdMst.PrdAsgnCode, DlrPrdMst.PrdName, DlrPrdMst.PrdStdC1, " +
                         "DlrPrdMst.PrdStdC2, DlrPrdMst.PrdStdC3, DailyPrdAvgMst.DayName, DailyPrdAvgMst.AvgQty  " +
                         "order by DlrPrdMst.PrdName ";


        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor= db.rawQuery(Sql,new String[]{String.valueOf(DealerCode)});
        return  cursor;
    }



    //Show Dealer product while taking order from Master Table (Dealerwise Product List)
    public Cursor cursrDlrPrdforOdr(String DealerCode,String currDay){

        // IfNull returns '0' when a product has no average for the given day and dealer. The left
        // join keeps such products listed, and Group by collapses duplicate joined rows.
        String Sql = "Select DlrPrdMst.PrdCode _id, DlrPrdMst.DealerCode, DlrPrdMst.PrdCode, DlrPrdMst.PrdAsgnCode, " +
                "DlrPrdMst.PrdName, DlrPrdMst.PrdStdC1, DlrPrdMst.PrdStdC2, DlrPrdMst.PrdStdC3,DlrPrdMst.OdrInCrate, " +
                "DailyPrdAvgMst.DayName, IfNull(DailyPrdAvgMst.AvgQty,'0') as AvgQty from DlrPrdMst " +
                        "Left Join DailyPrdAvgMst  on DlrPrdMst.PrdCode=DailyPrdAvgMst.PrdCode " +
                        " and DailyPrdAvgMst.DayName=? and DailyPrdAvgMst.DealerCode =? where DlrPrdMst.DealerCode =? " +
                        " Group by DlrPrdMst.DealerCode, DlrPrdMst.PrdCode, DlrPrdMst.PrdAsgnCode, DlrPrdMst.PrdName, DlrPrdMst.PrdStdC1, " +
                        " DlrPrdMst.PrdStdC2, DlrPrdMst.PrdStdC3, DailyPrdAvgMst.DayName, DailyPrdAvgMst.AvgQty  " +
                        "order by DlrPrdMst.PrdName ";

        SQLiteDatabase db=this.getWritableDatabase();
        // The three arguments follow the placeholders in order: day name, dealer code for the
        // join, then dealer code for the WHERE clause.
        Cursor cursor= db.rawQuery(Sql,new String[]{String.valueOf(currDay), String.valueOf(DealerCode), String.valueOf(DealerCode)});
        return  cursor;
    }

    public Cursor cursrDealerList(String UserID){
        String sql = "Select DlrCode _id, * from BehalfDlrListMst where UserID =?  order by DlrName";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(UserID)});
    }


    public Cursor cursrChkDlrOdrPlaced(String DlrCode){
                // A non-empty result means the dealer already has an order created today, since
                // both sides are reduced to the date by Date().
                String sql = "Select DlrCode _id, DlrCode, CreatedOn from OrderMst where " +
                "DlrCode =? and Date(CreatedOn)=Date(?)";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(DlrCode), getDate()});
    }

    public Cursor cursrGetDateWiseOdrList(String DateFrom,String DateTo,String UserId){
        String sql = "Select OrderID _id, OrderID, DlrCode, OrderDate, CreatedOn from OrderMst where " +
                "UserId =? and CreatedOn between ? and ? " +
                "order by OrderID desc";
        SQLiteDatabase db = this.getWritableDatabase();
        // Widening the bounds to 00:00:00 and 23:59:59 makes both end dates inclusive. DateFrom
        // and DateTo must be plain yyyy-MM-dd strings for the text comparison to work.
        return db.rawQuery(sql,new String[]{String.valueOf(UserId), DateFrom + " 00:00:00", DateTo + " 23:59:59"});
    }

    public Cursor cursrGetPrdSummary(String Ids){
        // Ids is spliced into in() as given and must be a comma-separated list of order ids. For
        // "3,5", each product's Qty is summed across orders 3 and 5, giving one row per product.
        String sql = "Select PrdCode _id, PrdName, Sum(Qty) as Qty from OrderData where OrderID in(" + Ids +") group by _id, PrdName";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor cursrGetSummTot(String Ids){
        // With the same Ids list this returns one row holding the grand total. That value is null
        // when no OrderData row matches.
        String sql = "Select Sum(Qty) as Qty from OrderData where OrderID in(" + Ids +")";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }


    public Cursor cursrGetDlrName(String DlrCode){
        String sql = "Select DlrCode _id, DlrName from BehalfDlrListMst where DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(DlrCode)});
    }

    public Cursor cursrNoticMst(String dlrCode,String FromDate,String ToDate){
        // Rows are limited to the dealer and to created times within the two whole days given,
        // newest notice id first.
        String sql = "Select NID _id, * from Notification_Mst where DlrCode =? and Createdon between ? and ?  order by NID Desc";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(dlrCode), FromDate + " 00:00:00", ToDate + " 23:59:59"});
    }

    //Fetch data according to notification type
    public Cursor cursrFilteredNoticMst(List<String> Ntypes,String dlrCode,String FromDate,String ToDate){
        // One placeholder per type; with no type the empty in() matches no row.
        String sql = "Select NID _id, * from Notification_Mst where NType in(" + TextUtils.join(",", Collections.nCopies(Ntypes.size(), "?")) +
                ") and DlrCode =? and Createdon between ? and ?  order by NID Desc";
        List<String> args = new ArrayList<>(Ntypes);
        // The argument list is the types followed by dealer, start and end, which matches the
        // placeholder order in the SQL.
        Collections.addAll(args, String.valueOf(dlrCode), FromDate + " 00:00:00", ToDate + " 23:59:59");
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,args.toArray(new String[0]));
    }

    //Get Types of notifications
    public Cursor cursrGetNTypeMst(){
        String sql;
        try{
            // Returns one row per Ntype. The _id comes from one NID in each group, and a failure
            // returns null instead of a Cursor.
            sql = "Select NID _id, Ntype from Notification_Mst Group By Ntype";
            SQLiteDatabase db = this.getWritableDatabase();
            return db.rawQuery(sql,null);
        }catch (Exception ex){}
        return  null;
    }


    public Cursor cursrFeedbackQusMst(){
        String sql = "Select QID _id, * from FeedbackQus_Mst";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor csrFeedbackMst_info(){
        // Returns every feedback header not yet marked transferred. updateFeedbackMst_info sets
        // the mark after a header is sent.
        String sql = "Select * from FeedbackMst_Info where ValTrsfr='0'";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor csrFeedbackDtl_info(){
        String sql = "Select * from FeedbackDtl_Info where ValTrsfr='0'";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor csrFeedbackDtl_info(int FID){
        // Narrows the pending detail rows to one feedback header by its FID.
        String sql = "Select * from FeedbackDtl_Info where ValTrsfr='0' and FID =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(FID)});
    }

    public Cursor csrComplaintMst_info(){
        String sql = "Select * from ComplaintMst_Info where ValTrsfr='0'";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor csrComplaintImg_info(){
        String sql = "Select * from ComplaintImg_Info where ValTrsfr='0'";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor csrComplaintImg_info(int CID){
        String sql = "Select * from ComplaintImg_Info where ValTrsfr='0' and CID =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(CID)});
    }

    public Cursor csrNotification(String DlrCode){
        String sql;
        // Returns notices for the dealer that have not yet been shown. updateNotify flags each one
        // once it is shown.
        sql = "Select * from Notification_Mst where Notify='0' and DlrCode = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(DlrCode)});
    }

    public Cursor cursrDlrProfile(String DealerCode){
        String sql = "Select DlrCode _id,* from DlrProfile where DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(DealerCode)});
    }

    public Cursor cursrOrderMst(String UserID){
        String sql = "Select OrderID _id, * from OrderMst where UserId =? Order by OrderID Desc";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(UserID)});
    }

    public Cursor cursrSyncOrderMst(){
        String sql;
            // Returns every order header still at Trnsfr '0', oldest OrderId first. The order
            // lines come from cursrSyncOrderData with that id.
            sql = "Select OrderMst.orderid, OrderMst.dlrcode, OrderMst.totqty, OrderMst.OrderDate, " +
                    "OrderMst.Createdon, OrderMst.PrdCode, OrderMst.PrdQty, OrderMst.AppVer, OrderMst.TotItems, OrderMst.UserId, OrderMst.Remarks from OrderMst where Trnsfr = '0' " +
                    "Order by OrderMst.OrderId";

        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor cursrSyncOrderData(int OrderId){
        String sql;
        // The int id is concatenated into the SQL. Only the order's lines still at Trnsfr '0' are
        // returned.
        sql = "Select * from OrderData where Trnsfr = '0' and OrderId =" + OrderId;
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }


    public Cursor cursrSyncOrderData(){
        String sql;
        sql = "Select * from OrderData where Trnsfr = '0'";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor cursrOrderData(int OrderId){
        String sql;
        sql = "Select SrNo _id, * from OrderData where OrderID =" + OrderId;
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,null);
    }

    public Cursor cursrSeenNotice(String DlrCode){
        String sql;
        // Returns notices the user has seen but not yet reported. updateSeenNotice sets ValTrsfr
        // per NID once each is reported.
        sql = "Select NID, SeenOn from Notification_Mst where seen='1' and ValTrsfr='0' and DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(DlrCode)});
    }

    public Cursor cursrBehlfofUserDlrList(String UserID){
        String sql;
        sql = "Select DlrCode _id, * from BehalfDlrListMst where UserId =?";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql,new String[]{String.valueOf(UserID)});
    }

    public void updateFeedbackMst_info(int Id){
        String sql;
        sql = "Update FeedbackMst_Info set ValTrsfr='1' where Id =" + Id ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void updateFeedbackDtl_info(int SrNo){
        String sql;
        sql = "Update FeedbackDtl_Info set ValTrsfr='1' where SrNo =" + SrNo ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }


    public void updateComplaintMst_info(int CID){
        String sql;
        sql = "Update ComplaintMst_Info set ValTrsfr='1' where CID =" + CID ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void updateComplaintImg_info(int SrNo){
        String sql;
        sql = "Update ComplaintImg_Info set ValTrsfr='1' where SrNo =" + SrNo ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void updateAttempLogin_Info(int Attempts,String DlrCode){
        String sql;
        // The int count is concatenated into the SQL, and only the dealer code is bound as a
        // parameter.
        sql = "Update Login_Info set Attempts=" + Attempts + " where DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(DlrCode)});
    }

    public void updateFCMToken(String FcmReg,String DlrCode){
        String sql;
        sql = "Update Login_Info set FcmReg=? where DlrCode =?";
        SQLiteDatabase db = this.getWritableDatabase();
        // A null token is bound as the text "null", because String.valueOf turns null into that
        // string.
        db.execSQL(sql, new Object[]{String.valueOf(FcmReg), String.valueOf(DlrCode)});
    }

    public void updateOrderMstSvrId(int SvrId,int OrderId){
            // The server id is written to the header and to all its lines, so both tables keep the
            // same SvrId for the order.
            String sql1 = "Update OrderMst set SvrId='" + SvrId + "' where OrderId =" + OrderId;
            String sql2 = "Update OrderData set SvrId='" + SvrId + "' where OrderId =" + OrderId;
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql1);
            db.execSQL(sql2);
    }

    public void updateOrderMst(int OrderId){
        // Marks only the header. Each line is marked separately through updateOrderData using its
        // SrNo.
        String sql= "Update OrderMst set Trnsfr='1' where OrderId =" + OrderId;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void updateOrderData(int SrNo) {
        String sql = "Update OrderData set Trnsfr='1' where SrNo =" + SrNo;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void updateNotification_Mst(){
        String sql;
        // Marks every unseen notice for all dealers as seen and stamps one shared time.
        // cursrSeenNotice then lists them for reporting.
        sql = "Update Notification_Mst set Seen ='1', SeenOn ='" + this.getDateTime() + "' where Seen = '0'";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void updateNotify(int NID){
        String sql;
        sql = "Update Notification_Mst set Notify='1' where NID =" + NID ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void updateSeenNotice(int NID){
        String sql;
        sql = "Update Notification_Mst set ValTrsfr='1' where NID =" + NID ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }


    public void delFeedbackQusMst(){
        String sql;
        sql = "delete from FeedbackQus_Mst" ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    public void delDailyPrdAvgMst(String DealerCode){
        String sql;
        sql = "delete from DailyPrdAvgMst where DealerCode=?" ;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(DealerCode)});
    }

    public void delOldNoticMst(String DlrCode,String TimeDuration){
        // Turns a count such as "3" into the SQLite modifier "-3 month". The count must be a bare
        // number, or datetime returns null and nothing is deleted.
        TimeDuration="-" + TimeDuration.trim() + " month";
        String sql;
        // The cut-off starts from getDateTime, the same local time that CreatedOn is written in.
        sql = "Delete from Notification_Mst where DlrCode =? and CreatedOn <=datetime(?,?)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(DlrCode), getDateTime(), TimeDuration});
    }

    public void delOldOrderMst(String DlrCode,String TimeDuration){
        // Builds the same "-N month" modifier. It is then applied to headers and lines separately,
        // each by its own CreatedOn.
        TimeDuration="-" + TimeDuration.trim() + " month";
        String sql;
        sql = "Delete from OrderMst where DlrCode =? and CreatedOn <=datetime(?,?)";
        String sql2;
        sql2 = "Delete from OrderData where DlrCode =? and CreatedOn <=datetime(?,?)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(DlrCode), getDateTime(), TimeDuration});
        db.execSQL(sql2, new Object[]{String.valueOf(DlrCode), getDateTime(), TimeDuration});
    }

    public void deleteAllRecord(String DlrCode){
        SQLiteDatabase db = this.getWritableDatabase();
        // Table names are case-insensitive, so this counts Login_Info rows. The deletes run only
        // when at least one login row exists.
        long a = DatabaseUtils.queryNumEntries(db,"Login_info");
        if(a>0){
            Object[] args = new Object[]{String.valueOf(DlrCode)};
            // Clears the dealer's rows from seven tables. FeedbackMst_Info, Notification_Mst,
            // DlrProfile, BehalfDlrListMst, DailyPrdAvgMst, DlrBannerImg and FeedbackQus_Mst are
            // left untouched.
            db.execSQL("delete from Login_Info where DlrCode=?", args);
            db.execSQL("delete from DlrPrdMst where DealerCode=?", args);
            db.execSQL("delete from OrderMst where DlrCode=?", args);
            db.execSQL("delete from OrderData where DlrCode=?", args);
            db.execSQL("delete from FeedbackDtl_Info where DlrCode=?", args);
            db.execSQL("delete from ComplaintMst_Info where DlrCode=?", args);
            db.execSQL("delete from ComplaintImg_Info where DlrCode=?", args);
        }

    }

    public void delOrderMstData(int OrderID){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the lines first and then the header. The two statements are separate, not one
        // transaction.
        db.execSQL("delete from OrderData where OrderID =" + OrderID);
        db.execSQL("delete from OrderMst where OrderID =" + OrderID);
    }
}
