/*
 * Keeps one lazily opened SQLite database shared through synchronized static methods. setDbHelper
 * has to run before getDatabase. getDatabase reopens from the helper whenever the cached handle is
 * null or closed, and returns null if opening throws.
 */
package com.lanvezo.tracker;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHolder {

  private static SQLiteDatabase database;
  private static SQLiteOpenHelper dbHelper;

  public static synchronized SQLiteDatabase getDatabase() {
    if (database == null || !database.isOpen()) {
      try {
        database = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        database = null;
      }
    }
    return database;
  }

  public static synchronized void setDbHelper(SQLiteOpenHelper helper) {
    dbHelper = helper;
  }

  public static synchronized void closeDatabase() {
    if (database != null && database.isOpen()) {
      // The closed handle stays cached, so the next getDatabase sees it closed and reopens it.
      database.close();
    }
  }
}
