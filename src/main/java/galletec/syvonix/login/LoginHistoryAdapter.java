/*
 * Backs the saved-account dropdown in SYLoginView. On construction it reads every named row of the
 * local user table, newest first, opening each password with PwdCipher. Each list row shows an
 * account name with a close button. Pressing close deletes that account from the table, clears the
 * deepsea_self preferences if it is the remembered login, and shows the empty tip once the list
 * runs out.
 */
package galletec.syvonix.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.ValueHolder;
import app.syvonix.util.PwdCipher;

public class LoginHistoryAdapter extends BaseAdapter {

    /**
     * Public so SYLoginView can read the account and password of a clicked row directly.
     */
    public ArrayList<ValueHolder> historyList;
    SqlHelper dbHelper;
    private Context context;
    private LayoutInflater inflater = null;
    private TextView emptyTip;

    public LoginHistoryAdapter(TextView tip, Context context) {
        this.context = context;
        historyList = loadHistory();
        inflater = LayoutInflater.from(context);
        emptyTip = tip;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry, so callers index historyList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HistoryViewHolder historyViewHolder;

        if (view == null) {
            view = inflater.inflate(ResourceUtil.getLayoutId(context, "independence_ns_list_item"), parent, false);

            historyViewHolder = new HistoryViewHolder();
            historyViewHolder.accountText = (TextView) view.findViewById(ResourceUtil.getId(context, "history_account"));
            historyViewHolder.closeButton = (ImageView) view.findViewById(ResourceUtil.getId(context, "item_close"));

            historyViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position bound last, so a recycled row removes the entry
                    // it currently shows.
                    removeHistory((Integer) v.getTag());
                }
            });

            view.setTag(historyViewHolder);
        } else {
            historyViewHolder = (HistoryViewHolder) view.getTag();
        }

        // Re-tagged on every bind because convertView rows are reused at other positions.
        historyViewHolder.closeButton.setTag(position);
        historyViewHolder.accountText.setText(historyList.get(position).account);
        return view;
    }

    private void removeHistory(int position) {
        String historyName = historyList.get(position).account;
        SharedPreferences preferences = context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String savedName = preferences.getString("username", "");
        // Only when the removed name matches the remembered login are the saved username and
        // password cleared, so SYLoginView no longer prefills them.
        if (historyName.equals(savedName))
        {
        editor.remove("username");
        editor.remove("password");
        editor.commit();    }

        // The delete below removes every user-table row with this name, passing the name as a
        // bound argument.
        dbHelper = new SqlHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        /* 删除数据 */
        db.execSQL("delete from" + " user " + "where name = ?", new Object[]{historyList.get(position).account});

        db.close();
        // The list entry is removed after the table delete, so position still pointed at the same
        // entry when the delete read its name.
        historyList.remove(position);
        // Reaching zero shows the tip; hiding it again is left to SYLoginView's dropdown toggle.
        if (historyList.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();

    }

    private ArrayList<ValueHolder> loadHistory() {
        ArrayList<ValueHolder> list = new ArrayList<ValueHolder>();
        dbHelper = new SqlHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // Newest first, so the account most recently written by SYLoginView.saveAccount tops
            // the dropdown.
            Cursor cursor = db.rawQuery("select name,pwd from user order by time desc", null);
            while (cursor.moveToNext()) {
                ValueHolder valueHolder = new ValueHolder();
                // Rows with an empty or null name are skipped entirely.
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    valueHolder.account = cursor.getString(0);
                    valueHolder.password = PwdCipher.open(cursor.getString(1));
                    list.add(valueHolder);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            // Any failure is only printed; the rows read so far are returned, possibly none.
            ex.printStackTrace();
        }
        return list;
    }

    class HistoryViewHolder {
        TextView accountText;
        ImageView closeButton;
    }
}
