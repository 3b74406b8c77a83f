/*
 * Presents several list adapters, and single views wrapped as one-row adapters, as one ListView
 * adapter. A position is mapped to the piece that holds it by subtracting the counts of the pieces
 * before it. View types are renumbered so that no two pieces share a recycled type. A change in
 * any piece is forwarded to this adapter's own observers.
 */
package ixvevio.helpers;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Joins adapters and single views into one list, in the order they are added. Each position is
 * answered by the piece that holds it.
 */
public class MergeAdapter extends BaseAdapter
{
	private final ArrayList<ListAdapter> pieces = new ArrayList<ListAdapter>();

	/**
	 * Registered on every piece, so a change or invalidation in a piece re-notifies the list that
	 * shows the merged adapter.
	 */
	private final DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated()
		{
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter)
	{
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	/**
	 * A single row that is not enabled as a list item, so its own buttons take their clicks.
	 */
	public void addView(View view)
	{
		addAdapter(new SingleViewAdapter(view));
	}

	/**
	 * The piece that holds the position; position is made local to it.
	 */
	private ListAdapter pieceAt(int[] position)
	{
		// Example: with pieces of 1 and 3 rows, position 2 is not below 1, so it becomes 1. That
		// is below 3, so the second piece answers for its row 1.
		for (ListAdapter piece : pieces)
		{
			if (position[0] < piece.getCount())
			{
				return piece;
			}
			position[0] -= piece.getCount();
		}
		// Thrown for a position at or past the total count, which includes any position when no
		// piece was added.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getCount()
	{
		int count = 0;
		for (ListAdapter piece : pieces)
		{
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		int[] local = { position };
		return pieceAt(local).getItem(local[0]);
	}

	@Override
	public long getItemId(int position)
	{
		int[] local = { position };
		return pieceAt(local).getItemId(local[0]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int[] local = { position };
		return pieceAt(local).getView(local[0], convertView, parent);
	}

	@Override
	public int getViewTypeCount()
	{
		int count = 0;
		for (ListAdapter piece : pieces)
		{
			count += piece.getViewTypeCount();
		}
		// A ListView rejects a view type count below 1, and the sum is 0 when there are no pieces.
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position)
	{
		int offset = 0;
		for (ListAdapter piece : pieces)
		{
			if (position < piece.getCount())
			{
				int type = piece.getItemViewType(position);
				// Example: with pieces of 1 and 2 view types, type 1 of the second piece becomes
				// 2. Negative types such as ignore pass through unchanged, so those rows are not
				// recycled.
				return type < 0 ? type : offset + type;
			}
			position -= piece.getCount();
			offset += piece.getViewTypeCount();
		}
		// Unlike the other lookups, a position out of range gives ignore instead of throwing.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		for (ListAdapter piece : pieces)
		{
			if (!piece.areAllItemsEnabled())
			{
				// Adding any single view makes this false, because its adapter reports no enabled
				// items.
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position)
	{
		int[] local = { position };
		return pieceAt(local).isEnabled(local[0]);
	}

	private static class SingleViewAdapter extends BaseAdapter
	{
		private final View view;

		SingleViewAdapter(View view)
		{
			this.view = view;
		}

		@Override
		public int getCount()
		{
			return 1;
		}

		@Override
		public Object getItem(int position)
		{
			return view;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return view;
		}

		@Override
		public int getItemViewType(int position)
		{
			// The same view object is returned every time, so it must never be handed to another
			// row through recycling.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}
	}
}
