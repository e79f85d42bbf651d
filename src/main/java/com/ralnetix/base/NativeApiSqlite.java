/*
 * Runs SQL sent from JavaScript against a single database file, opened on first use into the
 * static db field. doDBSql executes statements and resolves with null, while doDBSqlFind resolves
 * with an array of row maps in which every value is a string or null. tranArgs turns the bound
 * arguments into strings for both methods.
 */
package com.ralnetix.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

public class NativeApiSqlite extends ReactContextBaseJavaModule {
    public NativeApiSqlite(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    public static final String NAME = "NativeApiSqlite";
    /**
     * Opened lazily by whichever query method runs first, then shared by every later call.
     */
    private static SQLiteDatabase db;

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    /**
     * openOrCreateDatabase creates the file under the app's database path if it does not exist
     * yet.
     */
    private static void doInit(){
        db = SQLiteDatabase.openOrCreateDatabase(
                NativeApi.getMainActivity().getDatabasePath("igreat_db_main").getPath(),
                null
        );
    }


    @ReactMethod
    private static String[] tranArgs(ReadableArray sqlArgs){
        String[] stringArgs = new String[sqlArgs.size()];
        int i = 0;
        for (Object arg : sqlArgs.toArrayList()) {
            if((arg instanceof Integer) ||
                    (arg instanceof Long)){
                stringArgs[i] = "" + arg;
            }else if(arg instanceof Double){
                double value = (double) arg;
                long whole = (long) value;
                // Casting to long and comparing tests whether the value is whole; 7.0 casts to 7
                // and compares equal.
                if(whole == value){
                    stringArgs[i] = "" + whole;
                }else{
                    stringArgs[i] = "" +arg;
                }
            }else if(arg instanceof Float){
                float value = (float)arg;
                long whole = (long) value;
                if(whole == value){
                    stringArgs[i] = "" + whole;
                }else{
                    stringArgs[i] = "" +arg;
                }
            }else{
                stringArgs[i] = arg==null ? null :arg.toString();
            }
            System.out.println("Arg:"+stringArgs[i] + "," + arg);
            i++;
        }
        return stringArgs;
    }
    @ReactMethod
    public static void doDBSql(String sql,ReadableArray sqlArgs, final Promise promise) {
        // Lazy open, so the first SQL call creates the database if needed.
        if(db==null){
            doInit();
        }
        System.out.println("doSql:" + sql);
        try{
            // The String[] values are bound to the ? placeholders in order.
            db.execSQL(sql,tranArgs(sqlArgs));
            promise.resolve(null);
        }catch (Exception e){
            promise.reject(e);
        }
    }
    @ReactMethod
    public static void doDBSqlFind(String sql,ReadableArray sqlArgs, final Promise promise) {
        if(db==null){
            doInit();
        }
        Cursor cursor = null;
        try {
            System.out.println("doSqlFind:" + sql);
            WritableArray ret = Arguments.createArray();
            cursor = db.rawQuery(sql, tranArgs(sqlArgs));
            while (cursor.moveToNext()) {
                WritableMap map = Arguments.createMap();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    System.out.println("cursor column:" + (i));
                    System.out.println("key:" + (cursor.getColumnName(i)));
                    System.out.println("value:" + (cursor.getString(i)));
                    // Every column is read with getString, so numbers come back as text. Two
                    // columns with the same name share one key, and the later column's value is
                    // kept.
                    map.putString(
                            cursor.getColumnName(i)
                            , cursor.getString(i)
                    );
                }
                ret.pushMap(map);
            }
            promise.resolve(ret);
        }catch (Exception e){
            promise.reject(e);
        }finally {
            // Closed whether the rows were read or reading one threw.
            if (cursor != null) cursor.close();
        }
    }
}
