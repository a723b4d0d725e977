/*
 * Adapts a ListCategoriesRadio to a list view. Count and items are read from getCategories() on
 * each call, so the adapter reflects the current list, and getView builds a new ProgrammeUI row
 * per position.
 */
package zenvoMex.radio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import zenvoMex.donnees.ListCategoriesRadio;

/**
 * One ProgrammeUI row per radio category, in the order of getCategories().
 */
public class CategorieAdapter extends BaseAdapter {

	private Activity context;
	private ListCategoriesRadio data;

	public CategorieAdapter(Activity context, ListCategoriesRadio data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.getCategories().size();
	}

	@Override
	public Object getItem(int location) {
		return data.getCategories().get(location);
	}

	@Override
	public long getItemId(int location) {
		// The position serves as id, not the category's own id.
		return location;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		// A new row view is built on every call, and convertView is never reused.
		return new ProgrammeUI(context, data.getCategories().get(location));
	}
}
