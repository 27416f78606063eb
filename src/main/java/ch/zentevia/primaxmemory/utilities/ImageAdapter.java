package ch.zentevia.primaxmemory.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import ch.zentevia.primaxmemory.R;

/**
 * Card grid adapter: nrOfCards square image views, each showing the card backside.
 */
public class ImageAdapter extends BaseAdapter {

  private final Context context;
  private final int cardColumnWidth;
  private final int nrOfCards;
  private final int padding;

  public ImageAdapter(Context context, int cardColumnWidth, int nrOfCards, int padding) {
    this.context = context;
    this.cardColumnWidth = cardColumnWidth;
    this.nrOfCards = nrOfCards;
    this.padding = padding;
  }

  @Override
  public int getCount() {
    return nrOfCards;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A view handed back keeps its picture, so a relayout does not turn open cards over.
    if (convertView != null) {
      return convertView;
    }
    ImageView imageView = new ImageView(context);
    imageView.setLayoutParams(new GridView.LayoutParams(cardColumnWidth, cardColumnWidth));
    imageView.setPadding(padding, padding, padding, padding);
    imageView.setImageResource(R.drawable.card_backside);
    return imageView;
  }
}
