/*
 * Shows a dialog that lists CommonSingleData rows and reports the tapped row to the caller's
 * listener. The caller passes the rows and a which code to the constructor and may call setIcon
 * and setTitle. onCreate reads those values, so they must be set before the dialog is first
 * created. onCreate builds the header and binds the rows through CommonSingleListAdapter. A tap
 * sends the row's three strings and the which code to the listener, then dismisses the dialog.
 */
package ymj.Common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ymj.screenalarm.R;

public class CommonSingleDlg extends Dialog implements AdapterView.OnItemClickListener
{
    public interface OnItemClickListener
    {
        public void ItemClicked(String item,String etc1, String etc2,int which); // 4개 인자를 전달하는 콜백함수 정의
    }

    /**
     * Passed back unchanged to the listener on every click; nothing else in the dialog reads it.
     */
    private int mWhich;
    private Context mContext = null;

    private OnItemClickListener mListener;
    private ImageView imgIcon;
    private int mIcon = 0;
    private TextView txtTitle;
    private String mTitle = "";
    private LinearLayout layout;
    private ListView mListView;
    private CommonSingleListAdapter mAdapter;
    private ArrayList<CommonSingleData> arrayData;

    public CommonSingleDlg(Context context, OnItemClickListener listener, ArrayList<CommonSingleData> data,int which)
    {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        arrayData = data;
        this.mWhich = which;

    }
    public void setIcon(int id)
    {
        mIcon = id;
    }
    public void setTitle(String title)
    {
        mTitle = title;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_single_dlg);

        imgIcon = (ImageView)findViewById(R.id.common_single_dlg_img_icon);
        txtTitle = (TextView)findViewById(R.id.common_single_dlg_txt_title);
        layout = (LinearLayout)findViewById(R.id.common_single_dlg_layout);


        // With no icon (id 0) and an empty title, the whole header row is hidden; otherwise only
        // the icon is hidden, and only when its id is 0.
        if(mIcon==0&&mTitle.equals(""))layout.setVisibility(View.GONE);
        else
        {
            if(mIcon==0)imgIcon.setVisibility(View.GONE);
            else imgIcon.setImageResource(mIcon);
        }
        txtTitle.setText(mTitle);

        mListView = (ListView) findViewById(R.id.common_single_dlg_listview);

        mAdapter = new CommonSingleListAdapter(mContext,arrayData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into arrayData, the same list handed to the adapter;
        // dismiss runs only after the callback returns.
        mListener.ItemClicked(arrayData.get(position).Item,arrayData.get(position).Etc1,arrayData.get(position).Etc2,mWhich);
        dismiss();
    }
}
