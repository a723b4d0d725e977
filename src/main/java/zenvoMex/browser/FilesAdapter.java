/*
 * Supplies the rows of the file picker list. Each row shows a Fichier's name and path, and for the
 * Image type also a downsampled picture decoded from that path. Rows are recycled through a holder
 * stored as the view's tag, so findViewById runs only when a new row is inflated. The list is kept
 * by reference rather than copied, so rows reflect whatever the caller's list holds when they are
 * drawn.
 */
package zenvoMex.browser;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.List;

import zenvoMex.browser.FilesBrowser.TypeFile;
import zenvoMex.donnees.Fichier;

public class FilesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Fichier> data;
	private TypeFile typeFiles;
	
	public FilesAdapter(Context context, List<Fichier> data, TypeFile typeFiles) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.typeFiles = typeFiles;
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int location) {
		return this.data.get(location);
	}

	public long getItemId(int location) {
		// The row position doubles as the item id, so an id matches its item only while the list
		// keeps its order.
		return location;
	}

	public View getView(int location, View convertView, ViewGroup parent) {
		final MyTag holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_file, null);
			holder = new MyTag();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.labelAdresse = (TextView) convertView.findViewById(R.id.text_path);
			holder.labelTitre = (TextView) convertView.findViewById(R.id.text_titre);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the MyTag set when it was first inflated.
			holder = (MyTag) convertView.getTag();
		}		
		// Only the Image type sets a picture here, and Audio and Video rows get text only.
		switch (typeFiles) {
		case Image:
			// Rows show the image scaled down by 8, so a full-size camera photo does not fill the
			// memory.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			// decodeFile returns null for a file it cannot decode, which leaves the row's image
			// view empty.
			holder.imageView.setImageBitmap(BitmapFactory.decodeFile(this.data.get(location).getPath(), options));
			break;

		default:
			break;
		}
		holder.labelTitre.setText(this.data.get(location).getName());
		holder.labelAdresse.setText(this.data.get(location).getPath());
		return convertView;
	}
	
	/**
	 * Caches the three child views of one row so that recycling them needs no new lookups.
	 */
	private class MyTag {
		public ImageView imageView;
		public TextView labelTitre;
		public TextView labelAdresse;
	}
}
