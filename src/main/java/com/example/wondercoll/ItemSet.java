/*
 * Plain holder for a set's name, description and cards; the constructor sets only name and
 * description and leaves cards null.
 */
package com.example.wondercoll;

import java.util.ArrayList;

public class ItemSet{
	
	public String name;
	public String description;
	public ArrayList<Card> cards;
	
	ItemSet(String n, String d){
		name = n;
		description= d;
		
	}

}
