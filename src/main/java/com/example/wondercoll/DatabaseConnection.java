/*
 * Local SQLite cache of cards, kept in the localCards table of local.db. getCardFromDatabase looks
 * a card up by id and rebuilds its Bitmap from stored PNG bytes, and addCardToDatabase stores a
 * card the other way round. populateListViewWithCards runs a name search and fills a
 * SearchResultsActivity's list view and id list. Each of these opens the database through
 * getWritableDatabase, and onOpen recreates the table whenever it is missing.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseConnection extends SQLiteOpenHelper 
{
       
     // All Static variables
     // Database Version
     private static final int DATABASE_VERSION = 1;
  
     // Database Name
     private static String DB_NAME = "local.db"; 
     /**
      * The CREATE statement orders the columns cardId, cardName, cardDescription, cardVersion,
      * cardImage, and the readers below fetch them by these positions, 0 to 4.
      */
     String cardTableName = "localCards";
     
    
     /**
      * Used as the context for the toasts in addCardToDatabase.
      */
     private final Context myContext;
  
     /**
      * Constructor
      * Keeps a reference of the passed context.
      * @param context
      */
     public DatabaseConnection(Context context) 
     {
          
         super(context, DB_NAME, null, DATABASE_VERSION);
     
         this.myContext = context;
    
     }    
     
     @Override
     public synchronized void close() 
     {
    	 
		    SQLiteDatabase db = this.getWritableDatabase();
		    db.close();
		    super.close();
		    
	 }
	
	public Card getCardFromDatabase(Activity act, int id)
	{
		System.out.println("will check if card exists in database");
		// Stays null when no row has this cardId.
		Card selected_card = null;
		
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		
		// Seeing if the card exists in the database.
		Cursor c = myDatabase.rawQuery("SELECT * FROM " + cardTableName
				+ " WHERE cardId = ?", new String[] { Integer.toString(id) });
		
		// if it does
		if (c.moveToFirst()) 
		{
			System.out.println("found the card in database");

			// obtain card name
			String name = c.getString(1);
			
			// obtain card description
			String description = c.getString(2);
			
			// obtain card image
			 byte[] image_source =  c.getBlob(4);
			
			 // storing the card information in a Card class
			selected_card = new Card(name, description, null, id);
			
			// decodeByteArray returns null for bytes it can't decode, and the card then comes back
			// with a null image.
			selected_card.image = BitmapFactory.decodeByteArray(image_source, 0, image_source.length);
		
		}
		else {
			System.out.println("could not found card in database");
		}
		c.close();
		
		return selected_card;
	}

	public boolean addCardToDatabase(Card new_card, Activity activity) 
	{
		
		System.out.println("will add card to database");
		
		// converting image to a suitable format for database
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 has no effect; new_card.image must be
		// non-null here.
		new_card.image.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		byte[] image_source = outputStream.toByteArray();
		// inserting card to database
		ContentValues values = new ContentValues();
		
		values.put("cardId", new_card.id);
		values.put("cardName", new_card.name);
		values.put("cardDescription", new_card.description);
		// Every card inserted here is stored with version 1.
		values.put("cardVersion", 1);
		values.put("cardImage", image_source);
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		
		// insert returns -1 on failure, for example when a row with this cardId already exists,
		// since cardId is the primary key; the method returns true either way.
		if(myDatabase.insert(cardTableName, null, values) != -1)
		{
			Toast.makeText(myContext,  "Card has been added to database",  Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(myContext,  "Card is already at the database",  Toast.LENGTH_LONG).show();
		
		return true;
	}

	public void deleteAll()
	{
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		// A null where clause deletes every row but keeps the table.
		myDatabase.delete(cardTableName, null, null);
	}
	
	/**
	 * Requires a to be a SearchResultsActivity; any other activity makes the cast below throw
	 * ClassCastException.
	 */
	public void populateListViewWithCards(Activity a, String q)
	{
		
		List<String> values = new ArrayList<String>();
		List<Integer> search_ids = new ArrayList<Integer>();
		
		// The pattern wraps q in %, so q = "dra" matches "Dragon" and "Hydra". SQLite's LIKE
		// ignores ASCII case by default, and a % or _ inside q also acts as a wildcard.
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		
		// Searching for cards whose name contains the query.
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + cardTableName
				+ " WHERE cardName LIKE ?", new String[] { "%" + q + "%" });
		
		if (cursor.moveToFirst()) 
		{
			do
			{
				 String record = cursor.getString(1);
				 values.add(record);
				 // Ids are added in step with names, so list-view position i matches
				 // search_id_list index i.
				 search_ids.add(cursor.getInt(0));
			} while (cursor.moveToNext());

		}
		cursor.close();
		
		// transfering ids to search activity array
		((SearchResultsActivity) a).search_id_list = search_ids;
		
		// This is put into a list view
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(a,
				R.layout.listviewlayout, R.id.list_content, values);
		ListView listView = (ListView) a.findViewById(R.id.search_results2);
		listView.setAdapter(adapter);
		
		
	}
	
	@Override
	public void onOpen(SQLiteDatabase db)
	{
	     // Runs each time the database opens; IF NOT EXISTS makes it a no-op once the table
	     // exists.
	     String CREATE_DB_TABLE ="CREATE TABLE IF NOT EXISTS " + cardTableName +
	    	     " (cardId INTEGER, cardName VARCHAR, cardDescription VARCHAR , cardVersion INTEGER , cardImage TEXT, PRIMARY KEY(cardId));";
	    	 
	    	 db.execSQL(CREATE_DB_TABLE);	    	
	    	
	    	 System.out.println("opened database");
	     
	     
	}
     // Creating Tables
     @Override
     public void onCreate(SQLiteDatabase db) 
     {
         // creating required tables
         
    	 String CREATE_DB_TABLE ="CREATE TABLE IF NOT EXISTS " + cardTableName +
    	     " (cardId INTEGER, cardName VARCHAR, cardDescription VARCHAR , cardVersion INTEGER , cardImage TEXT, PRIMARY KEY(cardId));";
    	 
    	 // Same statement as in onOpen, so the table is also ready on first creation.
    	 db.execSQL(CREATE_DB_TABLE);	    	
    	
    	 
    	 System.out.println("created database");
    	 
     }
  
     // Upgrading database
     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
     {
        
         // if schemaChanges is needed, use SQLite alter 
         // the version has been updated to a newer one
         if(oldVersion < newVersion)
         {
                String sql = null;
                // Runs only when the stored version is below DATABASE_VERSION; coming from version
                // 1, it adds a text column named COLUMN_2.
                if (oldVersion == 1)
                    sql = "alter table " + cardTableName + " add COLUMN_2 text;";
                if (oldVersion == 2)
                    sql = "";
                System.out.println("upgraded database");
                // For any old version other than 1 or 2, sql stays null and nothing is executed.
                if (sql != null)
                    db.execSQL(sql);             
         } 
        
     }
     
     
    
}
