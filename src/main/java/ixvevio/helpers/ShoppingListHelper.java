/*
 * Keeps the saved deals in a list, read from a JSON file in the app's files dir when the helper is
 * built. persist writes the whole list back over that file. getShoppingList hands out the live
 * list, so changes made through it are saved only by a later persist.
 */
package ixvevio.helpers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ixvevio.objects.DetailedDealObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * My List: the saved deals, kept as JSON in the app's private storage and read when the app
 * starts. Adding or removing a deal saves at once; removing by id waits for persist().
 */
public class ShoppingListHelper
{
	private static final String LOG_TAG = "ShoppingListHelper";

	private static final String FILE_NAME = "shopping_list.json";

	private final File file;

	private final List<DetailedDealObject> shoppingList;

	public ShoppingListHelper(Context context)
	{
		file = new File(context.getFilesDir(), FILE_NAME);
		shoppingList = read();
	}

	public List<DetailedDealObject> getShoppingList()
	{
		return shoppingList;
	}

	public boolean containsItem(String id)
	{
		// Ids are compared as strings, so the String and Long overloads agree.
		for (DetailedDealObject deal : shoppingList)
		{
			if (String.valueOf(deal.id).equals(id))
			{
				return true;
			}
		}
		return false;
	}

	public boolean containsItem(Long id)
	{
		return containsItem(String.valueOf(id));
	}

	public void addItem(DetailedDealObject deal)
	{
		// There is no duplicate check, so the same deal can be added twice.
		shoppingList.add(deal);
		persist();
	}

	public void removeItem(DetailedDealObject deal)
	{
		// Removes every deal with that id and then saves. The id-only overload leaves saving to
		// the caller.
		removeItem(deal.id);
		persist();
	}

	public void removeItem(Long id)
	{
		Iterator<DetailedDealObject> deals = shoppingList.iterator();
		while (deals.hasNext())
		{
			if (id.equals(deals.next().id))
			{
				deals.remove();
			}
		}
	}

	public void persist()
	{
		try
		{
			// Rewrites the whole file. A failed write is only logged, and the list in memory stays
			// as it is.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			new Gson().toJson(shoppingList, writer);
			writer.close();
		}
		catch (IOException e)
		{
			Log.e(LOG_TAG, "Could not save the shopping list", e);
		}
	}

	private List<DetailedDealObject> read()
	{
		List<DetailedDealObject> deals = null;
		if (file.exists())
		{
			try
			{
				Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				deals = new Gson().fromJson(reader, new TypeToken<ArrayList<DetailedDealObject>>()
				{
				}.getType());
				reader.close();
			}
			catch (Exception e)
			{
				Log.e(LOG_TAG, "Could not read the shopping list", e);
			}
		}
		// A missing, unreadable or empty file gives an empty list. Gson returns null for empty
		// input, which is why the null check is needed.
		return deals != null ? deals : new ArrayList<DetailedDealObject>();
	}
}
