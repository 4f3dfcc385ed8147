/*
 * Data holder for a named collection owned by a user; the constructor leaves cards null.
 */
package com.example.wondercoll;

import java.util.ArrayList;

public class Collection {
	public String name;
	public int user_id;
	public int collection_id;
	public ArrayList<Card> cards;
	
	/*
	 * CONSTRUCTOR
	 */
	Collection(String n, int id, int u_id)
	{
		this.name = n;
		this.cards = null;
		this.collection_id = id;
		this.user_id = u_id;
		
		
	}

}
