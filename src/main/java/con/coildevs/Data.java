/*
 * Loads the app's catalogue from raw XML resources into shared static lists and maps, and keeps
 * per-item visited and favorite flags in private files as newline-separated ids. parseTypes fills
 * a type list from a resource and appends a final random-place entry. prepareMapSights or
 * prepareMapOthers then puts an empty list under each type name, and parseSights or parseOthers
 * appends each parsed item to the list for its type. The save and load methods walk every type but
 * the last, so they need the maps already built. A load only sets flags on items already parsed
 * and never clears any.
 */
package con.coildevs;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Data
{
	public static final ArrayList<Type> sightTypes = new ArrayList<Type>();
	public static final ArrayList<Type> hotelTypes = new ArrayList<Type>();
	public static final ArrayList<Type> mealTypes = new ArrayList<Type>();
	/**
	 * Maps each type name to the items of that type; the keys come from prepareMapSights or
	 * prepareMapOthers and must cover every type an item carries, since the parsers look up the
	 * list by the item's type and append to it.
	 */
	public static final Map<String, ArrayList<Sights>> sightsMap = new HashMap<String, ArrayList<Sights>>();
	public static final Map<String, ArrayList<Others>> hotelsMap = new HashMap<String, ArrayList<Others>>();
	public static final Map<String, ArrayList<Others>> mealsMap = new HashMap<String, ArrayList<Others>>();
	public static final ArrayList<Integer> visited = new ArrayList<Integer>();
	
	//VISITED	
	static void saveVisited(Context ctx)
	{
		// A missing key in sightsMap or any write error lands in the catch below and is only
		// logged, so a failed save leaves whatever part of the file was already written.
		try 
		{
		    FileOutputStream fileOut = ctx.openFileOutput(Constants.FILENAME_VISITED, Context.MODE_PRIVATE);
		    DataOutputStream dataOut = new DataOutputStream(fileOut);
		    // Stops one short of the end so the random-place type appended by parseTypes is never
		    // looked up. Example: with types A, B and the random entry, only A and B are scanned,
		    // and visited sights with ids 4 and 17 give the file text 4\n17\n.
		    for (int i = 0 ; i < sightTypes.size() - 1; i ++)
			{
				String key = sightTypes.get(i).name;
				for(int j = 0 ; j < sightsMap.get(key).size(); j++)
				{
					if(sightsMap.get(key).get(j).visited)
					{
						// writeBytes keeps the low byte of each char, which is enough for the
						// decimal digits and newline written here.
						dataOut.writeBytes(sightsMap.get(key).get(j).id + "\n");
						Log.d("123", "visited saved: " + sightsMap.get(key).get(j).id);
					}
				}
			}
			fileOut.close();
		    dataOut.close();
		} 
		catch (Exception e) 
		{
		    Log.d("123", "Exception save visited: " + e.getMessage());
		}
	}
	
	/**
	 * Reads the visited file line by line and marks every sight whose id equals the line's
	 * integer; ids matching no parsed sight are ignored. A missing file is caught and logged,
	 * leaving all flags as they were, and a line that is not an integer throws
	 * NumberFormatException when compared, ending the load with earlier lines already applied.
	 */
	static void loadVisited(Context ctx)
	{
		try 
		{
			FileInputStream fileIn = ctx.openFileInput(Constants.FILENAME_VISITED);
			 DataInputStream dataIn = new DataInputStream(fileIn);
			 String line = dataIn.readLine();
			 while(line != null)
			 {
				 for (int i = 0 ; i < sightTypes.size() - 1; i ++)
			    	{
						String key = sightTypes.get(i).name;
						for(int j = 0 ; j < sightsMap.get(key).size(); j++)
						{
							// Every line is checked against every sight in every scanned type, so
							// a sight listed under two types is marked in each list where it
							// matches.
							if(sightsMap.get(key).get(j).id == Integer.parseInt(line))
							{
								sightsMap.get(key).get(j).visited = true;
								Log.d("123", "visited loaded: " + sightsMap.get(key).get(j).id);
							}
						}
					}
				 line = dataIn.readLine();
			 }
			 dataIn.close();
			 fileIn.close();
		} 
		catch (Exception e) 
		{
			Log.d("123", "Exception load visited: " + e.getMessage());
		}
	}
	
	//FAVORITES
	
	static void saveFavoritesSights(Context ctx, ArrayList<Type> typeArray, Map<String, ArrayList<Sights>> itemArray, String file)
	{
		// Same file format as saveVisited but for the favorite flag and a caller-chosen file name,
		// such as one of the favorites names in Constants; typeArray must list the keys of
		// itemArray with the random-place entry last, since that last entry is skipped.
		try 
		{
		    FileOutputStream fileOut = ctx.openFileOutput(file, Context.MODE_PRIVATE);
		    DataOutputStream dataOut = new DataOutputStream(fileOut);
		    for (int i = 0 ; i < typeArray.size() - 1; i ++)
			{
				String key = typeArray.get(i).name;
				for(int j = 0 ; j < itemArray.get(key).size(); j++)
				{
					if(itemArray.get(key).get(j).favorite)
					{
						dataOut.writeBytes(itemArray.get(key).get(j).id + "\n");
						Log.d("123", "favor sights writed: " + itemArray.get(key).get(j).id);
					}
				}
			}
			fileOut.close();
		    dataOut.close();
		} 
		catch (Exception e) 
		{
		    Log.d("123", "Exception load visited: " + e.getMessage());
		}
	}
	
	/**
	 * Twin of saveFavoritesSights for hotel and meal items, which are Others rather than Sights;
	 * MODE_PRIVATE replaces any earlier contents of the file, so only the favorites set at the
	 * time of this call are kept.
	 */
	static void saveFavoritesOthers(Context ctx, ArrayList<Type> typeArray, Map<String, ArrayList<Others>> itemArray, String file)
	{
		try 
		{
		    FileOutputStream fileOut = ctx.openFileOutput(file, Context.MODE_PRIVATE);
		    DataOutputStream dataOut = new DataOutputStream(fileOut);
		    for (int i = 0 ; i < typeArray.size() - 1; i ++)
			{
				String key = typeArray.get(i).name;
				for(int j = 0 ; j < itemArray.get(key).size(); j++)
				{
					if(itemArray.get(key).get(j).favorite)
					{
						dataOut.writeBytes(itemArray.get(key).get(j).id + "\n");
						Log.d("123", "favor other saved: " + itemArray.get(key).get(j).id);
					}
				}
			}
			fileOut.close();
		    dataOut.close();
		} 
		catch (Exception e) 
		{
		    Log.d("123", "Exception save visited: " + e.getMessage());
		}
	}
	
	/**
	 * Reverses saveFavoritesSights: each id line sets favorite on the matching sights. The closing
	 * log line runs whether or not the read failed, so it does not mean any flags were loaded.
	 */
	static void loadFavoritesSights(Context ctx, ArrayList<Type> typeArray, Map<String, ArrayList<Sights>> itemArray, String file)
	{
		try 
		{
			FileInputStream fileIn = ctx.openFileInput(file);
			 DataInputStream dataIn = new DataInputStream(fileIn);
			 String line = dataIn.readLine();
			 while(line != null)
			 {
				 for (int i = 0 ; i < typeArray.size() - 1; i ++)
			    	{
						String key = typeArray.get(i).name;
						for(int j = 0 ; j < itemArray.get(key).size(); j++)
						{
							
							if(itemArray.get(key).get(j).id == Integer.parseInt(line))
							{
								itemArray.get(key).get(j).favorite = true;
								Log.d("123", "favor sights loaded: " + itemArray.get(key).get(j).id + itemArray.get(key).get(j).title);
							}
						}
					}
				 line = dataIn.readLine();
			 }
			 dataIn.close();
			 fileIn.close();
		} 
		catch (Exception e) 
		{
			Log.d("123", "Exception load visited: " + e.getMessage());
		}
		Log.d("123", "FAVORITES SIGHTS PREPARED!");
	}
	
	/**
	 * Same as loadFavoritesSights for Others maps; pass the same typeArray, map and file name used
	 * when saving, or the ids will be matched against the wrong items.
	 */
	static void loadFavoritesOthers(Context ctx, ArrayList<Type> typeArray, Map<String, ArrayList<Others>> itemArray, String file)
	{
		try 
		{
			FileInputStream fileIn = ctx.openFileInput(file);
			 DataInputStream dataIn = new DataInputStream(fileIn);
			 String line = dataIn.readLine();
			 while(line != null)
			 {
				 for (int i = 0 ; i < typeArray.size() - 1; i ++)
			    	{
						String key = typeArray.get(i).name;
						for(int j = 0 ; j < itemArray.get(key).size(); j++)
						{
							
							if(itemArray.get(key).get(j).id == Integer.parseInt(line))
							{
								itemArray.get(key).get(j).favorite = true;
								Log.d("123", "favor other loaded: " + itemArray.get(key).get(j).id);
							}
						}
					}
				 line = dataIn.readLine();
			 }
			 dataIn.close();
			 fileIn.close();
		} 
		catch (Exception e) 
		{
			Log.d("123", "Exception load visited: " + e.getMessage());
		}
		Log.d("123", "FAVORITES OTHERS PREPARED!");
	}
	
	//PARSE
	
	static void parseSights(Context ctx)
	{
		// Each Sight element needs an integer id attribute, and its child elements fill the
		// fields. Any parse or conversion error is rethrown as a RuntimeException after finally
		// closes the stream, so items already appended to sightsMap stay there.
		InputStream in = ctx.getResources().openRawResource(R.raw.sights);
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	    try
	    {
	    	DocumentBuilder builder = factory.newDocumentBuilder();
	    	Document dom = builder.parse(in);
	    	Element root = dom.getDocumentElement();
	    	
	    	NodeList items = root.getElementsByTagName("Sight");
	    	int size = items.getLength();
	    	for (int i=0;i< size ;i++)
	    	{
	    		Sights sight = new Sights();
	     		
	    		Node item = items.item(i);
	    		Element tElement = (Element)item;
	    		
	    		NodeList properties = item.getChildNodes();
	    		
	    		// A non-integer id attribute throws here and aborts the whole parse.
	    		sight.id = Integer.valueOf(tElement.getAttribute("id"));

	    		int propLength = properties.getLength();
	    		// Child nodes include whitespace text nodes; their name is #text, which matches
	    		// none of the branches, so they are skipped.
	    		for (int j=0;j<propLength;j++)
		    	{
	    			Node property = properties.item(j);
		    		String name = property.getNodeName();
		    		
		    		if (name.equalsIgnoreCase("title"))
		    		{
		    			// An element with no text has no first child, so this call throws and
		    			// aborts the parse; the same holds for every field read this way.
		    			String itemText = property.getFirstChild().getNodeValue();
		    			sight.title = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("loclat"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Double d = Double.valueOf(itemText);
		    			sight.loclat = d;
		    		}		    		
		    		else if (name.equalsIgnoreCase("loclon"))
		    		{
		    			sight.loclon = Double.valueOf(property.getFirstChild().getNodeValue());		    			
		    		}
		    		else if (name.equalsIgnoreCase("type"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			sight.type = itemText;		    			
		    		}
		    		
		    		else if (name.equalsIgnoreCase("openhours"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			sight.openhours = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("price"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			sight.price = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("address"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			sight.address = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("description"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			sight.description = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("Photos"))
		    		{
		    			NodeList photoElements = property.getChildNodes();
		    			List<String> array = new ArrayList<String>();
		    			for (int m=0;m<photoElements.getLength();m++)
		    			{
		    				Node photoElement = photoElements.item(m);

		    				String photoElementName = photoElement.getNodeName();
		    				if (photoElementName.equalsIgnoreCase("Photo"))
		    				{
		    					String itemText = photoElement.getFirstChild().getNodeValue();
		    					array.add(itemText);
		    				}
		    			}
		    			// Only Photo children are kept, in document order; an empty Photos element
		    			// gives an empty array rather than null.
		    			sight.photo = array.toArray(new String[]{});		    			
		    		}
	    		}		    	
				// The sight's type must already be a key set by prepareMapSights, or get returns
				// null and the add throws. Removing the key and putting the same list back leaves
				// the mapping as it was, so the net effect is an append.
				ArrayList<Sights> tempArrayList = sightsMap.get(sight.type);
				sightsMap.remove(sight.type);
				tempArrayList.add(sight);
				sightsMap.put(sight.type, tempArrayList);
	    	}
	    }
	    catch (Exception e) 
	    {
	    	throw new RuntimeException(e);
	    }
	    finally
	    {
	    	close(in);
	    }
	    Log.d("123", "SIGHTS PARSED!");
	}

	
	/**
	 * Replaces the list under each type name with a new empty one, the random-place entry
	 * included; calling it after a parse drops the parsed items, and duplicate type names share
	 * one key.
	 */
	public static void prepareMapSights(Map<String,ArrayList<Sights>> map, ArrayList<Type> types)
	{
		for(Type t : types)
		{
			map.put(t.name, new ArrayList<Sights>());
		Log.d("123", "MAP SIGHTS PREPARED!");
		}
	}
	
	public static void prepareMapOthers(Map<String,ArrayList<Others>> map, ArrayList<Type> types)
	{
		for(Type t : types)
		{
			map.put(t.name, new ArrayList<Others>());
		Log.d("123", "MAP OTHERS PREPARED!");
		}
	}
	
	/**
	 * Parses hotels or meals: res is the raw resource, tag names the item element, phone names the
	 * element whose text goes to the phone field, and meals turns on Photos parsing. Items go into
	 * map by type, with the same key rule and error handling as parseSights.
	 */
	public static void parseOthers(Context ctx, int res, Map<String, ArrayList<Others>> map, String tag, String phone, boolean meals)
	{
		InputStream in = ctx.getResources().openRawResource(res);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	    try
	    {
	    	DocumentBuilder builder = factory.newDocumentBuilder();
	    	Document dom = builder.parse(in);
	    	Element root = dom.getDocumentElement();
	    	
	    	NodeList items = root.getElementsByTagName(tag);
	    	int size = items.getLength();
	    	for (int i=0;i< size ;i++)
	    	{
	    		Others otherItem = new Others();
	     		
	    		Node item = items.item(i);
	    		Element tElement = (Element)item;
	    		
	    		Log.v("1", "id: " + tElement.getAttribute("id"));
	    		
	    		NodeList properties = item.getChildNodes();
	    		
	    		otherItem.id = Integer.valueOf(tElement.getAttribute("id"));

	    		int propLength = properties.getLength();
	    		for (int j=0;j<propLength;j++)
		    	{
	    			Node property = properties.item(j);
		    		String name = property.getNodeName();
		    		
		    		if (name.equalsIgnoreCase("title"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Title: " + itemText);

		    			otherItem.title = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("loclat"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Loclat: " + itemText);
		    			Double d = Double.valueOf(itemText);
		    			Log.v("1", "parsed: "+d.toString());

		    			otherItem.loclat = d;
		    		}		    		
		    		else if (name.equalsIgnoreCase("loclon"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Loclon: " + itemText);
		    			Double d = Double.valueOf(itemText);
		    			Log.v("1", "parsed: "+d.toString());

		    			otherItem.loclon = d;		    			
		    		}
		    		else if (name.equalsIgnoreCase("type"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Type: " + itemText);

		    			otherItem.type = itemText;		    			
		    		}
		    		
		    		else if (name.equalsIgnoreCase("openhours"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Openhours: " + itemText);

		    			otherItem.openhours = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("price"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "price: " + itemText);

		    			otherItem.price = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("address"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Address: " + itemText);

		    			otherItem.address = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase("description"))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Descr: " + itemText);
		    			otherItem.description = itemText;		    			
		    		}
		    		else if (name.equalsIgnoreCase(phone))
		    		{
		    			String itemText = property.getFirstChild().getNodeValue();
		    			Log.v("1", "Phone: " + itemText);
		    			otherItem.phone = itemText;		    			
		    		}
		    		else if (meals && name.equalsIgnoreCase("Photos"))
		    		{
		    			NodeList photoElements = property.getChildNodes();
		    			List<String> array = new ArrayList<String>();
		    			for (int m=0;m<photoElements.getLength();m++)
		    			{
		    				Node photoElement = photoElements.item(m);

		    				String photoElementName = photoElement.getNodeName();
		    				if (photoElementName.equalsIgnoreCase("Photo"))
		    				{
		    					String itemText = photoElement.getFirstChild().getNodeValue();
		    					array.add(itemText);
		    				}
		    			}
		    			otherItem.photo = array.toArray(new String[]{});		    			
		    		}
	    		}	
	    		ArrayList<Others> tempArrayList = map.get(otherItem.type);
				map.remove(otherItem.type);
				tempArrayList.add(otherItem);
				map.put(otherItem.type, tempArrayList);
	    	}
	    	Log.d("123", "END PARSE OTHERS!");
	    }
	    catch (Exception e) 
	    {
	    	throw new RuntimeException(e);
	    }
	    finally
	    {
	    	close(in);
	    }
	}
	
	/**
	 * Clears array first. A failed parse leaves the types read before the failure, still followed
	 * by the random place entry that the size() - 1 loops skip.
	 */
	static void parseTypes(Context ctx, int raw, String header, ArrayList<Type> array)
	{
		array.clear();
		InputStream is = ctx.getResources().openRawResource(raw);
		try{
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(is);
	        
	        // normalize merges adjacent text nodes, so item(0) below holds the whole text of each
	        // element.
	        doc.getDocumentElement().normalize();    
	    
 	        // Types are paired with icons by index across the whole document. Example: headers A,
 	        // B and icons a, b give A with a and B with b; with only one icon, item(1) is null,
 	        // reading B's icon throws, and B is not added.
 	        NodeList typeList = doc.getElementsByTagName(header);  
	        NodeList imgList = doc.getElementsByTagName("icon");
	 
	        for (int i = 0; i < typeList.getLength(); i++) 
	        {       
	            Node tNode = typeList.item(i);
	            Type t = new Type();
 	            Element tElement = (Element)tNode;
	            // Each header element holds the name as its first child node; each icon element
	            // holds the drawable name the same way.
	            t.name = tElement.getChildNodes().item(0).getNodeValue();
	            
	            tNode = imgList.item(i);
	            tElement = (Element)tNode;
	            t.img = tElement.getChildNodes().item(0).getNodeValue();
 
 	            array.add(t);
	        }
	    }
	    	catch(Exception e)
	    	{
	            Log.d("123", e.getLocalizedMessage());
	        } 
	    finally
	    {
	        // the last entry is always the "random place" item
	        Type t = new Type();
	        // Added in finally, so this entry is present even after a failed parse; its name comes
	        // from a string resource and its icon from a fixed drawable name.
	        t.name = ctx.getString(R.string.random_place);
	        t.img = "random_place";
	        array.add(t);
	        close(is);
	    }
		Log.d("123", "END PARSE TYPES!");
	}

	/**
	 * Closes the stream and ignores any exception, so the cleanup in the finally blocks cannot
	 * replace the parser's own result or exception.
	 */
	private static void close(InputStream in)
	{
		try
		{
			in.close();
		}
		catch (Exception e) 
		{
		}
	}
}
