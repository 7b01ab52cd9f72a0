/*
 * Feeds CommonSingleData entries into the platform's one-line list row, letting ArrayAdapter
 * create and recycle the rows.
 */
package ymj.Common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a choice, showing its Item.
 */
public class CommonSingleListAdapter extends ArrayAdapter<CommonSingleData>
{
    public CommonSingleListAdapter(Context context, ArrayList<CommonSingleData> data)
    {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // That stock layout is a bare TextView, so the cast holds; the toString() text set here is
        // replaced on the next line.
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setText(getItem(position).Item);
        return txt;
    }
}
