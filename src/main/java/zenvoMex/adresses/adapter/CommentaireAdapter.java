/*
 * Fills a list of comments with one row each: the author's avatar, name, text and date. Rows reuse
 * their views through a tag holder, and the avatar image loads on a background thread with a
 * default avatar as fallback.
 */
package zenvoMex.adresses.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.Commentaires;
import zenvoMex.util.ImageUtil;

public class CommentaireAdapter extends BaseAdapter {
  
  private Commentaires data;
  private LayoutInflater inflater;
  private Drawable noImage;
  private Drawable loader;
  
  public CommentaireAdapter(Context context, Commentaires commentaires) {
    this.data = commentaires;
    inflater  = LayoutInflater.from(context);
    // The default avatar is shown when a comment's avatar cannot be loaded.
    noImage = context.getResources().getDrawable(R.drawable.avatar);
    loader  = context.getResources().getDrawable(R.drawable.loader);
  }
  
  public int getCount() {
    // The comment list must not be null; its size is the row count.
    return data.getCommentaires().size();
  }

  public Object getItem(int location) {
    return data.getCommentaires().get(location);
  }

  public long getItemId(int location) {
    return location;
  }
  
  /**
   * Make a view to hold each row.
   * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  public View getView(int location, View convertView, ViewGroup parent) {
    final MyTag holder;
    
    // A new row caches its child views in the tag so reused rows skip the lookups.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_commentaire, null);
      holder = new MyTag();
      holder.imageView     = (ImageView) convertView.findViewById(R.id.item_commentaire_image);
      holder.labelUser     = (TextView)  convertView.findViewById(R.id.item_commentaire_user);
      holder.labelText     = (TextView)  convertView.findViewById(R.id.item_commentaire_texte);
      holder.labelDate     = (TextView)  convertView.findViewById(R.id.item_commentaire_date);
      convertView.setTag(holder);
    } else {
      holder = (MyTag) convertView.getTag();
    }
    // The avatar loads on every bind, so a reused row shows the avatar of its new comment.
    ImageUtil imageUtil = new ImageUtil(holder.imageView, data.getCommentaires().get(location).getAvatar(), noImage, loader);
    imageUtil.launchThread();
    
    ImageView imageView = (ImageView) convertView.findViewById(R.id.item_commentaire_image);
    imageView.setImageDrawable(holder.imageView.getDrawable());
    // An empty member name shows "Inconnu".
    holder.labelUser.setText(!data.getCommentaires().get(location).getMembre().equals("") ?  data.getCommentaires().get(location).getMembre() : "Inconnu");
    holder.labelText.setText(data.getCommentaires().get(location).getDescription());
    // The date is shown as the text it arrives with.
    holder.labelDate.setText(data.getCommentaires().get(location).getDate());    
    return convertView;
  }
  
  private class MyTag {
    ImageView imageView;
    TextView labelUser;
    TextView labelText;
    TextView labelDate;
  }

}
