/*
 * Holds category code and name pairs parsed from an XML tree. Each "lst" element under "root"
 * becomes an Item, and a missing nm or cd is stored as an empty string.
 */
package com.GallaRio;

import java.util.ArrayList;

public class Category
{

	public static class Item
	{
		String cd;
		String nm;
	}

	public static class List extends ArrayList<Item>
	{
		private static final long serialVersionUID = 1L;

		public void Parse(Util_Http.Element element)
		{
			// A null element, a missing root or a missing "lst" list leaves this list unchanged.
			if(element==null || element.Get("root",0)==null) return;
			ArrayList<Util_Http.Element> tmp=element.Get("root",0).Get("lst");
			if(tmp==null) return; 
	    	// Entries are appended, so parsing twice adds duplicates.
	    	for(int i=0; i<tmp.size(); i++)
	    	{
	    		Item item=new Item();
	    		if(tmp.get(i).Get("nm",0)!=null) item.nm=tmp.get(i).Get("nm",0).value;
	    		else item.nm="";
				if(tmp.get(i).Get("cd",0)!=null) item.cd=tmp.get(i).Get("cd",0).value;
				else item.cd="";
	    		add(item);
	    	}
		}
	}
}
