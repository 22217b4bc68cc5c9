/*
 * Stores offer rows of a package name and an amount in one SQLite table and reads them back as
 * SubCategory objects. Each public method opens the database, does its work and closes the
 * connection before returning. The methods are synchronized on the handler, so one caller's close
 * cannot cut across another caller's work. Rows have no key, so adding the same package twice
 * keeps both rows.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ads.collection.Category;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "Table1";

	// Category table name
	
	private static final String TABLE_CATEGORY = "Category";


	// Category table column names
	private static final String ITEM_SONO = "sno";
	
	private static final String PACKAGE_NAME = "packageName";
	private static final String AMOUNT = "content";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has only two TEXT columns and no primary key; the "sno" constant is not one of
		// its columns.
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_CATEGORY + "("
				+ PACKAGE_NAME + " TEXT," + AMOUNT + " TEXT"+")";
		
		
		db.execSQL(CREATE_CATEGORY_TABLE);
		
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		

		// Create tables again
		onCreate(db);
	}

	public synchronized  void addCategory(SubCategory category) {
		// Opening here creates the table through onCreate if the database file does not exist yet.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(PACKAGE_NAME, category.getPackageName());
		values.put(AMOUNT, category.getAmount());
		
		// Inserting Row
		db.insert(TABLE_CATEGORY, null, values);
		db.close(); // Closing database connection
	}
	
	public synchronized  void addCategory( ArrayList<Category> category) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Rows are inserted one at a time with no enclosing transaction. An empty list inserts
		// nothing but still opens and closes the database.
		for(int i=0;i<category.size();i++){
		ContentValues values = new ContentValues();
		values.put(PACKAGE_NAME, category.get(i).getPackageName());
		values.put(AMOUNT, category.get(i).getAmount());
		
		// Inserting Row
		 db.insert(TABLE_CATEGORY, null, values);
		}
		db.close(); // Closing database connection
	}
	
	public   synchronized ArrayList<SubCategory> getSubCategoryList(){
		ArrayList<SubCategory> list = new ArrayList<SubCategory>();
		SQLiteDatabase db = this.getWritableDatabase();
		
		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY;

		Cursor cursor = db.rawQuery(selectQuery, null);
		

		// Column indexes 0 and 1 follow the creation order in onCreate, package name first and
		// then amount, so reordering the columns there would swap these two fields. An empty table
		// returns an empty list.
		while (cursor.moveToNext()) {
		SubCategory item = new SubCategory();
		item.setPackageName(cursor.getString(0));
		item.setAmount(cursor.getString(1));
			list.add(item);
		}
		cursor.close();
		db.close();
		return list;	
	}
	
	
	/**
	 * Removes every row but keeps the table, so later inserts need no re-creation.
	 */
	public synchronized void deleteAll() {
	    	SQLiteDatabase db = this.getWritableDatabase();
	    	db.delete(TABLE_CATEGORY, null, null);
	    	db.close();
	    	
	    }

	
}
