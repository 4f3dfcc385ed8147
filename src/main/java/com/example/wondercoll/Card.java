/*
 * Data holder for one card with its id, name, description and bitmap; the constructor leaves
 * item_set null.
 */
package com.example.wondercoll;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Card {
	public int id; 
	public String name;
	public String description;
	public Bitmap image;
	public ArrayList<ItemSet> item_set;
	
	/*
	 * CONSTRUCTOR
	 */
	Card(String n, String d, Bitmap i, int id_)
	{
		this.name = n;
		this.description = d;
		this.image = i;
		this.id = id_;
	}

}
