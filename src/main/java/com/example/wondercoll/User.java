/*
 * Holds a user's name, email and id; the constructor leaves the active collection index and the
 * collection list unset.
 */
package com.example.wondercoll;

import java.util.ArrayList;

public class User {
	public String name;
	public String email;
	public int id;
	
	User ( String name, String email, int id ){
		this.name = name;
		this.email = email;
		this.id = id;
	}
	public int active_collection;
	public ArrayList<Collection> coll;
}
